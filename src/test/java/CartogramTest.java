/*
 * Drives the applet's cartogram jobs with the same action commands its toolbars send, and checks
 * what they do to the shown geometry. Area cartograms change region areas, and circle cartograms
 * move centres and resize circles. The applet, the loaded region areas and the river pixels are
 * captured once in start, so every reset and end is compared against the map as first loaded.
 * Before each test Regions and Population are chosen, with Over 65 chosen in between so that
 * Population is a real change. After each test parameter dialogs are disposed and the runs are
 * paused and ended. The rule tests need a relative area error or the total circle overlap to fall
 * with every step.
 */
import static org.junit.Assert.*;

import java.awt.*;
import java.awt.event.*;
import java.util.*;
import org.junit.*;

/** Area, circle and started cartograms, and the rules of their relax steps. */
public class CartogramTest {

  static MAPresso applet;
  /**
   * Region areas as loaded, before any cartogram has run; the reset and end checks compare against
   * these within 1e-6.
   */
  static double[] regionAreas;
  /**
   * Pixels in the river line colour on the first drawn map, each packed as x * 10000 + y; this
   * keeps points apart only while the image is under 10000 pixels high.
   */
  static Set<Integer> river;

  @BeforeClass
  public static void start() throws Exception {
    // Areas and river are read right after start, before any test has changed the geometry.
    applet = TestApplet.start("example/index.html");
    regionAreas = areas();
    river = river();
  }

  static boolean areaStarted;

  @After
  public void endCartograms() {
    for (Window w : Window.getWindows()) if (w instanceof ParamDialog) w.dispose();
    // kp and dp are the commands runAndPause uses to pause the area and circle runs, so no run
    // keeps changing shapes into the next test.
    press("kp");
    press("dp");
    press("ds");
    if (areaStarted) press("ks"); // ends on the variable shown before the cartogram
  }

  @Before
  public void regionsAndPopulation() throws Exception {
    geometry("Regions");
    TestApplet.choose(applet, "Over 65");
    TestApplet.choose(applet, "Population");
  }

  /** Runs the cartogram for a while, pauses it, and checks that the shapes then stay still. */
  private static void runAndPause(String run, String pause, java.util.function.Supplier<double[]> shapes) throws Exception {
    // Running for 400 ms gives the run time to change shapes, and the 100 ms after the pause lets
    // a step in progress end. The second snapshot, taken 200 ms later, must then match exactly,
    // with a tolerance of 0.
    press(run);
    Thread.sleep(400);
    press(pause);
    Thread.sleep(100);
    double[] paused = shapes.get();
    Thread.sleep(200);
    assertArrayEquals("pause stops the run", paused, shapes.get(), 0);
  }

  private static void press(String command) {
    // Calls the applet's actionPerformed directly with the command string, as a toolbar button's
    // event would carry it.
    applet.actionPerformed(new ActionEvent(applet, ActionEvent.ACTION_PERFORMED, command));
  }

  /** The Geometry menu item of that label, chosen as the menu does when it is enabled. */
  private static CheckboxMenuItem geometry(String label) throws Exception {
    // Reads the private menus vector of each AppletMenuBar by reflection. The first
    // CheckboxMenuItem with exactly that label ends the search, and null means that no item
    // matched.
    java.lang.reflect.Field f = AppletMenuBar.class.getDeclaredField("menus");
    f.setAccessible(true);
    for (Component c : TestApplet.all(applet))
      if (c instanceof AppletMenuBar)
        for (PopupMenu m : (Vector<PopupMenu>) f.get(c))
          for (int i = 0; i < m.getItemCount(); i++)
            if (m.getItem(i) instanceof CheckboxMenuItem && label.equals(m.getItem(i).getLabel())) {
              CheckboxMenuItem item = (CheckboxMenuItem) m.getItem(i);
              // An enabled item is also chosen, and the end of the first test relies on this:
              // asking whether Last Area Cartogram is enabled shows that cartogram again. A
              // disabled item is returned without any event.
              if (item.isEnabled())
                for (ItemListener l : item.getItemListeners())
                  l.itemStateChanged(new ItemEvent(item, ItemEvent.ITEM_STATE_CHANGED, label, ItemEvent.SELECTED));
              return item;
            }
    return null;
  }

  /** Opens the cartogram dialog, picks geometry and variable and presses OK. */
  private static void dialog(String menu, String geo, String var) {
    TestApplet.cmd(applet, menu);
    // Any command starting with Area marks areaStarted, so that @After also presses ks.
    areaStarted |= menu.startsWith("Area");
    for (Window w : Window.getWindows())
      if (w instanceof ParamDialog && w.isShowing()) {
        java.util.List<Component> cs = TestApplet.all((Container) w);
        int k = 0;
        // The first Choice in component order gets the geometry label and every later Choice gets
        // the variable label.
        for (Component c : cs) if (c instanceof Choice) ((Choice) c).select(k++ == 0 ? geo : var);
        // OK is dispatched as an event on the button itself, so the dialog's own listener handles
        // it.
        for (Component c : cs)
          if (c instanceof Button && "OK".equals(((Button) c).getLabel()))
            c.dispatchEvent(new ActionEvent(c, ActionEvent.ACTION_PERFORMED, "OK"));
      }
  }

  /** Where the map shows the river layer's line colour. */
  private static Set<Integer> river() {
    java.awt.image.BufferedImage img = TestApplet.mapImage(applet);
    Set<Integer> s = new HashSet<>();
    for (int x = 0; x < img.getWidth(); x++)
      for (int y = 0; y < img.getHeight(); y++)
        if ((img.getRGB(x, y) & 0xffffff) == 0x3d85c6) s.add(x * 10000 + y);
    return s;
  }

  private static double[] areas() {
    double[] a = new double[Globals.nobs];
    for (int i = 0; i < a.length; i++) a[i] = applet.map.geometrie.gebiet[i].getArea();
    return a;
  }

  private static double[] centres() {
    // Interleaved x, y pairs, 2 * nobs long, so the array comparisons check every centre
    // coordinate.
    double[] c = new double[2 * Globals.nobs];
    for (int i = 0; i < Globals.nobs; i++) {
      FPoint p = applet.map.geometrie.gebiet[i].getFCenter();
      c[2 * i] = p.x;
      c[2 * i + 1] = p.y;
    }
    return c;
  }

  /** Mean of |A_i - D_i| / D_i, D_i the region's share of the total area by the variable. */
  private static double areaError(double[] v) {
    double[] a = areas();
    double sa = 0, sv = 0, e = 0;
    for (int i = 0; i < a.length; i++) { sa += a[i]; sv += v[i]; }
    // Each target is the total area times the region's share of the variable. With areas 3 and 1
    // and values 1 and 1: sa = 4, sv = 2, both targets are 2, and the error is (1/2 + 1/2) / 2 =
    // 0.5.
    for (int i = 0; i < a.length; i++) e += Math.abs(a[i] - sa * v[i] / sv) / (sa * v[i] / sv);
    return e / a.length;
  }

  private static double overlap() {
    double o = 0;
    Gebiet[] g = applet.map.geometrie.gebiet;
    for (int i = 0; i < g.length; i++)
      for (int j = i + 1; j < g.length; j++) {
        FPoint p = g[i].getFCenter(), q = g[j].getFCenter();
        // For each pair, the amount by which the two radii exceed the distance between the
        // centres; pairs that do not touch add 0. Radii 3 and 4 with centres 5 apart add 2.
        o += Math.max(0, g[i].getRadius() + g[j].getRadius() - Math.hypot(p.x - q.x, p.y - q.y));
      }
    return o;
  }

  @Test
  public void areaCartogramToolbarAndLastCartogramInMenu() throws Exception {
    dialog("Area Cartogram", "Regions", "Population");
    // OK replaces the shown geometry with one named Last Area Cartogram.
    assertEquals("Last Area Cartogram", applet.map.geometrie.name);
    assertEquals("Population", applet.map.absValue.name);
    double[] a0 = areas();
    press("k1");
    // A single k1 step must change region 6's area by more than 1e-3.
    assertNotEquals(a0[5], areas()[5], 1e-3);
    runAndPause("kf", "kp", CartogramTest::areas);
    press("kr");
    // kr brings back the loaded areas, and the river is drawn on exactly the same pixels again.
    assertArrayEquals("reset restores the regions", regionAreas, areas(), 1e-6);
    assertTrue("reset restores the river layer", river.equals(river()));
    // Two steps from the reset shapes give the result that must be kept after ks ends the
    // cartogram.
    press("k1");
    press("k1");
    double[] result = areas();
    press("ks");
    // Choosing Regions shows the loaded areas. The Last Area Cartogram item must then be enabled,
    // and geometry() choosing it shows the ended cartogram's areas again.
    geometry("Regions");
    assertArrayEquals(regionAreas, areas(), 1e-6);
    assertTrue(geometry("Last Area Cartogram").isEnabled());
    assertArrayEquals(result, areas(), 1e-6);
  }

  /** Rule: each step brings the areas nearer their share of the variable. */
  @Test
  public void areaStepsReduceSizeError() {
    dialog("Area Cartogram", "Regions", "Population");
    // kr first, so the error is measured from the reset shapes.
    press("kr");
    double[] v = applet.map.absValue.wert;
    double e = areaError(v);
    // Each of four steps must lower the error strictly below that of the step before.
    for (int k = 0; k < 4; k++) {
      press("k1");
      double e1 = areaError(v);
      assertTrue("step " + k + ": " + e1 + " < " + e, e1 < e);
      e = e1;
    }
  }

  @Test
  public void circleCartogramToolbarAndCircleSize() throws Exception {
    dialog("Circle Cartogram", "Circles", "Population");
    assertEquals("Last Circle Cartogram", applet.map.geometrie.name);
    // dr before c0 is taken, so the later comparison after dr is against reset centres.
    press("dr");
    double[] c0 = centres();
    press("d1");
    assertFalse(Arrays.equals(c0, centres()));
    runAndPause("df", "dp", CartogramTest::centres);
    press("dr");
    assertArrayEquals("reset restores the centres", c0, centres(), 1e-6);
    double r = applet.map.geometrie.gebiet[5].getRadius();
    press("d+");
    // d+ scales each radius by 1.1 and d- undoes it, within a relative tolerance of 1e-6.
    assertEquals(1.1 * r, applet.map.geometrie.gebiet[5].getRadius(), 1e-6 * r);
    press("d-");
    assertEquals(r, applet.map.geometrie.gebiet[5].getRadius(), 1e-6 * r);
    press("ds");
    assertTrue(geometry("Last Circle Cartogram").isEnabled());
  }

  /** Rule: circle cartogram steps push overlapping circles apart. */
  @Test
  public void circleStepsReduceOverlap() {
    dialog("Circle Cartogram", "Circles", "Population");
    press("dr");
    // Four d+ presses grow the radii by 1.1^4, about 1.46, and the next line requires that the
    // circles then overlap.
    for (int k = 0; k < 4; k++) press("d+");
    double o = overlap();
    assertTrue(o > 0);
    for (int k = 0; k < 5; k++) press("d1");
    // Five steps must cut the total overlap to less than half.
    assertTrue(overlap() + " < " + o, overlap() < 0.5 * o);
  }

  @Test
  public void startCartogramRunsAreaCartogramOnRegions() throws Exception {
    // This command needs no dialog, so areaStarted is set here for @After.
    TestApplet.cmd(applet, "Start Cartogram");
    areaStarted = true;
    // The run goes on by itself for 400 ms before kp pauses it, and region 6 must then differ from
    // its loaded area.
    Thread.sleep(400);
    press("kp");
    assertEquals("Last Area Cartogram", applet.map.geometrie.name);
    assertNotEquals(regionAreas[5], areas()[5], 1e-3);
  }
}
