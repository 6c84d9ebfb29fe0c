/*
 * Draws a rectangle given directly in pixel coordinates, filled and/or outlined depending on which
 * colours are non-null. transform is empty, so the box stays in the same screen place whatever
 * Globals.trans does. The constructor keeps the caller's Rectangle object itself, so later changes
 * the caller makes to it move the drawn box.
 */
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

/**
* <p>Title:  A screen rectangle on top of all layers. </p>
*/

public class LayerScreenRect
  extends Layer
{
  private final Rectangle rect;

  //*******************************************************************
  LayerScreenRect (Rectangle rect, Color fillColor, Color borderColor)
  {
    this.rect        = rect;
    this.fillColor   = fillColor;
    this.borderColor = borderColor;
  }

  //*******************************************************************
  void initDougenik ()
  {
    Log.notyet ("LayerScreenRect cartogram, init");
  }

  void doDougenik(final Dougenik dougenik)
  {
    Log.notyet ("LayerScreenRect cartogram, do");
  }

  void resetDougenik()
  {
    Log.notyet ("LayerScreenRect cartogram, reset");
  }
  
  /**
   * Intentionally empty: screen coordinates need no mapping.
   */
  void transform ()
  {
  }

  //*******************************************************************
  void paint (Graphics g)
  {
    if (fillColor != null)    // fuellen
    {
      g.setColor (fillColor);
      // Fill comes first so the border drawn next stays visible.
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
    // Prints the pixel bounds as given.
    return getClass().getName() +  ":: " + rect;
  }

}
