/*
 * Lightens each pixel by moving every colour channel halfway toward 255 and keeps alpha; for
 * example, a channel value of 100 becomes 177.
 */
import java.awt.image.RGBImageFilter;

class BrightFilter extends RGBImageFilter
{
  BrightFilter()
  {
    canFilterIndexColorModel=true;
  }

  public int filterRGB(int x,int y,int rgb) 
  {
    int a=rgb & 0xFF000000;
    int r=(rgb & 0xFF0000) >> 16;
    int g=(rgb & 0x00FF00) >> 8;
    int b=(rgb & 0x0000FF);

    r+=(255-r)/2;
    g+=(255-g)/2;
    b+=(255-b)/2;

    rgb=a | ((r << 16) & 0xFF0000) | ((g << 8) & 0x00FF00) | (b & 0x0000FF);
    return(rgb);
  }
}
