/*
 * Maps a value to a color. Values from 0 to 1 are blended from bright toward dark, NaN gives the
 * missing color, below 0 gives white and above 1 gives black. doRange caches bright and its signed
 * distance to dark, and every setter that changes either calls it again. A positive eyeExp raises
 * the input to that power before a linear mix, while a negative one is turned into S-curve
 * constants by setEyeExp. The setColor methods open a ColorDialog and copy its color only when
 * isOK is set.
 */
import java.awt.Color;
import java.awt.Frame;

public class ColorScheme implements Cloneable{
  Color white;
  Color bright;
  Color dark;
  Color black;
  Color missing;
  Color background;
  Color border;
  Color text;
  private double eyeExp;
  private double eyeK;
  private double eyeL;
  private double eyeD;
  private double eyeF;
  ColorDialog cd;
  private int hellR;
  private int hellG;
  private int hellB;
  private int rangeR;
  private int rangeG;
  private int rangeB;
  private boolean withBorders;
  private double dhellR;
  private double dhellG;
  private double dhellB;
  private double drangeR;
  private double drangeG;
  private double drangeB;
  int schemeNr;
  String schemeName;

  /**
   * Defaults are gray for missing, a white background, black border and text, eyeExp 1 (a plain
   * linear blend) and borders on; the four main colors stay null until setColors.
   */
  ColorScheme() {
    setMissingColor(Color.gray);
    setBackgroundColor(Color.white);
    setBorderColor(Color.black);
    setTextColor(Color.black);
    eyeExp = 1;
    withBorders = true;
  }

  ColorScheme(int nr, String name, int[] cols) {
    this();
    schemeNr = nr;
    schemeName = name;
    int i = 0;
    // Java evaluates arguments left to right, so cols is read as twelve ints: the RGB of white,
    // bright, dark and black, in that order.
    setColors(new Color(cols[i++], cols[i++], cols[i++]),
              new Color(cols[i++], cols[i++], cols[i++]),
              new Color(cols[i++], cols[i++], cols[i++]),
              new Color(cols[i++], cols[i++], cols[i++]));
    doRange();
  }

  Color getWhite() {
    return this.white;
  }
  Color getBright() {
    return this.bright;
  }
  Color getDark() {
    return this.dark;
  }
  Color getBlack() {
    return this.black;
  }
  private void setWhite(Color c) {
    this.white = c;
  }
  private void setBright(Color c) {
    this.bright = c;
    doRange();
  }
  private void setDark(Color c) {
    this.dark = c;
    doRange();
  }
  private void setBlack(Color c) {
    this.black = c;
  }
  void setOwnColor(boolean b) {

  }
  void setColors(Color white, Color bright, Color dark, Color black) {
    this.white = white;
    this.bright = bright;
    this.dark = dark;
    this.black = black;
    doRange();
  }

  private Color getMissingColor() {
    return this.missing;
  }
  Color getBackgroundColor() {
    return this.background;
  }

  void setWithBorders(boolean t) {
    this.withBorders = t;
  }
  Color getBorderColor() {
    // Turning borders off hides the stored border color without clearing it, so switching borders
    // back on restores it.
    if (!withBorders) return null;
    return this.border;
  }
  boolean getWithBorders() {
    return this.withBorders;
  }
  Color getTextColor()
  {
    return this.text;
  }

  void setMissingColor(Color c) {
    this.missing = c;
  }
  void setBackgroundColor(Color c) {
    this.background = c;
  }
  void setBorderColor(Color c) {
    this.border = c;
  }
  void setTextColor(Color c) {
    this.text = c;
  }
  void swapColors() { //swap colors of scheme
    Color tmp;
    tmp = white;
    white = My.colorclone(black);
    black = My.colorclone(tmp);
    tmp = bright;
    bright = My.colorclone(dark);
    dark = My.colorclone(tmp);
    // Bright and dark have changed places, so the cached range is rebuilt; it now runs from the
    // old dark color toward the old bright one.
    doRange();
  }
  double getEyeExp() {
    return eyeExp;
  }

  private void doRange() {
    if (bright == null) return;

    hellR = bright.getRed();
    hellG = bright.getGreen();
    hellB = bright.getBlue();
    dhellR = hellR/255d;
    dhellG = hellG/255d;
    dhellB = hellB/255d;
    rangeR = dark.getRed() - hellR;
    rangeG = dark.getGreen() - hellG;
    rangeB = dark.getBlue() - hellB;
    drangeR = rangeR/255d;
    drangeG = rangeG/255d;
    drangeB = rangeB/255d;
  }

  /**
   * For negative e, the S-shaped eye curve is used, with constants derived from K = e squared. For
   * example, e = -2 gives K 4, L about -2.77, D 0.2 and F about 1.667. F is fixed at 1 near K = 1
   * because 1-2D would approach zero there.
   */
  void setEyeExp(double e) {
    this.eyeExp = e;
    // These constants make the curve send 0 to 0 and 1 to 1. At x 0 the term is 1/(1+K) - D = 0,
    // and at x 1 exp(L) is 1/K², giving (1-2D)·F = 1. A positive exponent only stores eyeExp.
    if (eyeExp < 0) {
      eyeK = eyeExp*eyeExp;
      eyeL = -2*Math.log(eyeK);
      eyeD = 1/(1+eyeK);
      if (Math.abs(eyeK-1) < 0.0001)
        eyeF = 1;
      else
        eyeF = 1/(1-2*eyeD);
    }
  }

  Color wert2grau(double wert) {  //basic color scheme
    if (Double.isNaN(wert)) return missing;
    if (wert < 0) return white;
    if (wert > 1) return black;
    // Example with bright white, dark black and eyeExp 2: wert 0.5 becomes 0.25, and 255 +
    // round(0.25·-255) gives 191 per channel. With eyeExp 1 the power is skipped and the result is
    // 128.
    if (eyeExp > 0) {
      if (Math.abs(eyeExp-1) >= 0.0001)
        wert = Math.pow(wert,eyeExp);
      return new Color((int) (hellR+Math.round(wert*rangeR)),
                       (int) (hellG+Math.round(wert*rangeG)),
                       (int) (hellB+Math.round(wert*rangeB)));
     } else if (eyeExp <= 0)

      return new Color(
        (float) (eyeF*(1/(1+eyeK*Math.exp(eyeL*(dhellR+wert*drangeR)))-eyeD)),
        (float) (eyeF*(1/(1+eyeK*Math.exp(eyeL*(dhellG+wert*drangeG)))-eyeD)),
        (float) (eyeF*(1/(1+eyeK*Math.exp(eyeL*(dhellB+wert*drangeB)))-eyeD)));
    return missing;
  }

  /**
   * In the linear mode, i of 0 gives col0 and i of 1 gives col1. The S-curve mode instead passes
   * the mixed channel fraction through the curve set up by setEyeExp.
   */
  Color interpolColor(double i, Color col0, Color col1) {
    double ii = i;
    if (eyeExp < 0) {
      return new Color(
  (float) (eyeF*(1/(1+eyeK*Math.exp(eyeL*(col0.getRed()/255.+ii*(col1.getRed()-col0.getRed())/255.)))-eyeD)),
  (float) (eyeF*(1/(1+eyeK*Math.exp(eyeL*(col0.getGreen()/255.+ii*(col1.getGreen()-col0.getGreen())/255.)))-eyeD)),
  (float) (eyeF*(1/(1+eyeK*Math.exp(eyeL*(col0.getBlue()/255.+ii*(col1.getBlue()-col0.getBlue())/255.)))-eyeD)));
    } else if (Math.abs(eyeExp-1) >= 0.0001) //exponent 1 is given in default
      ii = Math.pow(ii,eyeExp);             //Math.pow is somewhat slow
    return new Color((int) (col0.getRed()+Math.round(ii*(col1.getRed()-col0.getRed()))),
                     (int) (col0.getGreen()+Math.round(ii*(col1.getGreen()-col0.getGreen()))),
                     (int) (col0.getBlue()+Math.round(ii*(col1.getBlue()-col0.getBlue()))));
  }

  void setColorBot() {
    cd = new ColorDialog(new Frame(),getBright(),this);
    if (cd.isOK) setBright(cd.color);
  }
  void setColorMin() {
    cd = new ColorDialog(new Frame(),getWhite(),this);
    if (cd.isOK) setWhite(cd.color);
  }
  void setColorMiss() {
    cd = new ColorDialog(new Frame(),getMissingColor(),this);
    if (cd.isOK) setMissingColor(cd.color);
  }
  void setColorBg() {
    cd = new ColorDialog(new Frame(),getBackgroundColor(),this);
    if (cd.isOK) setBackgroundColor(cd.color);
  }
  void setColorText() {
    cd = new ColorDialog(new Frame(),getTextColor(),this);
    if (cd.isOK) setTextColor(cd.color);
  }
  void setColorTop() {
    cd = new ColorDialog(new Frame(),getDark(),this);
    if (cd.isOK) setDark(cd.color);
  }
  /**
   * These are empty here; ColorSchemeBi overrides both to edit its two middle colors.
   */
  void setColorMidTop() {}
  void setColorMidBot() {}
  void setColorBorder() {
    // With borders off, getBorderColor returns null, so the dialog starts from black; its
    // transparent choice then decides whether borders stay on.
    Color tmpb = getBorderColor();
    if (tmpb == null) tmpb = Color.black;
    cd = new ColorDialog(new Frame(),tmpb,this,true);
    if (cd.isOK) {
      setBorderColor(cd.color);
      setWithBorders(!cd.transparent);
    }
  }
  void setColorMax() {
    cd = new ColorDialog(new Frame(),getBlack(),this);
    if (cd.isOK) setBlack(cd.color);
  }

  public String toString() {
    return     My.wrtParam("mtyp","1")
              +My.wrtParam("eyeexp",Double.toString(eyeExp))
              +My.wrtParam("colors",My.colorAsHex(white)+","+
                                    My.colorAsHex(bright)+","+
                                    My.colorAsHex(dark)+","+
                                    My.colorAsHex(black))
              +My.wrtParam("fehlend",My.colorAsHex(missing))
              +My.wrtParam("background",My.colorAsHex(background))
              +My.wrtParam("border",My.colorAsHex(border))
              +My.wrtParam("text",My.colorAsHex(text));
  }

  public Object clone() throws CloneNotSupportedException {
    return super.clone();
  }

  String getName(double wert) {
    return "";
  }

}
