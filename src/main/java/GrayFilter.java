/*
 * Image filter that ANDs each pixel's ARGB value with a mask set by the constructor.
 */
import java.awt.image.RGBImageFilter;

class GrayFilter extends RGBImageFilter {
  private int darkness=0xffafafaf;
  private GrayFilter() {
    canFilterIndexColorModel = true;
  }
  GrayFilter(int dunkl) {
    this();
    darkness=dunkl;
  }
  public int filterRGB(int x, int y, int rgb) {
    return rgb & darkness;
  }
}
