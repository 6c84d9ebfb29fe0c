/**
 *  Origin and scale factor of a legend.
 *
 */
public final class LegendBasis
{
  /**
   * fac scales legend positions about this top-left origin.
   */
  int x;    // links oben
  int y;    // links oben
  double fac;

  LegendBasis(int x, int y, double fac)
  {
    this.move(x, y);
    this.fac = fac;
  }

  void move(int x, int y)
  {
    this.x = x;
    this.y = y;
    // Only move logs. relMove shifts silently.
    Log.info (toString());
  }

  void relMove(int dx, int dy)
  {
    this.x += dx;
    this.y += dy;
  }

  public String toString()
  {
    return "Legend at " + x + "/" + y;
  }

}
