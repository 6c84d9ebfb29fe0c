/**
 * A point in map (world) coordinates.
 */
public class FPoint {

  float x;
  float y;

  FPoint(float x, float y) {
    this.x = x;
    this.y = y;
  }

  public String toString() {
    return "(" + x + "/" + y + ")";
  }
}
