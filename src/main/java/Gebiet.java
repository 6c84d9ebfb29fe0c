/*
 * Holds one map region as a list of outlines, either circles or polygons, and gives drawing, hit
 * testing, area, centre and PostScript output over all of them. A polygon region is built point by
 * point: the constructor starts the first part, addFPoint appends to the current part, newPart
 * stores it and starts another, and endPart stores the last one; only parts stored in parts are
 * used. For several polygon parts, doOnePoly must run before paint, clone or transform, since they
 * use toDraw. The bounding box and centres are cached, refreshed through boxReset and getArea.
 */
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.util.Vector;

class Gebiet implements Cloneable {

    boolean fixed;

    int typ;
    int id;
    private String label;
    private FRectangle fBox;
    private Point center;
    private FPoint fCenter;
    private int npoints;
    Vector parts = new Vector();
    private GebietsUmriss part;
    PolygonUmriss toDraw;

    public String toString() {
        return "label, typ, id, fixed: "+label+" "+typ+" "+
            id+" "+fixed+" "+part.toString();
    }

    Gebiet(FPoint c, double r) {
        fBox = null;
        part = new CircleUmriss(c, r);
    }

    Gebiet(int n) {
        npoints = n;
        fBox = null;
        part = new PolygonUmriss(n);
    }

    void setfCenter(FPoint center) {
        ( (GebietsUmriss) parts.firstElement()).setfCenter(center);
    }

    FPoint getFCenter() {
        // When the total area is 0, getArea picks no largest part, so the first part's own centre
        // is used instead.
        return getArea() > 0 ? fCenter : ( (GebietsUmriss) parts.firstElement()).getFCenter();
    }

    void setLabel(String label) {
        this.label = label;
    }

    void resetLabel() {
        // Assumes every part is a CircleUmriss; a polygon part raises ClassCastException here.
        for (int i=0; i<parts.size(); i++) {
            ((CircleUmriss)parts.elementAt(i)).resetLabel();
        }
    }

    void setRadius(double r) {
        ( (CircleUmriss) parts.elementAt(0)).setRadius(r);
    }

    double getRadius() {
        return ( (CircleUmriss) parts.elementAt(0)).getRadius();
    }

    void addFPoint(float x, float y) {
        npoints++;
        ( (PolygonUmriss) part).addFPoint(x, y);
    }

    void closePart() {
        ( (PolygonUmriss) part).closePoly();
    }

    /**
     * box
     *
     * @return FRectangle container for polygon
     */
    FRectangle box() {
        // The union of the parts' boxes is computed once and cached; call boxReset after the parts
        // move so the next call recomputes it.
        if (fBox == null) {
            fBox = new FRectangle();
            for (int i = 0; i < parts.size(); i++) {
                fBox.checkRectangle( ( (GebietsUmriss) parts.elementAt(i)).
                                    box());
            }
        }
        return fBox;
    }

    void boxReset() {
        fBox = null;
    }

    public Object clone() {
        try {
            Gebiet gn = (Gebiet) super.clone();
            // Vector.clone copies only the list, so each part is cloned separately and put back,
            // keeping the copy's outlines apart from the original's.
            Vector ppv = (Vector) parts.clone();
            for (int i = 0; i < parts.size(); i++) {
                GebietsUmriss g;
                if (ppv.elementAt(i) instanceof CircleUmriss) {
                    g = (CircleUmriss) ( (CircleUmriss) ppv.elementAt(i)).clone();
                }
                else {
                    g = (PolygonUmriss) ( (PolygonUmriss) ppv.elementAt(i)).
                        clone();
                }
                ppv.setElementAt(g, i);
            }
            gn.parts = ppv;
            if (parts.size() > 1) {
                gn.toDraw = (PolygonUmriss) toDraw.clone();
            }
            return gn;
        }
        catch (CloneNotSupportedException e) {
            return null;
        }
    }

    void endPart() {
        parts.addElement(part);
    }

    void newPart(int n) {
        npoints += n;
        parts.addElement(part);
        part = new PolygonUmriss(n);
    }

    void doOnePoly() {
        // Joins all parts into one polygon for filling: after the first part, each part is framed
        // by a jump from and back to the first part's first point, so parts A and B give A, start,
        // B, start.
        toDraw = new PolygonUmriss(npoints);
        boolean first = true;
        PolygonUmriss pl = new PolygonUmriss(npoints);
        float x0=0, y0=0;
        for (int j=0; j<parts.size(); j++) {
            pl = (PolygonUmriss)parts.elementAt(j);
            if (first) {
                x0 = pl.getX(0);
                y0 = pl.getY(0);
                first = false;
            }
            else toDraw.addFPoint(x0,y0);
            for (int i = 0; i < pl.getN(); i++) {
                toDraw.addFPoint(pl.getX(i), pl.getY(i));
            }
            if (j>0) toDraw.addFPoint(x0,y0);
        }
    }


    /**
     * Tests integer coordinates with each part's contains, while isInside tests float coordinates
     * through the parts' own isInside.
     */
    boolean inside(int xtest, int ytest) {
        for (int i = 0; i < parts.size(); i++) {
            if ( ( (GebietsUmriss) parts.elementAt(i)).contains(xtest, ytest)) {
                return true;
            }
        }
        return false;
    }

    void paint(Graphics g, Color fillColor,
               Color borderColor, Color color2, FontMetrics fontMetrics) {
        paint(g, fillColor, borderColor, fontMetrics);
        // Labels are drawn only for circle regions, after the fill so they stay on top.
        if (parts.firstElement() instanceof PolygonUmriss) return;
        drawLabel(g, fillColor, fontMetrics);
    }
    void paint(Graphics g, Color fillColor,
               Color borderColor, FontMetrics fontMetrics) {
        if (parts.firstElement() instanceof PolygonUmriss) {
            if (parts.size()==1) {
                ( (PolygonUmriss) parts.firstElement()).paintF(g, fillColor);
                ( (PolygonUmriss) parts.firstElement()).paintB(g, borderColor);
            }
            else {
                // The joined outline is filled once, but borders come from the separate parts, so
                // the connecting lines added by doOnePoly are not stroked.
                toDraw.paintF(g, fillColor);
                for (int j = 0; j < parts.size(); j++) {
                    ( (PolygonUmriss) parts.elementAt(j)).paintB(g, borderColor);
                }
            }
        }
        else {
            for (int j = 0; j < parts.size(); j++) {
                ( (CircleUmriss) parts.elementAt(j)).paint(g, fillColor, borderColor, fontMetrics);
            }
        }
    }

    private void drawLabel(Graphics g, Color color,
                           FontMetrics fontMetrics) {
        if (parts.firstElement() instanceof PolygonUmriss) return;
        for (int j = 0; j < parts.size(); j++) {
            ( (CircleUmriss) parts.elementAt(j)).drawLabel(g, color, label, fontMetrics);
        }
    }

    String paintPS(Color fillColor, Color borderColor, int imageSizeY) {
        StringBuffer s = new StringBuffer(" ");
        for (int j = 0; j < parts.size(); j++) {
            GebietsUmriss p = (GebietsUmriss) parts.elementAt(j);
            if (p instanceof PolygonUmriss)
                s.append(((PolygonUmriss)p).paintPS(fillColor, borderColor, imageSizeY));
            else if (p instanceof CircleUmriss)
                s.append(((CircleUmriss)p).paintPS(fillColor, borderColor, imageSizeY));
        }
        return s.toString();
    }

    double getArea() {
        double sum, mx, ar;
        sum = 0;
        // Double.MIN_VALUE is the smallest positive double, so a part of area 0 is never taken as
        // largest; centre and fCenter come from the largest part by absolute area.
        mx = Double.MIN_VALUE;
        for (int i = 0; i < parts.size(); i++) {
            ar = ( (GebietsUmriss) parts.elementAt(i)).getArea();
            if (ar < 0.0) ar = -ar;
            sum += ar;
            if (ar > mx) {
                center = ( (GebietsUmriss) parts.elementAt(i)).getCenter();
                fCenter = ( (GebietsUmriss) parts.elementAt(i)).getFCenter();
                mx = ar;
            }
        }
        return sum;
    }

    Point getCenter() {
        // Computed lazily on first use; it stays null if no part has positive area.
        if (center == null) getArea();
        return center;
    }

    void transform() {
        for (int i = 0; i < parts.size(); i++) {
            ( (GebietsUmriss) parts.elementAt(i)).transform();
        }
        getArea();
        if (parts.size()>1) {
            toDraw.transform();
        }
    }

    boolean isInside(float x, float y) {
        for (int i = 0; i < parts.size(); i++) {
            if ( ( (GebietsUmriss) parts.elementAt(i)).isInside(x, y)) {
                return true;
            }
        }
        return false;
    }

    public FPoint getFCenterRandom() {
          int count=0;
          float x,y;
          do {
              // fBox must already be set by box(), since it is not built here.
              x = ((float)(fBox.xmin+Math.random()*(fBox.xmax - fBox.xmin)));
              y = ((float)(fBox.ymin+Math.random()*(fBox.ymax - fBox.ymin)));
          }
          while (count++ < 999 && !isInside(x, y));
        if (count>999) {
            Log.warning(label+": no point inside polygon found after "+count+" tries.");
        }
        else if (count>2)
               Log.info("found after "+count+" tries.");
          return new FPoint(x,y);
    }

}
