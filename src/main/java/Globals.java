/*
 * Static shared state for the applet: region counts and part layout, the shared transformer and
 * geometries, locale, flags and the applet itself. Setters assign fields directly, with no checks.
 * getIcon maps short button codes to image paths.
 */
import java.applet.Applet;
import java.net.URL;
import java.util.Locale;

public class Globals { // ****** Globals
  
  //	 globale VARIABLEN

  static String version;
  /**
   * Number of regions that the Geometry loops cover.
   */
  static int nobs;
  static int nobsStat;
  static int ngeos;
  static String bundlename;
  /**
   * Regions per part, in region order; Geometry.doBox sums them to index regions.
   */
  static int [] nobsPart;
  static double [] weightPart;
  static URL documentBase;  /** vom Browser geliefert, Verzeichnis des Applet */
  static Applet theApplet;
  static String themeDelim; // for polypage
  static Locale locale;
  static boolean ps; 
  static boolean polyLabelsActive;
  static boolean prepared;  // einlesen und bbox und projektion
  static boolean statLeg= false;
  static int lac;   
  static int lcc;
  static Geometries geometries;
  static String fatalError;


  /**
   * 0 turns off radius rescaling in Geometry.modifyCircles.
   */
  static int circleZoom;
  public static Transformer trans;
  
  static void setVersion(String s) {
    version = s;
  }

  static void setApplet(Applet lt){
    theApplet = lt;
  }

  static Applet getApplet() {
    return theApplet;
  }

  static void setNobs(int i) {
    nobs = i;
  }
  static void setNgeos(int i) {
    ngeos=i;
  }
  static void setTransformer(Transformer t) {
    trans=t;
  }
  static void setGeometries(Geometries t) {
    geometries=t;
  }
  static void setNobsStat(int i) {
    Log.trace("setNobsStat"+i );
    nobsStat = i;
  }
  static void setPolyLabels(boolean b) {
    polyLabelsActive=b;
  }
  static void setPS(boolean b) {
    ps=b;
  }
  /**
   * The passed arrays are kept by reference and replace the ones allocated just before. partCounts must
   * not be null.
   */
  static void setParts(int[] partCounts, double[] partWeights) {
    Log.trace("setParts"+partCounts+" "+partCounts.length);
    nobsPart = new int [partCounts.length];
    weightPart = new double [partCounts.length];
      nobsPart= partCounts;
      weightPart= partWeights;
  }

  static void setCircleZoom(int c) {
   circleZoom=c;
  }
  static void setThemeDelim(String d) {
    themeDelim=d;
  }
  static void setLocale(Locale loc) {
    locale=loc;
  }


  
  /**
   * Example: "zi" gives "images/zoomin.gif". The prefixes d, k and f share the same player icons.
   * An unknown code logs warning 503 and yields "images/.gif".
   */
  static String getIcon(String s) {
    StringBuffer sb = new StringBuffer("images/"); 
    if( "sl".equals(s) )       sb.append("select");
    else if( "zi".equals(s) )  sb.append("zoomin");
    else if( "zo".equals(s) )  sb.append("zoomout");
    else if( "zr".equals(s) )  sb.append("zoom");
    else if( "zd".equals(s) )  sb.append("hand");
    else if( "d+".equals(s) )  sb.append("plus");
    else if( "d-".equals(s) )  sb.append("minus");
    else if( "d1".equals(s) || "k1".equals(s) || "f1".equals(s) )  sb.append("stepforward");
    else if( "df".equals(s) || "kf".equals(s) || "ff".equals(s) )  sb.append("fastforward");
    else if( "dp".equals(s) || "kp".equals(s) || "fp".equals(s) )  sb.append("pause");
    else if( "dr".equals(s) || "kr".equals(s) || "fr".equals(s) )  sb.append("rewind");
    else if( "ds".equals(s) || "ks".equals(s) || "fs".equals(s) )  sb.append("stop");
    else Log.warning(503, s);
    sb.append(".gif");
    return sb.toString();
  }
  static void setDocumentBase(URL docu) {
    documentBase = docu;
  }


}
