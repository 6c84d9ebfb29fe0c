/*
 * Shows a modal dialog in which the user picks a color from a ColorPanel built for a given scheme,
 * then reports the choice through package-visible fields. The constructor lays out the panel and
 * the button row and seeds the panel with the initial color. It then blocks in setVisible(true)
 * until a button or the window close disposes the dialog; on return, isOK, transparent and color
 * hold the outcome.
 */
import java.awt.Button;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Panel;
import java.awt.Toolkit;

public class ColorDialog extends Dialog {
	
	private static final long serialVersionUID = 1759047868511280263L;

	private ColorPanel color_panel;

	private final Button OK_button = new Button(My.getText("OK"));
	private final Button Cancel_button = new Button(My.getText("Cancel"));
	private final Button None_button = new Button(My.getText("None"));

	private final Panel OK_Cancel = new Panel();

	private final ColorScheme scheme;

	/**
	 * isOK is true after OK or None and false after Cancel or closing the window. color is written
	 * only on OK, so after None transparent is the flag to check.
	 */
	boolean isOK;
	boolean transparent;
	Color color;

	private final boolean withNone;

	ColorDialog(Frame parent, Color initialcolor, ColorScheme scheme) {
		this(parent, initialcolor, scheme, false);
	}

	ColorDialog(Frame parent, Color initialcolor, ColorScheme scheme, boolean with_none_button) {
		super(parent, My.getText("Color Dialog"), true);
		this.scheme = scheme;
		this.withNone = with_none_button;
		init();
		color_panel.setCurColor(initialcolor);
		setVisible(true);
		parent.dispose(); // each caller makes the owner frame for this dialog alone
	}

	private void init() {
		setResizable(false);
		setLayout(null);
		color_panel = new ColorPanel(scheme);
		color_panel.setLocation(0, 0);
		add(color_panel);

		Dimension ps = color_panel.getSize();
		int pw = ps.width;
		int ph = ps.height;
		transparent = false;

		OK_Cancel.setLayout(new GridLayout(1, 2, 5, 5));
		OK_Cancel.add(OK_button);
		OK_Cancel.add(Cancel_button);
		if(withNone) {
			OK_Cancel.add(None_button);
		}

		// With the None button, the one-row GridLayout makes three columns, so all three buttons
		// share the fixed 170-pixel width.
		OK_Cancel.setBounds(20, ph + 20, 170, 20);
		add(OK_Cancel);

		setSize(pw, ph + 100);
	}

	public void setVisible(boolean visible) {
		if (visible) {
			Dimension scrSize = Toolkit.getDefaultToolkit().getScreenSize();
			Dimension frmSize = this.getSize();
			// Centers horizontally and places the dialog one third of the way down: a 300x400
			// dialog on a 1920x1080 screen lands at (810, 226).
			this.setLocation((scrSize.width - frmSize.width) / 2, (scrSize.height - frmSize.height) / 3);
		}
		super.setVisible(visible);
	}

	public boolean handleEvent(Event evt) {
		if (evt.target == OK_button && evt.id == Event.ACTION_EVENT) {
			okButtonClicked(evt);
			return true;
		} else if (evt.target == Cancel_button && evt.id == Event.ACTION_EVENT) {
			CancelButton_Clicked(evt);
			return true;

		} else if (evt.target == None_button && evt.id == Event.ACTION_EVENT) {
			noneButtonClicked(evt);
			return true;

		} else if (evt.target == this && evt.id == Event.WINDOW_DESTROY) {
			this.dispose();
			return true;
		} else {
			return super.handleEvent(evt);
		}

	}

	private void CancelButton_Clicked(Event evt) {
		isOK = false;
		this.dispose();
	}

	private void okButtonClicked(Event evt) {
		color = color_panel.curcolor;
		isOK = true;
		this.dispose();
	}

	private void noneButtonClicked(Event evt) {
		isOK = true;
		transparent = true;
		this.dispose();
	}

}
