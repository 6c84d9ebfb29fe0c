/*
 * Six-color variant: values up to 0.5 blend from bright to midbright, and values above 0.5 blend
 * from middark to dark. White, black and missing still cover out-of-range and NaN input. Blending
 * uses the inherited interpolColor, so eyeExp still shapes each half, and toString writes the
 * colors as mtyp 2 parameters.
 */
import java.awt.Color;
import java.awt.Frame;
import java.util.StringTokenizer;

public class ColorSchemeBi extends ColorScheme{
  Color midbright;
  Color middark;

  ColorSchemeBi() {}

  /**
   * The implicit super() call sets the base defaults first. cols then holds eighteen ints: the RGB
   * of white, bright, midbright, middark, dark and black.
   */
  ColorSchemeBi(int nr, String name, int[] cols) {
    schemeNr = nr;
    schemeName = name;
    int i = 0;
    setColors(new Color(cols[i++], cols[i++], cols[i++]),
              new Color(cols[i++], cols[i++], cols[i++]),
              new Color(cols[i++], cols[i++], cols[i++]),
              new Color(cols[i++], cols[i++], cols[i++]),
              new Color(cols[i++], cols[i++], cols[i++]),
              new Color(cols[i++], cols[i++], cols[i++]));
  }

  ColorSchemeBi(int nr, String name, String par) {
    schemeNr = nr;
    schemeName = name;
    // All ten extractColor calls read the same tokenizer, so the string lists white, bright,
    // midbright, middark, dark, black, missing, background, border and text in that order.
    StringTokenizer colortok = new StringTokenizer(par,",");
    Color white = AHparam.extractColor(colortok,Default.background);
    Color bright = AHparam.extractColor(colortok,Default.background);
    Color midbright = AHparam.extractColor(colortok,Default.background);
    Color middark = AHparam.extractColor(colortok,Default.background);
    Color dark = AHparam.extractColor(colortok,Default.background);
    Color black = AHparam.extractColor(colortok,Default.background);
    Color missing = AHparam.extractColor(colortok,Default.background);
    Color background = AHparam.extractColor(colortok,Default.background);
    Color border = AHparam.extractColor(colortok,Default.background);
    Color text = AHparam.extractColor(colortok,Default.background);
    setColors(white, bright, midbright, middark, dark, black);
    setMissingColor(missing);
    setBackgroundColor(background);
    setBorderColor(border);
    setTextColor(text);
  }

  Color getMidBright() {
    return this.midbright;
  }
  Color getMidDark() {
    return this.middark;
  }


  void setColors(Color wht, Color brt, Color mdbr, Color mddk, Color drk, Color blk) {
    super.setColors(wht, brt, drk, blk);
    this.midbright = mdbr;
    this.middark = mddk;
  }

  void swapColors() { //swap colors of scheme
    Color tmp;
    tmp = midbright;
    midbright = My.colorclone(middark);
    middark = My.colorclone(tmp);
    // The middle colors are swapped here and the outer pairs in the base call, so the whole
    // six-step order is reversed.
    super.swapColors();
  }

  void setColorMidTop() {
    cd = new ColorDialog(new Frame(),getMidDark(),this);
    if (cd.isOK) setMidDark(cd.color);
  }
  void setColorMidBot() {
    cd = new ColorDialog(new Frame(),getMidBright(),this);
    if (cd.isOK) setMidBright(cd.color);
  }

  private void setMidBright(Color c) {
    this.midbright = c;
  }
  private void setMidDark(Color c) {
    this.middark = c;
  }

  /**
   * Unlike type 1, no eyeexp entry is written, and the names carry the "bi" prefix that AHparam reads.
   */
  public String toString() {
    return     My.wrtParam("mtyp","2")
              +My.wrtParam("bicolors",My.colorAsHex(white)+","+
                                    My.colorAsHex(bright)+","+
                                    My.colorAsHex(midbright)+","+
                                    My.colorAsHex(middark)+","+
                                    My.colorAsHex(dark)+","+
                                    My.colorAsHex(black))
              +My.wrtParam("bifehlend",My.colorAsHex(missing))
              +My.wrtParam("bibackground",My.colorAsHex(background))
              +My.wrtParam("biborder",My.colorAsHex(border))
              +My.wrtParam("bitext",My.colorAsHex(text));
  }

  public Object clone() throws CloneNotSupportedException {
    // Object.clone keeps the runtime class, so the cast holds; the middle colors are then replaced
    // by My.colorclone results.
    ColorSchemeBi clone = (ColorSchemeBi) super.clone();
    clone.midbright = My.colorclone(midbright);
    clone.middark = My.colorclone(middark);
    return clone;
  }

  Color wert2grau(double wert) {  //basic color scheme
    if (Double.isNaN(wert)) return missing;
    if (wert < 0) return white;
    if (wert > 1) return black;
    // Example: 0.25 gives interpolColor(0.5, bright, midbright), and 0.75 gives interpolColor(0.5,
    // middark, dark). At exactly 0.5 the result is midbright, and just above it the blend starts
    // from middark.
    if (wert <= 0.5)
      return interpolColor(2*wert,bright,midbright);
    else
      return interpolColor((wert-0.5)/0.5,middark,dark);
  }

}
