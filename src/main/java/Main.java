/*
 * Collects capture settings on a form and hands them to a camera screen. startApp picks a default
 * save path according to whether a vendor file class can be loaded, then builds and shows the
 * form. Ok parses the fields into public fields and opens a new SnapshotCapture, which reads them,
 * the display and the form back through the static midlet reference.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

public class Main extends MIDlet implements CommandListener
{
  public Display dsp;
  public boolean sFile;
  /**
   * Set in the constructor, before startApp runs, so the camera screen can reach this instance and
   * its fields.
   */
  public static Main midlet;
  public Form Pak;
  public TextField Standpath, Namepak = new TextField("Имя картинки", "photo", 16, 0);
  /**
   * Constraint 2 is NUMERIC, and size 3 caps the count at 999; Razd below allows up to 9999
   * seconds.
   */
  public TextField NOF = new TextField("Общее кол-во картинок", "20", 3, 2);
  public TextField Razd = new TextField("Шаг фотографии (сек)", "10", 4, 2);
  public Command backCommand = new Command("Выход", 2, 0);
  public Command okCommand = new Command("Ok", 4, 0);
  public String sp, name;
  public int step, nf;

  public Main()
  {
    midlet=this;
  }

  public void startApp()
  {
    try
    {
      Class.forName("com.siemens.mp.io.File");
      String s=null;
      sFile=true;
    }
    catch (ClassNotFoundException e)
    {
      sFile=false;
    }
    if (sFile==true)
    {
      Standpath = new TextField("Путь для сохранения", "file:///0:/Misc/", 100, 0);
    }
    else
    {
      Standpath = new TextField("Путь для сохранения", "file:///c:/other/video/", 100, 0);
    }
    dsp = Display.getDisplay(this);
    new Command("Выход", 4, 1);
    PhotoTry();
  }

  public void pauseApp()
  {
  }

  public void destroyApp(boolean unconditional)
  {
    notifyDestroyed();
  }

  public void commandAction(Command c, Displayable s)
  {
    if ((s==Pak)&&(c==backCommand))
    {
      destroyApp(true);
    }
      if ((s==Pak)&&(c==okCommand))
      {
        sp = Standpath.getString();
        name = Namepak.getString();
        // A NUMERIC field may still be empty, and an empty one makes parseInt throw
        // NumberFormatException out of this handler.
        step = Integer.parseInt(Razd.getString());
        nf = Integer.parseInt(NOF.getString());
        // Each Ok builds a fresh screen with photoIndex 0, so numbering restarts at 1 and files of
        // the same name are overwritten.
        SnapshotCapture Pak1 = new SnapshotCapture();
        Pak1.show();
    }
  }

  public void PhotoTry()
  {
    Pak = new Form("Параметры сохранения");
    Pak.append(Standpath);
    Pak.append(Namepak);
    Pak.append(NOF);
    Pak.append(Razd);
    Pak.addCommand(backCommand);
    Pak.addCommand(okCommand);
    Pak.setCommandListener(this);
    dsp.setCurrent(Pak);
  }
}
