/*
 * Shows an about box that paints an image, version text and a blue underlined link on a white
 * background, placed a third of the way down the screen each time it is shown. Each paint records
 * the link text's bounds in urlSpot. The mouse listeners test the pointer against that rectangle
 * to switch the cursor and to open the link. Any click hides the dialog, as does the close button.
 */
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public final class AboutDialog extends Dialog {

    private static final long serialVersionUID = -4275423717236067078L;
    private final Image aboutImage;
    private final String version;
    private static final String MAPRESSO="http://www.mapviewer.example";
    Rectangle urlSpot = new Rectangle();
    
    AboutDialog(Frame parent, boolean modal, Image img, String version){
    	super(parent,modal);
    	this.aboutImage=img;
    	this.version=version;
    	this.setSize(img.getWidth(this)+140,img.getHeight(this)+100);
    	
    	addWindowListener(new WindowAdapter()		
    	{
		public void windowClosing(WindowEvent e)
		{
		    AboutDialog.this.setVisible(false);
		}
	});
    	
    	addMouseListener(new MouseAdapter()
    	{		
		public void mouseClicked(MouseEvent e)				
		{	
		    // urlSpot holds the bounds from the last paint, so before the first paint it is an
		    // empty rectangle and no click opens the link.
		    if (urlSpot.contains(e.getX(),e.getY()))					
	    		   Globals.getApplet().getAppletContext().showDocument(My.makeURL(MAPRESSO),"_blank");
		    AboutDialog.this.setVisible(false);	
		}	
    	});
    	addMouseMotionListener(new MouseMotionAdapter()
		{		
		    public void mouseMoved(MouseEvent e)		
		{	
		    if (urlSpot.contains(e.getX(),e.getY()))	
			AboutDialog.this.setCursor(new Cursor(Cursor.HAND_CURSOR)); 	
		    else  AboutDialog.this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));   									
		}	
    	}); 	
    }
        
    public void setVisible(boolean b)
    {
    	// For example, a 1920x1080 screen and a 400x300 dialog give left 760 and top 260, which
    	// leaves a third of the spare height above the dialog.
    	if (b)
    	{
    	Dimension sdim = Toolkit.getDefaultToolkit().getScreenSize();			
		Dimension dialdim = getSize();			
		int left = (sdim.width - dialdim.width) / 2;
	    int top = (sdim.height - dialdim.height) / 3;
    	setLocation(left,top);
    	}
    	super.setVisible(b);
    }
   
    public void paint(Graphics g){
    	super.paint(g);
    	Dimension dim=getSize();    	
    	int offset=12;
 		g.setColor(Color.white);
 		g.fillRect(0,0, dim.width, dim.height);
 		int centerx=dim.width/2; 
 		int centery=dim.height/2;
 		// The image's bottom edge sits offset pixels above the vertical center, and each text line
 		// below steps down from the center in multiples of offset.
 		int starth=centery-aboutImage.getHeight(this)-offset;
 		g.drawImage(aboutImage,centerx-(aboutImage.getWidth(this)/2),starth,this);
 		starth=centery;	
 		g.setColor(Color.black);
 		g.setFont(new Font ("SansSerif",Font.BOLD,16));
 		g.setFont(new Font ("SansSerif",Font.BOLD,12));
 		My.drawStringCentered(My.getText("Version")+" "+version,centerx,starth+offset+4,g,this);
 		My.drawStringCentered("\u00a9 Jane Sample",centerx,starth+2*offset+8,g,this);
 		// This is rebuilt on every paint, so the clickable area follows the current size and font,
 		// and it starts about one line above the baseline used next.
 		urlSpot=new Rectangle(My.getStringSize(MAPRESSO,g,this));
 		urlSpot.setLocation(centerx-(urlSpot.width/2),starth+3*offset+1);  
 		g.setColor(Color.blue);
 		My.drawStringCenteredUnderlined(MAPRESSO,centerx,starth+4*offset,g,this);
 		
 		g.setColor(Color.black);
 		g.setFont(new Font ("SansSerif",Font.PLAIN,11));
 		My.drawStringCentered("("+My.getText("click to continue")+")",centerx,starth+9*offset,g,this);
 		   		
		My.drawStringCentered(My.getText("Cooperation")+": John Example,",centerx,starth+6*offset+2,g,this); 		 		
 		My.drawStringCentered(My.getText("BFS"),centerx,starth+7*offset+3,g,this);
    }
  
}
