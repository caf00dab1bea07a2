/*
 * Stand-in for the phone's camera: a capture://video player whose viewfinder is a text item and
 * whose snapshots are frames drawn anew on each call, with a running number and the time.
 */
package javax.microedition.media;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Date;

import javax.imageio.ImageIO;
import javax.microedition.lcdui.StringItem;
import javax.microedition.media.control.VideoControl;

import org.microemu.midp.media.BasicPlayer;

public final class CameraPlayer extends BasicPlayer implements VideoControl
{
  private int frames;

  public Control getControl(String controlType)
  {
    return controlType.equals("VideoControl") ? this : null;
  }

  public Control[] getControls()
  {
    return new Control[] {this};
  }

  public String getContentType()
  {
    return "video/raw";
  }

  public void close()
  {
    setState(CLOSED);
  }

  public Object initDisplayMode(int mode, Object arg)
  {
    return new StringItem(null, "capture://video");
  }

  public void setDisplayFullScreen(boolean fullScreenMode)
  {
  }

  public byte[] getSnapshot(String imageType) throws MediaException
  {
    // "encoding=png" names the format; the MIDlet's "default" (and null) take JPEG
    String format = "jpeg";
    if (imageType != null && imageType.startsWith("encoding="))
    {
      format = imageType.substring(9);
    }
    BufferedImage frame = new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB);
    Graphics2D g = frame.createGraphics();
    g.drawString("Frame " + (++frames), 20, 100);
    g.drawString(new Date().toString(), 20, 130);
    g.dispose();
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    try
    {
      if (!ImageIO.write(frame, format, out))
      {
        throw new MediaException("No encoder for " + imageType);
      }
    }
    catch (IOException e)
    {
      throw new MediaException(e.toString());
    }
    return out.toByteArray();
  }
}
