import java.awt.Color;

/**
 * Blends four corner colors, with channels kept as fractions from 0 to 1.
 */
public class BiPainter { 

 	private  final  double f1r,f2r,f3r,f4r,f1g,f2g,f3g,f4g,f1b,f2b,f3b,f4b;
 
	BiPainter(Color c1,Color c2,Color c3,Color c4)	{
		f1b=c1.getBlue()/255.0;
		f1g=c1.getGreen()/255.0;
	    f1r=c1.getRed()/255.0;
		f2b=c2.getBlue()/255.0;
		f2g=c2.getGreen()/255.0;
		f2r=c2.getRed()/255.0;
		f3b=c3.getBlue()/255.0;
		f3g=c3.getGreen()/255.0;
		f3r=c3.getRed()/255.0;
		f4b=c4.getBlue()/255.0;
		f4g=c4.getGreen()/255.0;
		f4r=c4.getRed()/255.0;
		
		}

	/**
	 * r and s are positions in the unit square; a negative value in either gives a fixed pale
	 * green.
	 */
	Color getColor(double r,double s)
	{ 	
	    // Color weighted by inverse squared distance from 
		// corner values
		// Entries named from 1..4 for lowerLeft, lowerRight, upperLeft, upperRight
		
	if (r<0||s<0) return new Color(190,222,190);

	// Weights are inverse squared distances, so at r = s = 0.5 all four are equal and the result
	// is the plain average.
	double e1 =1/dist(0,0,r,s);
	double e2 =1/dist(1,0,r,s);
	double e3 =1/dist(0,1,r,s);
	double e4 =1/dist(1,1,r,s);
	
	float red   =new Double((f1r*e1+f2r*e2+f3r*e3+f4r*e4)/(e1+e2+e3+e4)).floatValue();
	float green =new Double((f1g*e1+f2g*e2+f3g*e3+f4g*e4)/(e1+e2+e3+e4)).floatValue();
	float blue  =new Double((f1b*e1+f2b*e2+f3b*e3+f4b*e4)/(e1+e2+e3+e4)).floatValue();
	return new Color(red,green,blue);
	}

	// Never 0, so a position on a corner gives that corner a finite weight far above the others.
	private double dist(double x1,double y1,double r,double s)
	  { return Math.max(Double.MIN_NORMAL, (x1-r)*(x1-r)+(y1-s)*(y1-s)); }
			
	}
