/*
 * Drives the MIDlet's screens headlessly in MicroEmulator. A shared temporary home holds the
 * emulated c: filesystem, and each test restarts the emulator with an emptied video folder, then
 * waits for the settings form. Helpers find a soft-key command on the current screen by its label
 * and deliver it through the display. They then poll until the wanted screen title appears,
 * because screen changes arrive later. Camera tests fill the count and step fields and open the
 * camera form, and they wait for the series threads before checking the saved files.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;

import javax.imageio.ImageIO;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.media.Player;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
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
  @TempDir
  static File home;
  static File folder;

  @BeforeAll
  static void home()
  {
    // The emulator roots its filesystem under user.home, so setting it before the first start puts
    // c:/other/video inside the temporary directory.
    System.setProperty("user.home", home.getPath());
    System.setProperty("java.awt.headless", "true");
    // Two encodings are offered, and okOpensCameraWithChoices expects them as the choice group's
    // entries with png at index 1.
    System.setProperty("video.snapshot.encodings", "encoding=jpeg encoding=png");
    folder = new File(home, ".microemulator/filesystem/c:/other/video");
    folder.mkdirs();
  }

  @BeforeEach
  void start()
  {
    // Files left by an earlier test would break the exact file count that startSavesNumberedPhotos
    // checks.
    for (File f : folder.listFiles())
    {
      f.delete();
    }
    // Record stores stay in memory, and Main is loaded by the system class loader, so the test
    // reads the same static Main.midlet.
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
    // fail always throws, so this return only satisfies the Command return type.
    return fail("no command " + label);
  }

  static void press(String label)
  {
    display().commandAction(command(label), display().getCurrent());
  }

  /** Waits for the screen that the MIDlet shows, as setCurrent shows it later. */
  static Form shown(String title)
  {
    // Polls at most 100 times at 50 ms each, about five seconds, so the assertion below reports a
    // wrong or missing title.
    for (int i = 0; i < 100 && (display().getCurrentUI() == null
        || !title.equals(display().getCurrent().getTitle())); i++)
    {
      assertDoesNotThrow(() -> Thread.sleep(50));
    }
    assertEquals(title, display().getCurrent().getTitle());
    return (Form) display().getCurrent();
  }

  static Form camera(String pictures, String step)
  {
    Main.midlet.countField.setString(pictures);
    Main.midlet.stepField.setString(step);
    press("Ok");
    return shown("Камера");
  }

  /** The camera screen's listener, which holds its player. */
  static SnapshotCapture capture() throws Exception
  {
    // getCommandListener is not public, so it is read through reflection.
    Method listener = Displayable.class.getDeclaredMethod("getCommandListener");
    listener.setAccessible(true);
    return (SnapshotCapture) listener.invoke(display().getCurrent());
  }

  /** Waits for the series, which runs in its own thread. */
  static void finish() throws InterruptedException
  {
    // Any thread whose class name starts with SnapshotCapture counts as a series thread, and each
    // one is joined.
    for (Thread thread : Thread.getAllStackTraces().keySet())
    {
      if (thread.getClass().getName().startsWith("SnapshotCapture"))
      {
        thread.join();
      }
    }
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
    // Exiting hands the emulator back to its Launcher.
    assertTrue(MIDletBridge.getCurrentMIDlet() instanceof Launcher);
  }

  @Test
  void emptyNumberThrowsAndKeepsSettings()
  {
    Main.midlet.countField.setString("");
    // The parse error escapes the command action before any screen change.
    assertThrows(NumberFormatException.class, () -> press("Ok"));
    assertSame(Main.midlet.settingsForm, display().getCurrent());
  }

  @Test
  void okOpensCameraWithChoices()
  {
    Form form = camera("2", "0");
    assertFalse(form.get(0) instanceof ChoiceGroup);
    ChoiceGroup choice = (ChoiceGroup) form.get(1);
    assertEquals(2, choice.size());
    assertEquals("encoding=png", choice.getString(1));
  }

  @Test
  void startSavesNumberedPhotos() throws Exception
  {
    camera("2", "1");
    long time = System.currentTimeMillis();
    press("Начать");
    // The Начать press must return within a second, while the photos are taken on a separate
    // thread.
    assertTrue(System.currentTimeMillis() - time < 1000, "the screen waits for the series");
    finish();
    assertNotNull(ImageIO.read(new File(folder, "photo1.jpg")));
    assertNotNull(ImageIO.read(new File(folder, "photo2.jpg")));
    // A count of 2 must give exactly photo1 and photo2.
    assertEquals(2, folder.list().length);
  }

  @Test
  void pngChoiceSavesPng() throws Exception
  {
    ((ChoiceGroup) camera("1", "0").get(1)).setSelectedIndex(1, true);
    press("Начать");
    finish();
    // The file keeps the .jpg name, but bytes 1 to 3 of a PNG signature read "PNG".
    byte[] photo = Files.readAllBytes(new File(folder, "photo1.jpg").toPath());
    assertEquals("PNG", new String(photo, 1, 3, "US-ASCII"));
  }

  @Test
  void backReturnsToSettings() throws Exception
  {
    camera("2", "0");
    Player player = capture().player;
    press("Назад");
    shown("Параметры сохранения");
    assertSame(Main.midlet.settingsForm, display().getCurrent());
    // Leaving the camera screen must close its player.
    assertEquals(Player.CLOSED, player.getState());
  }

  @Test
  void exitOnCameraEndsMidlet()
  {
    camera("2", "0");
    press("Выход");
    assertTrue(MIDletBridge.getCurrentMIDlet() instanceof Launcher);
  }
}
