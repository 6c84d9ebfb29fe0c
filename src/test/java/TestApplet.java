import java.awt.Color;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.io.File;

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
}
