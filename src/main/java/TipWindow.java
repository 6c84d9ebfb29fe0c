/*
 * Small undecorated popup that draws a message inside a border, sized from the font metrics and
 * shown immediately at the given screen position.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Window;

public class TipWindow extends Window
{

	private static final long serialVersionUID = -6094653993125565781L;
	private final String message;
	private final int tipYCoord;

	private static final int SLACK = 4, RESERVE = 14;


 	TipWindow (Frame parent, String message, int x, int y)
	{
		super(parent);
		this.message = message;
		setBackground(new Color(255,255,220));
		Font font = new Font("SansSerif", Font.PLAIN, 10);
		setFont(font);
		FontMetrics fm = getFontMetrics(font);
		// Baseline sits SLACK/2 below the top edge, e.g. ascent 10 gives y 12; width adds SLACK,
		// height adds SLACK plus RESERVE.
		tipYCoord = fm.getAscent() + SLACK / 2;
		setSize(fm.stringWidth(message) + SLACK,
		fm.getHeight() + SLACK + RESERVE);
		setLocation (x,y);
		setVisible(true);
	}


	public void paint( Graphics g )
	{
		g.drawRect(0, 0, getSize().width - 1, getSize().height - 1);
		g.drawString(message, SLACK / 2, tipYCoord);
	}

}
