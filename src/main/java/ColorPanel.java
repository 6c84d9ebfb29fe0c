/*
 * Color picker panel that places a standard palette, a hue and saturation spectrum, a brightness
 * strip, HSL, RGB and hex inputs and two preview swatches at fixed pixel positions. Each child
 * reports a choice by posting an event with id 0 to this panel. handleEvent stores the new color
 * in curcolor and pushes it into the other views. cp follows every change, while cp0 is recolored
 * only in the constructor and in setCurColor, so it keeps the starting color.
 */
import java.awt.Button;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Panel;

public class ColorPanel extends Panel {

  private static final long serialVersionUID = 1034111178618707776L;
  private final BrightPanel bp;
  private final SpectrPanel sp = new SpectrPanel();
  private final HSLInput    hsl = new HSLInput(Color.red);
  private final RGBInput    rgb = new RGBInput(Color.red);
  private final HexInput    hex = new HexInput(Color.red);
  private final CstColors   cstc = new CstColors();
  private final Button      addToCst = new Button("Add to custom colors");
  private final BorderPanel cp = new BorderPanel();
  private final BorderPanel cp0 = new BorderPanel();
  Color curcolor;
  private final int           leftMargin = 10;
  private final int           topMargin = 40;
  private final int           elDst = 10;

  ColorPanel(ColorScheme scheme) { //Farbselektor fuer Benutzerfarben
    StdColors colors = new StdColors(scheme);
    // The starting color is the spectrum's current color passed through the brightness strip, and
    // both swatches begin with it.
    bp = new BrightPanel(sp.getCurrentColor());
    curcolor = bp.getCurrentColor();
    cp0.setBackground(curcolor);
    cp.setBackground(curcolor);
    setLayout(null);
    int    colW = colors.getSize().width;
    int    cstcW = cstc.getSize().width;
    Dimension spD = sp.getSize();
    int    spW = spD.width;
    int    spH = spD.height;

    // place all others, relative to orientation point: //
    colors.setLocation(leftMargin, topMargin);
    // The spectrum sits 40 px right of the palette, and the brightness strip sits 10 px right of
    // the spectrum.
    sp.setLocation(leftMargin + colW + 4 * elDst, topMargin);
    bp.setLocation(leftMargin + colW + spW + 5 * elDst, topMargin);
    // cp0 is always 54 px above cp, whatever the spectrum height; with spH 200 it runs from y 216
    // to 266, and cp starts at 270, leaving a 4 px gap.
    cp0.setBounds(leftMargin, topMargin + 26 + spH + elDst - 60, 50, 50);
    cp.setBounds(leftMargin, topMargin + 20 + spH + elDst, 50, 50);
    hsl.setLocation(2 * leftMargin + 50, topMargin + spH + elDst);
    rgb.setLocation(2 * leftMargin + 60 + hsl.getSize().width, topMargin + spH + elDst);
    hex.setLocation(2 * leftMargin + 60 + hsl.getSize().width, topMargin + spH + elDst + hsl.getSize().height + 15);


    add(colors);
    add(sp);
    add(bp);
    add(cp0);
    add(cp);
    add(hsl);
    add(rgb);
    add(hex);
    setSize(leftMargin + colW + spW + 5 * elDst + bp.getSize().width +
            leftMargin + rgb.getSize().width / 2,
            topMargin + spH + elDst + hsl.getSize().height +
            3 * elDst);
    repaint();
    cp.repaint();
    validate();
  }

  public boolean handleEvent(Event e) {
    if (e.target instanceof SpectrPanel) { //Spectrpanel
      switch(e.id) {
        case 0:
          // The spectrum sends a Color that goes through the brightness strip first, so curcolor
          // is read back from bp rather than taken from e.arg.
          bp.setCurrentColor((Color) e.arg, true);
          curcolor = bp.getCurrentColor();
          cp.setBackground(curcolor);
          hsl.setValues(curcolor);
          rgb.setValues(curcolor);
          hex.setValues(curcolor);
          cp.repaint();
          return true;
      }
    }
    if (e.target instanceof BrightPanel) {
      switch(e.id) {
        case 0:
          curcolor = (Color) e.arg;
          cp.setBackground(curcolor);
          // Only the luminance field of the HSL input follows a brightness change, and the
          // spectrum is left unchanged.
          hsl.setLum(bp.getLum());
          rgb.setValues(curcolor);
          hex.setValues(curcolor);
          repaint();
          cp.repaint();
          return true;
      }
    }
    if (e.target instanceof HSLInput) {
      switch(e.id) {
        case 0:
          sp.setCurrentColor(((HSLInput) e.arg).getHue(),
                             ((HSLInput) e.arg).getSat());
          // The HSL fields hold 0..255, so each is divided by 255f for getHSBColor; a hue of 128
          // becomes about 0.502.
          curcolor = Color.getHSBColor(((HSLInput) e.arg).getHue() / 255f,
                                    ((HSLInput) e.arg).getSat() / 255f,
                                    ((HSLInput) e.arg).getLum() / 255f);
          bp.setCurrentColor(curcolor, false);
          cp.setBackground(curcolor);
          rgb.setValues(curcolor);
          hex.setValues(curcolor);
          this.repaint();
          cp.repaint();
          return true;
      }
    }
    if (e.target == rgb) {
      switch(e.id) {
        case 0:
          // ColorInput clamps each field to 0..255 before posting, which keeps these ints inside
          // the range the Color constructor accepts.
          curcolor = new Color(((RGBInput) e.arg).getRed(),
                               ((RGBInput) e.arg).getGreen(),
                               ((RGBInput) e.arg).getBlue());
          sp.setCurrentColor(curcolor);
          bp.setCurrentColor(curcolor, false);
          cp.setBackground(curcolor);
          hsl.setValues(curcolor);
          hex.setValues(curcolor);
          repaint();
          cp.repaint();
          return true;
      }
    }
    if (e.target instanceof StdColors || e.target instanceof CstColors) {
      switch(e.id) {
        case 0:
          curcolor = (Color) e.arg;
          sp.setCurrentColor(curcolor);
          bp.setCurrentColor(curcolor, false);
          cp.setBackground(curcolor);
          hsl.setValues(curcolor);
          rgb.setValues(curcolor);
          hex.setValues(curcolor);
          repaint();
          cp.repaint();
          return true;
      }
    }
    if (e.target == addToCst && e.id == Event.ACTION_EVENT) { //Benutzer-Button
      cstc.addCstColor(curcolor);
    }
    return super.handleEvent(e);
  }

  /**
   * Unlike the event branches, this also recolors cp0, so it resets the reference swatch as well
   * as the current one.
   */
  void setCurColor(Color curcolor) {
    this.curcolor = curcolor;
    sp.setCurrentColor(this.curcolor);
    bp.setCurrentColor(this.curcolor,false);
    cp0.setBackground(this.curcolor);
    cp.setBackground(this.curcolor);
    hsl.setValues(this.curcolor);
    rgb.setValues(this.curcolor);
    hex.setValues(this.curcolor);
    repaint();
    validate();
  }


}
