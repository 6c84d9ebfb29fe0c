import java.awt.Choice;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts a page in the host stand-in, as a user opens it, and gives the tests the applet's menu
 * commands and the colours the map shows.
 */
class TestApplet {

  static MAPresso start(String page) throws Exception {
    MAPresso applet = (MAPresso) AppletHost.start(new File(page));
    long end = System.currentTimeMillis() + 30000;
    while (!Globals.prepared && System.currentTimeMillis() < end) Thread.sleep(50);
    if (!Globals.prepared) throw new AssertionError("not prepared: " + Globals.fatalError);
    return applet;
  }

  /** A menu item chosen by its English label. */
  static void cmd(MAPresso applet, String label) {
    applet.actionPerformed(new ActionEvent(applet, ActionEvent.ACTION_PERFORMED, My.getText(label)));
  }

  static BufferedImage mapImage(MAPresso applet) {
    BufferedImage img = new BufferedImage(applet.map.getWidth(), applet.map.getHeight(), BufferedImage.TYPE_INT_RGB);
    applet.map.repaintNow();
    applet.map.paint(img.getGraphics());
    return img;
  }

  /** The colour at the centre of region g's box. */
  static Color regionColor(MAPresso applet, int g) {
    FRectangle b = applet.map.geometrie.gebiet[g].box();
    Point p = Globals.trans.transform(new FPoint((b.xmin + b.xmax) / 2, (b.ymin + b.ymax) / 2));
    return new Color(mapImage(applet).getRGB(p.x, p.y));
  }

  /** The variable chosen in the first visible variable choice that has it, as a user picks it. */
  static void choose(MAPresso applet, String var) {
    for (Component c : all(applet))
      if (c instanceof Choice && c.isVisible()) {
        Choice ch = (Choice) c;
        ch.select(var);
        if (!var.equals(ch.getSelectedItem())) continue;
        for (ItemListener l : ch.getItemListeners())
          l.itemStateChanged(new ItemEvent(ch, ItemEvent.ITEM_STATE_CHANGED, var, ItemEvent.SELECTED));
        org.junit.Assert.assertEquals(var, applet.map.relValue.name);
        return;
      }
  }

  /** A field of o, private ones too. */
  static Object get(Object o, String name) throws Exception {
    for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass())
      try { java.lang.reflect.Field f = c.getDeclaredField(name); f.setAccessible(true); return f.get(o); }
      catch (NoSuchFieldException e) { }
    throw new NoSuchFieldException(name);
  }

  /** All components inside c. */
  static List<Component> all(Container c) {
    List<Component> l = new ArrayList<>();
    for (Component k : c.getComponents()) {
      l.add(k);
      if (k instanceof Container) l.addAll(all((Container) k));
    }
    return l;
  }

  /** Standard output while r runs. */
  static String out(Runnable r) {
    PrintStream old = System.out;
    ByteArrayOutputStream buf = new ByteArrayOutputStream();
    System.setOut(new PrintStream(buf, true));
    try {
      r.run();
    } finally {
      System.setOut(old);
    }
    return buf.toString();
  }

  /** A copy of the example page and its data in a new temporary folder, for tests that change them. */
  static Path copyExample() throws Exception {
    Path dir = Files.createTempDirectory("mapdata");
    Path src = Paths.get("example");
    try (var files = Files.walk(src)) {
      for (Path p : (Iterable<Path>) files::iterator) {
        Path t = dir.resolve(src.relativize(p).toString());
        if (Files.isDirectory(p)) Files.createDirectories(t);
        else Files.copy(p, t, StandardCopyOption.REPLACE_EXISTING);
      }
    }
    return dir;
  }
}
