/*
 * Specialises the three-field colour input for red, green and blue: setValues copies a colour's
 * components into the stored values and text fields, and the getters return those stored values.
 */
import java.awt.Color;

/** Klasse für Eingabefenster für RGB-Werte */

class RGBInput extends ColorInput
{
	private static final long serialVersionUID = 2463120182505236972L;
	
	RGBInput(Color c)
	{
		super(c,My.getText("Red") + ":", My.getText("Green") + ":", My.getText("Blue") + ":");
	}

	void setValues(Color c)	{
		t1Value=c.getRed();
		t2Value=c.getGreen();
		t3Value=c.getBlue();
		t1.setText( String.valueOf(t1Value));
		t2.setText( String.valueOf(t2Value));
		t3.setText( String.valueOf(t3Value));
	}
	
	int getRed() {
		return t1Value;
	}
	
	int getGreen() {
		return t2Value;
	}
	int getBlue() {
		return t3Value;
	}
	

}
