import java.awt.Color;
import java.awt.Graphics;

/**
 * Base for all drawable layers. A null fillColor or borderColor skips that part of the drawing.
 */
public abstract class Layer
{
  Dougenik dougenik;
  Color fillColor;        // null == kein Fuellen
  Color borderColor;      // null == kein Rand

  abstract void paint (Graphics g);
  abstract void paintPS ();
  abstract void initDougenik ();
  abstract void doDougenik (final Dougenik dougenik);  // doin the cartogram stuff   
  abstract void resetDougenik ();
  abstract void transform ();
  public abstract String toString ();
}
