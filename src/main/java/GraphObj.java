import java.awt.Graphics;

/**
 * Anything that draws itself on the map.
 */
interface GraphObj {
  void paint(Graphics g);
}
