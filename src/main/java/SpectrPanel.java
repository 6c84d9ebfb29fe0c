import java.awt.Color;
import java.awt.Event;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Panel;

/**
 * Ein Panel zur Auswahl eines Spektralwertes
 * 
 * 	Die dritte Koordinate im HSB-Farbmodell wird auf 0.5 gesetzt, da HSV nicht
 * ganz korrekt ist (weiss ist nicht wirklich weiss)
 * 
 */
public class SpectrPanel extends Panel {

	private static final long serialVersionUID = -4813438450944291341L;

	private Image sim;
	private Graphics bg;
	private final int dim = 150, mdim = 10; // Panel-Size and Marker-Size
	private final int step = 2; // Punktgroesse (Aufloesung des Fensters)
	private int xpos = 0, ypos = 0; // Position des aktuellen Punktes
	/**
	 * One pixel changes hue or saturation by 1/150.
	 */
	private final float delta = 1.0f / dim; // Werte pro Punkt (auf HSB-Wertebereich von 0 - 1)
	private Color currentColor = Color.red; 
	private static final float LUM = 0.5f;

	
	
	/**
	 * Constructor
	 */
	SpectrPanel() {
		setSize(dim, dim);
	}

	/**
	 * Inherited from Panel
	 */
	public void paint(Graphics g) {
		super.paint(g);
		// The background image is built on the first paint and reused afterwards.
		if (sim == null) {
			sim = createImage(dim, dim);
			bg = sim.getGraphics();
			// Hintergrund farben

			for (int x = 0; x < dim; x++) {
				// Cells are step pixels wide and advance by 2*delta, so each screen pixel still
				// adds delta, matching the mapping in mouseUp.
				for (int y = 0; y < dim / 2; y++) {
					bg.setColor(Color.getHSBColor(x * delta * 2,
						1 - y * delta * 2, LUM));
					bg.fillRect(step * x, step * y, step, step);
				}
			}
		}
		g.drawImage(sim, 0, 0, this);
		// Den Marker halt noch zeichnen

		g.setColor(Color.white);
		g.drawOval(xpos - mdim / 2, ypos - mdim / 2, mdim, mdim);

	}

	// mouse up
	/**
	 * This routine gets called, if the user released the mouse button
	 * 
	 * @param evt An event from a component we're listening
	 * @param x Mousepoint
	 * @param y Mousepoint
	 */
	public boolean mouseUp(Event evt, int x, int y) {
		// x selects hue and y selects saturation, from 1 at the top to 0 at y = 150. Brightness is
		// fixed at LUM. Example: x = 75, y = 75 gives hue 0.5 and saturation 0.5.
		currentColor = Color.getHSBColor(x * delta, 1 - y * delta, LUM);
		// Generate the event and send it to our parent
		Event e = new Event(this, 0, currentColor);
		getParent().postEvent(e);

			// the rest is only cosmetics
		xpos = x;
		ypos = y;
		repaint(); // Damit der Marker gleich auftaucht
		return true;
	}
	
	void setCurrentColor(Color cc) {
		currentColor = cc;
		float[] hsv = Color.RGBtoHSB(cc.getRed(), cc.getGreen(), cc.getBlue(), null);
		// Inverse of the mouse mapping; brightness is ignored, so the marker shows only hue and
		// saturation.
		xpos = (int) (hsv[0]*dim);
		ypos = dim-(int) (hsv[1]*dim);
		repaint();
	}
	
	/** Übernehme Y-Wert einer Farbe (0..255): Pick-Werkzeug aus der Palette 
	 */
	void setCurrentColor(int x, int y) {
		// Scales 0 to 255 to 0 to 1 for hue and saturation. x = 255 gives hue 1 and puts the
		// marker at 150.
		currentColor = Color.getHSBColor(x/255.f, y/255.f, LUM);
		xpos = (int) (dim/255.f*x);
		ypos = dim-(int) (dim/255.f*y);
		repaint();
		this.validate();
	}
	Color getCurrentColor() {
		return currentColor;
	}
	public static void main(String[] args) {
		Frame f = new Frame();
		f.setLayout(null);
		SpectrPanel p = new SpectrPanel();
		p.setBounds(0, 0, 150, 150);
		f.add(p);
		f.setSize(150, 150);
		f.show();
	}
}
