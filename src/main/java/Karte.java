/*
 * Draws the thematic map into an off-screen image and copies it to the screen, and handles the
 * mouse and keys. The setters store the datasets, geometry and colours and clear gueltig; paint
 * redraws the buffer through zeichne only while gueltig is false. Layers are painted in position
 * order, and the regions, region labels and legend are drawn at the positions posRel, posIso and
 * posDsc. Mouse moves show values or legend hints, and releases go to the legend, select a region,
 * or pan and zoom. A thread started by start() repeats Dorling, Dougenik or filter steps until
 * stop(), and writePS writes the same drawing as EPS.
 */
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.net.URL;

/**
 * Die Karte: zeichnet Layer, thematische Karte und Legende (doppelt gepuffert) und
 * verarbeitet Maus und Tasten.
 */
public class Karte extends Canvas implements Runnable {

  private static final long serialVersionUID = 1L;

  Dataset relValue, relValueTv2, relValueTv3, absValue;
  int mapTyp;
  Geometry geometrie;
  Namen labels, namen, links;
  Dorling dorling;
  Dougenik dougenik;
  Filter filter;
  boolean doingDorling;
  boolean tipWindows;
  boolean withLabels = true;

  private boolean trivariate;
  private final boolean dsTV[] = new boolean[4];   // 2, 3: zweite, dritte Variable gezeigt
  private boolean rgb = true;
  /**
   * A permutation of 1..3, changed by clicks on the trivariate legend; for example box 12 turns
   * {1,2,3} into {2,1,3}.
   */
  private final int rgb2[] = {1, 2, 3};            // Farbanteil (1-3) der Variablen 1-3
  // Ecken der bivariaten Karte: 1 unten links, 2 unten rechts (x), 3 oben links (y), 4 oben rechts
  private final Color bv[] = { null, new Color(235,235,235), new Color(220,80,40),
                               new Color(40,110,200), new Color(50,30,90) };
  /**
   * Built from the corner colours, so it is rebuilt every time an entry of bv changes.
   */
  private BiPainter biPainter = new BiPainter(bv[1], bv[2], bv[3], bv[4]);

  /**
   * Indexed by drawing position: lower positions are painted first and higher ones on top.
   * mainLayer marks the positions where the main content may be drawn.
   */
  private final Layer layers[] = new Layer[100];
  private final boolean mainLayer[] = new boolean[100];
  /**
   * The regions, labels and legend are drawn only where mainLayer is also set at that position,
   * through addLayer(pos, null).
   */
  private int posRel, posIso = 10, posDsc = 12;

  private LegendBasis legBasis;
  private ChoroLegend choroLegend;
  private NominalLegend nominalLegend;
  private QuadrLegend quadrLegend;
  private TriLegend triLegend;

  private int xmap, ymap;
  private int tool;
  private Point pressed;
  private TipWindowMouseAdapter tipAdapter;
  private String lastMsg = "";

  private Image offImage;
  private Graphics offGraphics;
  /**
   * False means the buffer is stale; paint redraws it before copying it to the screen.
   */
  private boolean gueltig;
  /**
   * The mouse handlers return until the current geometry has been drawn, since hit testing uses
   * its transformed coordinates.
   */
  private Geometry gezeichnet;   // die zuletzt gezeichnete (transformierte) Geometrie

  /**
   * run() keeps looping only while this still refers to the running thread.
   */
  private Thread runner;
  private int what;

  Karte() {
    addMouseListener(new MouseAdapter() {
      public void mousePressed(MouseEvent e) {
        // The press point is the start of a pan on release; focus is requested so the key listener
        // gets keys.
        pressed = e.getPoint();
        requestFocus();
      }
      public void mouseReleased(MouseEvent e) {
        mouseReleasedAt(e.getX(), e.getY());
      }
      public void mouseExited(MouseEvent e) {
        // Clearing lastMsg makes the next region message show a tip again.
        if (tipAdapter != null) tipAdapter.showTip(0, 0, lastMsg = "");
      }
    });
    addMouseMotionListener(new MouseMotionAdapter() {
      public void mouseMoved(MouseEvent e) {
        mouseMovedAt(e.getX(), e.getY());
      }
    });
    addKeyListener(new KeyAdapter() {
      public void keyPressed(KeyEvent e) {
        ((MAPresso) Globals.getApplet()).doCmd(e);
      }
    });
  }

  // ---------------------------------------------------------------- Einstellungen

  void setMapPostion(int x, int y) {
    xmap = x;
    ymap = y;
  }

  void initLegend(int x, int y, double fac) {
    legBasis = new LegendBasis(x, y, fac);
    choroLegend = new ChoroLegend(legBasis, this);
    nominalLegend = new NominalLegend(legBasis, this);
    quadrLegend = new QuadrLegend(legBasis, this);
    triLegend = new TriLegend(legBasis, this);
  }

  void setNominalBoxSize(int bw, int bh, int dy) {
    nominalLegend.setBoxSize(bw, bh, dy);
  }

  /** Eine Ebene an Position pos; null markiert eine Position der Hauptebenen. */
  void addLayer(int pos, Layer layer) {
    // Positions outside 0..99 are ignored.
    if (pos < 0 || pos >= layers.length) return;
    // A position can hold a layer and the main-layer flag at the same time; the layer is painted
    // first.
    if (layer == null) mainLayer[pos] = true;
    else layers[pos] = layer;
  }

  void setMainLayers(int rel, int iso, int dsc) {
    posRel = rel;
    posIso = iso;
    posDsc = dsc;
  }

  void setLinks(URL url)  { links  = new Namen(url); }
  void setNamen(URL url)  { namen  = new Namen(url); }
  void setLabels(URL url) { labels = new Namen(url); }

  String getName(int g) {
    return namen.namen[g];
  }

  String getLink(int g) {
    // null when there is no links file or the region's entry is empty.
    if (links == null || "".equals(links.namen[g])) return null;
    return links.namen[g];
  }

  void setDorling(Dorling d)   { dorling = d; }
  void setDougenik(Dougenik d) { dougenik = d; }
  void setFilter(Filter f)     { filter = f; }

  // ---------------------------------------------------------------- Daten und Geometrie

  /** Die gewaehlte Variable; Kreise richten sich nach ihr oder nach ihrer Gewichtsvariablen. */
  void setVar(Dataset ds, Daten daten) {
    setRel(ds);
    // The circle sizes come from the variable itself when it is absolute, else from its weight
    // variable in the current theme, else they stay unchanged.
    Dataset abs = ds.isAbsolute() ? ds : null;
    if (abs == null && ds.relation != null) abs = daten.getCurrentTheme().getDataset(ds.relation);
    // Skipped while doingDorling is set, so the circles keep their current sizes.
    if (abs != null && !doingDorling) setAbs(abs);
  }

  synchronized void setRel(Dataset ds) {
    relValue = ds;
    // Statistics and class limits are computed only the first time a dataset is shown.
    if (!ds.statisticsDone) ds.setClasses();
    mapTyp = ds.painter.getMtyp();
    nominalLegend.reset();
    gueltig = false;
  }

  synchronized void setAbs(Dataset ds) {
    absValue = ds;
    if (geometrie != null && geometrie.isCircle()) geometrie.initCircles(absValue);
    gueltig = false;
  }

  synchronized void setGeo(Geometry g) {
    // Densities are dropped only for a new geometry, because doDensity divides by that geometry's
    // areas.
    if (g != geometrie) {
      geometrie = g;
      // Dichten gelten fuer eine Geometrie und werden beim Zeichnen neu berechnet
      ohneDichte(relValue);
      ohneDichte(relValueTv2);
      ohneDichte(relValueTv3);
      if (geometrie.isCircle()) geometrie.initCircles(absValue);
    }
    gueltig = false;
  }

  private void ohneDichte(Dataset ds) {
    // Recomputes the statistics from the raw values and resets the class limits to minimum and
    // maximum.
    if (ds == null || !ds.densitySet) return;
    ds.densitySet = false;
    ds.machStatistik();
    ds.setMinBotTopMax();
  }

  void setMtyp(int mtyp) {
    relValue.painter.setMtyp(mtyp);
    mapTyp = mtyp;
    nominalLegend.reset();
    gueltig = false;
  }

  void setTrivariate(boolean b) {
    trivariate = b;
    gueltig = false;
  }

  void setdsTV(int nr, boolean b) {
    dsTV[nr] = b;
    gueltig = false;
  }

  synchronized void setRelTv(Dataset ds, int nr) {
    // The second or third variable of a bi- or trivariate map; any nr other than 2 sets the third.
    if (!ds.statisticsDone) ds.setClasses();
    if (nr == 2) relValueTv2 = ds;
    else relValueTv3 = ds;
    gueltig = false;
  }

  /** Farbe einer Ecke der bivariaten Karte waehlen: 2 Farbe 1 (x), 3 Farbe 2 (y). */
  void setColorBV(int i) {
    ColorDialog cd = new ColorDialog(new Frame(), bv[i], relValue.painter.colors);
    // The corner keeps its colour unless the dialog reports isOK.
    if (cd.isOK) {
      bv[i] = cd.color;
      biPainter = new BiPainter(bv[1], bv[2], bv[3], bv[4]);
    }
    gueltig = false;
  }

  // ---------------------------------------------------------------- Zoom

  void setTool(int t) {
    tool = t;
    // Tool 0 selects regions with the default cursor, tool 3 pans with the move cursor, and every
    // other tool zooms with a crosshair.
    setCursor(Cursor.getPredefinedCursor(t == 0 ? Cursor.DEFAULT_CURSOR
        : t == 3 ? Cursor.MOVE_CURSOR : Cursor.CROSSHAIR_CURSOR));
  }

  synchronized void resetTransformation() {
    geometrie.resetTransformation();
    // Circles are adjusted after a change of transformation, as after a zoom in mouseReleasedAt.
    if (geometrie.isCircle()) geometrie.modifyCircles();
    gueltig = false;
  }

  /** Kartenbereich auf dem Bildschirm nach der Groesse der Komponente. */
  void setRect() {
    Dimension d = getSize();
    // For a 600x400 canvas with xmap 20 and ymap 10, the map gets the screen rectangle x 20, y 10,
    // width 580, height 390.
    Globals.trans.setScreenRect(new Rectangle(xmap, ymap, d.width - xmap, d.height - ymap));
    gueltig = false;
  }

  public void setSize(Dimension d) {
    super.setSize(d);
    setRect();
  }

  // ---------------------------------------------------------------- Maus

  private Legend legende() {
    // The trivariate legend takes precedence over the bivariate one; otherwise mapTyp 3 uses the
    // nominal legend and every other type the choropleth legend.
    if (trivariate && dsTV[3]) return triLegend;
    if (trivariate && dsTV[2]) return quadrLegend;
    if (mapTyp == 3) return nominalLegend;
    return choroLegend;
  }

  private void mouseReleasedAt(int x, int y) {
    if (relValue == null || geometrie != gezeichnet) return;
    Legend leg = legende();
    if (leg.getLegRect().contains(x, y)) {
      if (leg == choroLegend) choroLegend.mouseReleasedAt(x, y);
      else if (leg == nominalLegend) nominalLegend.mouseReleasedAt(x, y);
      else if (leg == quadrLegend) {
        int box = quadrLegend.getBoxOfmouseReleasedAt(x, y);
        // Box 9 swaps the x and y colours; any other positive box opens the colour dialog for that
        // corner.
        if (box == 9) {
          Color c = bv[2]; bv[2] = bv[3]; bv[3] = c;
          biPainter = new BiPainter(bv[1], bv[2], bv[3], bv[4]);
        } else if (box > 0) setColorBV(box);
      } else {
        int box = triLegend.getBoxOfmouseReleasedAt(x, y);
        if (box == 9) rgb = !rgb;
        else if (box > 0) {
          // Two digits name the variables whose colour components are swapped: box 23 gives a = 1
          // and b = 2. Box 9 switches the colour mixing mode given to meanColor.
          int a = box/10 - 1, b = box%10 - 1, c = rgb2[a];
          rgb2[a] = rgb2[b];
          rgb2[b] = c;
        }
      }
      repaintNow();
      return;
    }
    if (tool == 0) {
      // A negative number means no region lies under the mouse.
      int g = geometrie.getGebietsnummer(x, y);
      if (g >= 0) ((MAPresso) Globals.getApplet()).doCmd(g);
      return;
    }
    // Synchronized with paint so the transformation does not change during a redraw.
    synchronized (this) {
      if (tool == 3) {
        Globals.trans.pan(Globals.trans.transformback(pressed), Globals.trans.transformback(x, y));
      } else {
        // Tool 1 halves the visible world extent around the release point, and any other tool
        // doubles it.
        Globals.trans.zoomOut(tool == 1 ? 0.5 : 2.0, Globals.trans.transformback(x, y));
        if (geometrie.isCircle()) geometrie.modifyCircles();
      }
    }
    repaintNow();
  }

  private void mouseMovedAt(int x, int y) {
    if (relValue == null || geometrie != gezeichnet) return;
    String msg = "";
    Legend leg = legende();
    if (leg.getLegRect().contains(x, y)) {
      if (leg == choroLegend) msg = choroLegend.getMsgOfMouseMovedAt(x, y);
      else if (leg == nominalLegend) msg = nominalLegend.getMsgOfMouseMovedAt(x, y);
      else if (leg == quadrLegend) msg = quadrLegend.getMsgOfMouseMovedAt(x, y);
      else msg = triLegend.getMsgOfMouseMovedAt(x, y);
    } else {
      int g = geometrie.getGebietsnummer(x, y);
      if (g >= 0) {
        msg = getName(g) + ": " + wertText(relValue, g);
        if (trivariate && dsTV[2]) msg += " / " + wertText(relValueTv2, g);
        if (trivariate && dsTV[3]) msg += " / " + wertText(relValueTv3, g);
      }
    }
    // The status line always gets the message; the tip shows it only when tipWindows is set.
    Log.showMsg(msg);
    if (!tipWindows) msg = "";
    // Without this check the tip would be shown again on every mouse move over the same region.
    if (msg.equals(lastMsg)) return;
    lastMsg = msg;
    if (tipAdapter == null) tipAdapter = new TipWindowMouseAdapter(My.getFrame());
    Point p = getLocationOnScreen();
    // Screen coordinates, 10 pixels to the right of the pointer.
    tipAdapter.showTip(p.x + x + 10, p.y + y, msg);
  }

  private String wertText(Dataset ds, int g) {
    double w = ds.wert[g];
    // Missing values show "..."; nominal values show their category name; the rest are formatted
    // with the painter's digits and the unit.
    if (Double.isNaN(w)) return "...";
    if (ds.painter.colors instanceof ColorSchemeNominal) return ds.painter.colors.getName(w);
    return My.format(w, ds.painter.getDigits()) + " " + ds.dataUnit;
  }

  // ---------------------------------------------------------------- Zeichnen

  private double wert(Dataset ds, int g) {
    // When densities are set, every colour follows the value per area instead of the raw value.
    return ds.densitySet ? ds.density[g] : ds.wert[g];
  }

  private Color farbe(int g) {
    if (trivariate && dsTV[3]) {
      double c[] = new double[3];
      // Each variable fills the colour component given by rgb2: with {2,1,3} the first variable
      // goes into the second component.
      c[rgb2[0]-1] = relValue.painter.wert2Tv(wert(relValue, g));
      c[rgb2[1]-1] = relValueTv2.painter.wert2Tv(wert(relValueTv2, g));
      c[rgb2[2]-1] = relValueTv3.painter.wert2Tv(wert(relValueTv3, g));
      return My.meanColor(c[0], c[1], c[2], rgb);
    }
    if (trivariate && dsTV[2])
      return biPainter.getColor(relValue.painter.wert2Tv(wert(relValue, g)),
                                relValueTv2.painter.wert2Tv(wert(relValueTv2, g)));
    return relValue.painter.wert2grau(wert(relValue, g));
  }

  private void checkDensity(Dataset ds) {
    // Absolute variables on polygons are drawn as densities; the density is computed here once and
    // kept until ohneDichte clears it.
    if (ds != null && ds.isAbsolute() && !ds.densitySet && geometrie.isPoly()) ds.doDensity(geometrie);
  }

  /** Kreise von gross nach klein; die Trefferpruefung geht von klein nach gross. */
  private int[] kreisOrdnung() {
    double r[] = new double[Globals.nobs];
    int index[] = new int[Globals.nobs];
    for (int g = 0; g < Globals.nobs; g++) r[g] = geometrie.gebiet[g].getRadius();
    My.sort2(r, index);
    // Hands the same order to the geometry for hit testing.
    geometrie.setSort(index);
    return index;
  }

  private void zeichne(Graphics g) {
    Dimension d = getSize();
    // The background is filled even without data, in white.
    g.setColor(relValue == null ? Color.white : relValue.painter.colors.getBackgroundColor());
    g.fillRect(0, 0, d.width, d.height);
    if (relValue == null || geometrie == null || !geometrie.ok) return;
    mapTyp = relValue.painter.getMtyp();
    checkDensity(relValue);
    if (trivariate) { checkDensity(relValueTv2); checkDensity(relValueTv3); }
    geometrie.transform();
    // The mouse handlers take the geometry recorded here as the drawn state.
    gezeichnet = geometrie;
    g.setFont(new Font("SansSerif", Font.PLAIN, 10));
    FontMetrics fm = getFontMetrics(g.getFont());
    Color border = relValue.painter.colors.getBorderColor();
    for (int pos = 0; pos < layers.length; pos++) {
      if (layers[pos] != null) {
        layers[pos].transform();
        layers[pos].paint(g);
      }
      if (!mainLayer[pos]) continue;
      if (pos == posRel) {
        if (geometrie.isCircle()) {
          int index[] = kreisOrdnung();
          // Walks index from the last element to the first, which the method comment describes as
          // large to small, so smaller circles are drawn over larger ones.
          for (int i = Globals.nobs - 1; i >= 0; i--) {
            Color c = farbe(index[i]);
            if (withLabels) geometrie.gebiet[index[i]].paint(g, c, border, c, fm);
            else geometrie.gebiet[index[i]].paint(g, c, border, null);
          }
        } else {
          for (int i = 0; i < Globals.nobs; i++) geometrie.gebiet[i].paint(g, farbe(i), border, null);
        }
      }
      if (pos == posIso && Globals.polyLabelsActive && geometrie.isPoly()) {
        g.setColor(relValue.painter.colors.getTextColor());
        for (int i = 0; i < Globals.nobs; i++) {
          Point c = geometrie.gebiet[i].getCenter();
          My.drawStringCentered(labels.namen[i], c.x, c.y, g, this);
        }
      }
      if (pos == posDsc) zeichneLegende(g);
    }
  }

  private void zeichneLegende(Graphics g) {
    Legend leg = legende();
    leg.setDataset(relValue);
    if (leg == quadrLegend) quadrLegend.initPaint(biPainter);
    if (leg == triLegend) triLegend.initPaint(rgb, rgb2);
    g.setFont(new Font("SansSerif", Font.PLAIN, 11));
    leg.paint(g);
    // die Legende bleibt in der Karte
    Rectangle r = leg.getLegRect();
    // A legend sticking out to the left or top is moved back in; this is skipped while PostScript
    // is being written.
    if (!Globals.ps && (r.x < 0 || r.y < 0)) {
      legBasis.relMove(Math.max(0, -r.x), Math.max(0, -r.y));
      nominalLegend.reset();
      // Clearing gueltig here makes paint draw a second pass with the moved legend.
      gueltig = false;
    }
  }

  public void update(Graphics g) {
    // Replaces the default update, which clears the component first, and draws the buffer straight
    // away.
    paint(g);
  }

  public synchronized void paint(Graphics g) {
    Dimension d = getSize();
    if (d.width <= 0 || d.height <= 0) return;
    // A new buffer is made on the first paint and after every size change; setRect then recomputes
    // the screen rectangle.
    if (offImage == null || offImage.getWidth(this) != d.width || offImage.getHeight(this) != d.height) {
      offImage = createImage(d.width, d.height);
      offGraphics = offImage.getGraphics();
      setRect();
    }
    // At most two passes, so a drawing that invalidates itself again, for example after moving the
    // legend, cannot loop.
    for (int i = 0; i < 2 && !gueltig; i++) {
      gueltig = true;
      zeichne(offGraphics);
    }
    g.drawImage(offImage, 0, 0, this);
  }

  void repaintNow() {
    gueltig = false;
    repaint();
  }

  // ---------------------------------------------------------------- Kartogramme und Filter

  /** Thread: 1 Kreiskartogramm, 2 Flaechenkartogramm, 3 Filter; Schritt um Schritt bis stop(). */
  void start(int what) {
    this.what = what;
    // A second start replaces runner, so the older thread stops at its next check.
    runner = new Thread(this);
    runner.start();
  }

  void stop() {
    runner = null;
  }

  public void run() {
    Thread me = Thread.currentThread();
    while (runner == me) {
      switch (what) {
        case 1: setGeo(dorling.relax()); break;
        case 2: doDougenikAll(); break;
        // Each filter step returns the dataset that is then shown as the variable.
        case 3: setRel(filter.relax()); break;
      }
      repaintNow();
      // Steps are 40 ms apart; an interrupt ends the thread.
      try { Thread.sleep(40); }
      catch (InterruptedException e) { return; }
    }
  }

  synchronized void doDougenikAll() {
    geometrie = dougenik.relax();
    // Every layer is moved by the same Dougenik step as the regions.
    for (int i = 0; i < layers.length; i++) if (layers[i] != null) layers[i].doDougenik(dougenik);
    gueltig = false;
  }

  void initDougenik4Layers() {
    for (int i = 0; i < layers.length; i++) if (layers[i] != null) layers[i].initDougenik();
  }

  void resetDougenik4Layers() {
    for (int i = 0; i < layers.length; i++) if (layers[i] != null) layers[i].resetDougenik();
  }

  // ---------------------------------------------------------------- Ausgaben

  /** Die ganze Karte als EPS in das Textfeld des Dialogs. */
  synchronized void writePS(ParamDialog dialog) {
    Dimension d = getSize();
    PS.setDim(d.height);
    My.psInit();
    // The PS flag is reset in finally, so an exception during output does not leave it set.
    Globals.setPS(true);
    try {
      geometrie.transform();
      Color border = relValue.painter.colors.getBorderColor();
      for (int pos = 0; pos < layers.length; pos++) {
        if (layers[pos] != null) {
          layers[pos].transform();
          layers[pos].paintPS();
        }
        if (!mainLayer[pos]) continue;
        if (pos == posRel) {
          int index[] = geometrie.isCircle() ? kreisOrdnung() : null;
          for (int i = Globals.nobs - 1; i >= 0; i--) {
            // Without circles i runs down from nobs-1, so gi runs up from 0 in region order; with
            // circles the order is the same as on screen.
            int gi = index == null ? Globals.nobs - 1 - i : index[i];
            My.psAppend(geometrie.gebiet[gi].paintPS(farbe(gi), border, d.height));
          }
        }
        if (pos == posIso && Globals.polyLabelsActive && geometrie.isPoly()) {
          My.psAppend(PS.setFont("Helvetica", 8) + PS.setColor(relValue.painter.colors.getTextColor()));
          FontMetrics fm = getFontMetrics(new Font("SansSerif", Font.PLAIN, 8));
          for (int i = 0; i < Globals.nobs; i++) {
            Point c = geometrie.gebiet[i].getCenter();
            // Centred horizontally with the width of the 8-point SansSerif font; the PostScript
            // font is Helvetica 8.
            My.psAppend(PS.drawString(labels.namen[i], c.x - fm.stringWidth(labels.namen[i])/2, c.y));
          }
        }
        if (pos == posDsc) {
          My.psAppend(PS.setFont("Helvetica", 10) + PS.setColor(relValue.painter.colors.getTextColor()));
          // The legend goes through the screen path with Globals.ps set, which stops it from being
          // moved.
          zeichneLegende(offGraphics);
        }
      }
    } finally {
      Globals.setPS(false);
    }
    // The header takes the canvas size as its box, followed by the collected body and the trailer.
    dialog.datenwerte.setText(PS.startPS(Globals.version, relValue.name, 0, 0, d.width, d.height)
        + My.psGet() + PS.endPS());
  }

  /** Der Maler der Variablen als PARAM-Tags. */
  void printMaler() {
    Painter p = relValue.painter;
    Log.printSeparator();
    // Prints the class limits as bottom, middle, top, then the digits and the colour scheme.
    System.out.print(My.wrtParam("classes", p.getBot() + "," + p.getMittel() + "," + p.getTop())
        + My.wrtParam("digits", "" + p.getDigits()) + p.colors.toString());
    Log.printSeparator();
  }

  void printSituation() {
    Log.printSeparator();
    System.out.println("Variable: " + (relValue == null ? null : relValue.name)
        + " / abs: " + (absValue == null ? null : absValue.name) + " / mapTyp: " + mapTyp);
    System.out.println("bi-/trivariate: " + trivariate + " " + dsTV[2] + " " + dsTV[3]
        + " / 2: " + (relValueTv2 == null ? null : relValueTv2.name)
        + " / 3: " + (relValueTv3 == null ? null : relValueTv3.name));
    System.out.println("Geometry: " + (geometrie == null ? null : geometrie.name + " (" + geometrie.getTypeAsText() + ")"));
    // carto is true while a thread reference is held, that is from start() until stop().
    System.out.println("Tool: " + tool + " / carto: " + (runner != null) + " " + what + " / Dorling: " + doingDorling);
    System.out.println("Transformer: " + Globals.trans);
    System.out.println(legBasis + " / main layers: " + posRel + " " + posIso + " " + posDsc);
    for (int i = 0; i < layers.length; i++) if (layers[i] != null) System.out.println("Layer " + i + ": " + layers[i]);
    Log.printSeparator();
  }
}
