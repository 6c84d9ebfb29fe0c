/*
 * Draws an axis-aligned box from the floating-point rectangle fRect, converting its corners to
 * pixels through Globals.trans each time paint or paintPS runs. prepare fills the shared pixel
 * fields, and both drawing paths read them only after it has run. The cartogram hooks only write a
 * log message.
 */
import java.awt.Graphics;
import java.awt.Rectangle;

/** geht nicht
* <p>Title:  A layer of lines. </p>
*/

public class LayerLines
  extends Layer
{
  /**
   * Rebuilt by prepare and read only by toString, so toString shows the box from the last paint or
   * paintPS, or null before either has run.
   */
  private Rectangle rect;
  private FRectangle fRect;
  private int ixmin, ixmax, iymin, iymax;

  //*******************************************************************
  void initDougenik ()
  {
    Log.notyet ("LayerLines cartogram, init");
  }

  void transform ()
  {
    Log.notyet ("LayerLines cartogram, transform");
  }

  void doDougenik (final Dougenik dougenik)
  {
    Log.notyet ("LayerLines cartogram, do");
  }
  
  void resetDougenik()
  {
    Log.notyet ("LayerLines cartogram, reset");
  }

  //*******************************************************************
  void paint (Graphics g)
  {
    prepare ();

    if (fillColor != null)    // fuellen
    {
      g.setColor (fillColor);
      // The top-left corner is (ixmin, iymax) and the height is iymin - iymax, which is positive
      // only when transformy puts ymax above ymin on screen; for example iymin 300 and iymax 100
      // give a box 200 pixels tall starting at row 100.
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
    prepare();

    if (fillColor != null)    // fuellen
    {
      // Fill is emitted before the border so the border line ends up on top, the same order paint
      // uses.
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

  //*******************************************************************
  private void prepare()
  {
    // Recomputed on every draw so the box follows the current state of Globals.trans rather than a
    // cached mapping.
    ixmin = Globals.trans.transformx (fRect.xmin);
    ixmax = Globals.trans.transformx (fRect.xmax);
    iymin = Globals.trans.transformy (fRect.ymin);
    iymax = Globals.trans.transformy (fRect.ymax);
    rect = new Rectangle ( ixmin, iymax,
                           ixmax - ixmin,
                           iymin - iymax);
  }

  public String toString()
  {
    return getClass().getName() +  ":: " +  rect;
  }
}
