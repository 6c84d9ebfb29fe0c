import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintStream;
import org.junit.BeforeClass;
import org.junit.Test;

/** Parameters from a config file, and the rules the data and the map rest on. */
public class DataRulesTest {

  static MAPresso applet;
  static String startOut;

  @BeforeClass
  public static void startConfigPage() throws Exception {
    PrintStream old = System.out;
    ByteArrayOutputStream buf = new ByteArrayOutputStream();
    System.setOut(new PrintStream(buf, true));
    try {
      applet = TestApplet.start("example/config.html");
    } finally {
      System.setOut(old);
    }
    startOut = buf.toString();
  }

  /** The page names only the config file; the map comes from the file's parameters. */
  @Test
  public void configFileGivesTheParameters() throws Exception {
    java.util.Properties p = new java.util.Properties();
    try (java.io.FileReader r = new java.io.FileReader("example/example.properties")) { p.load(r); }
    assertEquals(Integer.parseInt(p.getProperty("nobs").trim()), Globals.nobs);
    // the file's colours, not the defaults
    assertEquals(Color.decode(p.getProperty("colors").split(",")[0]), applet.map.relValue.painter.colors1.getWhite());
    // at log level i the file's parameters are listed, sorted
    String last = "";
    for (String k : new java.util.TreeSet<>(p.stringPropertyNames())) {
      String line = "   " + k + "=" + p.getProperty(k);
      assertTrue(line, startOut.indexOf(line) > startOut.indexOf(last));
      last = line;
    }
  }

  /** Temporary properties file as the program's parameter source. */
  private static void params(String text) throws Exception {
    File f = File.createTempFile("rules", ".properties");
    f.deleteOnExit();
    try (FileWriter w = new FileWriter(f)) { w.write(text); }
    AHparam.setReadFromPropertyFile(f.getPath());
  }

  @Test
  public void themesFromSuffixedAndUnsuffixedParameters() throws Exception {
    params("loglevel=w\nthemes=2\nthemename=Pop\nthemename_1=Lost\nthemename_2=Econ\n"
        + "data_2=econ.txt\nvnm_2=econ.vnm\nnvar_2=4\nfirstgeo_2=2\nfirsttheme=2\n");
    Daten d = new Daten();
    assertEquals(2, d.getNumberOfThemes());
    assertEquals("Pop", d.getTheme(1).getName()); // the unsuffixed name wins for theme 1
    assertEquals("Econ", d.getNameOf1stTheme());
    assertEquals(2, d.getNumberOf1stTheme());
    assertSame(d.getTheme("Econ"), d.getCurrentTheme());
    assertEquals(2, d.getFirstGeoOfcurrentTheme());
    assertEquals("r", d.getTheme(2).getDataset("Unemployment").dataType);
    // theme 1 has no data file: random data, two relative variables and a nominal one
    Theme random = d.getTheme(1);
    assertEquals(3, random.getNumberOfDatasets());
    Dataset nominal = random.getDataset(My.getText("Random nominal data"));
    assertEquals("n", nominal.dataType);
    assertTrue(nominal.minimum >= 1 && nominal.maximum < 6);
    assertTrue(random.getDataset(My.getText("Random numbers") + " 1").maximum < 1);
    // a first theme out of range falls back to theme 1
    params("loglevel=w\nthemes=2\nfirsttheme=3\n");
    assertEquals(1, new Daten().getNumberOf1stTheme());
    // a data file that cannot be read gives no variables
    params("loglevel=e\ndata=missing.txt\n");
    assertEquals(0, new Daten().getTheme(1).getNumberOfDatasets());
  }

  /** Painters from the parameters: scheme numbers, the eye curve, calibration, "none" colours. */
  @Test
  public void painterParameters() throws Exception {
    params("loglevel=w\ncolor1scheme=205\ncolor2scheme=101\neyeexp=-2\ncolor2scheme_7=203\ncalibration_7=-30,5,3\n");
    Painter p = AHparam.getPainter();
    assertEquals(new Color(255, 255, 100), p.colors1.getWhite()); // out of range: the default schemes
    assertEquals(new Color(199, 0, 0), p.colors2.getBright());
    assertEquals(-2, p.colors1.getEyeExp(), 0); // the S-curve: the middle value in the middle
    assertEquals(128, p.colors1.wert2grau(0.5).getGreen(), 1);
    Painter v = AHparam.getPainter("_7", p);
    assertEquals(new Color(64, 0, 75), v.colors2.getWhite());
    assertEquals(5, v.getBias(), 0); // kept without data2geo
    assertTrue(v.isCubic());
    params("loglevel=w\ncolors=#ffffff,#fdd49e,#d7301f,#000000,#c0c0c0,#ffffff,none\n");
    assertNull(AHparam.getPainter().colors1.getBorderColor());
  }

  private static Dataset dataset(String type, double... v) {
    Dataset ds = new Dataset("x", AHparam.getPainter(), v, "", "", type, null, false);
    return ds;
  }

  @Test
  public void statisticsAndClassLimits() {
    double n = Double.NaN;
    Dataset ds = dataset("r", 5, n, 1, 9, 3, 7, 2, 8, 4, 6, 10, n);
    ds.painter.setBotTop(Double.NaN, 100); // top set by a parameter: kept
    ds.setClasses();
    assertEquals(2, ds.nMissing);
    assertEquals(1, ds.minimum, 0);
    assertEquals(10, ds.maximum, 0);
    assertEquals(5.5, ds.median, 1e-9); // even count: mean of the two middle values
    assertEquals(1, ds.painter.getBot(), 0);
    assertEquals(100, ds.painter.getTop(), 0);
    assertEquals(5.5, ds.painter.getMittel(), 1e-9);
    ds.setMinBotTopMax();
    assertEquals(10, ds.painter.getTop(), 0);
    // values of both signs: the middle limit is 0
    Dataset signs = dataset("r", -4, -2, 1, 3, 5, 6, 7, 8, 9, 10, 11, 12);
    signs.setClasses();
    assertEquals(0, signs.painter.getMittel(), 0);
    // all values missing
    Dataset none = dataset("r", n, n, n, n, n, n, n, n, n, n, n, n);
    none.machStatistik();
    assertEquals(12, none.nMissing);
    assertTrue(Double.isNaN(none.minimum) && Double.isNaN(none.median));
  }

  @Test
  public void dataTypes() {
    Dataset a = dataset("a", new double[12]), b = dataset("b", new double[12]);
    Dataset r = dataset("r", new double[12]), nom = dataset("n", new double[12]);
    assertTrue(a.isAbsolute() && a.couldBeAbsolute() && !a.isRelative());
    assertTrue(!b.isAbsolute() && b.couldBeAbsolute() && !b.isRelative());
    assertTrue(!r.isAbsolute() && !r.couldBeAbsolute() && r.isRelative());
    assertFalse(nom.couldBeAbsolute());
  }

  @Test
  public void zoomPanAndResetStayInTheFixedBox() {
    FRectangle box = new FRectangle();
    box.checkPoint(new FPoint(0, 0));
    box.checkPoint(100, 100);
    Transformer t = new Transformer(new FRectangle(0, 0, 1, 1), new Rectangle(0, 0, 200, 200));
    t.setFixed(box);
    assertEquals(new Point(0, 0), t.transform(new FPoint(0, 100))); // world ymax at the top
    t.zoomOut(0.5, new FPoint(50, 50)); // zoom in: world 25..75
    assertEquals(4, t.getFactor(), 1e-9);
    assertEquals(new Point(100, 100), t.transform(new FPoint(50, 50)));
    FPoint back = t.transformback(new Point(100, 100));
    assertEquals(50, back.x, 1e-4);
    assertEquals(50, back.y, 1e-4);
    t.pan(new FPoint(30, 30), new FPoint(60, 60)); // 25..75 moved by -30, held at 0
    assertEquals(new Point(0, 200), t.transform(new FPoint(0, 0)));
    t.zoomOut(4, new FPoint(10, 10)); // larger than the box: cut to it
    assertEquals(2, t.getFactor(), 1e-9);
    t.resetFixed();
    assertEquals("[0.0/0.0 - 100.0/100.0]", box.toString());
    assertEquals(new Point(200, 0), t.transform(new FPoint(100, 100)));
  }

  @Test
  public void logLevels() {
    int level = Log.getLogLevel();
    try {
      Log.setLogLevel("warning");
      String s = TestApplet.out(() -> { Log.info("I1"); Log.warning(507); });
      assertFalse(s.contains("I1"));
      assertTrue(s, s.contains("w: 507 missing values"));
      Log.setLogLevel("xyz"); // unknown letter: level kept
      Log.setLogLevel("");
      assertEquals(Log.WARNING, Log.getLogLevel());
      Log.setLogLevel("Trace");
      s = TestApplet.out(() -> { Log.debug("D1"); Log.trace("T1"); });
      assertEquals("t: T1", s.trim());
    } finally {
      Log.setLogLevel("dtiwe".substring(level - 1, level));
    }
  }

  /** An error before the map is ready is kept in Globals.fatalError and shown on the splash. */
  @Test
  public void errorBeforeMapReadyShownOnSplash() {
    try {
      Globals.fatalError = null;
      Log.error(105, "x"); // the map is ready: not fatal
      assertNull(Globals.fatalError);
      Globals.prepared = false;
      applet.progress(" ", 0.5);
      BufferedImage img = new BufferedImage(applet.getWidth(), applet.getHeight(), BufferedImage.TYPE_INT_RGB);
      applet.paint(img.getGraphics()); // the splash, kept until something changes
      Log.error(101);
      Log.error(102, "later");
      assertTrue(Globals.fatalError, Globals.fatalError.startsWith("101 no geometry"));
      applet.paint(img.getGraphics());
      int dark = 0;
      for (int x = 10; x < 150; x++) for (int y = 52; y < 68; y++) if ((img.getRGB(x, y) & 0xff) < 100) dark++;
      assertTrue("message text on the splash", dark > 30);
    } finally {
      Globals.prepared = true;
      Globals.fatalError = null;
      applet.progress(" ", 1);
    }
  }
}
