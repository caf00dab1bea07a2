/*
 * Shows a camera viewfinder and takes a timed series of snapshots, saving each one as a numbered
 * file. show() builds the form with an encoding choice and starts run() on a new thread. run()
 * creates the capture player, puts its video item at form index 0 and makes the form current.
 * Start launches a worker that, for each of nf photos, takes a snapshot, puts the image at index
 * 0, writes the bytes to a file and sleeps for step seconds.
 */
import java.io.ByteArrayInputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.Item;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.control.VideoControl;

public final class SnapshotCapture implements Runnable, CommandListener
{
  public Form form;
  public Command backCommand;
  public Command exitCommand;
  public Command startCommand;
  public ChoiceGroup encodingChoice;
  public Player player;
  public VideoControl videoControl;
  public Image snapshotImage;
  /**
   * Counts snapshots attempted in this instance; the file number is photoIndex+1.
   */
  public int photoIndex;

  public SnapshotCapture()
  {
    encodingChoice = new ChoiceGroup("", ChoiceGroup.EXCLUSIVE);
    photoIndex=0;
  }


  public final void show()
  {
    form = new Form("Камера");

    // For a property value "a b c", the loop appends "a" (space at 1, start becomes 2) and "b"
    // (space at 3, start becomes 4), then the line after the loop appends "c".
    String s = System.getProperty("video.snapshot.encodings");

    if (s != null)
    {
      int startIndex = 0;
      int endIndex = 0;

      // encodings are separated by spaces
      while ((endIndex = s.indexOf(" ", startIndex)) != -1)
      {
        encodingChoice.append(s.substring(startIndex, endIndex), null);
        startIndex = endIndex + 1;
      }

      // The last token has no space after it, so the loop never reaches it; a value with no spaces
      // becomes a single choice.
      encodingChoice.append(s.substring(startIndex), null);
    }

    else
    {
      // This text is later passed as the encoding to getSnapshot.
      encodingChoice.append("default", null);
    }

    backCommand = new Command("Назад", Command.EXIT, 1);
    exitCommand = new Command("Выход", Command.EXIT, 1);
    startCommand = new Command("Начать", Command.OK, 1);
    form.append(encodingChoice);
    form.addCommand(backCommand);
    form.addCommand(startCommand);
    form.addCommand(exitCommand);
    form.setCommandListener(this);
    new Thread(this).start();
  }


  public final void run()
  {
    try
    {
      player = Manager.createPlayer("capture://video");
      player.realize();
      videoControl = (VideoControl) player.getControl("VideoControl");
      if (videoControl != null)
      {
      // Inserted ahead of the encoding choice at index 0, which is the slot the snapshot loop
      // later replaces with each captured image. If no VideoControl is returned, the form is never
      // made current.
      form.insert(0, (Item)videoControl.
            initDisplayMode(VideoControl.USE_GUI_PRIMITIVE, null));
        videoControl.setDisplayFullScreen(true);
        Main.midlet.dsp.setCurrent(form);
      }
      player.start();
    }

    catch (Exception e)
    {
      e.printStackTrace();
      // A player that was created but failed later lets the camera go.
      if (player != null)
      {
        player.close();
      }
    }
  }

  public final void commandAction(Command c,Displayable d)
  {
    if (c==backCommand)
    {
      // Ok makes a new camera screen with its own player, so this one lets the camera go.
      if (player != null)
      {
        player.close();
      }
      Main.midlet.dsp.setCurrent(Main.midlet.settingsForm);
    }
    if (c==exitCommand)
    {
      Main.midlet.destroyApp(true);
    }
    if (c==startCommand)
    {
      // The series runs in its own thread, so the screen and its commands answer meanwhile.
      new Thread()
      {
        public void run()
        {
          // One series at a time: a second Start waits for the first, then finds photoIndex at nf.
          synchronized (SnapshotCapture.this)
          {
            // nf is read on every pass from the values entered at Ok.
            while (photoIndex<Main.midlet.nf)
            {
              try
              {
                // The selection is read on each pass, so changing the choice during a series
                // affects the following shots.
                String s = encodingChoice.getString(encodingChoice.getSelectedIndex());
                byte[] snapshot = videoControl.getSnapshot(s);
                snapshotImage = Image.
                    createImage(new ByteArrayInputStream(snapshot));
                ImageItem snapshotItem = new ImageItem("", snapshotImage,
                                                       Item.LAYOUT_CENTER, "");
                form.set(0, snapshotItem);
                FileConnection photo=(FileConnection)Connector.open(Main.midlet.sp+Main.midlet.name+Integer.toString(photoIndex+1)+".jpg",Connector.READ_WRITE);
                if (photo.exists()==false)
                {
                    photo.create();
                }
                // An older, longer photo under the same name must not leave its tail behind.
                photo.truncate(0);
                OutputStream fos = photo.openOutputStream();
                fos.write(snapshot);
                fos.close();
                photo.close();
                // the step is entered in seconds
                Thread.sleep(Main.midlet.step * 1000L);
              }
              catch (Exception ex)
              {
                // A failed shot is printed and its sleep is skipped; the index still advances
                // below, so that number is not retried.
                ex.printStackTrace();
              }
             photoIndex++;
            }
            try
            {
              // Stops the preview once the series ends; the player stays open until Back closes
              // it.
              player.stop();
            }
            catch (MediaException ex1)
            {
              ex1.printStackTrace();
            }
          }
        }
      }.start();
    }
  }
}
