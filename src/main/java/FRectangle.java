/**
 * A rectangle in map (world) coordinates; y grows upward.
 */
public class FRectangle implements Cloneable {

  float xmin, ymin, xmax, ymax;

  /** An empty rectangle: the first check sets it. */
  FRectangle() {
    reset();
  }

  /** The box of one point. */
  FRectangle(float x, float y) {
    xmin = xmax = x;
    ymin = ymax = y;
  }

  FRectangle(double xmin, double ymin, double xmax, double ymax) {
    this.xmin = (float) xmin;
    this.ymin = (float) ymin;
    this.xmax = (float) xmax;
    this.ymax = (float) ymax;
  }

  void reset() {
    xmin = ymin = Float.MAX_VALUE;
    xmax = ymax = -Float.MAX_VALUE;
  }

  void checkPoint(FPoint p) {
    checkPoint(p.x, p.y);
  }

  void checkPoint(float x, float y) {
    if (x < xmin) xmin = x;
    if (x > xmax) xmax = x;
    if (y < ymin) ymin = y;
    if (y > ymax) ymax = y;
  }

  void checkRectangle(FRectangle r) {
    checkPoint(r.xmin, r.ymin);
    checkPoint(r.xmax, r.ymax);
  }

  /**
   * Moves this rectangle into the fixed box; a side larger than the box's is cut to it.
   */
  void notOutside(FRectangle fix) {
    float w = Math.min(xmax - xmin, fix.xmax - fix.xmin);
    float h = Math.min(ymax - ymin, fix.ymax - fix.ymin);
    xmin = Math.min(Math.max(xmin, fix.xmin), fix.xmax - w);
    ymin = Math.min(Math.max(ymin, fix.ymin), fix.ymax - h);
    xmax = xmin + w;
    ymax = ymin + h;
  }

  /** The world moved so that what lay at a comes to lie at b. */
  FRectangle pan(FPoint a, FPoint b) {
    float dx = a.x - b.x, dy = a.y - b.y;
    return new FRectangle(xmin + dx, ymin + dy, xmax + dx, ymax + dy);
  }

  /** The world scaled by the factor around p (a factor below 1 zooms in). */
  FRectangle zoomOut(double factor, FPoint p) {
    return new FRectangle(p.x - (p.x - xmin) * factor, p.y - (p.y - ymin) * factor,
        p.x + (xmax - p.x) * factor, p.y + (ymax - p.y) * factor);
  }

  public FRectangle clone() {
    return new FRectangle(xmin, ymin, xmax, ymax);
  }

  public String toString() {
    return "[" + xmin + "/" + ymin + " - " + xmax + "/" + ymax + "]";
  }
}
