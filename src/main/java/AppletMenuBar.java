import java.awt.AWTEvent;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.PopupMenu;
import java.awt.event.MouseEvent;
import java.util.Vector;

/**
 * Menu bar drawn inside the applet: a row of labels, a click on one pops its PopupMenu up below
 * it. The label under the mouse is drawn on the highlight colour.
 */
class AppletMenuBar extends Canvas {

  private static final long serialVersionUID = 1L;
  private static final int RAND = 8; // space left and right of each label
  private final Vector<String> labels = new Vector<String>();
  private final Vector<PopupMenu> menus = new Vector<PopupMenu>();
  private Color highlight = Color.blue, stressColor;
  private int stressed = -1, over = -1;

  AppletMenuBar() {
    enableEvents(AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK);
  }

  void addMenu(String label, PopupMenu menu) {
    labels.addElement(label);
    menus.addElement(menu);
    // A PopupMenu can only be shown over the component it was added to.
    add(menu);
  }

  void setHighlightColor(Color c) {
    highlight = c;
  }

  /** index counts the menus from 0 in the order they were added. */
  void setItemToStress(int index, Color c) {
    stressed = index;
    stressColor = c;
  }

  /** Left edge of label i; i == number of labels gives the whole width. */
  private int xOf(int i) {
    FontMetrics fm = getFontMetrics(getFont());
    int x = 0;
    for (int k = 0; k < i; k++) x += fm.stringWidth(labels.elementAt(k)) + 2 * RAND;
    return x;
  }

  private int itemAt(int x) {
    for (int i = 0; i < labels.size(); i++) if (x < xOf(i + 1)) return i;
    return -1;
  }

  public Dimension getPreferredSize() {
    return new Dimension(xOf(labels.size()), getFontMetrics(getFont()).getHeight() + 6);
  }

  public void paint(Graphics g) {
    FontMetrics fm = g.getFontMetrics();
    int h = getSize().height;
    for (int i = 0; i < labels.size(); i++) {
      int x = xOf(i);
      if (i == over) {
        g.setColor(highlight);
        g.fillRect(x, 0, xOf(i + 1) - x, h);
        g.setColor(Color.white);
      } else g.setColor(i == stressed ? stressColor : getForeground());
      g.drawString(labels.elementAt(i), x + RAND, (h + fm.getAscent() - fm.getDescent()) / 2);
    }
  }

  protected void processMouseEvent(MouseEvent e) {
    if (e.getID() == MouseEvent.MOUSE_PRESSED) {
      int i = itemAt(e.getX());
      if (i >= 0) menus.elementAt(i).show(this, xOf(i), getSize().height);
    } else if (e.getID() == MouseEvent.MOUSE_EXITED) setOver(-1);
    super.processMouseEvent(e);
  }

  protected void processMouseMotionEvent(MouseEvent e) {
    setOver(itemAt(e.getX()));
    super.processMouseMotionEvent(e);
  }

  private void setOver(int i) {
    if (i != over) {
      over = i;
      repaint();
    }
  }
}
