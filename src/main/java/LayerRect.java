/*
 * Draws the fixed floating-point rectangle fRect as an axis-aligned box. transform converts its
 * corners to pixels through Globals.trans and caches them in the int fields, and paint and paintPS
 * read only that cache. transform must therefore run after every change of the mapping and before
 * drawing, or the box appears at its old place or at the zero defaults. doDougenik logs only on
 * its first call.
 */
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

/**
* <p>Title:  A layer of a rectangle. </p>
*/

public class LayerRect
  extends Layer
{
  private Rectangle rect;
  private final FRectangle fRect;
  private int ixmin, ixmax, iymin, iymax;
  /**
   * Set on the first doDougenik call so that repeated cartogram passes log just once.
   */
  private boolean dougMsg = false;

  //*******************************************************************
  LayerRect (FRectangle fRect, Color fillColor, Color borderColor)
  {
    this.fRect       = fRect;
    this.fillColor   = fillColor;
    this.borderColor = borderColor;
  }

  //*******************************************************************
  void initDougenik ()
  {
    Log.notyet ("LayerRect cartogram, init");
  }

  void doDougenik(final Dougenik dougenik)
  {
    if (!dougMsg)
    {
      Log.notyet ("LayerRect cartogram, do");
      dougMsg = true;
    }
  }

  void transform ()
  {
    ixmin = Globals.trans.transformx (fRect.xmin);
    ixmax = Globals.trans.transformx (fRect.xmax);
    iymin = Globals.trans.transformy (fRect.ymin);
    iymax = Globals.trans.transformy (fRect.ymax);
    // Kept only for toString, which prints null until transform has run.
    rect = new Rectangle ( ixmin, iymax,
                           ixmax - ixmin,
                           iymin - iymax);
  }
  
  void resetDougenik ()
  {
    Log.notyet ("LayerRect cartogram, reset");
  }
  
  //*******************************************************************
  void paint (Graphics g)
  {
    if (fillColor != null)    // fuellen
    {
      g.setColor (fillColor);
      // The corner is (ixmin, iymax) and the height is iymin - iymax; for example iymin 250 and
      // iymax 50 give a 200-pixel-tall box from row 50.
      g.fillRect (ixmin, iymax,
                  ixmax - ixmin,
                  iymin - iymax);
    }

    if (borderColor != null)  // linien
    {
      g.setColor (borderColor);
      g.drawRect (ixmin, iymax,
                  ixmax - ixmin,
                  iymin - iymax);
    }

  } // paint ()

  //*******************************************************************
  void paintPS ()
  {
    if (fillColor != null)    // fuellen
    {
      // Fill goes out before the border so the outline stays visible on top.
      My.psAppend (PS.setColor (fillColor));
      My.psAppend (PS.fillRect (ixmin, iymax,
                                ixmax - ixmin,
                                iymin - iymax));
    }
    if (borderColor != null)  // linien
    {
      My.psAppend (PS.setColor (borderColor));
      My.psAppend (PS.drawRect (ixmin, iymax,
                                ixmax - ixmin,
                                iymin - iymax));
    }
  } // paintPS ()


  public String toString()
  {
    return getClass().getName() +  ":: " + rect;
  }

}
