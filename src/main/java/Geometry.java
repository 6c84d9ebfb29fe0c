/*
 * Holds the regions of one map layer or dataset as polygons, circles or points, with the kind
 * chosen from the URL's file ending. startLoading runs a loader that matches typ. putEingelesenes
 * stores a region array and, for non-layers, computes bounding boxes and repaints. Bounding boxes
 * follow the part layout in Globals.nobsPart. They also set the world window of the shared
 * Globals.trans when it is not yet set. The circle routines size radii from dataset values so they
 * cover a share of the total box, and rescale them on zoom.
 */
import java.net.URL;

public final class Geometry implements Cloneable{ // ****** Gebiete
  /**
   * Most loops here touch only indices 0 to Globals.nobs-1, so the array must hold at least that
   * many regions.
   */
  Gebiet gebiet [];
  /**
   * Codes 1 and 2 are polygons, 3 circles and 4 points; isCircle is true for both 3 and 4, so
   * points take the circle paths.
   */
  int typ;   // Muster laden, ob Polygon, Kreis oder Punkt
  /**
   * box[0] is the box around everything; box[i+1] is the box of part i of Globals.nobsPart.
   */
  FRectangle box [];
  String name; // Datensatzname  
  boolean isLayer; // Hintergrundlayer
  /**
   * Region indices in the order getGebietsnummer tests circles; kept by reference from setSort.
   */
  private int [] sorting;
  int zahlGebiete;
  boolean transformed;
  /**
   * Zoom factor, relative to the initial zoom, at the last modifyCircles call; later calls scale
   * radii relative to it.
   */
  private double previousZoom = 1.0;
  private URL url;

  boolean ok=false;                          // damit kann entschieden werden, ob box okay ist

  public String toString() { // debugging
    StringBuffer sb = new StringBuffer();
    sb.append("Geo url ").append( url ).append('\n');
    sb.append("Geo name ").append( name ).append('\n');
    sb.append("Geo isLayer ").append( isLayer ).append('\n');
    sb.append("Geo zahlGebiete ").append( zahlGebiete ).append('\n');
    sb.append("Geo gebiet.length ").append( gebiet.length ).append('\n');
    return sb.toString();
  }

     // Typ aus der Dateiendung: 1 Polygon, 3 Kreis, 4 Punkt
   Geometry(URL url, String name, boolean isLayer) {
    this.url=url; this.name=name; this.isLayer= isLayer;
    // Each ending is tested in turn, so a later match overrides an earlier one; an unmatched
    // ending leaves typ at 0, for which startLoading runs no loader.
    if(url.toString().toLowerCase().endsWith("psc")) typ=1;
    if(url.toString().toLowerCase().endsWith("psc.gz")) typ=1;
    if(url.toString().toLowerCase().endsWith("cir")) typ=3;
    if(url.toString().toLowerCase().endsWith("cxy")) typ=4;
    transformed=false;
   }
   Geometry(URL url,String name) {
    this(url,name,false);
   }

   Geometry(String name,int typ) {
     this.name=name; this.typ=typ; transformed=false;
   }
   /**
    * Builds a point geometry from src: each of the first nobs regions becomes a one-part point at
    * the source region's center with the same id. src must hold at least nobs regions.
    */
   Geometry(Geometry src) {    
     name=src.name+" ("+My.getText("centers")+")";
     typ=4;
     gebiet = new Gebiet[Globals.nobs];

     double area[] = new double [Globals.nobs];
     for( int g=0; g<Globals.nobs; g++ ) {
       area[g]=src.gebiet[g].getArea();
     }
     // ein Punkt im Zentrum jedes Gebiets
     for( int g=0; g<Globals.nobs; g++ ) {
       gebiet[g] = new Gebiet(src.gebiet[g].getFCenter(),0);
       gebiet[g].endPart();
       gebiet[g].id=src.gebiet[g].id;
     }
     doBox();
   }
   /**
    * Copies regions and boxes (where doBox has set them) deeply. sorting and url stay
    * shared with the original. The catch cannot be reached because the class implements Cloneable.
    */
   public Object clone() {
    try {
      Geometry clone = (Geometry)super.clone();
      clone.gebiet= new Gebiet[gebiet.length];
      Log.trace("Clone "+Globals.nobs+" "+gebiet.length);
      for( int g=0; g<gebiet.length; g++ ) {
	clone.gebiet[g]= (Gebiet)gebiet[g].clone();
      }
      if (box != null) { // layers have no boxes
      clone.box= new FRectangle[box.length];
      for( int b=0; b<box.length; b++ ) {
	clone.box[b]= box[b].clone();
      }
      }
      return clone;
    } 
    catch (CloneNotSupportedException e) {
    	return null;
    }

   }
   void setSort(int [] gg) {
     sorting=gg;
   }
   /**
    * The loader's run() is called directly, so loading finishes on the calling thread before this
    * returns.
    */
   void startLoading() { 
     Log.showStatus("reading geometry: "+url.toString()+" ...");
     switch(typ) { 
     case 1: 
       new PSCLoader(url, this).run(); 
       break;
     case 3: 
       new CircleLoader(url, this).run(); 
       break;
     case 4:
       new XYLoader(url, this).run();
       break;
     } 
   }
   /**
    * Layers skip the box computation and repaint. Having fewer regions than nobs is logged as
    * error 102, but doBox still runs afterwards.
    */
   void putEingelesenes(Gebiet ein[]) {
     zahlGebiete=ein.length;
     gebiet = new Gebiet[zahlGebiete];
     gebiet=ein;
     for( int b=0; b<zahlGebiete; b++ ) {
       gebiet[b]=ein[b];
     }
     if(!isLayer) {
       if(Globals.nobs>ein.length) Log.error(102, Globals.nobs+" > "+ein.length);
       doBox();
       Globals.theApplet.repaint();
     }
   }

   /**
    * Returns the index of the first region containing (x,y), or -1. Circles with a sorting are
    * tested in that order, so where circles overlap the one earliest in sorting wins. Only the
    * first nobs regions are checked.
    */
   int getGebietsnummer(int x, int y) {
     if(isCircle() && sorting==null) Log.trace("Circle and sorting is null!");
     if(isCircle() && sorting!=null) {
       for(int n=0; n<Globals.nobs; n++) {
	 int g = sorting[n];
	 if(gebiet[g].inside(x,y)) return g;
       }
     }
     else {
       for(int g=0; g<Globals.nobs; g++) { 
	 if(gebiet[g].inside(x,y)) return g;  // gebietnummer
       }
     }
     return -1;
   }
   /**
    * For example, typ 3 gives "3: circle"; an unknown code such as 0 gives "0: ???".
    */
   String getTypeAsText() {
     switch(typ) {
     case 1: return typ+": poly";
     case 2: return typ+": poly"; 
     case 3: return typ+": circle";
     case 4: return typ+": point";
     }
     return typ+": ???";
   }
   boolean isPoly() {    
     return typ==1 || typ==2;
   }
   boolean isCircle() {    
     return typ==3 || typ==4;
   }
   boolean isPoint() {    
     return typ==4;
   }
   void resetLabels() {
     for( int g=0; g<Globals.nobs; g++ ) {
       gebiet[g].resetLabel();
     }
   }
   /**
    * namen.namen must have at least nobs entries, matched to regions by index.
    */
   void setLabels(Namen namen) {
     for( int g=0; g<Globals.nobs; g++ ) {
       gebiet[g].setLabel(namen.namen[g]);
     }
   }

   /**
    * Example: nobsPart {3,2} gives three boxes. Regions 0-2 grow box[1], regions 3-4 grow box[2],
    * and box[0] is the union of both. With an empty nobsPart only box[0] exists and takes all nobs
    * regions. gebiet must hold the sum of nobsPart entries.
    */
   public void doBox() {  
       Log.trace(this,"hier sind wir "+Globals.nobsPart.length);
     box = new FRectangle[Globals.nobsPart.length+1];
     Log.trace(this,name+" "+isLayer);
     Log.trace(this,"box.length "+box.length); 
     Log.trace(this,"gebiet.length "+gebiet.length);
     for( int i=0; i<box.length;i++) { box[i] = new FRectangle(); box[i].reset(); }
     if( box.length>1 ) {
       int zaehl=0;
       for( int i=0; i<Globals.nobsPart.length;i++) {
         Log.trace(this,i+" nobsPart.length "+Globals.nobsPart.length);
         Log.trace(this,i+" Globals.nobsPart[i] "+Globals.nobsPart[i]);
         for( int j=0; j<Globals.nobsPart[i];j++) {
           // Each region's box is recomputed before it is merged, so moved or edited regions are
           // not measured by a stale box.
           gebiet[zaehl].boxReset();
	   box[i+1].checkRectangle( gebiet[zaehl].box() ); 
           zaehl++;
         }
       }
       for( int i=0; i<Globals.nobsPart.length; i++) { // total bbox
	 box[0].checkRectangle( box[i+1]);  
       }
     }
     else { // bei einteiligen geos: box von gebieten
       for( int i=0; i<Globals.nobs;i++) { 
         gebiet[i].boxReset();
         box[0].checkRectangle( gebiet[i].box() ); // summe ueber alle gebiete
       } 
     } 
     ok=true;
     Log.trace(this,"doBox "+ box[0].toString());
     // An existing world window is kept; only the first geometry to get boxes sets it.
     if( !Globals.trans.worldOK() ) {
       Globals.trans.setWorld(box[0]);
     }
   }

   /**
    * Prints to standard output. Polygons print part centers, then outlines; circles and points
    * print one line per region.
    */
   void writeGeo() {
     if(isPoly()) {
       writeGenPts();
       writeGenLin();
     } 
     else {
       writeCircles();
     }
   }   
   /**
    * Each part prints "id cx cy", then one "x,y" line per vertex, then "end,end"; a final
    * "end,end" closes the list. Every part must be a PolygonUmriss or the cast fails.
    */
   private void writeGenLin() {
     Log.printSeparator();
     for( int i=0; i<Globals.nobs; i++) { 

       for( int j=0; j<gebiet[i].parts.size(); j++ ) {
	 PolygonUmriss p = (PolygonUmriss)gebiet[i].parts.elementAt(j);
	 System.out.println(gebiet[i].id+" "+p.getFCenter().x
	   +" "+p.getFCenter().y);

	 for( int k=0; k<p.getN(); k++ ) {
	   System.out.println(p.getX(k)+","+p.getY(k));
	 }
	 System.out.println("end,end");
       }
     }
     System.out.println("end,end");
     Log.printSeparator();
   }
   /**
    * One "id,cx,cy" line per part, closed by "end,end,end".
    */
   private void writeGenPts() {
     Log.printSeparator();
     for( int i=0; i<Globals.nobs; i++) { 

       for( int j=0; j<gebiet[i].parts.size(); j++ ) {
	 PolygonUmriss p = (PolygonUmriss)gebiet[i].parts.elementAt(j);
	 System.out.println(gebiet[i].id+","+p.getFCenter().x+","+p.getFCenter().y);
       }
     }
     System.out.println("end,end,end");
     Log.printSeparator();
   }
   /**
    * A count line, then "id x y radius" per region.
    */
   private void writeCircles() {
     Log.printSeparator();
     System.out.println(Globals.nobs);
     for( int i=0; i<Globals.nobs; i++) { 
       System.out.println(gebiet[i].id+" "+gebiet[i].getFCenter().x+" "+gebiet[i].getFCenter().y+" "+gebiet[i].getRadius());
     } 
     Log.printSeparator();
   }

   /************************** Circle routines ******************************/

   /** calculate initial circle sizes. */
   void initCircles(Dataset dataset) {

       double ds[];
       double absFactor;
       boolean cubic;
       double bias;
       double minVal;
       double coverPercentage;

       // Area of the total bounding box; radii are chosen so circles cover a percentage of it.
       double gesFlaeche = (box[0].xmax-box[0].xmin)*(box[0].ymax-box[0].ymin);
       ds = new double [Globals.nobs];
       if( dataset != null ) {
	 Log.trace(this,"   initCircles "+dataset.name);
	 absFactor = dataset.painter.getAbsFactor();
	 cubic = dataset.painter.isCubic();
	 bias = dataset.painter.getBias();
	 minVal = dataset.painter.getMinVal();
	 coverPercentage = dataset.painter.getCoverPercentage();
	 // A positive cover percentage forces the area-share branch below, overriding any absolute
	 // factor.
	 if(coverPercentage>0) absFactor=Double.NaN;

	 for(int i=0;i<Globals.nobs;i++) ds[i]=dataset.wert[i];
       }
       else {
         Log.trace(this,"   initCircles ohne d, alle gleich");
         absFactor=Double.NaN;
         cubic=false;
	 bias = 0;
         minVal=0;
         coverPercentage = 20;
	 for(int i=0;i<Globals.nobs;i++) ds[i]=1.0;
       }
   
       double anf;
       // Example, non-cubic, no dataset, 4 regions, weights 1, bias 0, box 100x50: ds2=4 and
       // anf=sqrt(0.2*5000/4/π)≈8.92. Each radius is 8.92, each area ≈250, total 1000 = 20% of
       // 5000. In cubic mode a radius grows with the cube root, so its area grows with the 2/3
       // power; ds6 sums that.
       if( Double.isNaN(absFactor) ) { // Aufteilen der Flaeche nach Werten
	 double ds2=0.;
	 double ds6=0.;
	 for(int i=0;i<Globals.nobs;i++) {
	   if( !Double.isNaN(ds[i]) ) {
	     double d = Math.abs( ds[i]*Globals.geometries.weightFactors[i] );
	     if( cubic ) {
	       ds6 += Math.pow( (d+bias),2.0/3.0);
	     }
	     else {
	       ds2 += d;
	     }
	   }
	 }
	 ds2 += Globals.nobs*bias;
      
	 if(coverPercentage>0) {
	   if( cubic )
	     anf=coverPercentage/100.*gesFlaeche/ds6/Math.PI;
	   else
	     anf=coverPercentage/100.*gesFlaeche/ds2/Math.PI;
	   anf=Math.sqrt(anf);
	 }
	 else {
          Log.warning("Geometrie, initcircles: hier sollten wir nicht mehr hinkommen");
	  if( cubic ) {
	    anf=0.5*gesFlaeche/ds6/Math.PI;
	    anf=Math.sqrt(anf);
	  }
	  else {
	    anf=0.5*gesFlaeche/ds2/Math.PI;
	    anf=Math.sqrt(anf);
	  }
	 }
       }
       else { // Skalierung nach absFactor
	 // Fixed scaling: absFactor times Globals.trans.transformback(1); the value totals do not
	 // matter here.
	 anf=(absFactor*Globals.trans.transformback(1));
       }    
   
       double ganzeAreaInWKS=0;
       for(int i=0;i<Globals.nobs;i++) {
	 if( !Double.isNaN(ds[i]) ) {
	   // Because the comparison is negated, a NaN minVal also gives every radius 0.
	   if(!(Math.abs(ds[i])>=minVal) ) { 
	     gebiet[i].setRadius(0.0);
	   }
	   else {
	     if( cubic ) {
	       gebiet[i].setRadius(anf*Math.pow(bias+Math.abs(ds[i]*Globals.geometries.weightFactors[i]),1.0/3.0));
	     }
	     else {
	       gebiet[i].setRadius( anf*Math.sqrt(bias+Math.abs(ds[i]*Globals.geometries.weightFactors[i]))); 
	     }

	     double radius = gebiet[i].getRadius();
	     double area = radius*radius*Math.PI;
	     ganzeAreaInWKS += area;
	   }
	 }
	 else {
	   gebiet[i].setRadius(0.0);
	 }
       }

       Log.info("   initCircles coverage (%): "+Math.round(100.*ganzeAreaInWKS/gesFlaeche));
       // circleFactor turns -1 into 1, which is within tolerance, so radii stay as computed and
       // only labels are reset.
       circleFactor(-1.);
   }

   /** Transform geography into pixel coordinates. */
   public void transform() { 
     for(int i=0; i<Globals.nobs; i++) {
       gebiet[i].transform();
       // Circle labels depend on the transformed position and radius, so they are rebuilt after
       // each transform.
       if(isCircle())
	 gebiet[i].resetLabel();
     }
     transformed=true;
   }

   void initTransformation() {
     if( !Globals.trans.worldOK() ) {
       resetTransformation();
     }
   }

   /**
    * Without a fixed box, boxes are recomputed and the world window is always replaced by the
    * total box, unlike doBox's set-only-once rule.
    */
   void resetTransformation() {
     if( Globals.trans.fixedBox ) {
       Globals.trans.resetFixed();
     }
     else {
       Log.info("resetTransformation");
       doBox();
       Globals.trans.setWorld(box[0]);
     }
   }

   /**
    * Multiplies every radius by |fnext| unless it lies within 0.0001 of 1; labels are reset in
    * both cases.
    */
   void circleFactor(double fnext) {
     Log.info("circleFactor factor "+fnext);
     
     if(fnext<0) fnext=-fnext; 
      
     if(Math.abs(fnext-1.)>0.0001) {
       for(int i=0; i<Globals.nobs; i++) {
	 gebiet[i].setRadius( fnext*gebiet[i].getRadius() );
       }
     }
     resetLabels();
   }

   void modifyCircles() {
     if(Globals.circleZoom==0) return;
     Log.trace("modifyCircle "+getZoomFactor()+" "+previousZoom);
     // Example: zoom going from 1 to 4 gives factor 1/sqrt(4) = 0.5, halving every radius.
     double factor = 1.0/Math.sqrt(getZoomFactor()/previousZoom);
     circleFactor(factor);
     Log.info("modifyCircles ZoomFactor: "+getZoomFactor()+"  Factor: "+(factor));
     previousZoom = getZoomFactor();
   }

   double getZoomFactor() {
     // Equals 1 at the initial zoom.
     return Globals.trans.getZoomFactor()/Globals.trans.getInitialZoomFactor();
   }
}
