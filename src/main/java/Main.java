/*
 * Collects capture settings on a form and hands them to the camera screen. startApp probes for a
 * vendor-specific file class to choose the default save path, builds the path field and then shows
 * the settings form. On Ok, the field values are copied into the public fields sp, name, step and
 * nf, which SnapshotCapture reads through the static midlet reference.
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
   * Set in the constructor, so SnapshotCapture can reach the display, the settings form and the
   * entered values without being passed a reference.
   */
  public static Main midlet;
  public Form settingsForm;
  /**
   * pathField is created later in startApp, because its default text depends on sFile.
   */
  public TextField pathField, nameField = new TextField("Имя картинки", "photo", 16, TextField.ANY);
  public TextField countField = new TextField("Общее кол-во картинок", "20", 3, TextField.NUMERIC);
  public TextField stepField = new TextField("Шаг фотографии (сек)", "10", 4, TextField.NUMERIC);
  public Command exitCommand = new Command("Выход", Command.BACK, 0);
  public Command okCommand = new Command("Ok", Command.SCREEN, 0);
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
      // Only the presence of the class matters here; the lookup decides which default path is
      // offered.
      Class.forName("com.siemens.mp.io.File");
      sFile=true;
    }
    catch (ClassNotFoundException e)
    {
      sFile=false;
    }
    if (sFile==true)
    {
      pathField = new TextField("Путь для сохранения", "file:///0:/Misc/", 100, TextField.ANY);
    }
    else
    {
      pathField = new TextField("Путь для сохранения", "file:///c:/other/video/", 100, TextField.ANY);
    }
    // Must run before showSettings, which calls dsp.setCurrent.
    dsp = Display.getDisplay(this);
    showSettings();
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
    if ((s==settingsForm)&&(c==exitCommand))
    {
      destroyApp(true);
    }
      // Not an else branch, so both checks run on every command.
      if ((s==settingsForm)&&(c==okCommand))
      {
        sp = pathField.getString();
        name = nameField.getString();
        // With the defaults "10" and "20", the series takes 20 photos 10 seconds apart.
        step = Integer.parseInt(stepField.getString());
        nf = Integer.parseInt(countField.getString());
        // Each Ok makes a fresh instance with photoIndex at 0, so file numbering restarts at 1 and
        // earlier files with the same names are reused.
        SnapshotCapture capture = new SnapshotCapture();
        capture.show();
    }
  }

  public void showSettings()
  {
    settingsForm = new Form("Параметры сохранения");
    settingsForm.append(pathField);
    settingsForm.append(nameField);
    settingsForm.append(countField);
    settingsForm.append(stepField);
    settingsForm.addCommand(exitCommand);
    settingsForm.addCommand(okCommand);
    settingsForm.setCommandListener(this);
    dsp.setCurrent(settingsForm);
  }
}
