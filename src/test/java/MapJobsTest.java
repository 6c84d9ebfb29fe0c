/*
 * Drives one shared applet, started from the example page, through menus, choices, keys and mouse
 * events. It checks the results in the map's pixels, in the message field, in legend fields and in
 * dialog texts. Private fields and the legend method are reached by reflection. @Before puts the
 * map back on the first theme, polygons, no zoom and map type 1. Colour dialogs are opened on a
 * second thread. The test thread waits for the dialog by its title, fills it in, and joins the
 * thread within five seconds.
 */
import static org.junit.Assert.*;

import java.awt.*;
import java.awt.event.*;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Vector;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** The map's jobs on the example page: variables, themes, hover, values, outputs, map types, geometry, zoom. */
public class MapJobsTest {
  static MAPresso applet;

  @BeforeClass
  public static void startPage() throws Exception {
    applet = TestApplet.start("example/index.html");
  }

  /** Each test starts on the first theme's first variable, polygons, pointer, no zoom, plain map. */
  @Before
  public void reset() throws Exception {
    // check sends events only for a real change. The theme is set before the geometry because a
    // theme can bring its own geometry, as Economy brings Circles.
    check("Population", true);
    check("Regions", true);
    check("Bi-/Trivariate Map", false);
    check("Tip Windows", false);
    Window.getWindows(); // dialogs left open are closed
    for (Window w : Window.getWindows()) if (w instanceof Dialog) w.dispose();
    check("Polygon Labels", false);
    select("choiceDat", "Under 20");
    // The map type is set on the painter directly, without a menu event.
    applet.map.relValue.painter.setMtyp(1);
    applet.actionPerformed(new ActionEvent(applet, 0, "zr"));
    // Renders after the changes, as the helpers below also do before they read legend fields or
    // positions.
    TestApplet.mapImage(applet);
  }

  @Test
  public void choiceAndArrowKeysChooseTheVariable() throws Exception {
    Color before = TestApplet.regionColor(applet, 5);
    select("choiceDat", "Foreigners");
    assertEquals("Foreigners", applet.map.relValue.name);
    assertNotEquals(before, TestApplet.regionColor(applet, 5)); // region 6: 17.9 % young, 27.9 % foreign
    // The up arrow goes to the previous variable in the list: from Foreigners to Over 65.
    key(KeyEvent.VK_UP);
    assertEquals("Over 65", applet.map.relValue.name);
    select("choiceDat", "Population");
    key(KeyEvent.VK_UP); // the first variable stays
    assertEquals("Population", applet.map.relValue.name);
  }

  @Test
  public void themeMenuShowsTheOtherThemesVariablesAndGeometry() throws Exception {
    check("Economy", true);
    assertEquals("Unemployment", applet.map.relValue.name);
    assertEquals("Circles", applet.map.geometrie.name);
    assertNotNull(daten().getCurrentTheme().getDataset("Income"));
    check("Population", true);
    assertEquals("Regions", applet.map.geometrie.name);
  }

  @Test
  public void hoverShowsNameValueHintsAndTipWindow() throws Exception {
    move(center(2));
    // Moving over region 3's box centre shows its name and value in the message field.
    assertEquals("Brookmere: 23.1 %", msg());
    assertNotNull(find("legendRect", "change TOP color"));
    check("Tip Windows", true);
    move(center(0));
    assertEquals("Northfield: 21.4 %", msg());
    assertTrue(tipShown("Northfield: 21.4 %"));
    move(new Point(5, applet.map.getHeight() - 5)); // outside every region: the tip goes
    assertFalse(tipShown("Northfield: 21.4 %"));
  }

  @Test
  public void clickOnRegionListsAllValuesAndLink() throws Exception {
    // A click on region 7 opens the Data Values dialog with every variable's value for it.
    click(center(6));
    ParamDialog d = (ParamDialog) window("Data Values");
    String text = d.datenwerte.getText();
    assertTrue(text, text.contains("27,300.0 inh. Population"));
    assertTrue(text, text.contains("...  Over 65")); // missing value of region 7
    assertTrue(text, text.contains("15.2 % Foreigners"));
    // The Region page button's effect is read from the console output captured by TestApplet.out.
    String out = TestApplet.out(() -> press(d, "Region page"));
    assertTrue(out, out.contains("showDocument http://www.example.org/region7.html _blank"));
    d.dispose();
  }

  @Test
  public void generateEpsGivesCompleteEps() throws Exception {
    TestApplet.cmd(applet, "$genEPS");
    String eps = ((ParamDialog) window("EPS")).datenwerte.getText();
    assertTrue(eps.startsWith("%!PS-Adobe-3.0 EPSF-3.0\n"));
    Dimension d = applet.map.getSize();
    assertTrue(eps.contains("%%BoundingBox:  0 0 " + d.width + " " + d.height + "\n"));
    assertTrue(eps.trim().endsWith("%%EOF"));
    String body = eps.substring(eps.indexOf("%%EndProlog"));
    // count matches whole words only, so gsave and grestore must be balanced in the body after the
    // prolog.
    assertEquals(count(body, "gsave"), count(body, "grestore"));
    assertTrue(body.contains(" v ")); // the polygons
    assertTrue(body.contains("(histogram) show")); // the legend
  }

  @Test
  public void consoleOutputsOfGeometryParamTagAndDump() throws Exception {
    String geo = TestApplet.out(() -> TestApplet.cmd(applet, "Write Geometry to Console"));
    assertEquals(14, geo.lines().filter("end,end"::equals).count()); // 13 parts closed, and the list
    assertTrue(geo.contains("\n1,") && geo.contains("end,end,end")); // the centres
    String tag = TestApplet.out(() -> TestApplet.cmd(applet, "Write PARAM Tag"));
    // classesX carries the bottom, middle and top class limits of Under 20.
    assertTrue(tag, tag.contains("<param name=\"classesX\"\tvalue=\"17.9,20.75,24.0\">"));
    check("2 Color Ranges", true); // two ranges print under the names AHparam reads for them
    ColorSchemeBi c = applet.map.relValue.painter.colors2;
    tag = TestApplet.out(() -> TestApplet.cmd(applet, "Write PARAM Tag"));
    String six = "";
    // The six colours of colors2 in order, as hex joined by commas; substring(1) drops the leading
    // comma.
    for (Color k : new Color[] {c.white, c.bright, c.midbright, c.middark, c.dark, c.black}) six += "," + My.colorAsHex(k);
    assertTrue(tag, tag.contains("<param name=\"bicolorsX\"\tvalue=\"" + six.substring(1) + "\">"));
    assertTrue(tag, tag.contains("<param name=\"bifehlendX\"\tvalue=\"" + My.colorAsHex(c.missing) + "\">"));
    check("1 Color Range", true);
    String dump = TestApplet.out(() -> TestApplet.cmd(applet, "Dump"));
    assertTrue(dump, dump.contains("Variable: Under 20") && dump.contains("Regions"));
  }

  @Test
  public void mapTypesAndSwapColors() throws Exception {
    Color one = color(9);
    // Nominal is type 3 with its own legend and two ranges is type 2; going back to type 1 must
    // give region 10 its first colour again.
    check("Nominal Values", true);
    assertEquals(3, applet.map.mapTyp);
    TestApplet.mapImage(applet);
    assertEquals("nominalLegend", legendName());
    check("2 Color Ranges", true);
    assertEquals(2, applet.map.mapTyp);
    assertNotEquals(one, color(9)); // 18.6 %: other colours in two ranges
    assertEquals("choroLegend", legendName());
    check("1 Color Range", true);
    assertEquals(1, applet.map.mapTyp);
    assertEquals(one, color(9));
    Color low = color(5), high = color(7);
    // Swap Colors exchanges the colours of the low and the high region; the second press undoes
    // it.
    TestApplet.cmd(applet, "Swap Colors");
    assertEquals(low, color(7));
    assertEquals(high, color(5));
    TestApplet.cmd(applet, "Swap Colors");
  }

  @Test
  public void geometryMenuSwitchesGeometry() throws Exception {
    check("Circles", true);
    assertTrue(applet.map.geometrie.isCircle());
    select("choiceDat", "Population"); // circles sized by the absolute variable
    TestApplet.mapImage(applet);
    // Region 6 must get a larger circle than region 11.
    assertTrue(applet.map.geometrie.gebiet[5].getRadius() > applet.map.geometrie.gebiet[10].getRadius());
    check("Regions (centers)", true);
    assertEquals("Regions (centers)", applet.map.geometrie.name);
    check("Regions", true);
    assertTrue(applet.map.geometrie.isPoly());
  }

  @Test
  public void zoomToolsAndResetZoom() throws Exception {
    double f = Globals.trans.getZoomFactor();
    String world = world();
    Point p = center(5);
    // zi followed by a click at region 6 doubles the zoom factor.
    applet.actionPerformed(new ActionEvent(applet, 0, "zi"));
    click(p);
    assertEquals(2 * f, Globals.trans.getZoomFactor(), 1e-6);
    applet.actionPerformed(new ActionEvent(applet, 0, "zd"));
    String zoomed = world();
    // After zd, dragging 40 pixels to the right must change the world shown.
    drag(p, new Point(p.x + 40, p.y));
    assertNotEquals(zoomed, world());
    applet.actionPerformed(new ActionEvent(applet, 0, "zo"));
    click(p);
    // Reset Zoom's first listener must bring back both the world text and the factor from before
    // the test.
    menu("Reset Zoom").getActionListeners()[0].actionPerformed(new ActionEvent(applet, 0, ""));
    assertEquals(world, world());
    assertEquals(f, Globals.trans.getZoomFactor(), 1e-9);
  }

  @Test
  public void polygonLabelsAndLayers() throws Exception {
    Point c = applet.map.geometrie.gebiet[0].getCenter();
    check("Polygon Labels", true);
    assertTrue(Globals.polyLabelsActive);
    boolean text = false;
    // Scans 31 pixels along the row 3 pixels above region 1's centre for black label text.
    for (int dx = -15; dx <= 15; dx++) text |= new Color(TestApplet.mapImage(applet).getRGB(c.x + dx, c.y - 3)).equals(Color.black);
    assertTrue(text);
    // layer2: rectangle 190,90 - 310,210 bordered #0000c0; layer1: the river
    Point corner = Globals.trans.transform(new FPoint(190, 210));
    // 20 pixels right of the rectangle's top-left corner, on its top edge, lies its border.
    assertEquals(new Color(0x0000c0), new Color(TestApplet.mapImage(applet).getRGB(corner.x + 20, corner.y)));
    java.awt.image.BufferedImage img = TestApplet.mapImage(applet);
    int river = 0;
    for (int x = 0; x < img.getWidth(); x++) for (int y = 0; y < img.getHeight(); y++) if ((img.getRGB(x, y) & 0xffffff) == 0x9fc5e8) river++;
    assertTrue(river > 100);
  }

  @Test
  public void bivariateAndTrivariateMapsWithLegendClicks() throws Exception {
    // The third variable is emptied first, so the first legend shown is the two-variable one.
    select("choiceDatTv3", "(" + My.getText("empty") + ")");
    check("Bi-/Trivariate Map", true);
    select("choiceDatTv2", "Foreigners");
    assertEquals("quadrLegend", legendName());
    Color c = color(5);
    click(find("legendRect", "swap colors")); // the centre square swaps the axis colours
    assertNotEquals(c, color(5));
    select("choiceDatTv3", "Over 65");
    assertEquals("triLegend", legendName());
    c = color(5);
    click(find("legendRect", "RGB <> CYM"));
    assertNotEquals(c, color(5));
  }

  @Test
  public void legendBoxOpensColourDialogAndMapTakesTheColour() throws Exception {
    Point top = find("legendRect", "change TOP color");
    choose(() -> click(top), new Color(0, 160, 0));
    assertEquals(new Color(0, 160, 0), color(7)); // the highest value, 24.0
    select("choiceDat", "Over 65"); // region 7 has no value, and no value lies below the bottom limit
    TestApplet.mapImage(applet);
    // box_miss is read by reflection from the choropleth legend, and its centre is used for the
    // hover and the click.
    Rectangle box = (Rectangle) TestApplet.get(TestApplet.get(applet.map, "choroLegend"), "box_miss");
    Point miss = new Point((int) box.getCenterX(), (int) box.getCenterY());
    move(miss);
    assertEquals("the minimum box does not hide the missing box", My.getText("change MISSING color"), msg());
    choose(() -> click(miss), new Color(0, 0, 160));
    assertEquals(new Color(0, 0, 160), color(6));
  }

  @Test // Colors > Boundaries, OK draws the borders in that colour, None draws none
  public void boundariesTakeTheColourAndNoneRemovesThem() throws Exception {
    choose(() -> TestApplet.cmd(applet, "Boundaries"), Color.red);
    // Red borders give more than 100 red pixels, and None must leave none at all.
    assertTrue(pixels(Color.red) > 100);
    choose(() -> TestApplet.cmd(applet, "Boundaries"), null);
    assertEquals(0, pixels(Color.red));
    // Black borders are set again before the test ends.
    choose(() -> TestApplet.cmd(applet, "Boundaries"), Color.black);
  }

  private static int pixels(Color c) {
    java.awt.image.BufferedImage img = TestApplet.mapImage(applet);
    int n = 0;
    for (int x = 0; x < img.getWidth(); x++) for (int y = 0; y < img.getHeight(); y++) if (img.getRGB(x, y) == c.getRGB()) n++;
    return n;
  }

  @Test // a release between the basic colour cells picks no colour
  public void gapBetweenBasicColoursPicksNoColour() throws Exception {
    // The dialog is opened on its own thread; OK at the end lets it return, and join waits up to 5
    // s.
    Thread t = new Thread(() -> TestApplet.cmd(applet, "Boundaries"));
    t.start();
    Container d = (Container) window("Color Dialog");
    RGBInput rgb = find(d, RGBInput.class);
    String before = rgb.t1.getText() + "," + rgb.t2.getText() + "," + rgb.t3.getText();
    Container cells = (Container) find(d, StdColors.class).getComponent(0);
    Component first = cells.getComponent(0);
    // A release at x 5, two pixels below the first cell, falls between the cells; the RGB fields
    // must be unchanged.
    cells.dispatchEvent(new MouseEvent(cells, MouseEvent.MOUSE_RELEASED, 0, 0, 5, first.getY() + first.getHeight() + 2, 1, false));
    assertEquals(before, rgb.t1.getText() + "," + rgb.t2.getText() + "," + rgb.t3.getText());
    press(d, My.getText("OK"));
    t.join(5000);
  }

  @Test
  public void bivariateAxisColour() throws Exception {
    check("Bi-/Trivariate Map", true);
    select("choiceDatTv2", "Foreigners");
    select("choiceDatTv3", "(" + My.getText("empty") + ")");
    choose(() -> TestApplet.cmd(applet, "Color 1 (x)"), new Color(0, 200, 0));
    choose(() -> TestApplet.cmd(applet, "Color 2 (y)"), new Color(0, 0, 200));
    Color c = color(7); // high x (24.0 %), low y (5.3 %): near colour 1
    assertTrue(c.toString(), c.getGreen() > 150 && c.getRed() < 60 && c.getBlue() < 60);
    LegendBasis lb = (LegendBasis) TestApplet.get(applet.map, "legBasis"); // the legend's top left corner shows colour 2
    assertEquals(new Color(0, 0, 200), new Color(TestApplet.mapImage(applet).getRGB(lb.x, lb.y)));
  }

  // ---------------------------------------------------------------- helpers

  /**
   * Opens a colour dialog as a user does, types the colour into its RGB fields and presses OK; a
   * null colour presses None.
   */
  static void choose(Runnable open, Color c) throws Exception {
    Thread t = new Thread(open);
    t.start();
    Container d = (Container) window("Color Dialog");
    if (c == null) press(d, My.getText("None"));
    else {
      RGBInput rgb = find(d, RGBInput.class);
      int[] v = {c.getRed(), c.getGreen(), c.getBlue()};
      TextField[] f = {rgb.t1, rgb.t2, rgb.t3};
      for (int i = 0; i < 3; i++) {
        // Each field gets its number, then a key release event is sent to it.
        f[i].setText("" + v[i]);
        f[i].dispatchEvent(new KeyEvent(f[i], KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_0, '0'));
      }
      press(d, My.getText("OK"));
    }
    t.join(5000);
    // The opening thread must have ended within 5 s, which also fails the test if the dialog never
    // returned.
    assertFalse(t.isAlive());
  }

  static <T> T find(Container c, Class<T> type) {
    // Depth first in component order; a hit inside a nested container is searched twice, once to
    // test it and once to return it.
    for (Component k : c.getComponents()) {
      if (type.isInstance(k)) return type.cast(k);
      if (k instanceof Container && find((Container) k, type) != null) return find((Container) k, type);
    }
    return null;
  }

  private static Daten daten() throws Exception { return (Daten) TestApplet.get(applet, "daten"); }

  /** A menu item of the applet's menu bar by its English label. */
  private static MenuItem menu(String label) throws Exception {
    // The private amb field and its menus vector are read by reflection. An item matches when its
    // label, with "..." removed, equals My.getText(label).
    for (Object m : (Vector<?>) TestApplet.get(TestApplet.get(applet, "amb"), "menus")) {
        Menu pm = (Menu) m;
        for (int i = 0; i < pm.getItemCount(); i++)
        if (pm.getItem(i).getLabel().replace("...", "").equals(My.getText(label))) return pm.getItem(i);
    }
    return null;
  }

  /** A check box menu item set as the user clicks it (skipped when the page has none). */
  static void check(String label, boolean state) throws Exception {
    CheckboxMenuItem i = (CheckboxMenuItem) menu(label);
    // A missing item or one already in that state gets no event.
    if (i == null || i.getState() == state) return;
    i.setState(state);
    for (ItemListener l : i.getItemListeners())
      l.itemStateChanged(new ItemEvent(i, ItemEvent.ITEM_STATE_CHANGED, i.getLabel(), state ? ItemEvent.SELECTED : ItemEvent.DESELECTED));
  }

  static void select(String choice, String item) throws Exception {
    Choice c = (Choice) TestApplet.get(applet, choice);
    c.select(item);
    // Choice.select fires no ItemEvent by itself, so each listener is called directly.
    for (ItemListener l : c.getItemListeners()) l.itemStateChanged(new ItemEvent(c, ItemEvent.ITEM_STATE_CHANGED, item, ItemEvent.SELECTED));
  }

  static void key(int code) {
    // The key event comes from the map and goes to the applet's doCmd.
    applet.doCmd(new KeyEvent(applet.map, KeyEvent.KEY_PRESSED, 0, 0, code, KeyEvent.CHAR_UNDEFINED));
  }

  static Point center(int g) {
    FRectangle b = applet.map.geometrie.gebiet[g].box();
    // The centre of the region's bounding box, not of its polygon, in screen coordinates.
    return Globals.trans.transform(new FPoint((b.xmin + b.xmax) / 2, (b.ymin + b.ymax) / 2));
  }

  /** The colour of region g a quarter above its box's bottom (off the river). */
  static Color color(int g) {
    FRectangle b = applet.map.geometrie.gebiet[g].box();
    // A box from y 0 to 100 is read at world y 25, at mid-width.
    Point p = Globals.trans.transform(new FPoint((b.xmin + b.xmax) / 2, b.ymin + (b.ymax - b.ymin) / 4));
    return new Color(TestApplet.mapImage(applet).getRGB(p.x, p.y));
  }

  static void mouse(int id, Point p) {
    // No modifiers and a click count of 1.
    applet.map.dispatchEvent(new MouseEvent(applet.map, id, 0, 0, p.x, p.y, 1, false));
  }

  static void move(Point p) { mouse(MouseEvent.MOUSE_MOVED, p); }

  /**
   * A click is a press and a release at the same point.
   */
  static void click(Point p) { drag(p, p); }

  static void drag(Point a, Point b) {
    // Renders first, so the map and its transform match the current state.
    TestApplet.mapImage(applet);
    mouse(MouseEvent.MOUSE_PRESSED, a);
    mouse(MouseEvent.MOUSE_RELEASED, b);
  }

  static String msg() throws Exception { return ((TextField) TestApplet.get(applet, "meldungsfeld")).getText(); }

  /** A point of the shown legend where hovering gives the hint. */
  static Point find(String rectField, String hint) throws Exception {
    TestApplet.mapImage(applet);
    Rectangle r = (Rectangle) TestApplet.get(TestApplet.get(applet.map, legendName()), rectField);
    // Hovers over every second pixel of the rectangle, row by row. It returns the first point
    // whose message equals the hint, or null if there is none.
    for (int y = r.y; y < r.y + r.height; y += 2) for (int x = r.x; x < r.x + r.width; x += 2) {
      move(new Point(x, y));
      if (My.getText(hint).equals(msg())) return new Point(x, y);
    }
    return null;
  }

  static String legendName() throws Exception {
    // The private legende method is called by reflection, and its result is matched by identity
    // against the four legend fields.
    java.lang.reflect.Method m = Karte.class.getDeclaredMethod("legende");
    m.setAccessible(true);
    Object leg = m.invoke(applet.map);
    // Null when the shown legend is none of these four.
    for (String n : new String[] {"choroLegend", "nominalLegend", "quadrLegend", "triLegend"})
      if (TestApplet.get(applet.map, n) == leg) return n;
    return null;
  }

  static boolean tipShown(String text) throws Exception {
    for (Window w : Window.getWindows())
      if (w instanceof TipWindow && w.isVisible() && text.equals(TestApplet.get(w, "message"))) return true;
    return false;
  }

  static Window window(String title) throws Exception {
    // Polls up to 100 times, sleeping 50 ms after each pass: about 5 s before the AssertionError.
    for (int i = 0; i < 100; i++, Thread.sleep(50))
      for (Window w : Window.getWindows())
        if (w instanceof Dialog && w.isVisible() && My.getText(title).equals(((Dialog) w).getTitle())) return w;
    throw new AssertionError("no dialog " + title);
  }

  static void press(Container c, String label) {
    for (Component k : c.getComponents()) {
      // Recurses into nested containers and presses every button with that label.
      if (k instanceof Button && ((Button) k).getLabel().equals(label))
        k.dispatchEvent(new ActionEvent(k, ActionEvent.ACTION_PERFORMED, label));
      else if (k instanceof Container) press((Container) k, label);
    }
  }

  static int count(String s, String word) {
    // A match needs no slash or word character before it and no word character after it; the piece
    // count minus one gives the matches. "gsave /gsave gsaves gsave" counts 2. The -1 limit keeps
    // empty pieces, so a match at the very end still counts.
    return s.split("(?<![/\\w])" + word + "(?!\\w)", -1).length - 1;
  }

  static String world() {
    String t = Globals.trans.toString();
    // Only the part from "World:" on is compared, so the tests see the world area shown.
    return t.substring(t.indexOf("World:"));
  }
}
