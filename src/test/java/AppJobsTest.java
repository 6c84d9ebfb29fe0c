/*
 * Drives the started example page through its Help menu, language items, program start and the
 * test mains of several classes, checking the printed output or the windows that appear. All tests
 * share one applet, started once before them. languages switches back to English in a finally
 * block so the others see English labels. notAnApplication starts a separate JVM on this class's
 * main, which runs a given main, inspects the dialog it shows and presses Quit. That main exits
 * with a distinct status for each step that fails.
 */
import static org.junit.Assert.*;

import java.awt.Button;
import java.awt.CheckboxMenuItem;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.PopupMenu;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.MouseEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.junit.BeforeClass;
import org.junit.Test;

/** The Help menu, the languages, starting as a program, and the test mains. */
public class AppJobsTest {

  static MAPresso applet;

  @BeforeClass
  public static void startPage() throws Exception {
    applet = TestApplet.start("example/index.html");
  }

  /**
   * Polls up to 100 times with a 50 ms sleep after each miss, about 5 seconds in all, and returns
   * null if no showing window of that class appears.
   */
  private static Window showing(Class<?> c) throws InterruptedException {
    for (int i = 0; i < 100; i++, Thread.sleep(50))
      for (Window w : Window.getWindows()) if (c.isInstance(w) && w.isShowing()) return w;
    return null;
  }

  /** About shows its dialog (a click on its link asks the host); Website and Help ask the host. */
  @Test
  public void helpMenu() throws Exception {
    String s = TestApplet.out(() -> {
      try {
        // The modal About dialog blocks the thread that opens it, so it runs on its own thread
        // while this one clicks.
        Thread about = new Thread(() -> TestApplet.cmd(applet, "About")); // modal: blocks
        about.start();
        AboutDialog d = (AboutDialog) showing(AboutDialog.class);
        assertNotNull("About dialog", d);
        // urlSpot stays empty until the dialog first paints, so the click waits up to about 5
        // seconds for it.
        for (int i = 0; i < 100 && d.urlSpot.isEmpty(); i++) Thread.sleep(50); // set by the first paint
        int x = d.urlSpot.x + d.urlSpot.width / 2, y = d.urlSpot.y + d.urlSpot.height / 2;
        // The click goes to the centre of the link area and is dispatched on the event thread.
        EventQueue.invokeLater(() -> d.dispatchEvent(
            new MouseEvent(d, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, x, y, 1, false)));
        // The bounded join lets the assertion below fail instead of hanging if the dialog never
        // closes.
        about.join(5000);
        assertFalse("a click closes the About dialog", d.isShowing());
      } catch (InterruptedException e) {
        throw new RuntimeException(e);
      }
      TestApplet.cmd(applet, "MAPresso Website");
      TestApplet.cmd(applet, "Help");
    });
    assertTrue(s, s.contains("showDocument http://www.mapviewer.example _blank"));
    assertTrue(s, s.contains("showDocument http://www.map-viewer.example _blank"));
    assertTrue(s, s.contains("showDocument http://www.map-viewer.example/help.html _blank"));
  }

  @SuppressWarnings("unchecked")
  private static <T> T field(Object o, Class<?> c, String name) throws Exception {
    Field f = c.getDeclaredField(name);
    f.setAccessible(true);
    return (T) f.get(o);
  }

  /** Chooses a language item of the Help menu, as a click on it does. */
  private static List<String> chooseLanguage(String label) throws Exception {
    AppletMenuBar bar = field(applet, MAPresso.class, "amb");
    // Each matching CheckboxMenuItem in every popup menu gets a SELECTED item event.
    for (PopupMenu m : AppJobsTest.<List<PopupMenu>>field(bar, AppletMenuBar.class, "menus"))
      for (int i = 0; i < m.getItemCount(); i++)
        if (m.getItem(i) instanceof CheckboxMenuItem && m.getItem(i).getLabel().equals(label))
          m.getItem(i).dispatchEvent(new ItemEvent((CheckboxMenuItem) m.getItem(i),
              ItemEvent.ITEM_STATE_CHANGED, label, ItemEvent.SELECTED));
    // Reads the menu bar from the applet again and returns its current label list.
    return field(field(applet, MAPresso.class, "amb"), AppletMenuBar.class, "labels");
  }

  /** The language items switch the menus and texts; Help follows the language. */
  @Test
  public void languages() throws Exception {
    try {
      List<String> labels = chooseLanguage("Deutsch");
      assertTrue(labels.toString(), labels.contains("Hilfe") && labels.contains("Daten"));
      assertEquals("\u00dcber", My.getText("About"));
      assertEquals("Histogramm", My.getText("histogram")); // legend text
      // the rebuilt toolbars keep the circle size buttons off the polygon map
      assertFalse("circle size buttons on the polygon map",
          AppJobsTest.<java.awt.Panel>field(applet, MAPresso.class, "plusMinusToolbar").isVisible());
      String s = TestApplet.out(() -> TestApplet.cmd(applet, "Help"));
      assertTrue(s, s.contains("help_de.html"));
    } finally {
      List<String> labels = chooseLanguage("English");
      assertTrue(labels.toString(), labels.contains("Help"));
    }
  }

  /**
   * Depth-first search in component order that returns the first match or null.
   */
  private static Component find(Container c, java.util.function.Predicate<Component> p) {
    for (Component k : c.getComponents()) {
      if (p.test(k)) return k;
      Component f = k instanceof Container ? find((Container) k, p) : null;
      if (f != null) return f;
    }
    return null;
  }

  /** Child process for the program start: runs args[0].main; exits 7 when the message does not fit, else presses Quit. */
  public static void main(String[] args) throws Exception {
    // main runs on a daemon thread so the thread itself does not keep the JVM alive; a reflection
    // failure exits with 3.
    Thread t = new Thread(() -> {
      try {
        Class.forName(args[0]).getMethod("main", String[].class).invoke(null, (Object) new String[0]);
      } catch (Exception e) {
        System.exit(3);
      }
    });
    t.setDaemon(true);
    t.start();
    // Exit codes 3 to 7 each mark the step that failed, and all differ from the status 1 the test
    // expects.
    Window d = showing(Dialog.class);
    if (d == null) System.exit(4);
    Thread.sleep(300);
    // A label wider than its dialog means the message is cut off, which gives status 7.
    if (find(d, k -> k instanceof java.awt.Label && k.getPreferredSize().width > d.getWidth()) != null) System.exit(7);
    Button quit = (Button) find(d, k -> k instanceof Button && "Quit".equals(((Button) k).getLabel()));
    if (quit == null) System.exit(5);
    // Quit is pressed on the event thread; if the process is still alive 5 seconds later it exits
    // with 6.
    EventQueue.invokeLater(() -> quit.dispatchEvent(new ActionEvent(quit, ActionEvent.ACTION_PERFORMED, "Quit")));
    Thread.sleep(5000);
    System.exit(6);
  }

  /** Started as a program, MAPresso and OnlyAsApplet show the message; Quit ends it. */
  @Test
  public void notAnApplication() throws Exception {
    for (String main : new String[] {"MAPresso", "OnlyAsApplet"}) {
      // The child uses the same java binary and class path as this JVM.
      Process p = new ProcessBuilder(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
          "-cp", System.getProperty("java.class.path"), "AppJobsTest", main).inheritIO().start();
      assertTrue(main + " ended", p.waitFor(15, TimeUnit.SECONDS));
      assertEquals(main + " exit status", 1, p.exitValue());
    }
  }

  /** The test mains of My and PolygonUmriss print; SpectrPanel's opens a window. */
  @Test
  public void testMains() throws Exception {
    // My.main may change the log level, so it is saved here and restored after.
    int level = Log.getLogLevel();
    String s = TestApplet.out(() -> My.main(new String[0]));
    // Turns the saved number back into its letter, for example level 3 gives substring(2, 3),
    // which is "i".
    Log.setLogLevel("dtiwe".substring(level - 1, level));
    assertTrue(s, s.contains("zur\u00fcckbekommen:\n (14) 5 4 2 1 15 16 6 7 8 9 10 13 14 18 \n"));
    assertTrue(s, s.contains("zur\u00fcckbekommen:\n (1) 2 "));
    s = TestApplet.out(() -> PolygonUmriss.main(new String[0]));
    assertTrue(s, s.contains("Area: 54.0") && s.contains("Perimeter: 36.0") && s.contains("Centroid: (4.0/5.0)"));
    assertTrue(s, s.contains("(9.0/3.0) false") && s.contains("(2.0/2.0) true"));
    SpectrPanel.main(new String[0]);
    Frame f = null;
    // Polls for up to about 5 seconds for a showing frame whose only component is a SpectrPanel.
    for (int i = 0; i < 100 && f == null; i++, Thread.sleep(50))
      for (Frame w : Frame.getFrames()) if (w.isShowing() && w.getComponentCount() == 1 && w.getComponent(0) instanceof SpectrPanel) f = w;
    assertNotNull("SpectrPanel window", f);
    f.dispose();
  }
}
