/*
 * Paints a triangular colour legend that mixes three variables, and exposes four small clickable
 * boxes. paint scans a square of pixels scaled by dd and maps each pixel into an equilateral
 * triangle of side 1. For each pixel it computes three coordinates clamped to 0..1 and mixes a
 * colour with My.meanColor, drawn on the Graphics or appended as PostScript when Globals.ps is
 * set. initPaint must supply rgb2 before paint. paint also builds r9, r12, r13 and r23, which the
 * mouse methods test, so those methods need a prior paint.
 */
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;

public class TriLegend extends Legend {
  private double breite, hoehe;
  private double dx, dy, h;
  private final double ROOT3 = Math.sqrt(3.0);
  private final double ROOT075 = Math.sqrt(0.75);
  /**
   * Clamped values for the current pixel: c[0] from getH1, c[1] from getH2, c[2] from getH3.
   */
  private final double[] c = new double[3];
  private final int[] d = new int[3];
  private int[] rgb2;
  private boolean rgb;
  private Rectangle r9, r12, r13, r23;
   
  TriLegend(LegendBasis l, Component c) { super(l,c); }
       
  void initPaint(boolean rgb,  int[] rgb2) {
    this.rgb = rgb; this.rgb2 = rgb2;
  }
       
  public void paint(Graphics g) {
      super.paint(g);
      breite = hoehe = dd(90);
      // An equilateral triangle's height is its side times sqrt(0.75).
      hoehe *= ROOT075;
      final int x0 = legBasis.x; final int x1 = x0 + (int)breite;
      // Both bounds use breite, so the scan covers a square; pixels outside the triangle are
      // rejected through getH2.
      final int y0 = legBasis.y; final int y1 = y0 + (int)breite;
      initChooseVar(rgb2);
      int ytop = -1;
      for (int x = x0; x < x1; x++)
      for (int y = y0; y < y1; y++) { 
          double xx = getX(x - x0), yy = getY(y - y0);
          c[0] = check(getH1(xx,yy));
          // A negative result marks a pixel outside the triangle; only pixels with h2 >= 0 are
          // painted.
          double h2 = (float)getH2(xx,yy);
          c[2] = check(getH3(xx,yy));
          if (h2 >= 0) {
            c[1] = check(h2);
            if (! Globals.ps) {
              g.setColor(My.meanColor(
                 chooseVar(0),chooseVar(1),chooseVar(2), rgb));
              g.fillRect(x, y, 1, 1);
            }
            else My.psAppend(PS.pixelWithColor(x,y, 
               My.meanColor(chooseVar(0),chooseVar(1),chooseVar(2),rgb) ));
            // Ends as the lowest painted row and places the bottom labels.
            if (y > ytop) ytop = y;
          } 
      }
      // k is half a box side; each box is centred on a scaled offset from legBasis.
      int k = dd(8), kk = 2 * k;
      r9 = new Rectangle(legBasis.x + dd(45) - k,
         legBasis.y +dd(43) - k, kk, kk);
      r13 = new Rectangle(legBasis.x + dd(45) - k,
         legBasis.y + dd(70) - k, kk, kk);
      r12 = new Rectangle(legBasis.x + dd(23) - k,
         legBasis.y + dd(30) - k, kk, kk);
      r23 = new Rectangle(legBasis.x + dd(67) - k,
         legBasis.y + dd(30) - k, kk, kk);
      final String s1 = "(1)";
      int ns1 = idd(fm.stringWidth(s1))/2, 
          nh = idd(fm.getHeight());
      setColor(g,Color.black);
      // Places the bottom labels one font height below the lowest painted row.
      int y = legBasis.y + idd(ytop - legBasis.y) + nh - 1;
      drawString(g, s1, legBasis.x - ns1, y);
      final String s2 = "(2)";
      ns1 = idd(fm.stringWidth(s2))/2;
      drawString(g, s2, legBasis.x + 45 - ns1, legBasis.y - 3);
      final String s3 = "(3)";
      ns1 = idd(fm.stringWidth(s3))/2;
      drawString(g, s3, legBasis.x + 90 - ns1, y);
      // Starts as a 1x1 box at the origin, is widened to enclose the labels, then moved to
      // legBasis and grown by MARGIN.
      legendRect = new Rectangle(1,1);
      legendRect.add(-dd(ns1),-dd(nh));
      legendRect.add((int)breite + dd(ns1), y-legBasis.y+3);
      legendRect.translate(legBasis.x, legBasis.y);
      legendRect.grow(MARGIN,MARGIN);
  }
  
  /**
   * rgb2 entries must be 1..3. Example: rgb2 = {2,3,1} gives d = {2,0,1}, so chooseVar(0) returns
   * c[0], chooseVar(1) returns c[2] and chooseVar(2) returns c[1].
   */
  private void initChooseVar(int[] rgb2) {
     for (int i = 0; i < 3; i++) 
        d[rgb2[i]-1] = i;
  }

  private double chooseVar(int k) { // 0,1,2
     switch (d[k]) {
        case 0: return c[2];
        case 1: return c[1];
        case 2: return c[0];
     }
     return 0.0;
  }

  /** gibt die getroffene Box zurück:
    9 = RGB <> CYM, 12/13/23 = Farbtausch, sonst 0 */
  int getBoxOfmouseReleasedAt(int x, int y) {
     if (r9.contains(x,y)) return 9;
     if (r13.contains(x,y)) return 13;
     if (r12.contains(x,y)) return 12;
     if (r23.contains(x,y)) return 23;
     return 0;
  }
  
  String getMsgOfMouseMovedAt(int x, int y) {
     if (r13.contains(x,y) || r12.contains(x,y) || r23.contains(x,y))
        return My.getText("swap colors");
     if (r9.contains(x,y)) return My.getText("RGB <> CYM");
     return "";
  }
      
  /**
   * Zero on the left side y = sqrt(3)x. Example: the corner (1,0) gives dy = sqrt(3), dx = 1 and h
   * = sqrt(3)/2 = 0.866.
   */
  private double getH1(double x, double y) {
     dy = ROOT3*x - y; dx = x - y/ROOT3;
     h = dx*dy/Math.sqrt(dx*dx+dy*dy);
     return h;
  }
  
  private double getH2(double x, double y) {
     // Returns -1 above either sloped side; inside, the result runs from 0 at the base to 1 at the
     // apex.
     if (y > x * ROOT3) return -1.0;
     if (y > (1-x) * ROOT3) return -1.0;
     return y/ROOT075;
  }
  
  private double getH3(double x, double y) {
     // Mirrors getH1 in x, so the value is zero on the right side.
     return getH1(1-x, y);
  }

  private double getX(int i) {      // 0 <= i < breite
     return i/breite;
  }
  
  private double getY(int i) {     // 0 <= i < breite
     // Row 0 maps to the apex height sqrt(0.75) and row hoehe maps to 0; rows further down give
     // negative y.
     return ROOT075 - i/hoehe;
  }    
  
  private double check(double x) {
     // Clamps into 0..1.
     if (x < 0) return 0; if (x > 1) return 1;
     return x;
  }
}
