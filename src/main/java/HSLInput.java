/*
 * Color dialog with three fields for hue, saturation and brightness (labelled Lum). It converts
 * RGB through Color.RGBtoHSB and shows each 0..1 component scaled to 0..255 and truncated, so 0.5
 * becomes 127.
 */
import java.awt.Color;

class HSLInput extends ColorInput { // Dialog ******************** 

  private static final long serialVersionUID = 6168887802568623795L;

  HSLInput(Color color) {
    super(color, My.getText("Hue")+":", My.getText("Sat")+":", My.getText("Lum")+":" );
  }
  void setValues(Color color) {
    float[] hsl = Color.RGBtoHSB(color.getRed(), color.getGreen(), color.getBlue(), null);
    t1Value=(int)(hsl[0]*255);
    t2Value=(int)(hsl[1]*255);
    t3Value=(int)(hsl[2]*255);
    t1.setText(String.valueOf(t1Value));
    t2.setText(String.valueOf(t2Value));
    t3.setText(String.valueOf(t3Value));
  }
  void setLum(float lum) {
    t3Value=(int)(lum*255);
    t3.setText(String.valueOf(t3Value));
  }
  int getHue() {
    return t1Value;
  }
  int getSat() {
    return t2Value;
  }
  int getLum() {
    return t3Value;
  }
}
