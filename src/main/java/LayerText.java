/*
 * Draws rect as a box in pixel coordinates, filling it when fillColor is set and outlining it when
 * borderColor is set. transform is empty, so Globals.trans never affects the position.
 */
import java.awt.Graphics;
import java.awt.Rectangle;

/**
* <p>Title:  A layer of a text. </p>
*/

public class LayerText
  extends Layer
{
  /**
   * Read as-is by paint, paintPS and toString, with no conversion.
   */
  private Rectangle rect;

  //*******************************************************************
  void initDougenik ()
  {
    Log.notyet ("LayerText cartogram, init");
  }

  void doDougenik(final Dougenik dougenik)
  {
    Log.notyet ("LayerText cartogram, do");
  }
  
  void resetDougenik()
  {
    Log.notyet ("LayerText cartogram, reset");
  }

  void transform ()
  {
  }

  //*******************************************************************
  void paint (Graphics g)
  {
    if (fillColor != null)    // fuellen
    {
      g.setColor (fillColor);
      g.fillRect (rect.x, rect.y, rect.width, rect.height);
    }

    if (borderColor != null)  // linien
    {
      g.setColor (borderColor);
      g.drawRect (rect.x, rect.y, rect.width, rect.height);
    }
  }

  //*******************************************************************
  void paintPS ()
  {
    // Same order as paint: the fill is emitted first and then the border on top of it.
    if (fillColor != null)    // fuellen
    {
      My.psAppend (PS.setColor (fillColor));
      My.psAppend (PS.fillRect (rect.x, rect.y, rect.width, rect.height));
    }
    if (borderColor != null)  // linien
    {
      My.psAppend (PS.setColor (borderColor));
      My.psAppend (PS.drawRect (rect.x, rect.y, rect.width, rect.height));
    }
  }

  public String toString()
  {
    return getClass().getName() +  ":: " +  rect;
  }

}
