/*
 * Stand-in for the phone's camera: stands before MicroEmulator's Manager on the class path, whose
 * createPlayer(String) gives no player for any locator.
 */
package javax.microedition.media;

public final class Manager
{
  public static Player createPlayer(String locator) throws MediaException
  {
    if (locator.equals("capture://video"))
    {
      return new CameraPlayer();
    }
    throw new MediaException("No player for " + locator);
  }
}
