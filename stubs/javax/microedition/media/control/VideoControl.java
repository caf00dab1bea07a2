/*
 * Stand-in for the phone's Mobile Media API (JSR-135), which no served package has: only the
 * members that the MIDlet uses.
 */
package javax.microedition.media.control;

import javax.microedition.media.MediaException;

public interface VideoControl extends GUIControl
{
  void setDisplayFullScreen(boolean fullScreenMode) throws MediaException;

  byte[] getSnapshot(String imageType) throws MediaException;
}
