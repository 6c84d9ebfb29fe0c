/*
 * Keeps Geometry objects by name in a table, loads them on first lookup and derives new ones: a
 * circle geometry from a polygon one, and a cartogram copy under a localized name. It also builds
 * per-observation weight factors from Globals.
 */
import java.net.URL;
import java.util.Hashtable;

//enthaelt alle Geometrien

class Geometries {
   private final Hashtable ht = new Hashtable(15);
   private Namen labels;
   double [] weightFactors = new double [Globals.nobs];

   Geometries() {
       // With several observation groups, each observation gets its group's weight in order;
       // nobsPart {2,3} and weightPart {1,0.5} give 1,1,0.5,0.5,0.5. Otherwise every factor is 1.
       if (Globals.nobsPart.length>1) {
           int a = 0;
           for (int i=0; i<Globals.nobsPart.length; i++) {
               for (int j=0; j<Globals.nobsPart[i]; j++) {
                   weightFactors[a] = Globals.weightPart[i];
                   a++;
               }
           }
       }
       else {
           for (int i=0; i<Globals.nobs; i++) weightFactors[i] = 1.;
       }
   }

   void create(URL u, String n) {
      Geometry g = new Geometry(u,n);
      ht.put(g.name, g);
   }

   void create(URL u, String n, boolean isLayer) {
      Geometry g = new Geometry(u,n,isLayer);
      ht.put(g.name, g);
   }

   void put(Geometry g) {
       Log.trace(this, "put "+g.name);
       ht.put(g.name, g);
   }

   Geometry getGeometrie(String n) {
      Geometry g = (Geometry)ht.get(n);
      if (g==null) return null;
      if (!g.ok) g.startLoading();
      // Labels are attached on every lookup, only to circle geometries that are not layers, so a
      // later setLabels call takes effect.
      if (g.isCircle() && !g.isLayer) g.setLabels(labels);
      ht.put(g.name, g);
      return g;
   }

   void circleFromPolygon(String n) {
      Log.trace("circleFromPolygon "+n);
      Geometry gp = (Geometry)ht.get(n);
      Log.trace("circleFromPolygon gp.ok "+gp.ok);
      if (!gp.ok) gp.startLoading();
      Geometry gc = new Geometry(gp);
      gc.setLabels(labels);
      gc.typ = 4;
      ht.put(gc.name, gc);
      Log.trace("gc "+gc);
   }

   Geometry doCartoClone(String n, boolean atStart) {
     String sNewname;
     if (atStart) sNewname = My.getText("$lac");
     else sNewname = My.getText("$lcc");

     // The copy is made once per name and then reused; if cloning fails, the error is logged and
     // null is returned. Either way the matching Globals value is made non-negative.
     Geometry gc = (Geometry)ht.get(sNewname);
     if (gc==null) {
        Geometry gOriginal = (Geometry)ht.get(n);
        try {
            gc = (Geometry)gOriginal.clone();
            gc.name = sNewname;
            ht.put(gc.name, gc);
        }
        catch (Exception e){Log.error("doCartoClone", e);}
     }
     if (atStart) Globals.lac = Math.abs(Globals.lac);
     else Globals.lcc = Math.abs(Globals.lcc);
     return gc;
   }

   void setLabels(Namen lab) {
      labels = lab;
   }

   boolean isPoly(String n) {
      Geometry g = (Geometry)ht.get(n);
      if (g==null) return false;
      return g.isPoly();
   }
}
