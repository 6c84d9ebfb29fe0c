import java.awt.Color;
import java.awt.Event;
import java.awt.GridLayout;
import java.awt.Panel;

/** Panel with the user's custom colors. Listens to mouse events, like StdColors. */
public class CstColors extends Panel {
  private static final long serialVersionUID = 1L;
  private final static int ANZAHL = 8, EL_SIZE = 15, EL_DST = 5;
  private final BorderPanel cst_p[] = new BorderPanel[ANZAHL];
  private int next = 0;

  CstColors() {
    setLayout(new GridLayout(1, ANZAHL, EL_DST, EL_DST));
    for (int i = 0; i < ANZAHL; i++) {
      cst_p[i] = new BorderPanel();
      cst_p[i].setBackground(Color.white);
      add(cst_p[i]);
    }
    setSize(ANZAHL * (EL_SIZE + EL_DST), EL_SIZE);
  }

  /** Fills the next swatch; when all are used, the oldest is overwritten. */
  void addCstColor(Color c) {
    cst_p[next].setBackground(c);
    cst_p[next].repaint();
    next = (next + 1) % ANZAHL;
  }

  public boolean mouseUp(Event evt, int x, int y) {
    // As in StdColors: a click on a swatch posts event id 0 carrying its colour.
    if (evt.target instanceof Panel && evt.target != CstColors.this) {
      Event e = new Event(CstColors.this, 0, ((Panel)evt.target).getBackground());
      getParent().postEvent(e);
      return true;
    }
    else return false;
  }
}
