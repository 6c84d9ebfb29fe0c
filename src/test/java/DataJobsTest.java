/*
 * Works the Data and Colors menus on a copied example page whose bitri parameter is 0. One applet
 * is shared by all tests. The copy lets the reload test rewrite pop.txt without changing the
 * example itself. Commands open a ParamDialog; fill types into its fields and presses a button,
 * and dialog() finds the one that is showing. The tests tell accepted input from refused input by
 * whether a dialog is still showing afterwards, and @After disposes every ParamDialog so one left
 * open does not reach the next test.
 */
import static org.junit.Assert.*;

import java.awt.*;
import java.awt.event.*;
import java.io.File;
import java.nio.file.*;
import java.util.*;
import org.junit.*;

/** The Data and Colors menus on a copy of the example page in a temp folder. */
public class DataJobsTest {

  /**
   * Shared by every test; variables added by Enter Data or by a paste stay in it for later tests.
   */
  static MAPresso applet;
  static Path dir;

  @BeforeClass
  public static void startCopy() throws Exception {
    dir = TestApplet.copyExample();
    Path page = dir.resolve("index.html"); // without the bi-/trivariate map
    // The parameter is inserted just before </applet>, among the page's other parameters.
    Files.writeString(page, Files.readString(page).replace("</applet>", "<param name=\"bitri\" value=\"0\">\n</applet>"));
    applet = TestApplet.start(page.toString());
  }

  @After
  public void closeDialogs() {
    for (Window w : Window.getWindows()) if (w instanceof ParamDialog) w.dispose();
  }

  private static ParamDialog dialog() {
    // Only a showing ParamDialog counts; null once the dialog has closed.
    for (Window w : Window.getWindows()) if (w instanceof ParamDialog && w.isShowing()) return (ParamDialog) w;
    return null;
  }

  /** Types the texts into the dialog's text fields in order and presses the button. */
  private static void fill(ParamDialog d, String button, String... texts) {
    // Fields are filled in component order, with a TextArea counting like a TextField; fields
    // beyond the given texts keep their text.
    int i = 0;
    for (Component c : TestApplet.all(d)) {
      if (c instanceof TextField && i < texts.length) ((TextField) c).setText(texts[i++]);
      if (c instanceof TextArea && i < texts.length) ((TextArea) c).setText(texts[i++]);
    }
    // Every button with that label gets the event, after all the fields are set.
    for (Component c : TestApplet.all(d))
      if (c instanceof Button && button.equals(((Button) c).getLabel()))
        c.dispatchEvent(new ActionEvent(c, ActionEvent.ACTION_PERFORMED, button));
  }

  private static String column(String name, double... v) {
    // A header line followed by one value per line: column("A", 1, 2) gives "A\n1.0\n2.0".
    StringBuilder sb = new StringBuilder(name);
    for (double x : v) sb.append('\n').append(x);
    return sb.toString();
  }

  private static double std(double[] v) {
    // The standard deviation here is the measure that must fall with every filter step.
    Averager a = new Averager();
    for (double x : v) a.addDatum(x);
    return a.getStandardDeviation();
  }

  @Test
  public void enterDataShowsNewVariablesAndIgnoresEmptyInput() {
    TestApplet.cmd(applet, "Enter Data");
    String table = "A;B";
    // Twelve rows, one per region: A runs 1..12 and B runs 99..88, so region 12 has A = 12 and B =
    // 88.
    for (int i = 1; i <= 12; i++) table += "\n" + i + ";" + (100 - i);
    fill(dialog(), "OK", table);
    assertNull(dialog());
    Dataset a = applet.map.relValue;
    assertEquals("A", a.name);
    assertEquals(12.0, a.wert[11], 0);
    // The different values of regions 1 and 12 must get different colours.
    assertNotEquals(TestApplet.regionColor(applet, 0), TestApplet.regionColor(applet, 11));
    TestApplet.choose(applet, "B");
    assertEquals(88.0, applet.map.relValue.wert[11], 0);

    TestApplet.cmd(applet, "Enter Data");
    // Whitespace only: the dialog stays open and B is still the shown variable.
    fill(dialog(), "OK", "  \n");
    assertNotNull("empty input keeps the dialog open", dialog());
    assertEquals("B", applet.map.relValue.name);
    table = "C;D;E;F;G"; // empty cells keep the later columns in place
    // Row i has C = 100 - i, three empty cells, then G = i; G must read 1 at region 1.
    for (int i = 1; i <= 12; i++) table += "\n" + (100 - i) + ";;;;" + i;
    fill(dialog(), "OK", table);
    TestApplet.choose(applet, "G");
    assertEquals(1.0, applet.map.relValue.wert[0], 0);
  }

  @Test
  public void pastedColumnBecomesVariable() throws Exception {
    TextArea field = null;
    // The text area inside the applet's PasteArea; if there were several, the last found would be
    // used.
    for (Component c : TestApplet.all(applet)) if (c instanceof MAPresso.PasteArea) field = ((MAPresso.PasteArea) c).pasteField;
    Choice vars = (Choice) TestApplet.get(applet, "choiceDat");
    int n = vars.getItemCount();
    // Three setText calls stand for typing. The count n, taken before them, must grow by exactly
    // one after the paste.
    for (String typed : new String[] {"T", "Typed", "Typed\n1"}) field.setText(typed); // typing adds nothing
    field.setText(column("Pasted", 5, 1, 2, 3, 4, 9, 6, 7, 8, 0, 10, 11)); // pasted over the typed text
    // Waits up to 40 × 50 ms = 2 s for the pasted variable, then 200 ms more, so that any further
    // variable would also show in the count.
    for (int i = 0; i < 40 && !"Pasted".equals(applet.map.relValue.name); i++) Thread.sleep(50);
    Thread.sleep(200);
    assertEquals("Pasted", applet.map.relValue.name);
    assertEquals("one paste, one variable", n + 1, vars.getItemCount());
    // The sixth pasted value is 9, so region 6 reads 9, and region 10, which reads 0, must be
    // coloured differently.
    assertEquals(9.0, applet.map.relValue.wert[5], 0);
    assertNotEquals(TestApplet.regionColor(applet, 5), TestApplet.regionColor(applet, 9));
  }

  @Test
  public void filterToolbarStepsRunsPausesResetsAndEnds() throws Exception {
    TestApplet.choose(applet, "Over 65");
    double[] start = applet.map.relValue.wert.clone();
    TestApplet.cmd(applet, "Filter");
    // x is not a number, so the dialog stays open; 20 is then accepted.
    fill(dialog(), "OK", "x");
    assertNotNull("a weight that is no number is refused", dialog());
    fill(dialog(), "OK", "20");
    // v holds the array itself, not a copy, so the later reads of v see what f1 and the run write
    // into it.
    double[] v = applet.map.relValue.wert;
    applet.actionPerformed(new ActionEvent(applet, 0, "f1"));
    assertNotEquals(start[0], v[0], 1e-9);
    // region 7 has no value: it takes no part, so every value stays within the real ones
    DoubleSummaryStatistics real = Arrays.stream(start).filter(x -> !Double.isNaN(x)).summaryStatistics();
    // 11 of the 12 regions have a value.
    assertEquals(11, real.getCount());
    for (double x : v) assertTrue(x + " in " + real, x >= real.getMin() && x <= real.getMax());
    applet.actionPerformed(new ActionEvent(applet, 0, "ff"));
    Thread.sleep(400);
    applet.actionPerformed(new ActionEvent(applet, 0, "fp"));
    Thread.sleep(100);
    // Taken 100 ms after fp; 200 ms later the array must not have changed at all.
    double[] paused = v.clone();
    Thread.sleep(200);
    assertArrayEquals("pause stops the run", paused, v, 0);
    applet.actionPerformed(new ActionEvent(applet, 0, "fr"));
    assertArrayEquals(start, applet.map.relValue.wert, 0);
    assertTrue(filterBarShown());
    applet.actionPerformed(new ActionEvent(applet, 0, "fs"));
    assertFalse(filterBarShown());
  }

  private static boolean filterBarShown() {
    // The filter bar is found by its Filter: label, and its parent's visibility stands for the
    // bar's.
    for (Component c : TestApplet.all(applet))
      if (c instanceof Label && "Filter:".equals(((Label) c).getText())) return c.getParent().isVisible();
    return false;
  }

  /** Rule: each filter step smooths the values (std falls); reset restores them. */
  @Test
  public void filterStepsSmoothAndResetRestores() {
    TestApplet.choose(applet, "Foreigners");
    double[] start = applet.map.relValue.wert.clone();
    TestApplet.cmd(applet, "Filter");
    fill(dialog(), "OK", "30");
    // The spread before any step; each of the four steps must lower it strictly.
    double s = std(start);
    for (int k = 0; k < 4; k++) {
      applet.actionPerformed(new ActionEvent(applet, 0, "f1"));
      double s1 = std(applet.map.relValue.wert);
      assertTrue("step " + k + ": " + s1 + " < " + s, s1 < s);
      s = s1;
    }
    applet.actionPerformed(new ActionEvent(applet, 0, "fr"));
    assertArrayEquals(start, applet.map.relValue.wert, 0);
    applet.actionPerformed(new ActionEvent(applet, 0, "fs"));
  }

  @Test
  public void reloadShowsChangedFile() throws Exception {
    Path data = dir.resolve("pop.txt");
    String text = new String(Files.readAllBytes(data), "UTF-8");
    // Region 3's fourth field changes from 23.1 to 31.5. The finally block writes the old text
    // back and reloads, even when an assertion fails.
    Files.write(data, text.replace("\n3;8700;88;23.1;", "\n3;8700;88;31.5;").getBytes("UTF-8"));
    try {
      TestApplet.cmd(applet, "Reload Data");
      assertEquals("Under 20", applet.map.relValue.name);
      // 31.5 must become both region 3's value and the new maximum of Under 20.
      assertEquals(31.5, applet.map.relValue.wert[2], 0);
      assertEquals(31.5, applet.map.relValue.maximum, 0);
    } finally {
      Files.write(data, text.getBytes("UTF-8"));
      TestApplet.cmd(applet, "Reload Data");
    }
  }

  @Test
  public void statisticsListsMeanMedianStdAndCorrelations() {
    // a variable without any value must not keep the others from being listed
    TestApplet.cmd(applet, "Enter Data");
    // Twelve -999 entries make the variable without any value.
    fill(dialog(), "OK", column("None", -999, -999, -999, -999, -999, -999, -999, -999, -999, -999, -999, -999));
    TestApplet.cmd(applet, "Statistics");
    String t = dialog().datenwerte.getText();
    String under20 = null;
    for (String line : t.split("\n")) if (line.startsWith("Under 20")) under20 = line;
    // Under 20: mean 21.0083, median (20.5+21.0)/2, population std 1.9496
    String[] f = under20.substring(under20.indexOf(':') + 1).trim().split("\\s+");
    assertEquals(21.0083, Double.parseDouble(f[0]), 1e-3);
    assertEquals(20.75, Double.parseDouble(f[1]), 1e-3);
    assertEquals(1.9496, Double.parseDouble(f[2]), 1e-3);
    assertEquals(12, Double.parseDouble(f[4]), 0);
    assertTrue(t, t.contains("Correlations"));
    // Population against itself and against Under 20
    assertTrue(t, t.contains("\n 1.0000 -0.7140 "));
  }

  @Test
  public void classBreaksChangeClassesAndBadInputChangesNothing() throws Exception {
    TestApplet.choose(applet, "Under 20");
    Painter p = applet.map.relValue.painter;
    Color c3 = TestApplet.regionColor(applet, 2); // 23.1
    MenuItem item = ((MenuItem[]) TestApplet.get(applet, "colorMenuItems"))[13]; // Colors > Class Breaks
    item.dispatchEvent(new ActionEvent(item, ActionEvent.ACTION_PERFORMED, item.getActionCommand()));
    // The empty middle field keeps the dialog open and leaves the bottom limit at its earlier
    // 17.9.
    fill(dialog(), "OK", "19", "", "23.5");
    assertNotNull(dialog());
    assertEquals(17.9, p.getBot(), 1e-9);
    // All three limits are accepted: the dialog closes, and region 3 at 23.1 changes colour.
    fill(dialog(), "OK", "19", "21", "23.5");
    assertNull(dialog());
    assertEquals(19, p.getBot(), 0);
    assertEquals(21, p.getMittel(), 0);
    assertEquals(23.5, p.getTop(), 0);
    assertNotEquals(c3, TestApplet.regionColor(applet, 2));
  }

  @Test
  public void colorSchemeRecoloursAndUnknownNumberIsRefused() throws Exception {
    TestApplet.choose(applet, "Foreigners");
    Color before = TestApplet.regionColor(applet, 5);
    TestApplet.cmd(applet, "Color Scheme");
    // 999 is refused: the dialog stays open and region 6 keeps its colour. 101 is then accepted
    // and recolours it.
    fill(dialog(), "OK", "999");
    assertNotNull(dialog());
    assertEquals(before, TestApplet.regionColor(applet, 5));
    fill(dialog(), "OK", "101");
    assertNull(dialog());
    assertNotEquals(before, TestApplet.regionColor(applet, 5));
    // 1xx, 2xx and 3xx set the map type, and the Colors menu follows
    CheckboxMenuItem[] types = (CheckboxMenuItem[]) TestApplet.get(applet, "ciMTyp");
    // scheme / 100 gives the map type: 203 gives 2, 301 gives 3, 101 gives 1. types is indexed
    // from 0, so type t checks item t - 1.
    for (int scheme : new int[] {203, 301, 101}) {
      TestApplet.cmd(applet, "Color Scheme");
      fill(dialog(), "OK", "" + scheme);
      assertEquals(scheme / 100, applet.map.relValue.painter.getMtyp());
      assertTrue(types[scheme / 100 - 1].getState());
    }
    TestApplet.cmd(applet, "Color Scheme");
    fill(dialog(), "OK", "512");
    TestApplet.cmd(applet, "Class Breaks");
    fill(dialog(), "OK", "5", "15", "25"); // region 11 (4.7 %) lies below: the scheme's first colour
    assertEquals(new Color(0x027e07), TestApplet.regionColor(applet, 10));
  }
}
