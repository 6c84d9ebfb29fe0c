/*
 * Wraps an inner panel inset two pixels on each side and draws a two-pixel bevelled frame in that
 * gap. Components passed to add go into the inner panel. Size and bounds changes resize the inner
 * panel and update the stored inner size that the border drawing reads.
 */
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Panel;

class BorderPanel extends Panel 
{
	private static final long serialVersionUID = 1L;
	private final Panel storage;
    private int sWidth;
    private int sHeight;
    private Color bg_color;

    BorderPanel() {
        super();

	bg_color =Color.white;

    storage=new Panel();
    // A null layout keeps the inner panel at the bounds set by hand instead of letting a layout
    // manager move it.
    super.setLayout(null);
    // The size is still 0 by 0 here, so the inner panel starts at -4 by -4 until setSize or
    // setBounds is called.
    int cWidth = getSize().width;
    int cHeight = getSize().height;
    storage.setBounds(2, 2, cWidth - 4, cHeight - 4);

    setStorageSize(cWidth, cHeight);

    super.add(storage);
    }

    public Component add(Component comp) {
    return ( storage.add(comp) );
    }

    public void setSize(int width, int height) {
    super.setSize(width,height);

    storage.setSize(width - 4, height - 4);
    setStorageSize(width,height);
    }

    public void setBounds(int x, int y, int width, int height) {
    super.setBounds(x,y,width,height);

    storage.setBounds(2, 2, width - 4, height - 4);
    setStorageSize(width,height);
    repaint();
    }

    private void setStorageSize(int width, int height) {
    sWidth = width - 4;
    sHeight = height - 4;
    }

    public void setBackground(Color color) {
    storage.setBackground(color);
	bg_color = color;
    }
    public Color getBackground(){ return bg_color;}

    public void paint(Graphics gra) {
    super.paint(gra);
    drawBorder(gra);
    }

    private void drawBorder(Graphics gra) {
    // Gray and black lines on the top and left, with light gray and white on the bottom and right,
    // give a sunken look; for a 100-wide panel the outer right line is at x 99.
    int w = sWidth + 4; //outer border width
    int h = sHeight + 4;

    gra.setColor(Color.gray);
    gra.drawLine( 0, 0, w - 1, 0);
    gra.drawLine( 0, 0, 0, h - 1);

    gra.setColor(Color.black);
    gra.drawLine( 1, 1, w - 2, 1);
    gra.drawLine( 1, 1, 1, h - 2);

    gra.setColor(Color.lightGray);
    gra.drawLine( 1, h - 2, w - 2, h - 2);
    gra.drawLine( w - 2, 1, w - 2, h - 2);

    gra.setColor(Color.white);
    gra.drawLine( w - 1, 0, w - 1, h - 1);
    gra.drawLine( 0, h - 1, w - 1, h - 1);
    }
}
