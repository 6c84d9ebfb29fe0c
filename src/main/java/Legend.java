/*
 * Base class for legends: it keeps an origin and scale in LegendBasis plus the current dataset,
 * and routes each drawing primitive either to AWT Graphics or, when Globals.ps is set, to
 * My.psAppend. xx and yy scale a point about the legend origin by legBasis.fac, and dd and idd
 * scale a length forward and back. setDataset has to run before fillLegendBackground, since that
 * reads dataset.painter.
 */
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;

/** Parent class for legends */

public class Legend
  implements GraphObj
{
  LegendBasis legBasis;
  Dataset dataset;
  Component component;
  Rectangle legendRect;
  FontMetrics fm;
  Color textColor;
  static final int MARGIN = 5;

  Legend (LegendBasis legBasis, Component component)
  {
    this.legBasis = legBasis;
    this.component      = component;
    legendRect    = new Rectangle ();
  }

  /**
   * Scales the distance from the origin, not the absolute value; with origin x 100, fac 1.5 and x
   * 120 the result is 100 + round(30) = 130.
   */
  private int xx (int x)
    { return legBasis.x + (int)Math.round ((x - legBasis.x) * legBasis.fac); }

  private int yy (int y)
    { return legBasis.y + (int)Math.round ((y - legBasis.y) * legBasis.fac); }

  int dd (int d)
    { return (int) Math.round (d * legBasis.fac); }

  /**
   * The inverse of dd; with fac 2 and d 15 the result is round(7.5) = 8.
   */
  int idd (double d)
    { return (int) Math.round (d / legBasis.fac); }

  // * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * *

  /** Setzt Bezug auf den aktuellen Datensatz.
   *  Diese Methode muss in erbenden Klassen ggf. redefiniert werden.
   *@param dataset  Der Datensatz.
   */
  void setDataset (Dataset dataset)
  {
    this.dataset = dataset;
    // The text colour is captured once here, so later colour changes need another setDataset call;
    // a null dataset throws.
    textColor = this.dataset.painter.colors.getTextColor();
  }

  // * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * *
  /** Zeichnet die Legende aufs Graphics. */
  public void paint(Graphics g)
  {
    // fm is set only on the screen path, so in Globals.ps mode it keeps the last screen value or
    // stays null.
    if (!Globals.ps)
    {
      g.setFont (new Font ("SansSerif", Font.PLAIN, 11));
      fm = component.getFontMetrics (g.getFont ());
    }
    // the actual drawing is done by the subclasses
  } // paint

  // * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * *

  void drawString (Graphics g, String s, int x, int y)
  {
    if (!Globals.ps)
      g.drawString (s, xx (x), yy (y));
    else
      My.psAppend (PS.drawString (s, xx (x), yy (y)));
  }

  // * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * *
  
  void drawString2 (Graphics g, String s, int x, int y)
  {
    // Takes raw pixel coordinates with no xx/yy scaling, for callers that have already scaled
    // them.
    if (!Globals.ps)
      g.drawString (s, x, y);
    else
      My.psAppend (PS.drawString (s, x, y));
  }

  // * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * *

  void fillRect2 (Graphics g, int x, int y, int width, int height)
  {
    if (!Globals.ps)
      g.fillRect (x, y, width, height);
    else
      My.psAppend (PS.fillRect (x, y, width, height));
  }

  // * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * *

  void drawRect (Graphics g, Rectangle r)
  {
    // Unscaled, matching rectangles built by setBounds, which have already been scaled.
    if (!Globals.ps)
      g.drawRect (r.x, r.y, r.width, r.height);
    else
      My.psAppend (PS.drawRect (r.x, r.y, r.width, r.height));
  }

  // * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * *
  void drawLine (Graphics g, int x1, int y1, int x2, int y2)
  {
    // Both endpoints are scaled about the legend origin before drawing.
    if (!Globals.ps)
      g.drawLine (xx (x1), yy (y1), xx (x2), yy (y2));
    else
      My.psAppend (PS.drawLine (xx (x1), yy (y1), xx (x2), yy (y2)));
  }

  // * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * *
  void setColor (Graphics g, Color c)
  {
    if (!Globals.ps)
      g.setColor (c);
    else
      My.psAppend (PS.setColor (c));
  }

  // * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * *

  void fillLegendBackground(Graphics g)
  {
    // Always draws on the Graphics, even in Globals.ps mode, and leaves the colour set to black
    // afterwards.
    g.setColor (dataset.painter.colors.getBackgroundColor());
    g.fillRect (legendRect.x, legendRect.y, legendRect.width, legendRect.height);
    g.setColor (Color.black);
  }

  // * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * *

  void setBounds (Rectangle r, int x, int y, int width, int height)
  {
    // The position is scaled by xx/yy and the size by dd; with origin (10,20), fac 2 and arguments
    // 15, 25, 40, 8 the bounds become (20,30,80,16).
    r.setBounds (xx (x), yy (y), dd (width), dd (height));
  }

  // * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * * *

  Rectangle getLegRect()
  {
    return legendRect;
  }

}
