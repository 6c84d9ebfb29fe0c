/*
 * Draws the legend of a bivariate colour map as a square of one-pixel cells coloured by the
 * BiPainter given to initPaint, either on screen or as PostScript commands. paint also lays out
 * five clickable squares, four corners and a center, that the mouse methods test. initPaint must
 * run before paint, and paint before any mouse call, since the squares stay null until painted.
 */
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;

/** Class for drawing a legend for a bivariate map.
 */

public class QuadrLegend extends Legend {
	/** The color squares (four corners and center)
	 */
	
    private Rectangle biBottomLeft, biBottomRight, biTopLeft, biTopRight, biCenter;
    
    /** number of steps on legend x and y axes
     */
    private final int nSteps0 = 80, nSteps=dd(nSteps0);
    
    /** size of the clickable color squares
     */
    private final int boxsize=dd(20);
    
    
    
    private BiPainter bp;
    
    
    QuadrLegend(LegendBasis lb, Component comp){
    	super(lb, comp);
    }
    
	/**
	 * Corners are tested before the center and yield 1 to 4, the center 9, anywhere else 0.
	 */
	int getBoxOfmouseReleasedAt(int mx, int my){		
		if (biBottomLeft.contains(mx,my)) return 1;
		if (biBottomRight.contains(mx,my)) return 2;
		if (biTopLeft.contains(mx,my)) return 3;
		if (biTopRight.contains(mx,my)) return 4;
		if (biCenter.contains(mx, my)) return 9;
		return 0;
	}
	
    
	String getMsgOfMouseMovedAt(int mx, int my){ 
		if (biBottomLeft.contains(mx,my) 
		    || biBottomRight.contains(mx,my)
		    || biTopLeft.contains(mx,my)
		    || biTopRight.contains(mx,my)) 
				return My.getText("change color");
		if  (biCenter.contains(mx,my))		
			return My.getText("swap colors");
		return "";
	}
	

	
	void initPaint(BiPainter bp){
		this.bp=bp;
	}
	
	
    
    public void paint(Graphics g) {
        
        double n = nSteps;
        
        if (!(Globals.ps)) super.paint(g);
        
        setColor(g,Color.black);
        
        legendRect= new Rectangle(1,1);
        int h= idd(fm.getHeight());
        int s2= idd(fm.stringWidth("(2)"));
        int s1= idd(fm.stringWidth("(1)"));
        
        // The box spans the colour square, a label width plus a small gap to its left and one text
        // line below, then moves to the base point and is grown by the margin.
        legendRect.add(nSteps , 0);
        legendRect.add(-dd(s1)-idd(4),  nSteps+dd(h));
        legendRect.translate(legBasis.x,legBasis.y);
        legendRect.grow(MARGIN,MARGIN);
        
        
        if (!(Globals.ps)) fillLegendBackground(g);
       
        //draw the 2D color array
        int x0=legBasis.x;
        int y0=legBasis.y;
        
        drawString(g, "(1)", x0+nSteps0-s1, 
    		y0+nSteps0+idd(11));
        drawString(g, "(2)", x0-s2-idd(4), 
            	y0+idd(10));
        
        int xe= x0+nSteps;
    	int ye= y0+nSteps;

        
        if (!(Globals.ps))
        {
        	for (int x=x0; x<xe; x++) {
        		for (int y=y0; y<ye; y++){
        			// The first argument runs from 0 at the left edge toward 1 at the right, the
        			// second from 1 at the top row toward 0 at the bottom, so the top left cell
        			// gets (0, 1).
        			g.setColor(bp.getColor((x-x0)/n,1-(y-y0)/n));
        			g.fillRect(x,y,1,1);
        		}
        	}
        } else
        {
        	for (int x=x0; x<xe; x++) {
        		for (int y=y0; y<ye; y++){
	       			My.psAppend(PS.setColor(bp.getColor((x-x0)/n,1-(y-y0)/n)));
        			My.psAppend(PS.fillRect(x,y,1,1));
        		}
        	}
        }

        // Rebuilt on every paint so hit tests match the square's current position.
        biBottomLeft=new Rectangle(x0, y0+nSteps-boxsize, boxsize, boxsize);
        biBottomRight=new Rectangle(x0+nSteps-boxsize, y0+nSteps-boxsize, boxsize, boxsize);
        biTopLeft=new Rectangle(x0, y0, boxsize, boxsize);
        biTopRight=new Rectangle(x0+nSteps-boxsize, y0, boxsize, boxsize);
        biCenter=new Rectangle(x0+nSteps/2-boxsize/2, y0+nSteps/2-boxsize/2, boxsize, boxsize);
    }  
}
