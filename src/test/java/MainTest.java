import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.app.launcher.Launcher;
import org.microemu.device.ui.CommandUI;

/**
 * Starts the MIDlet in MicroEmulator and presses its soft keys as the phone does.
 */
class MainTest
{
  @BeforeAll
  static void home() throws Exception
  {
    File home = Files.createTempDirectory("home").toFile();
    System.setProperty("user.home", home.getPath());
    System.setProperty("java.awt.headless", "true");
  }

  @BeforeEach
  void start()
  {
    Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "Main"});
    shown("Параметры сохранения");
  }

  static DisplayAccess display()
  {
    return MIDletBridge.getMIDletAccess().getDisplayAccess();
  }

  static Command command(String label)
  {
    for (Object c : display().getCurrentUI().getCommandsUI())
    {
      Command command = ((CommandUI) c).getCommand();
      if (command.getLabel().equals(label))
      {
        return command;
      }
    }
    return fail("no command " + label);
  }

  static void press(String label)
  {
    display().commandAction(command(label), display().getCurrent());
  }

  /** Waits for the screen that the MIDlet shows, as setCurrent shows it later. */
  static Form shown(String title)
  {
    for (int i = 0; i < 100 && (display().getCurrentUI() == null
        || !title.equals(display().getCurrent().getTitle())); i++)
    {
      assertDoesNotThrow(() -> Thread.sleep(50));
    }
    assertEquals(title, display().getCurrent().getTitle());
    return (Form) display().getCurrent();
  }

  @Test
  void startShowsSettingsForm()
  {
    Form form = shown("Параметры сохранения");
    String[] values = {"file:///c:/other/video/", "photo", "20", "10"};
    for (int i = 0; i < 4; i++)
    {
      assertEquals(values[i], ((TextField) form.get(i)).getString());
    }
    assertEquals(4, form.size());
    assertNotNull(command("Выход"));
    assertNotNull(command("Ok"));
  }

  @Test
  void exitEndsMidlet()
  {
    press("Выход");
    assertTrue(MIDletBridge.getCurrentMIDlet() instanceof Launcher);
  }

  @Test
  void emptyNumberThrowsAndKeepsSettings()
  {
    Main.midlet.NOF.setString("");
    assertThrows(NumberFormatException.class, () -> press("Ok"));
    assertSame(Main.midlet.Pak, display().getCurrent());
  }
}
