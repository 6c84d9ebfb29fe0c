/*
 * Color scheme for category values. Each value is rounded to an integer key that looks up a
 * NominalValue holding an insertion order, a name, a color and a flag. The table is created lazily
 * and filled by addIndex, which numbers entries from 0. wert2grau stores a random color under an
 * unseen key with the flag false, so later lookups of that key return the same color.
 */
import java.awt.Color;
import java.awt.Frame;
import java.util.Hashtable;

public class ColorSchemeNominal extends ColorScheme {

  Hashtable lookup;
  private int isequence;
  private boolean initialized = false;

  ColorSchemeNominal() {
  }

  ColorSchemeNominal(int nr, String name, int[] cols) {
    this();
    init();
    schemeNr = nr;
    schemeName = name;
    // Colors come in RGB triples; six ints give keys 1 and 2, named n1 and n2.
    int ncols = cols.length/3;
    for (int i=0; i<ncols; i++) {
      int key = i+1;
      addIndex(key,("n"+key),new Color(cols[3*i],cols[1+3*i],cols[2+3*i]));
    }
  }

  void init() {
    lookup = new Hashtable(40);
    isequence = -1;
    initialized = true;
  }

  public Object clone() throws CloneNotSupportedException {
    //all Hashtables are references, dealing with each elem would be too expensive
    ColorSchemeNominal clone = (ColorSchemeNominal) super.clone();
    // Hashtable.clone copies the table but not its entries, so both schemes share the same
    // NominalValue objects.
    if (lookup != null) clone.lookup = (Hashtable) lookup.clone();
    return clone;
  }

  void checkInit() {
    if (!initialized) init();
  }

  void addIndex(int ord, String name, Color col) {
    addIndex(ord, name, col, true);
  }
  private void addIndex(int ord, String name, Color col, boolean set) {
   checkInit();
   // Adding an existing key replaces its entry and still takes the next order number.
   isequence++;
   lookup.put(new Integer(ord),new NominalValue(isequence,name,col,set));
  }

  void setIndexColor(Integer i) {
   NominalValue nv = (NominalValue)lookup.get(i);
   cd = new ColorDialog(new Frame(),nv.color,this);
   if (cd.isOK) {
     nv.color = cd.color;
     lookup.put(i,nv);
   }
  }

  void setIndexColor(Integer i, Color col) {
   NominalValue nv = (NominalValue)lookup.get(i);
   nv.color = col;
   lookup.put(i,nv);
  }


  String getIndexName(Integer i) {
    NominalValue nvt = (NominalValue)lookup.get(i);
    return nvt.name;
  }

  Color getIndexColor(Integer i) {
    NominalValue nvt = (NominalValue)lookup.get(i);
    return nvt.color;
  }

  int getIndexOrder(Integer i) {
    NominalValue nvt = (NominalValue)lookup.get(i);
    return nvt.order;
  }

  boolean isSet(Integer i) {
    NominalValue nvt = (NominalValue)lookup.get(i);
    return nvt.set;
  }

  String getName(double wert) {
    String ret = ((NominalValue)
                          lookup.get(new Integer((int) Math.round(wert)))).name;
    // A name of "$" stands for the number itself, so key 3 is shown as "3", and wert 2.6 rounds to
    // that key too; the key must already be in the table.
    if ("$".equals(ret)) {
      return (new Integer((int) Math.round(wert)).toString());
    } else {
      return ret;
    }
  }

  Color wert2grau(double wert) {  //basic color scheme
    if (lookup == null) init();
    NominalValue nv = (NominalValue)
                          lookup.get(new Integer((int) Math.round(wert)));
    Color col;
    if (nv == null) {                   //unknown value: random color, not set by user
      col = My.randomColor();
      int key = (int) Math.round(wert);
      addIndex(key,
               new String(""+(int) Math.round(wert)),col,false);
    } else {
      col = nv.color;
    }
    return col;
  }

  private static class NominalValue {
    int order;
    String name;
    Color color;
    boolean set;

    public NominalValue(int ord, String name, Color col, boolean set) {
      this.order = ord;
      this.name = name;
      this.color = col;
      this.set = set;
    }
  }

}
