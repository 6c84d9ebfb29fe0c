import java.awt.Event;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;

/** Panel with the basis colors of the color scheme.
    Listens to mouse events. */

public class StdColors extends Panel  {
	private static final long serialVersionUID = -2272906309459362007L;
	private final BorderPanel white_p = new BorderPanel();
	private final BorderPanel bright_p = new BorderPanel();
	private final BorderPanel dark_p = new BorderPanel();
	private final BorderPanel black_p = new BorderPanel();
	
	private final BorderPanel biMidBright_p = new BorderPanel();
	private final BorderPanel biMidDark_p = new BorderPanel();

    private final static int EL_SIZE = 15;
    final static int EL_DST = 5, Y_SIZE = 120, X_SIZE = 60;     
	private final boolean bivariate;
    
    
    StdColors(ColorScheme scheme) {
        super();
        setLayout(null);
        Panel p= new Panel(); //panel only for the arrangement of the basis colors
        p.setSize(X_SIZE,Y_SIZE);
        // Six rows in fixed order: black, dark, two middle colours, bright, white.
        p.setLayout(new GridLayout(6, 1, EL_DST, EL_DST));  
 
        bivariate = scheme instanceof ColorSchemeBi;
        
        white_p.setBackground(scheme.getWhite());
        bright_p.setBackground(scheme.getBright());
        if (bivariate) {
        	biMidBright_p.setBackground(((ColorSchemeBi)scheme).getMidBright());
        	biMidDark_p.setBackground(((ColorSchemeBi)scheme).getMidDark());
        }
        dark_p.setBackground(scheme.getDark());
        black_p.setBackground(scheme.getBlack());
                
        p.add(black_p);
        p.add(dark_p);
        if (bivariate) {
        	p.add(biMidDark_p);
        	p.add(biMidBright_p);
        }
        else{ 
        	// Blank labels fill the middle rows, so bright and white stay in the same rows as in
        	// the bivariate layout.
        	p.add(new Label(" "));
        	p.add(new Label(" "));
        }
        p.add(bright_p);
        p.add(white_p);
        
        new Label("Basic colors:").setBounds(0,0,X_SIZE,20);
        p.setBounds(0,0,X_SIZE,Y_SIZE);
        add(p);
        setSize(X_SIZE,Y_SIZE);
    }
    
    public boolean mouseUp(Event evt, int x, int y) {
    	// A click on a colour cell posts event id 0 carrying that cell's background colour.
    	// Clicks on this panel itself or between the cells of its arrangement panel return false,
    	// so the event goes on to be handled elsewhere.
    	if (evt.target instanceof Panel && evt.target!=StdColors.this
    			&& ((Panel)evt.target).getParent()!=StdColors.this) {
    		Event e = new Event(StdColors.this, 0, ((Panel)evt.target).getBackground());
    		getParent().postEvent(e);
    		return true;
    	}
    	else return false;
    }

}
