/*
 * Represents a circle in world coordinates (fCenter, radius) with a cached pixel center and radius
 * that transform derives from the current transformation. Pixel hit-testing, painting and labels
 * use the cached values, while isInside works in world coordinates. setRadius also updates area,
 * perimeter and the bounding box, and a fitted label is cached until resetLabel is called.
 */
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;

/** Kreis (-umriss).

 */

class CircleUmriss extends GebietsUmriss implements Cloneable {
     
   /**
    * Float copy of the radius, the form passed to the transformation.
    */
   private float           fRadius;         // radius in "fpt"
   private double          radius;          // radius 
   /**
    * Pixel radius and its square, so the hit test avoids a square root.
    */
   private int             iRadius, iRadius2;
   private boolean         labelSet;
   private String          fittedLabel;
   
   /** Constructor.
     @param center center of circle
   */
   CircleUmriss (FPoint center, double radius) {
     // A null center leaves every field unset: no box, area or radius.
     if (center==null) return;
   	 this.fCenter = new FPoint (center.x,center.y);
   	 setRadius (radius); 
   	 labelSet = false;
   }
	 
	public boolean contains (final int xi, final int yj){
      // Cheap bounding-square rejection before the exact squared-distance test; points on the
      // circle count as inside.
      if (Math.abs(yj-this.center.y)>iRadius) return false;
      if (Math.abs(xi-this.center.x)>iRadius) return false;
      return (xi-this.center.x)*(xi-this.center.x) + (yj-this.center.y)*(yj-this.center.y) <= iRadius2;
   }

   void setRadius (double radius) {
      this.radius = radius;
      this.fRadius = (float) radius;
      area = Math.PI * radius*radius;
      perimeter = 2 * Math.PI * radius;
      fBox = new FRectangle
         (fCenter.x-radius, fCenter.y-radius,  
          fCenter.x+radius, fCenter.y+radius);
   }
   
   double getRadius () { return radius; }

   /**
    * Tries ever shorter prefixes until prefix width plus gap fits 2*iRadius-gap; e.g. iRadius 10
    * allows 18, so a prefix 16 px wide fits. The label is centered horizontally, with its baseline
    * about half a font height below the center. If no prefix fits, fittedLabel stays null yet
    * labelSet is true, so fitting is not retried until resetLabel; a null fm leaves everything
    * unchanged for the next draw.
    */
   private void prepareLabel (String label, FontMetrics fm) {
     if (fm==null) return;
     fittedLabel = null;
     if (label!=null) {
       final int gap = 2;  // Distance from label to boundary of circle
       final int maxlabelwidth = 2*iRadius-gap;
       for (int i=label.length(); i>0; i--) {
          int thiswidth = fm.stringWidth(label.substring(0,i))+gap;
          if (thiswidth<=maxlabelwidth) {
             fittedLabel=label.substring(0,i);
             labelPosition = new Point (
               center.x+1-thiswidth/2,
               center.y+fm.getHeight()/2-1);
             break;
          }
       }
       labelSet = true;
     }
   }

   
   void resetLabel () { labelSet = false; }
   
   /** Berechnet Mittelpunkt und Radius
       dieses Kreises entsprechend
       der aktuellen Transformation neu.
   */
   void transform () {
       center = new Point (Globals.trans.transformx(fCenter.x),
                           Globals.trans.transformy(fCenter.y));
       iRadius = Math.round(Globals.trans.transform(fRadius));
       iRadius2 = iRadius*iRadius;
   }

   void drawLabel (Graphics g, 
                   Color labelColor, String label, FontMetrics fm) {
      if (!labelSet) prepareLabel(label, fm);
      if (fittedLabel==null) return;
      
      // An RGB sum above 382, about half of 765, counts as light and gets black text; darker
      // colors get white.
      if (labelColor.getRed()+labelColor.getBlue()+labelColor.getGreen()>382)
        g.setColor (Color.black); else g.setColor (Color.white);
      g.drawString (fittedLabel,labelPosition.x, labelPosition.y);
   }

   /** Zeichnet diesen Kreis auf g, innen mit Farbe paintit (Graphics.fillOval())
       und mit zweifach "darker" Innenfarbe (bzw. darkGray) umrandet.
      @param g AWT-Graphics
      @param paintit Innenfarbe (null = nur Umrandung)
      @param unlight wird nicht verwendet
      @param FM wird nicht verwendet
   */
    void paint (Graphics g, Color paintit, Color unlight, FontMetrics FM) {
      // Transforms lazily when no pixel center has been computed yet.
      if (center==null) transform();
      final int x=center.x - iRadius,
              y=center.y - iRadius,
              w=2*iRadius;
      Color paintit2 = paintit;
      if (paintit2!=null) {
        g.setColor(paintit2);
        g.fillOval(x,y,w,w);
      }
      // The outline is two steps darker than the fill, or two steps darker than dark gray when
      // there is no fill.
      if (paintit2==null) paintit2 = Color.darkGray;
      g.setColor(paintit2.darker().darker());
      g.drawOval(x,y,w,w);
   }

    String paintPS (final Color paintit, final Color unlight, int unlightLevel) {
     return PS.fillCircle(center.x, center.y, iRadius, paintit,unlight);
   }
   
   /**
    * Object.clone is shallow, so references such as fCenter and center are shared between copy and
    * original.
    */
   public Object clone() {
      CircleUmriss r;
      try { r = (CircleUmriss) super.clone(); }
      catch (CloneNotSupportedException e1) { r = null; }
      return r;
   }
   
   public String toString () { 
      return center.x+"/"+center.y+"_"+iRadius+" /// "+
             fCenter.x+"/"+fCenter.y+"_"+radius;     
   }

   /**
    * World-coordinate test, inclusive of the boundary.
    */
   boolean isInside (float x, float y) { 
    float dx = x-fCenter.x, dy = y-fCenter.y;
    return dx*dx + dy*dy <= radius*radius; 
   }

private static final long  serialVersionUID = 6899509791410379670L;
    
}
