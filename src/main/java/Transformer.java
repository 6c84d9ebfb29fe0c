/*
 * Maps between float world coordinates and screen pixels with a single uniform scale. factor is
 * the smaller of screen width over world width and screen height over world height, so the whole
 * world fits. factor is recomputed lazily whenever valid is false, which setWorld and
 * setScreenRect cause. World y is flipped so that ymax lands at the screen top. An optional fixed
 * box bounds the world through notOutside, and redefined signals each recomputation until
 * setDefined clears it.
 */
import java.awt.Point;
import java.awt.Rectangle;

class Transformer {
   private FRectangle world;
   public FRectangle worldFixed;
   public boolean fixedBox;
   private Rectangle screen;
   /**
    * initialFactor keeps the first computed factor; later recomputations leave it unchanged.
    */
   private double factor, initialFactor;
   /**
    * False means factor is stale and must be recomputed before the next mapping.
    */
   private boolean valid;
   public boolean redefined = true;
   
   public Transformer(FRectangle worldRect, Rectangle screenRect) {
      this();
      init(worldRect, screenRect);
      Log.trace("Transformer");
   }
   
   Transformer() { 
      valid = false;
      Log.trace("Transformer()");
   }
   
   /**
    * Computes factor immediately, unlike setWorld, which only marks it stale.
    */
   void init(FRectangle worldRect, Rectangle screenRect) {
      world = worldRect; screen = screenRect;
      calcFactor();
      Log.trace("init"); 
   }
   
   void setScreenRect(Rectangle r) {
      screen = r; valid = false; 
      Log.trace("setScreenRect"); 
   }
   
   /** analog zu setWorld */
   void setFixed(FRectangle w) {
      worldFixed = w;
      Log.trace("setFixed1"); 
      // Runs while fixedBox may still be false, so the first call does not clip the world against
      // the box.
      setWorld(worldFixed);
      fixedBox = true;
      Log.trace("setFixed2"); 
   }
   
   void resetFixed() {
      Log.trace("resetFixed1"); 
      // Passes worldFixed itself, so world and worldFixed then refer to the same object.
      setWorld(worldFixed);
      Log.trace("resetFixed2"); 
   }
 
      
   void setWorld(FRectangle r) {
      world = r;
      if (fixedBox) {
         /* die Welt darf nicht ueber die feste Box hinausragen */
         Log.trace("setWorld " + world);
         Log.trace("Globals.worldFixed " + worldFixed);
         world.notOutside(worldFixed);
      }
      valid = false;
      Log.trace("setWorld " + world);
   }

   void move(int x, int y) {
      if (! valid) calcFactor();
      // Shifts only the pixel origin; the scale stays valid because neither rectangle's size
      // changes.
      screen.x += x;   screen.y += y;
   }
   
   boolean worldOK() { return world != null; }
   
   void zoomOut(double factor, FPoint p) {
      Log.trace("zoomOut");
      setWorld(world.zoomOut(factor,p));
   }
   void pan(FPoint a, FPoint b) {
      Log.trace("pan");
      setWorld(world.pan(a,b));
   }
   
   int transformx(float xx) {
      if (! valid) calcFactor();
      // Example: with factor 2, world.xmin 10 and screen.x 5, xx = 13 maps to 5 + 6 = 11.
      return screen.x + (int)Math.round(factor*(xx-world.xmin));
   }
   
   int transformy(float yy) {
      if (! valid) calcFactor();
      // Measured down from world.ymax, because screen y grows downward.
      return screen.y + (int)Math.round(factor*(world.ymax-yy));
   }
   
   Point transform(FPoint xy) {
      if (! valid) calcFactor();
      return new Point(
      screen.x + (int)Math.round(factor*(xy.x-world.xmin)),
      screen.y + (int)Math.round(factor*(world.ymax-xy.y)));
   }
   
   Rectangle transform(FRectangle r) {
      if (! valid) calcFactor();
      // Uses ymax as the top edge; width and height add 1 so both edge pixels are covered.
      return new Rectangle(
         transformx(r.xmin),transformy(r.ymax),
         1 + (int)Math.round(factor*(r.xmax-r.xmin)),
         1 + (int)Math.round(factor*(r.ymax-r.ymin)) );
   }
   
   FPoint transformback(Point tp) {
      if (! valid) calcFactor();
      // Inverse of transform(FPoint), exact only up to the pixel rounding.
      return new FPoint(
         (float)((tp.x - screen.x)/factor + world.xmin),
         (float)(world.ymax - (tp.y - screen.y)/factor) );
   }
   
   double transformback(int length) {
      if (! valid) calcFactor();
      // Converts a pixel length to a world length.
      return length/factor;
   }
   
   FPoint transformback(int tpx, int tpy) {
      if (! valid) calcFactor();
      return new FPoint(
         (float)((tpx - screen.x)/factor + world.xmin),
         (float)(world.ymax - (tpy - screen.y)/factor) );
   }
   
   int transform(float length) {
      if (! valid) calcFactor();
      return (int)Math.round(factor*length);
   }
   
   double getFactor() {
      if (! valid) calcFactor();
      return factor;
   }
   
   /**
    * Returns 0 until calcFactor has run once.
    */
   double getInitialZoomFactor() {
      return initialFactor;    // = factor bei der ersten Zeichnung
   }
   
   double getZoomFactor() {
      if (! valid) calcFactor();
      return factor;
   }
   
   public String toString() {
      return "f: "+ factor + " / " + getZoomFactor()
      + "\n  Screen: " + screen + "\n  World: " + world; }
   
   private void calcFactor() {
     Log.trace("calcFactor: screen " + screen + " || world " + world);
     // Example: a 400x300 screen and a 100x50 world give min(4, 6) = 4, so the width fills and
     // vertical space is left over.
     factor  =  Math.min(
        (double)screen.width /  (world.xmax - world.xmin),
        (double)screen.height / (world.ymax - world.ymin) );
     if (initialFactor == 0) initialFactor = factor;
     valid = true;
     redefined = true;
   }

   public void setDefined() { redefined = false; }
   
   public boolean getRedefined() { return redefined; }
   
}
