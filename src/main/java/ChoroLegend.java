/*
 * Draws a choropleth legend: a vertical color ramp between the painter's bottom and top values,
 * optional boxes for values above the top, below the bottom and missing values, and a smoothed
 * histogram of the data beside the ramp. paint works out the layout, stores the clickable
 * rectangles and the smoothed density fAsh in fields, and draws boxes and histogram rows through
 * paintBox and gibAshWert. mouseReleasedAt and getMsgOfMouseMovedAt test those same rectangles, so
 * they only give useful answers after a paint. Clicks change colors, the number of histogram
 * classes or the displayed digits, and the next paint picks up the new class count.
 */
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.StringTokenizer;

/** 
    Legende speziell fuer Choroplethenkarte.
    <br>Beim Zeichnen werden auch die Koordinaten der einzelnen
    Aktionsknoepfe abgespeichert, so dass die Legende im Falle
    des Mausklick-Ereignisse abfragen kann, ob auf einem bestimmten
    Bereich (Kopie des Rectangles) geklickt wurde. 
    @see Legend
*/

public class ChoroLegend extends Legend
{
  /**
   * Vertical pixel bounds of the stacked legend sections. An absent section has zero height, e.g.
   * legMaxBot equals legMaxTop when zmax does not exceed ztop.
   */
  private int legMaxTop,  legMaxBot,   legTop,  legBot,
              legMinTop,  legMinBot,legMissTop, legMissBot; // set in paint

  /**
   * numberClasses is the histogram class count changed by modLeg. nc needs numberClasses+1 slots,
   * so the initial array of 100 is replaced on the first paint.
   */
  private int numberClasses=100, nc[] = new int [numberClasses];
  private int zahlStellen;
  /**
   * zmin/zmax are the data range, zbot/ztop the painter's ramp bounds; all are refreshed at the
   * start of each paint.
   */
  private double zmin, zbot, ztop, zmax;
  private int lineheight, xHisto;
  /**
   * Widest histogram row in pixels drawn during the current paint; reset before the boxes are
   * painted.
   */
  private int xmax = 0;
  /* Die rectangles fuer das Pruefen, ob angeklickt wurde. */
  private final Rectangle box_max  = new Rectangle(),
                          box_top  = new Rectangle(), box_midtop = new Rectangle(),
                          box_bot  = new Rectangle(), box_midbot = new Rectangle(),
                          box_min  = new Rectangle(),
                          box_miss = new Rectangle(),
                          box_bg   = new Rectangle(), box_range  = new Rectangle(),
                          histoBereich     = new Rectangle(),
                          histoTextBereich = new Rectangle();

  private int steps,xText,breiteU;
  /**
   * Smoothed density per class, rescaled in paint so its largest entry is 80 before legBasis.fac
   * is applied.
   */
  private double []fAsh;
  private double classWidth;

  /**
    Konstruktor.
    @param component uebergeordnete AWT-Komponente
  */
  ChoroLegend (LegendBasis lb, Component component) { super (lb, component); }

  /**
   * Color boxes are tested before the histogram and text areas, so a click on a box that overlaps
   * those areas changes a color rather than resolution or digits.
   */
  void mouseReleasedAt (int x, int y) {
    if (box_max.contains(x,y)) {
      dataset.painter.colors.setColorMax();
    } else
    if (box_top.contains(x,y)) {
      dataset.painter.colors.setColorTop();
    } else
    if (box_bot.contains(x,y)) {
       dataset.painter.colors.setColorBot();
    } else
    if (box_midtop.contains(x,y)) {
      dataset.painter.colors.setColorMidTop();
    } else
    if (box_midbot.contains(x,y)) {
      dataset.painter.colors.setColorMidBot();
    } else
    if (box_min.contains(x,y)) {
      dataset.painter.colors.setColorMin();
    } else
    if (box_miss.contains(x,y)) {
      dataset.painter.colors.setColorMiss();
    } else
    if (histoBereich.contains(x,y)) {
      // Upper half gives more classes, lower half fewer; e.g. 100 classes become 110, and 110
      // become 100.
      if (y-histoBereich.y<histoBereich.height/2) modLeg(1.1);
      else modLeg(10.0/11.0);
    } else
    if (histoTextBereich.contains(x,y)) {
      // The missing and background boxes can lie inside the text strip, so they are checked before
      // the digit change.
      if (box_miss.contains(x,y)) {
        dataset.painter.colors.setColorMiss();
      } else
      if (box_bg.contains(x,y)) {
        dataset.painter.colors.setColorBg();
      } else {
        int i=dataset.painter.getDigits();
        if (y-histoTextBereich.y<histoTextBereich.height/2) ++i;
        else {// Anzahl der Nachkommastellen
          // Digits go down by one but not below -1: from -1 the decrement gives -2 and is undone.
          if (--i<-1) ++i;
        }
        dataset.painter.setDigits(i);
        // Keeps the local copy in step so tooltip values use the new digits before the next paint.
        zahlStellen=i;
      }
    }
  }

  /**
   * Returns tooltip text for a position, or an empty string when nothing applies. The middle boxes
   * only give text when the painter's type is 2; otherwise the else chain skips the later tests
   * and ends at the empty string.
   */
  String getMsgOfMouseMovedAt (int x, int y) {
    if (box_max.contains(x,y))
          return My.getText ("change MAXIMUM color");
    if (box_top.contains(x,y))
          return My.getText ("change TOP color");
    if (box_bot.contains(x,y))
          return My.getText ("change BOTTOM color");
    if (box_min.contains(x,y))
          return My.getText ("change MINIMUM color");
    if (box_miss.contains(x,y))
          return My.getText ("change MISSING color");
    // Mittelfarben nur bei Farbtyp 2
    if (box_midtop.contains(x,y)) {
          if (dataset.painter.getMtyp()==2)
                return My.getText ("change MID-TOP color");
    } else
    if (box_midbot.contains(x,y)) {
          if (dataset.painter.getMtyp()==2)
                return My.getText ("change MID-BOTTOM color");
    } else
    if (histoBereich.contains(x,y)) {
        // Only the part from 30 px right of the area's left edge describes resolution; the left
        // strip over the ramp reports the data value under the cursor.
        if (x>=histoBereich.x+30) {
          if (y-histoBereich.y<histoBereich.height/2)
            return My.getText ("finer histogram");
          else
            return My.getText ("coarser histogram");
        } else {
          // y is rescaled relative to legBasis.y before mapping; a NaN result outside the scale
          // falls through to the empty string.
          double z=zfromleg(legBasis.y+idd(y-legBasis.y));
          if (!Double.isNaN(z)) return My.format(z, zahlStellen);
        }
    } else
    if (histoTextBereich.contains(x,y)) {
        if (box_miss.contains(x,y))
          return My.getText ("change MISSING color");
        else
        if (box_bg.contains(x,y))
          return My.getText ("change BACKGROUND color");
        else
        if (y-histoTextBereich.y<histoTextBereich.height/2)
          return My.getText ("more digits");
        else
          return My.getText ("less digits");
    }
  return "";
  }

  /** Zeichnet die Legende eines Choroplethen Diagramms.
  */
  public void paint (Graphics g) {
    // With a data range under 0.0001 nothing is drawn and all rectangles keep their previous
    // bounds; this also keeps classWidth away from zero.
    zmin = dataset.minimum;
    zmax = dataset.maximum;
    if (Math.abs(zmin-zmax)<0.0001) return;

    zbot=dataset.painter.getBot();
    ztop=dataset.painter.getTop();
    double median = dataset.median;
    double zrange = ztop-zbot;
    int xlg=legBasis.x,
        breite=dd(14);
    xText=xlg-4;
    int hoebox=dd(12);
    steps=dd(75);

    legMaxTop = legBasis.y;
    zahlStellen = dataset.painter.getDigits();
    // Sections stack downward: max box, gap of dd(3), ramp of height steps, gap, min box, gap,
    // missing box.
    if (zmax>ztop) {
      legMaxBot = legMaxTop + hoebox;
      legTop = legMaxBot + dd(3);
    } else {
      legMaxBot = legMaxTop;
      legTop = legMaxBot;
    }
    legBot = legTop + steps;
    if (zmin<zbot) {
      legMinTop = legBot + dd(3);
      legMinBot = legMinTop + hoebox;
    } else {
      legMinTop = legBot;
      legMinBot = legMinTop;
    }
    if (dataset.nMissing>0) {
      legMissTop = legMinBot + dd(3);
      legMissBot = legMissTop + hoebox;
    } else {
      legMissTop = legMinBot;
      legMissBot = legMissTop;
    }

    textColor = dataset.painter.colors.getTextColor();
    if (!Globals.ps)
      fm = component.getFontMetrics(g.getFont());
    else
       My.psAppend (PS.setFont("Helvetica",10));
    lineheight=fm.getHeight();
    lineheight=(int)Math.round(0.8*fm.getHeight());
    // The two middle boxes split the ramp at its midpoint; the background box sits just left of
    // the ramp.
    int ymitte=(legTop+legBot)/2;
    setBounds(box_max , xlg, legMaxTop,     breite, legMaxBot-legMaxTop);
    setBounds(box_top , xlg, legTop,        breite, hoebox);
    setBounds(box_bot , xlg, legTop + steps - hoebox, breite, hoebox);
    setBounds(box_min , xlg, legMinTop,     breite, legMinBot-legMinTop);
    setBounds(box_miss, xlg, legMissTop,    breite, hoebox);
    setBounds(box_midtop, xlg, ymitte-hoebox, breite, hoebox);
    setBounds(box_midbot, xlg, ymitte       , breite, hoebox);
    setBounds(box_bg, xlg-breite, ymitte-hoebox, breite, hoebox);
    setBounds(box_range, xlg, legTop, breite, 1+legBot-legTop);

    xHisto = box_range.x+box_range.width+dd(3);

    // Class index is (d-zmin)/classWidth; e.g. zmin 0, zmax 10 and 100 classes give width 0.1, and
    // the value 10 lands in index 100, the extra last slot. NaN and out-of-range values are
    // skipped.
    classWidth = (zmax-zmin)/numberClasses;
    if (nc.length != numberClasses+1) nc=new int [numberClasses+1];
    for (int i=0; i<nc.length;i++) nc[i]=0;
    for (int i=0; i<Globals.nobsStat; i++) {
      double d = dataset.densitySet ? dataset.density[i] : dataset.wert[i];
      if (Double.isNaN(d)) continue;
      int classIndex=(int)((d-zmin)/classWidth);
      if (classIndex<0 || classIndex>nc.length-1) 
        continue;
      else nc[classIndex]++;
    }

    // Smoothing of order 5 with weight powers 2 and 2; the result is then scaled so its peak
    // becomes 80.
    fAsh = ash (5, nc, numberClasses, zmin, zmax,2,2);
    double v, vmax = 0;
    for (int i=0; i<fAsh.length; i++) {
      v=fAsh[i];
      if (v>vmax) vmax=v;
    }
    double ffaktor=80.0/vmax;
    for (int i=0; i<fAsh.length; i++) fAsh[i]*=ffaktor;

    // == compute dimensions of the entire caption plus background
    legendRect = new Rectangle(1,1);
    // legendRect starts near legBasis in relative coordinates, grows left for the widest number
    // label, right for the unit lines and down past the missing box and text, then is moved to
    // legBasis, widened for the histogram and padded by MARGIN.
    legendRect.add (-fm.stringWidth(My.format(zmax,zahlStellen))-5,      0);
    legendRect.add (-fm.stringWidth(My.format(zmin,zahlStellen))-5, -lineheight/2);
    String dataLongName = "";
    // Absolute data get a density line before the unit text; lines are split at newlines.
    if (dataset.isAbsolute()) 
       dataLongName = "("+My.getText ("$dens")+")\n";
    dataLongName += dataset.dataLongUnit;

    StringTokenizer st=new StringTokenizer (dataLongName,"\n");
    int tok=0, totalTok=st.countTokens();
    for (; tok<totalTok; tok++)
      legendRect.add (fm.stringWidth(st.nextToken()),0);
    legendRect.add (0,
      dd(legMissBot-legBasis.y)+ 9
           +7+(totalTok-1)*lineheight);
    legendRect.translate (legBasis.x, legBasis.y);
    legendRect.add (xHisto+dd(82), legendRect.y);
    if (dataset.nMissing>0) legendRect.add(box_miss);
    legendRect.grow(MARGIN,MARGIN);
    if (!Globals.ps) 
      fillLegendBackground (g);

    String str = My.format (zmax,zahlStellen);
    drawString2(g, str, xText-fm.stringWidth(str),box_max.y+lineheight/2);
    xmax=0;
    if (zmax>ztop) {
      paintBox (g,box_max,zmax,ztop,true);
      str=My.format(ztop,zahlStellen);
      drawString2 (g, str, xText-fm.stringWidth(str), box_range.y+lineheight/2);
    }
    paintBox (g,box_range, ztop,zbot,false);
    // The median maps linearly with zbot at legBot and ztop at legTop; e.g. legTop 0, legBot 75,
    // zbot 0, ztop 10, median 4 gives 75*0.6 = 45. The tick is drawn only when more than 10 px
    // inside both ends.
    int ymedian = (int)Math.round(legTop+(legBot-legTop)*(1-(median-zbot)/(zrange)));
    setColor (g, textColor);
    if (ymedian>legTop+10 && ymedian<legBot-10) {
      String medianstring = My.format(median,dataset.painter.getDigits());
      drawLine(g,xlg-2,ymedian, xlg,ymedian);
      drawString(g, medianstring,
                 xText-idd(fm.stringWidth(medianstring)),
                 ymedian+idd(lineheight/2f));
    }
    setColor (g, textColor);
    // When the min box is shown, ytext moves down by its height so the zmin label lands below the
    // zbot label.
    int ytext=box_min.y+lineheight/2-2;
    if (zmin<zbot) {
      paintBox (g,box_min,zbot,zmin,true);
      str = My.format (zbot,zahlStellen);
      drawString2 (g, str, xText-fm.stringWidth(str), ytext);
      ytext += box_min.height;
    }
    str = My.format (zmin,zahlStellen);
    drawString2 (g, str, xText-fm.stringWidth(str), ytext);
    st=new StringTokenizer (dataLongName,"\n");
    totalTok=st.countTokens();
    setColor (g, textColor);
    for (tok=0; tok<totalTok; tok++)
      drawString(g, st.nextToken(), xlg,
       legMissBot + 13 + tok*lineheight);

    drawString(g,My.getText ("histogram"), xHisto+15, legBasis.y+1);
    if (dataset.nMissing>0) {
      paintBox (g, box_miss, Double.NaN,Double.NaN,true);
      setColor (g, textColor);
      str = dataset.nMissing+" ";
      if (dataset.nMissing==1)
        str=My.getText ("1 missing value");
      else
        str+=My.getText ("missing values");
      drawString(g, str, xHisto+1, box_miss.y+10);
      // With missing values both hit areas are extended by hoebox to cover the missing box.
      setBounds (histoBereich,legBasis.x+breite+3,legBasis.y-4, 60,legMinBot-legBasis.y+10+hoebox);
      setBounds (histoTextBereich,legBasis.x-30,legBasis.y-4,30,legMinBot-legBasis.y+10+hoebox);
    } else {
      setBounds (histoBereich,legBasis.x+breite+3,legBasis.y-4,
        60,legMinBot-legBasis.y+8);
      setBounds (histoTextBereich,legBasis.x-30,legBasis.y-4,
        30,legMinBot-legBasis.y+8);
    }
  }

  /**
   * A NaN zo paints the missing-value box. Otherwise cark fills the whole box with the midpoint
   * color, while false gives each pixel row its own color. Every row also gets a histogram bar
   * whose length comes from fAsh at that row's value times legBasis.fac. In PostScript mode one
   * more row is drawn and each row is a shape from this row's width to the next row's.
   */
  private void paintBox (Graphics g, Rectangle b, double zo, double zu, boolean cark) {
    if (Double.isNaN(zo)) {
      // missing values color
      setColor(g,dataset.painter.wert2grau (zo));
      fillRect2 (g, b.x,b.y, b.width,b.height);
      setColor (g, Color.black);
      drawRect(g,b);
      return;
    }
    // color legend
    if (cark) { 
      setColor (g, dataset.painter.wert2grau((zu+zo)/2));
      fillRect2 (g, b.x,b.y, b.width,b.height);
    }

    double z;
    int laenge;
    int xstart=b.x+b.width+dd(3);
    int bend=b.height-1;
    if (Globals.ps) {
      ++bend;
      My.psAppend ("\n/xh "+xstart+" def ");
      My.psAppend ("/xx "+b.x+" def "+
                   "/dx "+b.width+" def ");
    }
    for (int i=0;i<=bend;i++) {
      int y=i+b.y;
      // Value for row i, running from zo at the top toward zu at the bottom.
      z = My.interpol (i, 0, b.height, zo, zu);
      laenge = (int)Math.round(legBasis.fac*gibAshWert (z, classWidth, fAsh));
      if (!cark) {
         setColor (g, dataset.painter.wert2grau(z));
         if (!Globals.ps) fillRect2 (g, b.x,y, b.width,1);
         else My.psAppend (PS.fillRectLeg(y));
      }

      if (!Globals.ps) {
         fillRect2 (g, xstart,y, laenge,1);
         if (laenge>xmax) xmax=laenge;
      } else {
        breiteU=(int)Math.round(legBasis.fac*gibAshWert (
          My.interpol (i+1, 0, b.height, zo, zu),classWidth, fAsh));
        My.psAppend (PS.fillMountain(xstart,y+1,laenge,breiteU));
      }
   }
   setColor (g, Color.black);
   drawRect(g,b);
  }

  /**
   * Inverse of the layout: NaN outside legMaxTop+1..legMinBot+1, then the min box maps to
   * zbot..zmin, the max box to zmax..ztop, and the ramp to ztop..zbot. E.g. legTop 10, legBot 85,
   * ztop 10, zbot 0, y 48 gives 10-10*37/74 = 5.
   */
  private double zfromleg (double y) {
    //Vorher muss geklaert werden, ob die Werte in der Skala liegen
    if (y>legMinBot+1 || y<legMaxTop+1) return Double.NaN;
    if (y>=legMinTop)
      return zbot-(zbot-zmin)* (y-legMinTop-1)/(legMinBot-legMinTop-1);
    if (y<=legMaxBot)
      return zmax-(y-1-legMaxTop)/(legMaxBot-legMaxTop)*(zmax-ztop);
    return
      ztop-(ztop-zbot)* (y-legTop-1)/(legBot-legTop-1);
  }

  /**
   * Rounds the scaled count but always changes it by at least one and never below 9; e.g. 9*10/11
   * rounds to 8 and is raised back to 9, and 9*1.1 rounds to 10. nc and fAsh are rebuilt on the
   * next paint.
   */
  private void modLeg (double faktor) {
    int bisherige = numberClasses;
    numberClasses=(int)Math.round(faktor*numberClasses);
    if (faktor<1) {
      if (bisherige-numberClasses==0) numberClasses--;
      if (numberClasses<9) numberClasses=9;
    } else {
      if (numberClasses-bisherige==0) numberClasses++;
    }
  }

  /**
   * Interpolates linearly between neighbouring class values; e.g. width 0.1 and a value 0.25 above
   * the minimum give w 2.5, the mean of ad[2] and ad[3]. Values below the minimum give 0, and
   * those at or past the last class give ad[numberClasses].
   */
  private double gibAshWert (double wert, double wbreit, double[] ad) {
    double w = (wert - dataset.minimum)/wbreit;
    if (w<0) return 0;
    int i = (int)w;
    if (i>=numberClasses) return ad[numberClasses];
    if (i<0) return ad[0];
    return (1-(w-i))*ad[i]+(w-i)*ad[i+1];
  }

  /** ASH = "Average Shifted Histogram". Computes histogram (from pre-computed
     count values); returns array with "ausgAsh.length=k+1" elements. 
      @param m Order of the Average Shift Histogram
      @param kus Pre-computed histogram counting
      @param k Number of classes
      @param xlow Lowest value of range of interest
      @param xhigh Highest value of range of interest
      @param p Power for weighting function
      @param q Power for weighting function
      @return Density function
   */
  private double[] ash(int m, int[] kus, int k, double xlow, double xhigh, int p, int q) {
    // Each class count is spread over classes i-n..i+n with weight dd[|j-i|] and divided by
    // total*m*r. For m 5 the weights are 1, 1, 0.9216, 0.7056 and 0.4096.
    int i, n = m-1, m2 = m, total = 0;
    double r, f, m2r, sum = 1.0, dm = m, dp = p, dq = q;
    double[] xlow2 = new double[k+1],
             ausgAsh = new double[k+1],
             dd = new double[m2];

    dd[0] = 1;
    for (i=0; i<n; i++)
    {
        dd[i+1] = Math.pow(1 - Math.pow(Math.abs(i/dm),dp),dq);
        sum += 2*dd[i+1];
    }

    r = (xhigh-xlow)/k;
    m2r = m2*r;

    for (i=0; i<k; i++)
    {
        xlow2[i] = xlow+r*(i+0.5d);
        ausgAsh[i] = 0.0;
      // Only the first k counts are summed and spread, so the slot kus[k] for values equal to
      // xhigh is ignored and ausgAsh[k] stays 0.
      total +=kus[i];
    }

    for (i=0; i<k; i++)
    {
        if (kus[i]==0) continue;
        f = kus[i]/(total*m2r);
        for (int j=Math.max(0,i-n); j<=Math.min(k-1,i+n); j++)
            ausgAsh [j] += f*dd[Math.abs(j-i)];
    }

    return ausgAsh;
  }

}
