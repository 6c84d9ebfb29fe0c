/*
 * Holds a polygon outline as float coordinates in two growable arrays and answers geometry queries
 * on it: bounding box, area, centroid, perimeter and point containment. addFPoint appends points
 * and widens the box. doCalculations computes area and centroid on demand and caches them behind
 * the ready flag, while the perimeter is cached once positive. transform fills the inherited
 * integer point list that the paint methods draw or write as PostScript, so it must run before
 * painting.
 */
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;

class PolygonUmriss extends GebietsUmriss {
	final boolean USE_NEW=false;
	private float[] xx, yy;
	private int n;
	private double area, perimeter;
	private FPoint fCenter;
	private Point center;
	private Transformer trafo;
	/**
	 * True once area and centroids are cached; doCalculations sets it only when the area is
	 * nonzero and trafo is set, otherwise each getter recomputes.
	 */
	private boolean ready;

	PolygonUmriss(int capacity) {
		xx = new float[capacity];
		yy = new float[capacity];
		n = 0;
		// -999 marks the perimeter as not yet computed; getPerimeter recomputes while the value is
		// not positive.
		perimeter = -999;
		ready = false;
	}

	
	/** Calculate the area of the polygon
	 *  The area is positive for counterclockwise, negative for 
	 *  clockwise rotating polygons.
	 */
	double getArea() {
		if (!ready)
			doCalculations();
		return area;
	}



	Point getCenter() {
		if (!ready)
			doCalculations();
		return center;
	}

	FPoint getFCenter() {
		if (!ready)
			doCalculations();
		return fCenter;
	}

	
	
	
	
	/**
	 * Calculate the Perimeter of the polygon
	 */
	double getPerimeter() {
		// Sums edge lengths including the wrap edge from the last point to the first, which is
		// zero for a closed polygon; for the triangle in main, 9 + 15 + 12 + 0 = 36.
		if (perimeter <= 0) { // calculate only once
			perimeter = 0;
			for (int i = 0; i < n; i++) {
				int next = (i + 1) % n;
				double dx = xx[i] - xx[next];
				double dy = yy[i] - yy[next];
				perimeter += Math.sqrt(dx * dx + dy * dy);
			}
		}
		return perimeter;
	}

	/** returns true is polygon is direction is counterclockwise */
	private boolean isCCW() {
		return getArea() > 0;
	}

	
	
	
	
	
	void resetArea() {
		ready = false;
	}

	
	
	void closePoly() {
		// Needs at least one point, since it reads index n-1; the first point is appended only if
		// the last one differs from it.
		if (xx[0] != xx[n - 1] || yy[0] != yy[n - 1]) {
			Log.debug("closePart in Polygonumriss " + xx[0] + "/" + yy[0] + " "
					+ xx[n - 1] + "/" + yy[n - 1]);
			addFPoint(xx[0], yy[0]);
		}
	}
	
	

	
	
	
	/**
	 * Add a point to polygon
	 * 
	 * @param x float
	 * @param y float
	 */
	void addFPoint(float x, float y) {   
		if (n >= xx.length) {
			// Capacity 15 becomes 1 + round(22.5) = 24, and capacity 0 becomes 1, so a polygon
			// built with no capacity can still take points.
			int nsize = 1 + Math.round(1.5f * xx.length);
			resize(nsize);
		}
		xx[n] = x;
		yy[n] = y;
		n++; // Number of points of the polygon
		if (fBox == null) {
			fBox = new FRectangle(x, y);
		}
		fBox.checkPoint(x, y);
	}
	
	

	
	void setFPoint(int i,FPoint fpoint){
	    xx[i]= fpoint.x;
	    yy[i]= fpoint.y;
	    // Relies on the box made by an earlier addFPoint; the point count is unchanged.
	    fBox.checkPoint(fpoint); // New BoundingBox
	}

    
	public boolean isInside(FPoint p) {
		return contains_new(p.x, p.y);
	}
	
	public boolean isInside(double x, double y){
	    return contains_new(x,y);
	}
	
	public boolean isInside(float x, float y){
		return contains_new(x,y);
	}
	

	
	
	// Even-odd crossing test over the n points
	public boolean contains_new(double testx, double testy){
	    int i, j, nvert = n;
	    boolean c = false;

	    // j trails i, starting at the last point, so the closing edge is tested too. The half-open
	    // y range counts a vertex on the ray once and rejects horizontal edges before the division
	    // is reached. An odd number of crossings to the right means inside; with no points the
	    // result is false.
	    for(i = 0, j = nvert-1; i < nvert; j = i++) {
	        if( ( (yy[i]<=testy && testy<yy[j]) ||
	          (yy[j]<=testy && testy<yy[i]) ) &&
	        (testx < (xx[j] - xx[i]) * (testy - yy[i]) / (yy[j] - yy[i]) + xx[i]) )
	        c = !c;
	     }
	     return  c;
	}

	/** is the given point inside the polygon ? */
	private boolean contains_old(FPoint p) {
		int c = 0;
		double testx = p.x, testy = p.y;

		for (int i = 0; i < n; i++) {
			int next = (i + 1) % n;
			boolean yi = yy[i] <= testy && testy < yy[next];
			boolean yj = yy[next] <= testy && testy < yy[i];
			boolean t = testx < (xx[next] - xx[i]) * (testy - yy[i])
					/ (yy[next] - yy[i]) + xx[i];
			if ((yi || yj) && t)
				c++;
		}
		return c % 2 != 0;
	}

	FPoint getP(int i) { // getting back the original points (not the projected
						 // ones)
		return new FPoint(xx[i], yy[i]);
	}

	float getX(int i) {
		return xx[i];
	}

	float getY(int i) {
		return yy[i];
	}

	int getN() {
		return n;
	}

	/**
	 * Do the calculation of the area and the centroid
	 */
	private void doCalculations() {
		// Initialization
		float cx = 0.0f;
		float cy = 0.0f;
		area = 0.0f;
		// Doing the iteration
		for (int i = 0; i < n - 1; i++) {
			float x1 = xx[i], x2 = xx[i + 1];
			float y1 = yy[i], y2 = yy[i + 1];
			// Shoelace sum over consecutive pairs only, so the last point must repeat the first;
			// for (1,1),(10,1),(1,13),(1,1) the terms are -18, +126 and 0, giving 108 and an area
			// of 54.
			area -= (y1 + y2) * (x2 - x1); // only on closed polygons!

			cy -= (x2 - x1) * (y1 * y1 + y1 * y2 + y2 * y2);
			cx += (y2 - y1) * (x1 * x1 + x1 * x2 + x2 * x2);
		}
		area /= 2;
		cx /= 6;
		cy /= 6;
		if (area != 0) { // could happen on two point lines
			// For the same triangle cx = 1296/6 = 216 and cy = 1620/6 = 270, so the centroid is
			// (216/54, 270/54) = (4, 5).
			float x = (float) (cx / area);
			float y = (float) (cy / area);
			fCenter = new FPoint(x, y);
			if (trafo != null) {
				center = new Point(trafo.transform(fCenter)); // set the center
				ready = true;
			}
		}
	}

	private void resize(int capacity) {
		Log.debug("resize " + capacity);
		int nold = xx.length;
		float xxold[] = xx;
		xx = new float[capacity];
		System.arraycopy(xxold, 0, xx, 0, nold); // new arrays
		float yyold[] = yy;
		yy = new float[capacity];
		System.arraycopy(yyold, 0, yy, 0, nold);
	}

	void transform() {
		// Clearing the inherited list first keeps repeated calls from appending duplicates.
		npoints = 0;
		for (int i = 0; i < n; i++)
			addPoint(Globals.trans.transformx(xx[i]), Globals.trans.transformy(yy[i]));
		center = new Point(Globals.trans.transform(getFCenter()));
	}

	String paintPS(Color innenColor, Color aussenColor, int offset) {
		StringBuffer str = new StringBuffer();
		str.append(PS.setColor(innenColor));
		// Emits point differences from the last point back to the first with y negated and a line
		// break every ten pairs, then the count, the start point flipped against offset and the v
		// operator.
		for (int i = n - 1; i > 0; i--) {
			str.append(xpoints[i] - xpoints[i - 1]);
			str.append(" ");
			str.append(ypoints[i - 1] - ypoints[i]);
			str.append(" ");
			if (i % 10 == 0) str.append("\r");
		}
		str.append(n - 1).append(" ").append(xpoints[0]).append(" ").append(
				offset - ypoints[0]).append(" v ");
		return str.toString();
	}

	void paintF(Graphics g, Color c) {
		if (c != null) {
			g.setColor(c);
			g.fillPolygon(this);
		}
	}

	void paintB(Graphics g, Color c) { // Rand
		if (c != null) {
			g.setColor(c);
			g.drawPolygon(this);
		}
	}

	// ----------------------------------------
	// zum (deep) Kopieren von Gebietsumrissen

	public Object clone() {
		try {
			// The arrays and box are copied so editing the copy leaves this outline untouched;
			// other fields are as super.clone leaves them.
			PolygonUmriss obj = (PolygonUmriss) super.clone();
			int laenge = xx.length;
			obj.xx = new float[laenge];
			obj.yy = new float[laenge];
			for (int i = 0; i < laenge; i++) {
				obj.xx[i] = xx[i];
				obj.yy[i] = yy[i];
			}
			if (fBox != null) obj.fBox = fBox.clone();
			return obj;
		} catch (CloneNotSupportedException e) {
			return null;
		}
	}
	// ----------------------------------------------------------

	private void show() {
		Log.trace("punkte " + n);
		for (int i = 0; i < n; i++) {
			Log.trace(i + ": " + xx[i] + " / " + yy[i]);
		}
	}

	/* Zum Testen der Routinen ... */

	public String toString() {
		return n + " " + getArea() + " " + getPerimeter();
	}

	public static void main(String[] args) {
		PolygonUmriss pu = new PolygonUmriss(15);
		FPoint p;
		pu.addFPoint(1, 1);
		pu.addFPoint(10, 1);
		pu.addFPoint(1, 13);
		pu.addFPoint(1, 1);
		pu.show();
		System.out.println("Box: " + pu.fBox);
		System.out.println("Area: " + pu.getArea());
		System.out.println("CCW: " + pu.isCCW());
		System.out.println("Perimeter: " + pu.getPerimeter());
		p = pu.getFCenter();
		System.out.println("Centroid: " + p + " " + pu.getCenter() + " ("
				+ pu.isInside(p) + ")");
		p = new FPoint(2, 2);
		System.out.println(p + " " + pu.isInside(p) + " (true?)");
		p = new FPoint(9, 3);
		System.out.println(p + " " + pu.isInside(p) + " (false?)");
		p = new FPoint(0, 0);
		System.out.println(p + " " + pu.isInside(p) + " (false?)");
		p = new FPoint(2, 1);
		System.out.println(p + " " + pu.isInside(p) + " (on line)");
		p = new FPoint(1, 2);
		System.out.println(p + " " + pu.isInside(p) + " (on line)");
	}

    FRectangle box() {
    	return fBox;
    }
}
