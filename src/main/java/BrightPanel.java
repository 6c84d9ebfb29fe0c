/*
 * Shows a vertical strip in the current hue and saturation, running from dark at the top to bright
 * at the bottom, with a black triangle marker at the chosen brightness. Releasing the mouse within
 * the panel's width, or dragging the marker, moves the marker and sets the brightness. Either
 * action then posts an event carrying the resulting colour to the parent container.
 */
import java.awt.Color;
import java.awt.Event;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Panel;

public class BrightPanel extends Panel 
{
	private static final long serialVersionUID = -8226641208768675184L;
	
    private Image bim;

    private static Image mim;
    
    private Graphics bg;
    
    private Color color;

    private final int height = 150;

    private final int width = 10;

    private final int mdim = 10;
    
    private float lum = .5F;

    private  float HSL[];

    /**
     * Brightness per pixel row is 1/150, so row 75 gives brightness 0.5 and the full height gives
     * 1.
     */
    private final float delta = 1/(float)(height);
    
    private final int step = 1;
    
    private int pos = 0;
    
    private boolean isDragging = false;

    private boolean mouseDown = false;
    
	private BrightPanel(){
    super();
    setSize(width*2,height);
    }
    
        /**
	 * Creates a Panel to select Brightness for a Color
	 * @param c original color
	 */
    BrightPanel(Color c){
        this();
        this.color = c;
        setCurrentColor(color,true);
        setSize(width*2, height);
    }

    /* 
     * @param col Color to set the current brightness
     * @param exist true: the current luminance is kept, false: the luminance of col is taken
     */
    void setCurrentColor(Color col,boolean exist){
    	HSL = Color.RGBtoHSB(col.getRed(),col.getGreen(),col.getBlue(),null);
    	if (exist) HSL[2] = this.lum;
    	else this.lum = HSL[2];
    	// pos is the marker row; for example, brightness 0.5 puts it at row 75 of 150.
    	this.pos = (int)(HSL[2] * height);
    	// Clearing the cached strip makes the next paint redraw it with the new hue and
    	// saturation.
    	bim = null;
    	repaint();
    }
    
    Color getCurrentColor(){
    	return Color.getHSBColor(HSL[0],HSL[1],this.lum);
    }
    
    public void paint(Graphics g)
    {
    super.paint(g);
    // The marker image is static, so it is built once and shared by every instance.
    if (mim == null)
	{
	mim = createImage(mdim, mdim);
	Graphics mg = mim.getGraphics();
	int[] x = new int[3];
	x[0] = 0; x[1] = mdim; x[2] = mdim;
	int[] y = new int[3];
	y[0] = mdim/2; y[1] = 0; y[2] = mdim;

	mg.setColor(Color.black);
	mg.fillPolygon(x,y,3);
	}
    if (bim == null)
	{
		    bim = createImage(width, height);
		    bg = bim.getGraphics();
		    for (int i = 0; i < height; i++)
		    {
			bg.setColor(Color.getHSBColor(HSL[0],HSL[1],delta*(float)(i*step)));
			bg.fillRect(0, i*step, width, step);
		    }
		    bg.dispose();
		}
    g.drawImage(bim,0,0,this);
    g.drawImage(mim,mdim,pos-mdim/2,this);
}

public boolean mouseUp(Event e,int x, int y)
{
    if (x <= 2*width)
    {
	// The value is clamped to 0..height, so a release above the strip gives brightness 0 and one
	// below it gives 1.
	pos = Math.max(0, Math.min(height, y));
	lum = delta * pos;
	Event evt = new Event(this, 0, this.getCurrentColor());
	this.getParent().postEvent(evt);
	repaint(width,0,2*width,this.height);
    }

    isDragging = false;
    mouseDown = false;
    return true;
}  
    
public boolean mouseDown(Event e,int x, int y)
{
	mouseDown = true;
	// Dragging starts only when the press lands on the marker, that is, right of the strip and
	// within half the marker height of pos.
	if (x >= width && y >= pos-mdim/2 && y <= pos+mdim/2) isDragging = true;
	return false;
}

public boolean mouseDrag(Event e,int x,int y)
{
	if (mouseDown && isDragging)
	{
		if (y > height)
		{
			pos = height; lum = 1;
		}
		else if (y <= 0)
		{
			pos = 0; lum = 0;
		}
		else
		{
			pos = y;
			lum = delta * pos;
		}

		repaint(width,0,2*width,height);
		Event evt = new Event(this, 0, this.getCurrentColor());
		this.getParent().postEvent(evt);
	}

return true;
}
float getLum()
{
	return lum;
}
}
