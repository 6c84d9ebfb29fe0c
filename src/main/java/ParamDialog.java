import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;
import java.util.StringTokenizer;

/**
 * Non-modal dialog of the menu commands. what: 2 filter weight, 4 a region's data values, 5 enter
 * data, 6 class breaks, 7 statistics, 8 EPS, 9 circle cartogram, 10 area cartogram, 99 color
 * scheme. The caller may append to datenwerte after show() (4, 7, 8).
 */
public class ParamDialog extends Dialog implements ActionListener {

	private static final long serialVersionUID = 1L;

	TextArea datenwerte;

	private final MAPresso owner;
	private final int what;
	private Karte map;
	private URL link;
	private Button linkButton;
	private Choice geoChoice, varChoice;
	private Checkbox check;
	private final TextField[] feld = new TextField[3];
	private final Panel eingabe = new Panel(new GridLayout(0, 2, 5, 5));
	private final Panel knoepfe = new Panel(new FlowLayout());
	private final Label meldung = new Label();
	private final Button OK_button = new Button(My.getText("OK"));
	private final Button Cancel_button = new Button(My.getText("Cancel"));

	private ParamDialog(Frame parent, MAPresso owner, int what, String titel) {
		super(parent, titel, false);
		this.owner = owner;
		this.what = what;
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				dispose();
			}
		});
	}

	ParamDialog(Frame parent, MAPresso owner, int what, String titel, String text) {
		this(parent, owner, what, titel);
		if (what == 2) addFeld(0, My.getText("Weight") + " (%)", "20");
		else if (what == 99) addFeld(0, My.getText("Color Scheme"), "");
		else if (what == 5) {
			datenwerte = new TextArea(15, 50);
			check = new Checkbox(My.getText("Metadata"));
			knoepfe.add(check);
		} else datenwerte = new TextArea(20, 80);
		init(text);
	}

	/** Class breaks: bottom, middle and top of the painter of the map's shown variable. */
	ParamDialog(Frame parent, MAPresso owner, int what, String titel, String text, Karte map) {
		this(parent, owner, what, titel);
		this.map = map;
		Painter p = map.relValue.painter;
		addFeld(0, My.getText("Bottom"), "" + p.getBot());
		addFeld(1, My.getText("Middle"), "" + p.getMittel());
		addFeld(2, My.getText("Top"), "" + p.getTop());
		init(text);
	}

	/**
	 * A region's data values; text is the region's name. With a link (linkURL is its URL) a button
	 * labelled linkText shows it through the applet context.
	 */
	ParamDialog(Frame parent, MAPresso owner, int what, String titel, String text, int nRows, int nCols,
			String links, String linkText, URL linkURL) {
		this(parent, owner, what, titel);
		// The values stand before unit and name, so some columns are added to nCols.
		datenwerte = new TextArea(Math.min(nRows + 1, 20), nCols + 12);
		link = linkURL;
		if (link != null) {
			linkButton = new Button(linkText != null ? linkText : links);
			linkButton.addActionListener(this);
			knoepfe.add(linkButton);
		}
		init(text);
	}

	/** Cartograms: geometry and variable; the circle cartogram (9) also bias and cubic. */
	ParamDialog(Frame parent, MAPresso owner, int what, String titel, String text, String[] geoNames,
			String[] varNames, int[] type) {
		this(parent, owner, what, titel);
		geoChoice = addChoice(My.getText("Geometry"), geoNames);
		varChoice = addChoice(My.getText("Variable"), varNames);
		if (what == 9) {
			addFeld(0, My.getText("Bias"), "0");
			eingabe.add(new Label(My.getText("cubic")));
			check = new Checkbox();
			eingabe.add(check);
		}
		init(text);
	}

	private void addFeld(int i, String label, String wert) {
		eingabe.add(new Label(label));
		feld[i] = new TextField(wert, 12);
		eingabe.add(feld[i]);
	}

	// The callers' name arrays may end in nulls; those are left out.
	private Choice addChoice(String label, String[] items) {
		Choice c = new Choice();
		for (int i = 0; i < items.length; i++) {
			if (items[i] != null) c.add(items[i]);
		}
		eingabe.add(new Label(label));
		eingabe.add(c);
		return c;
	}

	/** Text lines on top, text area or entries in the middle, message and buttons below. */
	private void init(String text) {
		setLayout(new BorderLayout(5, 5));
		Panel kopf = new Panel(new GridLayout(0, 1));
		StringTokenizer zeilen = new StringTokenizer(text, "\n");
		while (zeilen.hasMoreTokens()) kopf.add(new Label(zeilen.nextToken()));
		add(kopf, BorderLayout.NORTH);
		if (datenwerte != null) {
			datenwerte.setFont(new Font("Monospaced", Font.PLAIN, 12));
			datenwerte.setEditable(what == 5);
			add(datenwerte, BorderLayout.CENTER);
		} else add(eingabe, BorderLayout.CENTER);

		OK_button.addActionListener(this);
		knoepfe.add(OK_button);
		Panel fuss = new Panel(new BorderLayout());
		// Only dialogs with entries can be cancelled or have a message to show.
		if (what != 4 && what != 7 && what != 8) {
			Cancel_button.addActionListener(this);
			knoepfe.add(Cancel_button);
			fuss.add(meldung, BorderLayout.NORTH);
		}
		fuss.add(knoepfe, BorderLayout.SOUTH);
		add(fuss, BorderLayout.SOUTH);
		pack();
		// Centered horizontally, a third of the way down, like the other dialogs.
		Dimension scrSize = Toolkit.getDefaultToolkit().getScreenSize();
		setLocation((scrSize.width - getWidth()) / 2, (scrSize.height - getHeight()) / 3);
	}

	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == linkButton) {
			owner.getAppletContext().showDocument(link, "_blank");
			return;
		}
		// A refused entry keeps the dialog open.
		if (e.getSource() == OK_button && !ausfuehren()) return;
		dispose();
	}

	/**
	 * Carries out the command with the entries. An entry that is empty or not a number changes
	 * nothing: the message says so and false is returned.
	 */
	private boolean ausfuehren() {
		double[] z = new double[3];
		for (int i = 0; i < feld.length; i++) {
			if (feld[i] == null) continue;
			z[i] = My.valueOf(feld[i].getText());
			if (Double.isNaN(z[i])) return melde(My.getText("Not a number") + ": " + feld[i].getText());
		}
		switch (what) {
		case 2:
			owner.startFilter(z[0]);
			break;
		case 5:
			if (datenwerte.getText().trim().length() == 0) return melde(My.getText("No data"));
			owner.setTextData(datenwerte.getText(), 1, check.getState());
			break;
		case 6:
			Painter p = map.relValue.painter;
			// The middle goes first: setBotTop then keeps it inside the new limits.
			p.setMittel(z[1]);
			p.setBotTop(z[0], z[2]);
			map.repaintNow();
			owner.repaint();
			break;
		case 9:
		case 10:
			String g = geoChoice.getSelectedItem(), v = varChoice.getSelectedItem();
			if (g == null || v == null) return melde(My.getText("No data"));
			if (what == 9) owner.startDorling(g, v, z[0], check.getState());
			else owner.startDougenik(g, v);
			break;
		case 99:
			int nr = (int) z[0];
			if (ColorBrewer.getColorScheme(-Math.abs(nr)) == null)
				return melde(My.getText("Unknown color scheme") + ": " + nr);
			owner.map.relValue.painter.setColorScheme(nr);
			owner.repaintNow();
			break;
		}
		return true;
	}

	private boolean melde(String msg) {
		meldung.setText(msg);
		Log.showMsg(msg);
		validate();
		return false;
	}
}
