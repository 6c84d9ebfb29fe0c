/*
 * Runs a map viewer applet. start() launches a thread whose run() calls prepare(), which reads the
 * applet parameters through AHparam, loads geometries, layers and datasets into a Karte map and a
 * Daten store, builds the menu bar and toolbars, and selects the first theme. While
 * Globals.prepared is false, paint() draws a splash, a caption and a progress bar into an
 * offscreen image that progress() updates; after that it hands drawing to the map. initGUI()
 * rebuilds the north panel (menu row, variable choices, optional paste row) around shared
 * components whenever toolbars, theme or bivariate mode change. Toolbar buttons and most menu
 * items reach actionPerformed and then doCmd, while checkMenus keeps menu items enabled to match
 * the map's variable, map type and cartogram state.
 */
import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.CheckboxMenuItem;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Label;
import java.awt.MenuItem;
import java.awt.Panel;
import java.awt.PopupMenu;
import java.awt.Rectangle;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

/**
 * The Runnable side lets preparation run outside the event thread so the progress display can
 * repaint. The ActionListener side receives every toolbar button through finishButton and many
 * menu items.
 */
public class MAPresso extends Applet implements Runnable, ActionListener {

  /**
   * Handed to Globals.setVersion in init; getAppletInfo and the About dialog read it back as
   * Globals.version.
   */
  private static final String version = "1.3 b161";

  /**
   * start() creates a thread only while this is null. stop() clears it, so a later start() creates
   * a fresh thread that runs prepare() again.
   */
  private Thread runner;	
  /**
   * The map component, placed in the centre by initGUI; most commands read or change its
   * geometrie, relValue and absValue.
   */
  Karte map;

  /**
   * Optional third row of the north panel: a one-line text area into which a block of values is
   * pasted and then passed to setTextData.
   */
  static class PasteArea extends Panel {

  	private static final long serialVersionUID = 5761492491876191998L;

  	Label pasteLabel;
  	Button pasteButton;
  	TextArea pasteField;

  	final MAPresso owner;
  	  	
  	public PasteArea(MAPresso owner) {
  		this.owner = owner;
  		
  		setLayout( new FlowLayout(FlowLayout.LEFT, 10, 0) );
  		
  		// SizeLabel reports a fixed 120×18 preferred size, so the FlowLayout reserves that box
  		// whatever the length of the translated text.
  		pasteLabel = new SizeLabel( My.getText("Paste values here")+":", Label.RIGHT,120,18 );
  		pasteLabel.setFont( new Font("SansSerif",Font.PLAIN,10) );
  		add(pasteLabel);

  		// Seven columns and one row, with a fixed 60×18 preferred size from SizeTextArea; with no
  		// scrollbars the field stays one line high.
  		pasteField = new SizeTextArea("",1,7,TextArea.SCROLLBARS_NONE,60,18);
  		pasteField.setFont( new Font("SansSerif",Font.PLAIN,10) );
  		pasteField.setRows(1);
  		pasteField.setBackground(new Color(255,180,70));
  		pasteField.addTextListener( new TextListener(){ public void textValueChanged(TextEvent e){
  			// A paste is taken once it holds the name line and a line per region; the field is
  			// then emptied, so typing or the next paste starts anew.
  			String text = pasteField.getText();
  			// StringTokenizer merges consecutive delimiters, so blank lines and a CR LF pair count
  			// as a single break. With Globals.nobs at its default of 182, the handler waits until
  			// 183 non-empty lines are present.
  			if (new StringTokenizer(text, "\n\r").countTokens() <= Globals.nobs) return;
  			// If clearing the field fires this listener again, the empty text has no lines and
  			// stops at the check above.
  			pasteField.setText("");
  			PasteArea.this.owner.setTextData(text);
  		}} );
  		add(pasteField);

  		pasteButton = new Button( My.getText("Show") );
  		pasteButton.addActionListener( new ActionListener(){ public void actionPerformed(ActionEvent e){
  			// Toggles the field between 7 and 25 columns; any width other than 7 goes back to 7.
  			if (pasteField.getColumns()==7) {
  				pasteField.setColumns(25);
  			} else {
  				pasteField.setColumns(7);
  			}
  			// The north panel is revalidated so the changed column count is laid out before the
  			// repaint.
  			PasteArea.this.owner.allesOben.validate();
  			PasteArea.this.owner.repaintNow();
  		}} );
  		pasteButton.setFont( new Font("SansSerif",Font.PLAIN,10) );
  		pasteButton.setBackground(new Color(255,210,70));
  		pasteButton.setVisible(false);
  		add(pasteButton);
  		
  		validate();
  	}
  }
	
  /**
   * First row of the north panel: the menu bar, the toolbars that are currently visible and, in
   * bivariate mode, the message field.
   */
  private static class MenuArea extends Panel {

  	private static final long serialVersionUID = 1L;

		private final MAPresso owner;

  	public MenuArea (MAPresso owner) {
  		this.owner = owner;

  		// biVarMenu is null when the bitri parameter is 0, so that case falls through to the
  		// univariate layout.
  		if (this.owner.biVarMenu!=null && this.owner.biVarMenu.getState()) {
  			// bi-/trivariate

  			Panel menuToolbarPanel = new Panel();

  			FlowLayout mTPlayout = new FlowLayout(FlowLayout.LEFT, 1, 0);
  			menuToolbarPanel.setLayout( mTPlayout );
  			mTPlayout.setVgap(0);

  			// A toolbar enters this panel only if its visible flag is set when the panel is built.
  			// Since only initGUI rebuilds the panel, every change of toolbar visibility must be
  			// followed by initGUI, as startDorling and the "ds" command do.
  			menuToolbarPanel.add(this.owner.amb);
  			if (this.owner.withZoomTool) menuToolbarPanel.add(this.owner.zoomToolbar);
  			if (this.owner.dorlingToolbar.isVisible())  menuToolbarPanel.add(this.owner.dorlingToolbar);				
  			if (this.owner.dougenikToolbar.isVisible()) menuToolbarPanel.add(this.owner.dougenikToolbar);
  			if (this.owner.filterToolbar.isVisible())   menuToolbarPanel.add(this.owner.filterToolbar);
  			// The plus/minus buttons also join while the circle cartogram toolbar is showing.
  			if (this.owner.plusMinusToolbar.isVisible() || this.owner.dorlingToolbar.isVisible()) 
  				menuToolbarPanel.add(this.owner.plusMinusToolbar);

  			GridBagConstraints constraints = new GridBagConstraints();

  			// Column 0 keeps its preferred width (weightx 0) and column 1 below takes all extra
  			// width (weightx 1), so the message field stretches to the right edge.
  			constraints.fill = GridBagConstraints.BOTH;
  			constraints.gridy = 0;
  			constraints.gridx = 0;
  			constraints.gridheight = 1;
  			constraints.gridwidth  = 1;
  			constraints.weighty = 0;
  			constraints.weightx = 0;

  			setLayout( new GridBagLayout() );
  			add(menuToolbarPanel,constraints);

  			constraints.gridx = 1;
  			constraints.weightx = 1;

  			// In bivariate mode the title row is filled by three choices, so the message field is
  			// placed in this row instead.
  			add(this.owner.meldungsfeld,constraints);

  		} else {
  			// univariate

  			FlowLayout mTPlayout = new FlowLayout(FlowLayout.LEFT, 1, 0);
  			// Univariate: one left-aligned flow of menu bar and toolbars with no vertical gaps.
  			setLayout( mTPlayout );
  			mTPlayout.setVgap(0);

  			add(this.owner.amb);
  			if (this.owner.withZoomTool) add(this.owner.zoomToolbar);
  			if (this.owner.dorlingToolbar.isVisible())  add(this.owner.dorlingToolbar);				
  			if (this.owner.dougenikToolbar.isVisible()) add(this.owner.dougenikToolbar);
  			if (this.owner.filterToolbar.isVisible())   add(this.owner.filterToolbar);
  			if (this.owner.plusMinusToolbar.isVisible() || this.owner.dorlingToolbar.isVisible()) 
  				add(this.owner.plusMinusToolbar);
  			// AllesOben builds TitleArea after this panel, and its univariate branch adds
  			// meldungsfeld too. Because an AWT component has a single parent, the field ends up in
  			// the title row.
  			add(this.owner.meldungsfeld);
  		}
  		validate();
  	}	

  }
  
  /**
   * 12 pt font for the single variable choice; prepare picks a different face for the "mk"
   * language.
   */
  private Font varSelFont;
  /**
   * 10 pt font for the three narrower choices of the bi-/trivariate title row.
   */
  private Font varSelFont23;
  /**
   * Second row of the north panel: the variable choices, laid out according to biVarMenu's state.
   */
  private static class TitleArea extends Panel {

  	private static final long serialVersionUID = -7540693824352301912L;
  	private final MAPresso owner;
  	
  public TitleArea (MAPresso owner) {
  	this.owner = owner;
  	
  	if (this.owner.biVarMenu!=null && this.owner.biVarMenu.getState()) {
  		// Zero rows and three columns: each choice gets an equal third of the width, and rows are
  		// added as needed.
  		GridLayout selectionLayout = new GridLayout(0, 3, 1, 0);
  		setLayout(selectionLayout);
  		selectionLayout.setVgap(0);
  		
  		this.owner.choiceDat.setFont(this.owner.varSelFont23);
  		add(this.owner.choiceDat);

  		add(this.owner.choiceDatTv2);
  		// Inside this branch the menu state is true, so both extra choices are made visible.
  		this.owner.choiceDatTv2.setVisible(this.owner.biVarMenu.getState());

  		add(this.owner.choiceDatTv3);
  		this.owner.choiceDatTv3.setVisible(this.owner.biVarMenu.getState());
  		
  	} else {
  		
  		GridBagConstraints constraints = new GridBagConstraints();
  		
  		constraints.fill = GridBagConstraints.BOTH;
  		constraints.gridx = 0;
  		constraints.gridy = 0;
  		constraints.gridwidth = 1;
  		constraints.gridheight = 1;
  		// choiceDat keeps its preferred width, and the message field in column 1 takes the
  		// remaining width.
  		constraints.weightx = 0;
  		constraints.weighty = 0;

  		setLayout( new GridBagLayout() );

  		this.owner.choiceDat.setFont(this.owner.varSelFont);
  		add(this.owner.choiceDat, constraints );

  		constraints.gridx = 1;
  		constraints.weightx = 1;
  		
  		add(this.owner.meldungsfeld,constraints);
  	}
  	validate();
  }
  
  }

  /**
   * The whole north area, recreated by each initGUI call. Its constructor builds fresh MenuArea,
   * TitleArea and, with the pasteField parameter, PasteArea panels around the shared components,
   * so text left in an old paste field is dropped.
   */
  private static class AllesOben extends Panel {

  	private final MAPresso owner;

  	public AllesOben(MAPresso owner) {
  		this.owner = owner;

  		this.removeAll(); 	
  		setBackground(Color.white);

  		if (owner.withPasteField) {
  			// GridLayout gives every row the same height, so each row is as tall as the tallest of
  			// them.
  			setLayout( new GridLayout(3,1, 0, 0) );
  			add(new MenuArea(owner));
  			add(new TitleArea(owner));
  			add(new PasteArea(owner));
  		} else {
  			setLayout( new GridLayout(2,1, 0, 0) );
  			add(new MenuArea(owner));
  			add(new TitleArea(owner));
  		}
  		validate();
  	}

  }

  /**
   * The current north panel; the toolbar check methods revalidate it after enabling or disabling
   * buttons.
   */
  private AllesOben allesOben;

  /**
   * Main variable selector. setTheme fills it with the current theme's non-hidden datasets, and
   * setNewValues appends pasted ones.
   */
  private Choice choiceDat;
  /**
   * Second variable for the bivariate map; it holds the same entries as choiceDat.
   */
  private Choice choiceDatTv2;
  /**
   * Third variable. setTheme puts the "(empty)" entry first, which switches the third variable
   * off, so indices here are one higher than in choiceDat.
   */
  private Choice choiceDatTv3;

  /**
   * Toolbars for the circle cartogram, area cartogram and filter runs; each stays hidden until the
   * matching start method shows it.
   */
  private Panel dorlingToolbar;
  private Panel dougenikToolbar;
  private Panel filterToolbar;
  /**
   * Null unless the zoomTool parameter enables the zoom tools.
   */
  private Panel zoomToolbar;

  /**
   * Buttons that scale circle sizes; visible while the map shows a circle geometry.
   */
  private Panel plusMinusToolbar;

  /**
   * Read-only status line; prepare passes it to Log.setField once preparation is nearly done.
   */
  private TextField meldungsfeld;

  /**
   * The most recently opened parameter dialog. initDialog disposes it before another is created,
   * and several commands write results into it right after opening it.
   */
  private ParamDialog dialog;
  /**
   * The Frame that initDialog finds by climbing the parent chain; it owns every ParamDialog.
   */
  private Container container;
        
  /**
   * From the bitri parameter, default 1. A value of 0 leaves out the bi-/trivariate menu item and
   * the two bivariate colour items, so colorMenuItems[10] and [11] stay null.
   */
  private int bitri;
  /**
   * Counts the entries of geoNames while prepare fills them: loaded files, an optional centers
   * entry, then the $lac and $lcc entries.
   */
  private int zahlGeos;
  /**
   * Number of languages that made it into langMenu, i.e. those whose bundle gave a $$lang text.
   */
  private int zahlLang;
  /**
   * The dattract parameter, default 1.0, read only when a filter topology is given; it is handed
   * to map.dorling.init.
   */
  private double dorlingAttract;

  /**
   * Sized nMaxGeo+1 in prepare and passed as the type array to the circle cartogram dialog.
   */
  private int    geoTypes[];
  /**
   * Geometry names in menu order. ciGeo[i] carries geoNames[i], and a painter's geometry number n
   * refers to geoNames[n-1].
   */
  private String geoNames[];
  /**
   * The variable that was selected when a cartogram was started from the menu; the "ks" command
   * selects it again.
   */
  private String varBeforeCarto;

  private Geometries geometries;

  /**
   * The flags below are set once in prepare from parameters; a parameter value of 0 switches the
   * feature off.
   */
  private boolean withPasteField;
  private boolean withEPSMenu;
  private boolean withpsctMenu;
  private boolean withrReloadMenu;
  private boolean withWritePARAMMenu;
  private boolean withTipWindowMenu;
  private boolean withZoomTool;
  /**
   * From the zoomTool parameter. A positive value shows the zoom toolbar at start; a negative
   * value (the default -1) offers it hidden through the Zoom Tools item; 0 removes both.
   */
  private boolean zoomToolVisible;
  private boolean withLangMenu;
  private boolean withFilter;
  /**
   * A nonzero polylabels parameter adds the Polygon Labels item; only a positive value also
   * switches labels on at start.
   */
  private boolean withPolyLabels;

  /**
   * The linkText parameter, read only when a links file is given; it is passed to the data values
   * dialog.
   */
  private String  linkText;

  /**
   * The command being handled by doCmd(String), with any trailing ellipsis removed. isCmd compares
   * against it, so isCmd gives meaningful answers only inside doCmd.
   */
  private String checkCmd;

  /**
   * Drawn above the caption during preparation; it is either aboutImage or an image named by the
   * splash parameter.
   */
  private Image splashImage;
  private Image aboutImage;
  /**
   * Offscreen buffer for the preparation display; paint copies it to the screen.
   */
  private Image offImage;

  private Locale locale;

  /**
   * Progress bar drawn into the offscreen image during preparation; mProgress is the filled
   * fraction, which setProgress keeps between 0 and 1.
   */
  private class ProgressBar {	
  	Rectangle m_rect = new Rectangle();
  	double mProgress = 0;
  	Color m_clrBg   	= new Color(204,204,204);
  	Color m_clrBar   = new Color(153,153,204);
  	Color m_clrDBar  = new Color(102,102,153);
  	Color m_clrDBorder = new Color(153,153,153);
  	Color m_clrBorder = new Color(102,102,102);

  	ProgressBar(Rectangle newRect){
  		this();
  		m_rect = new Rectangle(newRect);
  	}
  	ProgressBar(){
  		mProgress = 0.;
  	}
  	void setRect( Rectangle newRect ) {
  		m_rect = new Rectangle(newRect);
  	}
  	void reset() {
  		mProgress = 0.;
  	}
  	void paint(Graphics g) {
  		if (g == null) return;
  		// The filled width is the fraction times the width, e.g. 0.32 × 100 px = 32 px.
  		int midWidth = (int)Math.round(mProgress * m_rect.width);
  		// The background is drawn first, then the filled part over it, and the outer border last
  		// so it stays on top of both.
  		g.setColor(m_clrBg); 
  		g.fillRect(m_rect.x, m_rect.y, m_rect.width, m_rect.height);
  		g.setColor(m_clrDBorder);
  		g.drawRect(m_rect.x+1, m_rect.y+1, m_rect.width-1, m_rect.height-1);
  		g.setColor(m_clrDBar);
  		g.drawRect(m_rect.x+1, m_rect.y+1, midWidth-1, m_rect.height-1);
  		g.setColor(m_clrBar);
  		g.fillRect(m_rect.x+2, m_rect.y+2, midWidth-1, m_rect.height-2);

  		g.setColor(m_clrBorder);
  		g.drawRect(m_rect.x, m_rect.y, m_rect.width, m_rect.height);
  	}
  	// negative values are added as increments, positive values only raise the progress
  	void setProgress(double pr){
  		// Clearing gueltig makes the next paint rebuild the offscreen image instead of copying the
  		// old one.
  		gueltig = false;
  		// Example: in prepare each loaded geometry calls progress with -0.22/nMaxGeo. With the
  		// default nMaxGeo of 8, each call adds 0.0275, so eight files carry the bar from 0.10 to
  		// 0.32, the same value the fixed call that follows sets.
  		if (pr<0) {
  			mProgress -= pr;
  		} else {
  			// A smaller positive value is ignored, so the bar never moves back; only reset()
  			// lowers it.
  			if (pr>mProgress) mProgress = pr;
  		}
  		if (mProgress>1) mProgress = 1;
  	}
  }  //  end class ProgressBar
  /**
   * Placeholder position; paint replaces it with a rectangle centred under the splash once the
   * applet size is known.
   */
  private final ProgressBar progressbar = new ProgressBar(new Rectangle(100, 100, 100, 10));

  /**
   * -999 marks the centre as not yet computed; paint sets mitteX and mitteY once, from the
   * offscreen image size.
   */
  private int mitteX = -999;
  private int mitteY;

  private Graphics offGraphics;
  
  public MAPresso() {
  }

  /**
   * Rows of name, type and description, as the Applet contract expects.
   */
  public String[][] getParameterInfo() {
  	String[][] info = {
  			{"geo",   "path", "geometry file"},
  			{"nobs", "int", "number of polygons"},
  			{"...",       "...",   "cf. www.map-viewer.example !"},
  	};
  	return info;
  }

  public String getAppletInfo() {
  	return "MAPresso "+Globals.version+", (c) Jan Muster";
  }
  
  /**
   * Only light setup happens here; the work that needs parameters and network loading waits for
   * prepare in the runner thread.
   */
  public void init()  {
  	Globals.setVersion(version);

  	Log.print(getAppletInfo());
  	Log.info(My.getJava());
  	Log.info(My.getOS()+" - "+java.util.Locale.getDefault());

  	Log.info("CodeBase: "+getCodeBase().toString());

  	// No layout manager until initGUI installs a BorderLayout; during preparation there are no
  	// children, and paint draws straight onto the applet.
  	setLayout(null);
  	// A blank caption gives paint text to draw before the first progress call.
  	prepareString = " ";

  	My.setApplet(this);
  	Globals.setApplet(this);

  	// note: init() precedes prepare()

  	AHparam.setReadFromPropertyFile( AHparam.getParameter("config","none") );

  }

  /**
   * Appended to the labels of items that open a dialog; doCmd strips it before matching.
   */
  private static final String ELLIPSIS= "...";

  /**
   * The order of steps matters. Globals.nobs is set before the geoparts default and the data are
   * read, map exists before layers are added, daten exists before makeMenuBar counts themes, and
   * menus and toolbars exist before setTheme, whose repaintNow reaches checkMenus.
   * Globals.prepared is set only at the end, which switches paint from the splash to the map.
   */
  private void prepare() {
  	progress(" ", 0.02);
  	My.setApplet(this);
  	Globals.setApplet(this);
  	Log.init(this);
  	Globals.prepared = false;
  	Log.showStatus(getAppletInfo());
  	aboutImage = My.loadImageJAR("images/about.gif");
  	String splash = AHparam.getParameter("splash", "images/about.gif");
  	// The default splash path reuses the already loaded about image. Any other path is loaded from
  	// the code base, and prepareImage starts the download so later repaints can show it.
  	if (splash.equals("images/about.gif")) splashImage = aboutImage;
  	else {
  		splashImage = getImage(getCodeBase(), splash);
  		prepareImage(splashImage, this);
  	}
  	// Buffer sized to the applet as it is now; paint creates one only if this has not happened
  	// yet.
  	offImage = createImage(this.getSize().width, this.getSize().height);
  	offGraphics = offImage.getGraphics();
  	repaint();
  	progress(.07);

  	Globals.setDocumentBase(this.getDocumentBase());
  	String logLevel = "i";  // warning info trace debug;
  	// -999 marks an absent infolevel. A given infolevel overrides loglevel, mapping 0 or less to
  	// "w" and any other value to "t".
  	int infoLevel = AHparam.getParameter("infolevel", -999);
  	if (infoLevel==-999) {
  		Log.setLogLevel(AHparam.getParameter("loglevel", logLevel));
  	} else {
  		Log.warning(509,"INFOLEVEL deprecated > use LOGLEVEL");
  		Log.setLogLevel(infoLevel<=0 ? "w" : "t");
  	}
  	
  	String country = AHparam.getParameter("country","CH");
  	Globals.bundlename = AHparam.getParameter("translator","Dixi");
  	String language = AHparam.getParameter("language", "??");
  	// Without a language parameter the platform locale is used, and no language menu is built.
  	if ("??".equals(language)) {
  		locale = java.util.Locale.getDefault();
  		withLangMenu = false;
  	} else {
  		// Example: with language "de,fr" and country "CH", the first entry makes de_CH the start
  		// locale. Each entry enters langMenu only when its bundle yields a $$lang text other than
  		// the key itself, and the menu appears only with at least two entries.
  		tokens = new StringTokenizer(language,", ");
  		int nLang = tokens.countTokens();
  		langMenu = new String[2][ nLang ];
  		zahlLang = 0;
  		for (int iLang=0; iLang<nLang; iLang++) {
  			String lang = AHparam.extractParameter(tokens,"??");
  			if (iLang==0) locale = new Locale(lang,country);
  			if (!"??".equals(lang)) {
  				try {
  					My.setTranslator( ResourceBundle.getBundle(Globals.bundlename, new Locale(lang,country) ) );
  				} catch(MissingResourceException e) {
  					Log.error("MissingResourceException"+Globals.bundlename+" "+new Locale(lang,country).toString());
  				}
  				// Read from the bundle installed just above, so it names the language being
  				// tested.
  				String langName = My.getText("$$lang");
  				if (!"$$lang".equals(langName)) {
  					langMenu[0][zahlLang] = lang;
  					langMenu[1][zahlLang] = langName;
  					zahlLang++;
  				}
  			}
  		}
  		withLangMenu = zahlLang>1;
  	}
  	Globals.setLocale(locale);
  	// The loop left the last tested language's bundle installed, so the bundle of the chosen
  	// locale is installed again here.
  	My.setTranslator( ResourceBundle.getBundle(Globals.bundlename, locale) );
  	// Label of the active language, compared with the language items by checkLangCheckboxes.
  	langNow = My.getText("$$lang");
  	Log.info("Locale: "+locale.toString());

  	// Number of regions, default 182. Every dataset holds one value per region, and setTextData
  	// expects one line for each.
  	Globals.setNobs(AHparam.getParameter("nobs",182));

  	progress("params",0.08);
  	bitri       		= AHparam.getParameter("bitri",       1);
  	withPasteField    = 0 !=	AHparam.getParameter("pasteField", 0);
  	withEPSMenu       = 0 !=	AHparam.getParameter("EPSMenu", 1);
  	withpsctMenu      = 0 !=	AHparam.getParameter("psctMenu",0);
  	withrReloadMenu   = 0 !=	AHparam.getParameter("reloadMenu",0);
  	int zoomToolInt   =        AHparam.getParameter("zoomTool",-1);
  	withZoomTool      = 0 != zoomToolInt;
  	// The default -1 makes the tools available but hidden; see zoomToolVisible.
  	zoomToolVisible   =   0 < zoomToolInt;
  	int polyLabels	  =        AHparam.getParameter("polylabels",-1 );
  	withPolyLabels	  = 0 != polyLabels;
  	Globals.setPolyLabels( polyLabels>0  );
  	withWritePARAMMenu= 0 !=  AHparam.getParameter("writeParamMenu",1);
  	withTipWindowMenu = 0 !=  AHparam.getParameter("tipWindowMenu",0);

  	Globals.setTransformer(new Transformer());

  	URL geoBaseURL = null;
  	String geoBase = AHparam.getParameter("geoBase","none");
  	// "none" means geometry files are relative to the document base. Otherwise geoBase is taken as
  	// an absolute URL or, when malformed, resolved against the document base.
  	if ("none".equals(geoBase)) geoBaseURL = getDocumentBase();
  	else {
  		try {
  			geoBaseURL = new URL(geoBase);
  		} catch(MalformedURLException e) {
  			geoBaseURL = My.makeURL(getDocumentBase(),geoBase);
  		}
  	}
  	// Pairs of region count and scale. Example: "100,1.0,82,0.5" has 4 tokens, giving nParts 2,
  	// nobsStat {100,82} and popScale {1.0,0.5}; the sum 182 matches the default nobs. An odd last
  	// token is never read, and fewer than two tokens still give one part.
  	String geoParts = AHparam.getParameter("geoparts",Globals.nobs+",1.0");
  	tokens = new StringTokenizer(geoParts,",");
  	int nParts = tokens.countTokens()/2;
  	if (nParts==0) nParts++;
  	int[]    nobsStat = new int[nParts];
  	double[] popScale = new double[nParts];
  	int nobsTot = 0;
  	for (int i=0; i<nParts; i++) {
  		nobsStat[i] = (int)AHparam.extractParameter(tokens, 0. );
  		nobsTot     += nobsStat[i];
  		popScale[i] = AHparam.extractParameter(tokens, 1. );
  	}
  	// A mismatch between the summed counts and nobs is logged; the arrays are still stored.
  	if (nobsTot!=Globals.nobs) Log.error(105, nobsTot+"!="+Globals.nobs);

  	Globals.setNobsStat( nobsStat[0] );
  	Globals.setParts( nobsStat, popScale );

  	String box = AHparam.getParameter("box", "-1,-1,-1,-1");
  	tokens =  new StringTokenizer(box, ",");
  	float boxX0 = (float) AHparam.extractParameter(tokens, -1.);
  	float boxY0 = (float) AHparam.extractParameter(tokens, -1.);
  	float boxX1 = (float) AHparam.extractParameter(tokens, -1.);
  	float boxY1 = (float) AHparam.extractParameter(tokens, -1.);
  	// A fixed extent is set only when all four box values differ from -1; the default of four -1
  	// values leaves the extent free.
  	if (boxX0!=-1 && boxY0!=-1 && boxX1!=-1 && boxY1!=-1 ) {
  		Globals.trans.setFixed( new FRectangle(boxX0,boxY0,boxX1,boxY1) );
  	}

  	choiceDat = new Choice();
  	choiceDat.addItemListener(new ItemListener() {
  		public void itemStateChanged(ItemEvent action) {
  			// Skips setVar when the chosen name is already the map's current variable.
  			if (!choiceDat.getSelectedItem().equals(map.relValue.name))
  				setVar(choiceDat.getSelectedItem());
  			map.requestFocus();
  		}
  	});

  	choiceDatTv2 = new Choice();
  	choiceDatTv2.addItemListener(new ItemListener() {
  		public void itemStateChanged(ItemEvent action) {
  			// Choosing a second variable turns the second variable on, even if bivariate mode had
  			// it off.
  			map.setdsTV(2,true); 
  			if(!choiceDatTv2.getSelectedItem().equals(map.relValueTv2.name)) map.setRelTv(daten.getCurrentTheme().getDataset(choiceDatTv2.getSelectedItem()),2);
  			repaintNow();
  		}
  	});

  	choiceDatTv3 = new Choice();
  	choiceDatTv3.addItemListener(new ItemListener() {
  		public void itemStateChanged(ItemEvent action) {
  			// The "(empty)" entry switches the third variable off; any other entry switches it on
  			// and loads that dataset.
  			if (choiceDatTv3.getSelectedItem().equals("("+My.getText("empty")+")")) map.setdsTV(3,false);
  			else {
  				map.setdsTV(3,true); 
  				map.setRelTv(daten.getCurrentTheme().getDataset(choiceDatTv3.getSelectedItem()),3);
  			}
  			repaintNow();
  		}
  	});


  	if ("mk".equals(locale.getLanguage())) varSelFont = new Font("Monaco CY", Font.PLAIN, 12);
  	else varSelFont = new Font("SansSerif", Font.PLAIN, 12);
  	varSelFont23 = new Font("SansSerif", Font.PLAIN, 10);

  	meldungsfeld = new TextField("",25);
  	meldungsfeld.setFont(varSelFont);
  	meldungsfeld.setBackground(Color.white);
  	meldungsfeld.setFont(new Font("SansSerif",Font.PLAIN,11));
  	meldungsfeld.setEditable(false);
  	Dimension dim = meldungsfeld.getSize();
  	dim.height = 16;
  	meldungsfeld.setSize(dim);
  	Log.trace("meldungsfeld: "+meldungsfeld.getFont());
  	choiceDat.setFont(varSelFont);
  	Log.trace("choiceDat: "+choiceDat.getFont());
  	choiceDatTv2.setFont(varSelFont23); 
  	choiceDatTv3.setFont(varSelFont23);
  	
  	int extraNumGeo = 3;
  	// Room for hiNumGeo numbered files (default 5) plus 3, so 8 by default.
  	int nMaxGeo     = AHparam.getParameter("hiNumGeo",5) + extraNumGeo;
  	int orderTmp[]  = new int[nMaxGeo];
  	int orderNo[]   = new int[nMaxGeo];
  	// Indexed by geometry number, which in the loading loop runs from 0 to nMaxGeo, hence one slot
  	// more than nMaxGeo.
  	boolean exclude[] = new boolean[nMaxGeo+1];

  	String geoOrder = AHparam.getParameter("geoorder","none");
  	if (!"none".equals(geoOrder)) orderTmp = My.getNumbers(geoOrder, nMaxGeo );
  	// Example with nMaxGeo 8 and orderTmp {3,1,0,0,0,0,0,0}: zeros take their own position, giving
  	// {3,1,3,4,5,6,7,8}. The next loop makes the values 0-based, {2,0,2,3,4,5,6,7}, and the
  	// duplicate check then sets the later 2 to -1, giving {2,0,-1,3,4,5,6,7}.
  	for (int i=0; i<nMaxGeo; i++) if (orderTmp[i]==0) orderTmp[i] = i+1;
  	for (int i=0; i<nMaxGeo; i++) orderTmp[i]--;
  	for (int i=0; i<nMaxGeo; i++) for (int j=i+1; j<nMaxGeo; j++) {
  		// Only later duplicates are cleared, so the first mention of a number keeps its place in
  		// the order.
  		if (orderTmp[j]==orderTmp[i]) orderTmp[j] = -1; 
  	} 

  	String geoExclude = AHparam.getParameter("geoexclude","none");
  	if (!"none".equals(geoExclude)) {
  		int[] exNos = My.getNumbers(geoExclude, nMaxGeo);
  		for (int i=0; i<nMaxGeo; i++) {
  			// Numbers of nMaxGeo or more are logged instead of marked.
  			if (exNos[i]<nMaxGeo) exclude[exNos[i]] = true;
  			else Log.warning(500,"Exclude geo "+exNos[i]+" > "+nMaxGeo+" (hiNumGeo)");
  		}
  	}

  	progress("files",0.10);

  	map = new Karte();
  	// Map position, legend position and legend box size come from parameters, with the defaults
  	// shown here.
  	map.setMapPostion( AHparam.getParameter("xmap", 0),
  			AHparam.getParameter("ymap", 0) );
  	map.initLegend( AHparam.getParameter("xleg", 2), 
  			AHparam.getParameter("yleg", 7),
  			AHparam.getParameter("fleg", 1.) );
  	map.setNominalBoxSize( AHparam.getParameter("boxw",29),
  			AHparam.getParameter("boxh",18),
  			AHparam.getParameter("dybox",5) );

  	geometries = new Geometries();
  	Globals.setGeometries(geometries);
  	zahlGeos = 0;
  	geoNames = new String[nMaxGeo+1];
  	geoTypes = new int[nMaxGeo+1];
  	// Labels are drawn unless withLabels is 0.
  	map.withLabels = 0 != AHparam.getParameter("withLabels", 1);
  	Globals.setCircleZoom(AHparam.getParameter("circleZoom", 1));

  	URL url=null;
  	String geoPolyOrCircle=null;
  	String geoFile0 = AHparam.getParameter("geo");
  	// A single geo parameter takes precedence; the numbered geo1, geo2 and following parameters
  	// are then not read.
  	if (geoFile0!=null) {
  		String geoName0 = My.fixName(AHparam.getParameter("geoName","Geo 1"));
  		zahlGeos++;
  		url = My.makeURL(geoBaseURL, geoFile0);
  		geoPolyOrCircle = geoName0;
  		geoNames[zahlGeos-1] = geoName0;
  		geometries.create( url, geoName0 );
  	} else {
  		// numbered geometries in the order given by "geoorder", excluded ones skipped
  		for (int i=0; i< nMaxGeo ; i++) {
  			// orderTmp is 0-based, so 1 is added to build the parameter names geo1, geo2 and so
  			// on.
  			int geoNr = orderTmp[i]+1;
  			if (!exclude[geoNr]) {
  				String geoFileNr = AHparam.getParameter("geo"+geoNr);
  				String geoNameNr = AHparam.getParameter("geoName"+geoNr,"Geometrie "+geoNr);
  				if (geoFileNr!=null) {
  					progress("geo "+(i+1), -0.22/nMaxGeo);
  					zahlGeos++;
  					url = My.makeURL(geoBaseURL, geoFileNr);
  					String geoName0 = My.fixName(geoNameNr);
  					geoNames[zahlGeos-1] = geoName0;
  					geometries.create( url, geoName0 );
  					// The first numbered file loaded becomes the geometry from which circle
  					// centres can be built.
  					if (zahlGeos==1) geoPolyOrCircle = geoName0;
  				}
  			}
  		}
  	}
  	if (zahlGeos<1) Log.error(101);

  	// For a polygon base geometry, an extra entry "<name> (centers)" is listed. circleFromPolygon
  	// near the end of prepare builds it, and setGeoDorling relies on the same suffix.
  	if (geometries.isPoly(geoPolyOrCircle)) {
  		String zentren = geoPolyOrCircle+" ("+My.getText("centers")+")";
  		zahlGeos++;
  		Log.trace("zentren: "+zentren+"("+zahlGeos);
  		geoNames[zahlGeos-1] = zentren;
  	}
  	String lacName = My.getText("$lac"); 
  	// Globals.lac and Globals.lcc hold the negative index of their entry. Example: one polygon
  	// file gives geoNames[0] the file, [1] its centres and zahlGeos 2, so lac is -2 with its name
  	// at [2], and lcc is -3 at [3]; ngeos becomes 4. While these are negative, checkMenus keeps
  	// their items disabled.
  	Globals.lac = -zahlGeos; 
  	zahlGeos++; 
  	geoNames[zahlGeos-1] = lacName;

  	String lccName = My.getText("$lcc"); 
  	Globals.lcc = -zahlGeos; 
  	zahlGeos++; 
  	geoNames[zahlGeos-1] = lccName;

  	Globals.setNgeos(zahlGeos);

  	// Optional links file; linkText is read only together with it.
  	URL urlLinks = null;
  	String urlLinksText = AHparam.getParameter("links");
  	if (urlLinksText!=null) {
  		urlLinks = My.makeURL(geoBaseURL, urlLinksText);
  		Log.info("links: "+urlLinks);
  		linkText = AHparam.getParameter("linkText");
  	} else linkText = null;
  	URL urlNames = null;
  	String urlNamesText = AHparam.getParameter("nam");
  	if (urlNamesText!=null) {
  		urlNames = My.makeURL(geoBaseURL, urlNamesText);
  		Log.info("names: "+urlNames);
  	}
  	URL urlLabels = null;
  	String urlLabelsText = AHparam.getParameter("lab");
  	if (urlLabelsText!=null) {
  		urlLabels = My.makeURL(geoBaseURL, urlLabelsText);
  		Log.info("labels: "+urlLabels);
  	} else urlLabels = urlNames;

  	String filterDorling = AHparam.getParameter("filter");
  	String urlFilter     = null; 
  	Topo filterTopo = null;
  	// The filter parameter builds a topology and a Dorling object for the map; filterW is
  	// considered only when filter is present.
  	if (filterDorling!=null) {
      filterTopo = new Topo( My.makeURL(getDocumentBase(), filterDorling ) );
      
  		map.setDorling(new Dorling(filterTopo));
  		urlFilter = AHparam.getParameter("filterW");
  		dorlingAttract = AHparam.getParameter("dattract", 1.0); 
  	}
  	// The filter needs both parameters. makeMenuBar offers the circle cartogram only when filter
  	// is set, so that item needs both as well.
  	if (filterDorling!=null && urlFilter!=null) {
  		filter = new Filter(My.makeURL(getDocumentBase(), urlFilter), filterTopo);
  		map.setFilter(filter);
  		withFilter = true;
  	} else {
  		filter = null;
  		withFilter = false;
  	}

  	ColorBrewer.init();

  	progress("data",0.32);		
  	
  	daten = new Daten();

  	progress("layers",0.50);		
  	int posOfRel=0, posOfIso=10, posOfDsc=12;
  	// Every index from layer0 to layer99 is tried, so gaps in the numbering are allowed; each
  	// value starts with a position and a type.
  	for (int i=0; i<100; i++) {
  		String layer = AHparam.getParameter("layer"+i,"");
  		if (!"".equals(layer)) {
  			tokens = new StringTokenizer(layer,",");
  			int iPos   = AHparam.extractParameter(tokens, 0);
  			int iType  = AHparam.extractParameter(tokens, 0);
  			Log.trace(this,"layerPosition - layerType: "+iPos+" - "+iType);
  			// Types 0, 1 and 3 only set the positions later passed to setMainLayers. Type 2 loads
  			// a polygon file with fill and border colours and a label, 5 adds a rectangle in map
  			// coordinates, and -5 one in screen pixels. Example: "5,5,0,0,100,50" adds a rectangle
  			// from (0,0) to (100,50) at position 5 with default colours.
  			switch( iType )  {
  			case  0: posOfRel = iPos; break;
  			case  1: posOfDsc = iPos; break;
  			case  2: url  = My.makeURL(geoBaseURL, AHparam.extractParameter(tokens, ""));
  			Color col = AHparam.extractColor( tokens, Default.weiss );
  			Color bor = AHparam.extractColor( tokens, Default.weiss );
  			String label = AHparam.extractParameter(tokens,"");
  			geometries.create( url, "Layer"+iPos, true );
  			map.addLayer( iPos, new LayerPoly(  geometries.getGeometrie("Layer"+iPos), col, bor,label));
  			break;
  			case  3: posOfIso = iPos;  break;
  			case  5: double left   = AHparam.extractParameter(tokens, 0. );
  			double bot    = AHparam.extractParameter(tokens, 0. );
  			double right  = AHparam.extractParameter(tokens, 0. );
  			double top    = AHparam.extractParameter(tokens, 0. );
  			col = AHparam.extractColor(  tokens, Default.weiss );
  			bor = AHparam.extractColor(  tokens, Default.weiss );
  			map.addLayer( iPos, new LayerRect( new FRectangle(left,bot,right,top), col, bor ) );
  			break;
  			case -5: int    fleft = AHparam.extractParameter(tokens, 0 );
  			int    fbot  = AHparam.extractParameter(tokens, 0 );
  			int    fright= AHparam.extractParameter(tokens, 0 );
  			int    ftop  = AHparam.extractParameter(tokens, 0 );
  			col = AHparam.extractColor(  tokens, Default.weiss );
  			bor = AHparam.extractColor(  tokens, Default.weiss );
  			map.addLayer(iPos, new LayerScreenRect( new Rectangle(fleft,fbot,fright,ftop), col, bor ) );
  			break;
  			default : Log.error(106,""+iType+"("+layer+")"); break;
  			}
  		}
  	}
  	// Placeholders go at the main positions and just below posOfIso; with the defaults these are
  	// 0, 10, 12 and 9.
  	map.addLayer(posOfRel,		null);
  	map.addLayer(posOfIso,		null);
  	map.addLayer(posOfDsc,		null);
  	map.addLayer(posOfIso-1,	null);
  	map.setMainLayers( posOfRel, posOfIso, posOfDsc );

  	if (urlLinks!=null) {
  		map.setLinks( urlLinks );
  	}
  	map.setNamen( urlNames  );
  	map.setLabels(urlLabels);
  	// The geometries receive the labels that map.setLabels loaded.
  	geometries.setLabels(map.labels);

  	progress(.56);		

  	map.requestFocus();

  	// The map starts at the full applet size; initGUI later gives it the BorderLayout centre.
  	map.setSize(getSize());

  	progress(.62);

  	// Both menus and toolbars must exist before setTheme, which hides the cartogram toolbars and
  	// whose repaintNow runs checkMenus over the menu items.
  	makeMenuBar();
  	makeToolBars();

  	progress(.72);		

  	// prepare never calls initGUI itself. setTheme reaches setGeo while map.geometrie is still
  	// null, and that call runs initGUI and puts the panels in place.
  	setTheme( daten.getNameOf1stTheme() );

  	progress("concluding",.98);		

  	if (withLangMenu) checkLangCheckboxes();

  	Log.setField(meldungsfeld);
  	Log.showStatus(getAppletInfo());
  	My.setFrame();

  	progress("finished",1.);		

  	// From here on, paint draws the map; gueltig stays false, so paint does not copy the splash
  	// buffer.
  	gueltig = false;
  	Globals.prepared = true;
  	Log.trace(this,"repaintNow in prepare");
  	// Builds the "(centers)" geometry listed earlier, from the first loaded geometry.
  	geometries.circleFromPolygon(geoPolyOrCircle);
  	repaintNow();

  	Log.trace(""+geoPolyOrCircle+", nobs: "+Globals.nobs);
  	Log.showTime("preparation done.");
  	Log.clearAll();
  }

  /**
   * Replaces all children with a new AllesOben on top and the map in the centre. It is called
   * after every change of toolbar visibility, theme, zoom tool or bivariate mode, so the north
   * rows reflect the change.
   */
  private void initGUI () {
  	Log.trace(this,"initGUI");
  	removeAll();
  	setLayout(new BorderLayout());

  	allesOben = new AllesOben(this);

  	add("North",  allesOben);
  	add("Center", map );
  	validate();
  	// Until preparation ends, the map's rectangle is left untouched.
  	if (Globals.prepared) map.setRect();
  }


  /**
   * Used after a language switch, so the new menus and toolbars take their labels from the new
   * translator. The toolbars come back in their initial visibility, so cartogram and filter
   * toolbars are hidden afterwards.
   */
  private void  resetGUI() {
  	makeMenuBar();
  	makeToolBars();
  	initGUI();
  }
  private ImageButton d1, df, dp, dr, ds;
  private ImageButton k1, kf, kp, kr, ks;
  private ImageButton f1, ff, fp, fr, fs;
  private ImageButton sl, zi, zo, zr, zd;

  /**
   * Each call creates new panels and buttons. The third finishButton argument sets the initial
   * enabled state, so pause and reset start disabled in every cartogram and filter toolbar.
   */
  private void makeToolBars() {
  	Color bgColor = new Color(255,255,255);
  	if (withZoomTool) {
  		( zoomToolbar = new Panel() ).setSize(80,16);
  		zoomToolbar.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0 ));

  		finishButton(sl = new ImageButton( this.getCodeBase(), Globals.getIcon("sl"), "sl" ), zoomToolbar, true );
  		sl.setActive(true);
  		finishButton(zi = new ImageButton( this.getCodeBase(), Globals.getIcon("zi"), "zi" ), zoomToolbar, true );
  		finishButton(zo = new ImageButton( this.getCodeBase(), Globals.getIcon("zo"), "zo" ), zoomToolbar, true );
  		finishButton(zr = new ImageButton( this.getCodeBase(), Globals.getIcon("zr"), "zr" ), zoomToolbar, true );
  		finishButton(zd = new ImageButton( this.getCodeBase(), Globals.getIcon("zd"), "zd" ), zoomToolbar, true );
  		zoomToolbar.setBackground(bgColor);
  		// Hidden unless zoomTool was positive; the Zoom Tools menu item toggles it later.
  		zoomToolbar.setVisible(zoomToolVisible);
  	}
  	(plusMinusToolbar=new Panel()).setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0 ) );	

  	finishButton(new ImageButton( this.getCodeBase(), Globals.getIcon("d+"), "d+" ), plusMinusToolbar, true );
  	finishButton(new ImageButton( this.getCodeBase(), Globals.getIcon("d-"), "d-" ), plusMinusToolbar, true );
  	plusMinusToolbar.setBackground(bgColor);
  	// Shown only when the current geometry is a circle geometry.
  	plusMinusToolbar.setVisible(map.geometrie != null && map.geometrie.isCircle());
  	(dorlingToolbar=new Panel()).setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0 ) );	
  	Label crea = new Label(My.getText("Transform")+":");
  	crea.setFont(new Font("SansSerif", Font.PLAIN, 12));
  	dorlingToolbar.add(crea);
  	finishButton(d1 = new ImageButton( this.getCodeBase(), Globals.getIcon("d1"), "d1" ), dorlingToolbar, true );
  	finishButton(df = new ImageButton( this.getCodeBase(), Globals.getIcon("df"), "df" ), dorlingToolbar, true );
  	finishButton(dp = new ImageButton( this.getCodeBase(), Globals.getIcon("dp"), "dp" ), dorlingToolbar, false );
  	finishButton(dr = new ImageButton( this.getCodeBase(), Globals.getIcon("dr"), "dr" ), dorlingToolbar, false );
  	finishButton(ds = new ImageButton( this.getCodeBase(), Globals.getIcon("ds"), "ds" ), dorlingToolbar, true );
  	dorlingToolbar.setBackground(bgColor);
  	dorlingToolbar.setVisible(false); 	
  	(dougenikToolbar=new Panel()).setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0 ) );	
  	Label crea2 = new Label(My.getText("Transform")+":");
  	crea2.setFont(new Font("SansSerif", Font.PLAIN, 12));
  	dougenikToolbar.add(crea2);
  	finishButton(k1 = new ImageButton( this.getCodeBase(), Globals.getIcon("k1"), "k1" ), dougenikToolbar, true );
  	finishButton(kf = new ImageButton( this.getCodeBase(), Globals.getIcon("kf"), "kf" ), dougenikToolbar, true );
  	finishButton(kp = new ImageButton( this.getCodeBase(), Globals.getIcon("kp"), "kp" ), dougenikToolbar, false );
  	finishButton(kr = new ImageButton( this.getCodeBase(), Globals.getIcon("kr"), "kr" ), dougenikToolbar, false );
  	finishButton(ks = new ImageButton( this.getCodeBase(), Globals.getIcon("ks"), "ks" ), dougenikToolbar, true );		dougenikToolbar.setBackground(bgColor);
  	dougenikToolbar.setVisible(false);

  	(filterToolbar=new Panel()).setLayout(new FlowLayout(FlowLayout.LEFT, 1, 0 ) );	
  	Label filterTextLabel = new Label(My.getText("Filter")+":");
  	filterTextLabel.setFont(new Font("SansSerif", Font.PLAIN, 12));
  	filterToolbar.add(filterTextLabel);
  	finishButton(f1 = new ImageButton( this.getCodeBase(), Globals.getIcon("f1"), "f1" ), filterToolbar, true );
  	finishButton(ff = new ImageButton( this.getCodeBase(), Globals.getIcon("ff"), "ff" ), filterToolbar, true );
  	finishButton(fp = new ImageButton( this.getCodeBase(), Globals.getIcon("fp"), "fp" ), filterToolbar, false );
  	finishButton(fr = new ImageButton( this.getCodeBase(), Globals.getIcon("fr"), "fr" ), filterToolbar, false );
  	finishButton(fs = new ImageButton( this.getCodeBase(), Globals.getIcon("fs"), "fs" ), filterToolbar, true );
  	filterToolbar.setBackground(bgColor);
  	filterToolbar.setVisible(false);
  }

  private AppletMenuBar amb;
  private CheckboxMenuItem
  biVarMenu, tipsMenu; 
  private CheckboxMenuItem ciGeo[], ciMTyp[], ciLang[], ciTheme[];
  private CheckboxMenuItem zoomMenu;
  private CheckboxMenuItem polyLabelMenu;
  private MenuItem colorMenuItems[];
  private MenuItem circleCartoItem;
  private MenuItem areaCartoItem;
  private MenuItem startCartoItem;
  private MenuItem filterItem;

  /**
   * Registers the applet as listener, so the button's command string reaches doCmd through
   * actionPerformed.
   */
  private void finishButton( ImageButton button, Panel panel, boolean state) {
  	button.addActionListener(this);
  	button.setEnabled( state );
  	panel.add( button);
  }

  /**
   * Builds a fresh menu bar on each call, and daten must already exist because the theme count is
   * read. Plain items send their label as the command, which doCmd matches via isCmd; check items
   * use their own listeners.
   */
  private void makeMenuBar() {
  	amb = new AppletMenuBar();
  	amb.setFont(new Font("SansSerif", Font.PLAIN, 12));
  	amb.setHighlightColor(new Color(0, 0, 50));

  	// File menu:
  	if (withEPSMenu || withpsctMenu ) {
  		PopupMenu fileMenu = new PopupMenu("FILE"); 

  		if (withEPSMenu) {
  			MenuItem menuItem = new MenuItem(My.getText("$genEPS")+ELLIPSIS);
  			fileMenu.add(menuItem);  
  			menuItem.addActionListener(this);
  		}
  		if (withpsctMenu) {
  			MenuItem menuItem = new MenuItem(My.getText("Write Geometry to Console"));
  			fileMenu.add(menuItem);  
  			menuItem.addActionListener(this); 
  		}
  		amb.addMenu(My.getText("File"), fileMenu);
  	}
  	int nThemes = daten.getNumberOfThemes();

  	// A themes menu appears only when there is more than one theme.
  	if (nThemes>1) {
  		PopupMenu themenMenu = new PopupMenu("THM");

  		ciTheme = new CheckboxMenuItem[nThemes];
  		for (int i=0; i< nThemes; i++) {
  			// ciTheme[i] shows theme i+1, because theme numbers are 1-based.
  			themenMenu.add( ciTheme[i] = new CheckboxMenuItem(daten.getTheme(i+1).getName()) );
  			ciTheme[i].addItemListener(new ItemListener() {
  				public void itemStateChanged(ItemEvent action) {
  					String theme = ((CheckboxMenuItem)action.getSource()).getLabel();
  					setTheme( theme );
  					initGUI();
  					// Ticks only the chosen theme, so the items behave like a radio group.
  					for (int i=0; i< ciTheme.length; i++) {
  						ciTheme[i].setState( ciTheme[i].getLabel().equals(theme) );
  					}
  				}
  			});
  		}
  		// Ticks the starting theme, again shifting the 1-based number to the 0-based array.
  		ciTheme[daten.getNumberOf1stTheme()-1].setState(true);
  		amb.addMenu(My.getText("Themes"), themenMenu);
  		amb.setItemToStress(1, Color.red);
  	}

  	// Data menu:
  	PopupMenu dataMenu = new PopupMenu("DATA"); 

  	MenuItem menuItem = new MenuItem( My.getText("Enter Data")+ELLIPSIS);
  	dataMenu.add(menuItem);  
  	menuItem.addActionListener(this);

  	if (withFilter) {
  		filterItem = new MenuItem(My.getText("Filter")+ELLIPSIS);
  		filterItem.setEnabled(true);
  		dataMenu.add(filterItem);
  		filterItem.addActionListener(this);
  	}
  	if (withrReloadMenu) {
  		menuItem = new MenuItem(My.getText("Reload Data"));
  		dataMenu.add(menuItem);
  		menuItem.addActionListener(this);
  	}
  	dataMenu.addSeparator();

  	menuItem = new MenuItem(My.getText("Statistics"));
  	dataMenu.add(menuItem); 
  	menuItem.addActionListener(this);

  	amb.addMenu( My.getText("Data"), dataMenu );

  	// Color menu:
  	PopupMenu colorMenu = new PopupMenu("COLOR");

  	// Slots 0 to 5 are class colours, 6 to 9 further colours, 10 and 11 the bivariate colours, 13
  	// class breaks and 14 swap colours; checkMenus enables them by index.
  	colorMenuItems = new MenuItem[15];

  	ciMTyp = new CheckboxMenuItem[3];
  	colorMenu.add(ciMTyp[0] = new CheckboxMenuItem(My.getText("1 Color Range")));
  	colorMenu.add(ciMTyp[1] = new CheckboxMenuItem(My.getText("2 Color Ranges")));
  	colorMenu.add(ciMTyp[2] = new CheckboxMenuItem(My.getText("Nominal Values")));
  	for (int i=0; i<3; i++) {
  		ciMTyp[i].addItemListener(new ItemListener() {
  			public void itemStateChanged(ItemEvent event) {
  				String label = ((CheckboxMenuItem) event.getSource()).getLabel();
  				// Radio behaviour: the picked item is ticked and the others are unticked. The map
  				// type is the item's index plus 1, e.g. "Nominal Values" at index 2 gives type 3.
  				for (int i=0; i<3; i++) {
  					if (label.equals(ciMTyp[i].getLabel())) {
  						ciMTyp[i].setState(true);
  						setMtyp(i+1);
  						repaintNow();
  					} else
  						ciMTyp[i].setState(false);
  				}
  			}
  		});
  	}
  	colorMenu.addSeparator();  	
  	colorMenu.add(colorMenuItems[13]=new MenuItem(My.getText("Class Breaks")+ELLIPSIS));
  	colorMenu.add(colorMenuItems[14]=new MenuItem(My.getText("Swap Colors")));
  	if (bitri != 0) {
  		colorMenu.addSeparator();

  		biVarMenu = new CheckboxMenuItem(My.getText("Bi-/Trivariate Map"));
  		colorMenu.add(biVarMenu); 
  		biVarMenu.addItemListener(new ItemListener() {
  			public void itemStateChanged(ItemEvent action) {
  				// If the second choice is on its first entry, the second entry is picked. This
  				// needs at least two visible variables, since Choice.select throws
  				// IllegalArgumentException for a missing index.
  				if (choiceDatTv2.getSelectedIndex()==0) choiceDatTv2.select(1);
  				updateBVtyp( biVarMenu.getState() );
  				checkMenus();
  				repaintNow();
  			}
  		});
  		biVarMenu.setActionCommand("3M");
  	}    
  	colorMenu.addSeparator();  	  	
 
  	menuItem = new MenuItem(My.getText("Color Scheme")+ELLIPSIS);
  	colorMenu.add(menuItem);
  	menuItem.addActionListener(this);
  	
  	menuItem = new MenuItem("---- "+My.getText("Colors")+" ---");
  	colorMenu.add(menuItem); 
  	menuItem.setEnabled(false);

  	colorMenu.add(colorMenuItems[0]=new MenuItem(My.getText("Maximum")+ELLIPSIS));
  	colorMenu.add(colorMenuItems[1]=new MenuItem(My.getText("Top")+ELLIPSIS));
  	colorMenu.add(colorMenuItems[2]=new MenuItem(My.getText("Mid-Top")+ELLIPSIS));
  	colorMenu.add(colorMenuItems[3]=new MenuItem(My.getText("Mid-Bottom")+ELLIPSIS));
  	colorMenu.add(colorMenuItems[4]=new MenuItem(My.getText("Bottom")+ELLIPSIS));
  	colorMenu.add(colorMenuItems[5]=new MenuItem(My.getText("Minimum")+ELLIPSIS));

  	colorMenu.addSeparator();
  	colorMenu.add(colorMenuItems[6]=new MenuItem(My.getText("Missing")+ELLIPSIS));
  	colorMenu.add(colorMenuItems[7]=new MenuItem(My.getText("Background")+ELLIPSIS));
  	colorMenu.add(colorMenuItems[8]=new MenuItem(My.getText("Boundaries")+ELLIPSIS));
  	colorMenu.add(colorMenuItems[9]=new MenuItem(My.getText("Text")+ELLIPSIS));

  	// Only the class and base colours are wired here; the remaining items that exist get their
  	// listeners further down.
  	for (int i=0; i<10; i++) colorMenuItems[i].addActionListener(this);

  	if (bitri != 0) {
  		colorMenu.addSeparator();
  		colorMenu.add(colorMenuItems[10]=new MenuItem(My.getText("Color")+" 1 (x)"+ELLIPSIS));
  		colorMenu.add(colorMenuItems[11]=new MenuItem(My.getText("Color")+" 2 (y)"+ELLIPSIS));  

  		for (int i=10; i<12; i++) colorMenuItems[i].addActionListener(this);
  	}

  	colorMenuItems[13].addActionListener(this);
  	colorMenuItems[14].addActionListener(this);

  	if (withWritePARAMMenu) {
  		colorMenu.addSeparator();
  		menuItem = new MenuItem(My.getText("Write PARAM Tag"));
  		colorMenu.add(menuItem);
  		menuItem.addActionListener(this);
  	}
  	amb.addMenu(My.getText("Colors"), colorMenu);


  	// Geometry menu:
  	PopupMenu shapeMenu = new PopupMenu("GEO");

  	// Two slots more than ngeos; the extra ones stay null, and checkGeoCheckboxes skips them.
  	ciGeo = new CheckboxMenuItem[ Globals.ngeos+2 ];
  	boolean hasPoly = false;
  	for (int i=0; i<Globals.ngeos; i++) {
  		shapeMenu.add( ciGeo[i] = new CheckboxMenuItem(geoNames[i]));
  		if (geometries.isPoly(geoNames[i])) hasPoly = true;

  		// Picking any geometry, including the centres entry, switches to it and resets the zoom.
  		ciGeo[i].addItemListener(new ItemListener() {
  			public void itemStateChanged(ItemEvent action) {
  				String geo = ((CheckboxMenuItem)action.getSource()).getLabel();
  				setGeo(geo);
  				map.resetTransformation();
  				repaintNow();
  			}
  		});
  	}
  	shapeMenu.addSeparator();

  	boolean dougenik=false;
  	// Area cartograms are offered, and the map gets its Dougenik object, only when some listed
  	// geometry is a polygon geometry.
  	if (hasPoly) {
  		shapeMenu.add(areaCartoItem=new MenuItem(My.getText("Area Cartogram")+ELLIPSIS));
  		areaCartoItem.addActionListener(this);
  		map.setDougenik(new Dougenik());
  		dougenik=true;
  	}
  	boolean dorling=false;
  	if (filter != null) {
  		shapeMenu.add(circleCartoItem=new MenuItem(My.getText("Circle Cartogram")+ELLIPSIS));
  		circleCartoItem.addActionListener(this);
  		dorling=true;
  	}
  	// Start Cartogram is added when either cartogram type exists; checkMenus decides when it is
  	// enabled.
  	if (dorling || dougenik) {
  		zahlGeos = Globals.ngeos;
  		shapeMenu.add( startCartoItem=new MenuItem(My.getText("Start Cartogram")));
  		startCartoItem.addActionListener(this);
  	}  	

  	if (withZoomTool) {
  		shapeMenu.addSeparator();
  		zoomMenu = new CheckboxMenuItem(My.getText("Zoom Tools"));
  		shapeMenu.add(zoomMenu);
  		zoomMenu.setState(zoomToolVisible);
  		zoomMenu.addItemListener( new ItemListener() { public void itemStateChanged(ItemEvent action) {
  			zoomToolbar.setVisible( zoomMenu.getState() );
  			initGUI();
  			repaintNow();
  		}});
  	}
  	MenuItem resetZoomItem = new MenuItem( My.getText("Reset Zoom") );
  	shapeMenu.add(resetZoomItem);
  	resetZoomItem.addActionListener( new ActionListener(){ public void actionPerformed(ActionEvent e){
  		map.resetTransformation();
  		repaintNow();
  	}});

  	if (withPolyLabels) {
  		shapeMenu.addSeparator();
  		polyLabelMenu = new CheckboxMenuItem(My.getText("Polygon Labels"));
  		shapeMenu.add(polyLabelMenu);
  		polyLabelMenu.setState(Globals.polyLabelsActive);
  		polyLabelMenu.addItemListener( new ItemListener() { public void itemStateChanged(ItemEvent action) {
  			Globals.setPolyLabels( polyLabelMenu.getState() );
  			repaintNow();
  		}});
  	} 
  	amb.addMenu(My.getText("Geometry"), shapeMenu);


  	// Help menu:
  	PopupMenu helpMenu = new PopupMenu("HELP");

  	MenuItem item;

  	item = new MenuItem(My.getText("About")+ELLIPSIS);
  	helpMenu.add(item);  
  	item.addActionListener(this);

  	item = new MenuItem(My.getText("MAPresso Website")+ELLIPSIS);
  	helpMenu.add(item);  
  	item.addActionListener(this);

  	helpMenu.addSeparator();

  	item = new MenuItem(My.getText("Help")+ELLIPSIS);
  	helpMenu.add(item); 
  	item.addActionListener(this);
  	
  	item = new MenuItem(My.getText("Dump")+ELLIPSIS);
  	helpMenu.add(item); 
  	item.addActionListener(this);
  	
  	amb.addMenu(My.getText("Help"), helpMenu);

  	if (withTipWindowMenu) {
  		helpMenu.addSeparator();
  		tipsMenu = new CheckboxMenuItem(My.getText("Tip Windows"));
  		helpMenu.add(tipsMenu);
  		tipsMenu.addItemListener(new ItemListener() {
  			public void itemStateChanged(ItemEvent action) {
  				// A ticked item gives type 2, which turns tip windows on in updateTWtyp.
  				updateTWtyp( tipsMenu.getState() ? 2 : 1 );
  				repaintNow();
  			}
  		});
  		tipsMenu.setActionCommand("TW");
  	}   

  	if (withLangMenu) {
  		ciLang = new CheckboxMenuItem[zahlLang];
  		helpMenu.addSeparator();

  		for (int i=0; i<zahlLang; i++) {
  			helpMenu.add(ciLang[i] = new CheckboxMenuItem(langMenu[1][i]));
  			ciLang[i].addItemListener(new ItemListener() {
  				public void itemStateChanged(ItemEvent action) {
  					langNow = ((CheckboxMenuItem)action.getSource()).getLabel();
  					for (int i=0; i<zahlLang; i++) {
  						// The item label is the language's display name; the matching code from
  						// langMenu[0] builds the new locale with the current country.
  						if (langMenu[1][i].equals(langNow)) {
  							locale = new Locale(langMenu[0][i],locale.getCountry());
  							My.setTranslator( ResourceBundle.getBundle(Globals.bundlename, locale) );
  							repaintNow();
  							// resetGUI recreates ciLang, so checkLangCheckboxes afterwards ticks
  							// the new item for langNow.
  							resetGUI();
  							checkMenus();
  							checkLangCheckboxes();
  						}
  					}
  				}
  			});
  		}
  	}    

  	amb.setBackground(new Color(230,230,230));	 
  	amb.validate();
  }

  // main functions:

  private void setVar( String var ) {
  	// Loads a dataset by name from the current theme, then follows its painter's geometry number
  	// n. 0 keeps the geometry; 1 to 1000 switches to geoNames[n-1]; 1001 to 2000 starts a running
  	// area cartogram on geoNames[n-1001]; above 2000 starts a circle cartogram on
  	// geoNames[n-2001]. Example: 1002 selects geoNames[1], calls startDougenik and issues "kf".
  	Log.trace(this,"setVar "+var);
  	choiceDat.select(var);
  	Log.trace( this, "daten " + daten );
  	Log.trace( this, "daten.getCurrentTheme() " + daten.getCurrentTheme() );
  	Log.trace( this, "daten.getCurrentTheme().getDataset(filename) " + daten.getCurrentTheme().getDataset( var ) );
  	Dataset ds = daten.getCurrentTheme().getDataset( var );
  	map.setVar( ds, daten );
  	Log.clearAll();
  	
  	int absGeo = ds.painter.getGeo();
  	if (absGeo != 0) {
  		if (absGeo>2000) {
  			setGeoDorling( geoNames[ absGeo-2001 ] );
  			// The circle cartogram sizes its circles from this dataset, so it becomes the absolute
  			// value before startDorling reads map.absValue.
  			map.setAbs(ds);
  			startDorling();
  			doCmd("df");
  		} else
  			if (absGeo>1000) {
  				setGeo( geoNames[ absGeo-1001 ] );
  				startDougenik();
  				doCmd("kf");
  			} else {
  				if (absGeo>0) {
  					setGeo( geoNames[absGeo-1] );
  				}
  			}
  	}

  	repaintNow();
  }

  private void setRel( String var ) {
  	setRel( daten.getCurrentTheme().getDataset(var) );
  }

  private void setRel( Dataset ds) {
  	// Keeps the choice in step with the map's relative dataset.
  	choiceDat.select( ds.name );
  	map.setRel(ds);
  }

  private void setMtypMenu(int mtyp) {
  	// Ticks the item for mtyp 1 to 3; any other value unticks all three.
  	int nr = mtyp - 1;
  	for (int i=0; i<3; i++) {
  		ciMTyp[i].setState(i==nr);
  	}
  }

  private void setMtyp(int mtyp) {
  	map.setMtyp(mtyp);
  }

  /**
   * Entry used by the paste field: the theme's painter is cloned, statistics are computed, and no
   * metadata lines are expected.
   */
  final void setTextData(String textData) {
  	setTextData(textData, 1, false);
  }
  
  void setTextData(String textData, int action, boolean isMetadata) {
  	// Expected layout of textData: a first line of dataset names separated by tab or semicolon,
  	// then five metadata lines when isMetadata is set, then one line per region. Empty text
  	// returns at once, and at least one name is needed because dst[0] is used at the end.
  	if (textData.length()==0) return;
  	String data = "";
  	StringTokenizer linien = new StringTokenizer(textData, "\n\r");

  	if (linien.hasMoreTokens()) data = linien.nextToken();
  	StringTokenizer cellen = new StringTokenizer(data,"\t;");
  	int nDataset = cellen.countTokens();
  	Dataset dst[] = new Dataset[nDataset];
  	Log.trace("action: "+action);
  	String name = "";
  	for (int i=0; i<nDataset; i++) {
  		if (cellen.hasMoreTokens()) name = cellen.nextToken();
  		Painter painter =  new Painter();
  		// The painter source depends on the absolute value of action: 1 or 3 clone the current
  		// theme's painter, 2 the map's current painter, and any other value keeps a new Painter. A
  		// failing clone is logged, and the new Painter stays.
  		switch(Math.abs(action)) {
  		case 1: // from Enter Data
  		case 3: // from set of physical datasets  
  			try	{ painter = (Painter) daten.getCurrentTheme().getPainter().clone(); }
  			catch (Exception e){ Log.error("setTextData 3",e); } 
  			break;
  		case 2: // from map
  			try	{ painter = (Painter) map.relValue.painter.clone(); }
  			catch (Exception e){ Log.error("setTextData 2",e); } 
  		}    	
  		dst[i]  = new Dataset( name, painter );
  	}

  	int badLine = 0;
  	boolean missingValue = false;

  	if (isMetadata) {
  		// first line is already read (see above)
  		String row[] = new String[nDataset];
  		if (linien.hasMoreTokens()) data = linien.nextToken();	// line 1: name
  		cellen = new StringTokenizer(My.expandCells(data), "\t;");
  		for (int i=0; i<nDataset; i++) {
  			if (cellen.hasMoreTokens()) {
  				row[i] = cellen.nextToken();
  				dst[i].setName(row[i]);
  			}
  		}
  		if (linien.hasMoreTokens()) data = linien.nextToken();	// line 2: type
  		cellen = new StringTokenizer(My.expandCells(data), "\t;");
  		for (int i=0; i<nDataset; i++) {
  			if (cellen.hasMoreTokens()) dst[i].setDataType(cellen.nextToken());
  		}
  		if (linien.hasMoreTokens()) data = linien.nextToken();	// line 3: unit
  		cellen = new StringTokenizer(My.expandCells(data), "\t;");
  		for (int i=0; i<nDataset; i++) {
  			if (cellen.hasMoreTokens()) dst[i].setDataUnit(cellen.nextToken());
  		}
  		if (linien.hasMoreTokens()) data = linien.nextToken();	// line 4: long unit
  		cellen = new StringTokenizer(My.expandCells(data), "\t;");
  		for (int i=0; i<nDataset; i++) {
  			if (cellen.hasMoreTokens()) dst[i].setLongUnit(cellen.nextToken());
  		}
  		if (linien.hasMoreTokens()) data = linien.nextToken();	// line 5: Related to
  		cellen = new StringTokenizer(My.expandCells(data), "\t;");
  		for (int i=0; i<nDataset; i++) {
  			if (cellen.hasMoreTokens()) {
  				int rel = My.intValueOf(cellen.nextToken());
  				// Relations are 1-based column numbers within this paste. For example, 1 relates
  				// to the first column's name, while 0 or a number beyond the columns gives no
  				// relation.
  				if ( rel>0 && rel <=row.length ) dst[i].setRelation( row[ rel-1] );
  				else dst[i].setRelation( null );
  			}
  		}
  	}

  	// Exactly Globals.nobs rows are read, and extra lines are ignored. Missing lines are parsed as
  	// "#" and counted, and missing cells become NaN. Example: with nobs 182 and 180 data lines,
  	// badLine becomes 2.
  	for (int iObs=0; iObs<Globals.nobs; iObs++) {
  		if (linien.hasMoreTokens()) data=linien.nextToken();
  		else {
  			data="#";
  			badLine++;
  		} 
  		cellen = new StringTokenizer(My.expandCells(data), "\t;");
  		for (int iDs=0; iDs<nDataset; iDs++) {
  			if (cellen.hasMoreTokens()) {
  				name = cellen.nextToken();
  				dst[iDs].wert[iObs] = My.valueOf(name);			
  			} else {
  				dst[iDs].wert[iObs] = Double.NaN;
  				missingValue = true;
  			}
  		}
  	}

  	if (badLine>0) Log.warning(505,badLine+" "+My.getText("missing data lines"));
  	if (missingValue) Log.warning(507);

  	// Only action 1 or -1 computes statistics and the class bounds.
  	if (Math.abs(action)==1) for (int iDst=0; iDst<nDataset; iDst++) {
  		dst[iDst].machStatistik();
  		dst[iDst].setMinBotTopMax();
  	}
  	// A negative action sets map type 2 on every new dataset.
  	if (action<0) for (int iDst=0; iDst<nDataset; iDst++) {
  		dst[iDst].painter.setMtyp(2);
  	}
  	for (int iDst=0; iDst<nDataset; iDst++)  {
  		System.out.println(dst[iDst]);
  	}

  	for (int iDst=0; iDst<nDataset; iDst++) {
  		// Each dataset is added to daten and appended to all three choices; the first one is then
  		// selected and shown.
  		setNewValues(dst[iDst], 2, false);
  		setMtypMenu( map.relValue.painter.getMtyp() );
  	}
  	choiceDat.select(dst[0].name);
  	choiceDatTv2.select(dst[0].name); 
  	choiceDatTv3.select(dst[0].name);
  	setRel(dst[0]);
  	repaintNow();
  }

  
  private void setGeoDorling(String geomName){
  	// Strips a " (centers)" suffix to find the base geometry; for a polygon geometry, the centres
  	// geometry is built from it and used instead. indexOf must return more than 0, so a name that
  	// consists only of the suffix is not stripped.
  	String geomCircle = geomName;
  	map.geometrie.ok = false;
  	if (geomCircle.indexOf(" ("+My.getText("centers")+")")>0) geomCircle = geomCircle.substring(0,geomCircle.indexOf(" ("+My.getText("centers")+")"));
  	Geometry geometrie = geometries.getGeometrie( geomCircle );
  	if (geometrie.isPoly()) {
  		geometries.circleFromPolygon( geomCircle );
  		geometrie = geometries.getGeometrie( geomCircle+" ("+My.getText("centers")+")" );
  	}
  	map.setGeo( geometrie );
  	boolean plusMinusWasVisible = plusMinusToolbar.isVisible();
  	plusMinusToolbar.setVisible( geometrie.isCircle() );
  	// The layout is rebuilt only when the plus/minus visibility changed.
  	if (plusMinusWasVisible!=plusMinusToolbar.isVisible()) {
  		initGUI();
  	}
  	checkGeoCheckboxes();
  	repaintNow();
  }

  private void setTheme( String name ) {
  	Log.trace(this,"setTheme, themeName: "+name);
  	// Clears the three choices and refills them with the theme's visible datasets, hides the
  	// cartogram toolbars and drops the absolute dataset. It then switches the current theme, its
  	// first geometry and its first variable in that order, since setVar reads from the current
  	// theme.
  	int numDs = daten.getTheme( name ).getNumberOfDatasets();
  	String theseVars[] = daten.getTheme( name ).getAllNames(); 
  	
  	dougenikToolbar.setVisible(false);
  	dorlingToolbar.setVisible(false);

  	choiceDat.removeAll();
  	choiceDatTv2.removeAll();
  	choiceDatTv3.removeAll();
  	choiceDatTv3.addItem("("+My.getText("empty")+")");
  	int hidden = 0;
  	
  	for (int i=0; i<numDs; i++) {
  		String ds0Name = theseVars[i];
  		if (!daten.getTheme( name ).getDataset(ds0Name).hidden) {
  			choiceDat.addItem( ds0Name );
  			choiceDatTv2.addItem( ds0Name );
  			choiceDatTv3.addItem( ds0Name );
  		} else {
  			hidden++;
  		}
  	}
  	
  	if (hidden>0) Log.info( hidden+" variables hidden");
  	
  	map.setAbs(null);
  	
  	daten.setCurrentTheme(name);  	
  	setGeo( geoNames[ daten.getFirstGeoOfcurrentTheme()-1 ]);
  	// getFirstVar is taken as a 1-based position in choiceDat.
  	choiceDat.select( daten.getTheme( name ).getFirstVar()-1);
  	setVar( choiceDat.getSelectedItem() );
  	repaintNow();
  }	

  private void setGeo( Geometry geometrie ) {
  	setGeo( geometrie.name );
  }
  
  private void setGeo( String name ) {
  	Log.trace(this, "setGeo filename: "+name);
  	// The map, the plus/minus toolbar and the layout change only when the name differs from the
  	// current geometry.
  	if (map.geometrie==null || !name.equals(map.geometrie.name)) {
  		Geometry geometrie = geometries.getGeometrie( name );
  		map.setGeo( geometrie );
  		plusMinusToolbar.setVisible( geometrie.isCircle() );
  		initGUI();
  	}

  	// wait until the geometry is loaded
  	while ( map.geometrie==null || !map.geometrie.ok ) {
  		// Polls every 50 ms, with no time limit, until map.geometrie is set and ok. When called
  		// from menu listeners, this holds the event thread until loading completes.
  		progress("not yet loaded",.9);
  		try	{Thread.sleep(50); } 
  		catch(InterruptedException e){ stop(); }
  	}
  	checkGeoCheckboxes();
  }
  
  /**
   * Five flags in the order the zoom buttons were added; every call in doCmd sets exactly one of
   * them.
   */
  private void checkZoomToolbar( boolean sl0, boolean zi0, boolean zo0, boolean zr0, boolean zd0 ) {
  	sl.setActive(sl0); 
  	zi.setActive(zi0);
  	zo.setActive(zo0);
  	zr.setActive(zr0);
  	zd.setActive(zd0);
  	allesOben.validate();
  	repaintNow();
  }
  
  // Dorling transformation
  void  startDorling(String g0, String v0, double b0, boolean cubic) {
  	// Entry point for a circle cartogram with explicit geometry g0, variable v0, bias and cubic
  	// flag. The variable becomes both absolute and relative value before startDorling() runs.
  	Geometry geo = geometries.doCartoClone(g0,false);
  	setGeo( geo );
  	Dataset ds = daten.getCurrentTheme().getDataset(v0);
  	ds.painter.setBias(b0);
  	ds.painter.setCubic(cubic);
  	map.setAbs(ds);
  	setRel(v0);
  	startDorling();
  }

  private void startDorling() {
  	// startCarto first saves relValue, absValue and mapTyp. The geometry is cloned so the
  	// cartogram moves a copy, and "ds" later stores the result through geometries.put.
  	// map.absValue must be set beforehand.
  	startCarto();
  	Log.clearAll();
  	Geometry geo = geometries.doCartoClone(map.geometrie.name,false);
  	setGeo( geo );
  	dorlingToolbar.setVisible(true);
  	map.doingDorling = true;
  	initGUI();
  	map.dorling.init(  map.geometrie, map.absValue, dorlingAttract );
  	repaintNow();
  }

  void  startDougenik(String g0,String v0) {
  	// Entry point with explicit geometry and variable; the variable becomes both absolute and
  	// relative value before the general start.
  	startCarto();
  	Geometry geo = geometries.doCartoClone(g0,true);
  	setGeo( geo );
  	Dataset ds = daten.getCurrentTheme().getDataset(v0);
  	map.setAbs(ds);
  	setRel(v0);
  	startDougenik();
  }


  void startDougenik() {
  	// The density of the relative dataset is computed on the cloned geometry before the algorithm
  	// is initialised with it and the absolute dataset; the layers are then prepared to follow the
  	// deformation.
  	Log.clearAll();
  	startCarto();
  	Geometry geo = geometries.doCartoClone(map.geometrie.name, true);
  	setGeo( geo );
  	dougenikToolbar.setVisible(true);
  	initGUI();
  	map.relValue.doDensity(map.geometrie);
  	map.dougenik.init(  map.geometrie, map.absValue );
  	map.initDougenik4Layers();
  	repaintNow();
  }

  /**
   * Five enabled flags in the order step, run, pause, reset, end. doCmd enables pause only while a
   * run is going and disables the others then. repaint() is used here, so the menus are not
   * rechecked.
   */
  private void  checkDorlingToolbar( boolean step, boolean run, boolean pause, boolean reset, boolean end ) {
  	d1.setEnabled   (step); 
  	df.setEnabled   (run);
  	dp.setEnabled   (pause);
  	dr.setEnabled   (reset);
  	ds.setEnabled   (end);
  	allesOben.validate();
  	repaint();
  }

  private void  checkDougenikToolbar( boolean step, boolean run, boolean pause, boolean reset, boolean end ) {
  	k1.setEnabled   (step); 
  	kf.setEnabled   (run);
  	kp.setEnabled   (pause);
  	kr.setEnabled   (reset);
  	ks.setEnabled   (end);
  	allesOben.validate();
  	repaint();
  }

  synchronized void startFilter(double w) {
  	// Shows the filter toolbar and rebuilds the layout before the filter is initialised with
  	// weight w and the current relative dataset.
  	Log.clearAll();
  	filterToolbar.setVisible(true);
  	initGUI();
  	repaintNow();
  	Log.debug("start emigrants "+w+map.relValue);
  	map.filter.init( w, map.relValue);
  }

  private void  checkFilterToolbar(  boolean step, boolean run, boolean pause, boolean reset, boolean end ) {
  	f1.setEnabled   (step); 
  	ff.setEnabled   (run);
  	fp.setEnabled   (pause);
  	fr.setEnabled   (reset);
  	fs.setEnabled   (end);
  	allesOben.validate();
  	repaint();
  }

  /**
   * The default update clears the background before calling paint; drawing directly avoids that
   * flicker, since every paint covers the whole area.
   */
  public synchronized void update(Graphics g) {
  	paint(g);
  }

  public synchronized void paint(Graphics g) {
  	// gueltig is set true only in the preparation branch below, and after preparation nothing sets
  	// it true again, so this shortcut serves only the splash.
  	if (gueltig) {
  		g.drawImage(offImage, 0, 0, this);
  		return; 
  	}
  	// Prepare
  	if (!Globals.prepared) {
  		synchronized(this) {

  			// Null only when paint runs before prepare has created the buffer.
  			if (offGraphics == null) {
  				offImage = createImage(this.getSize().width, this.getSize().height);
  				offGraphics = offImage.getGraphics();
  				offGraphics.setClip(g.getClip());
  			}
  			offGraphics.setColor(Color.white);
  			offGraphics.fillRect(0,0,offImage.getWidth(this),offImage.getHeight(this));
  			offGraphics.setColor(Color.black);

  			if (Globals.fatalError != null) {
  				Log.trace(this, "Globals.fatalError "+Globals.fatalError);
  				offGraphics.setColor(Color.black);
  				offGraphics.setFont(new Font("SansSerif", Font.BOLD, 12));
  				offGraphics.drawString(Globals.fatalError, 10, 65);
  			} else {
  				if (mitteX==-999) {
  					// Example: a 600×400 applet gives mitteX 300, mitteY 232 and a 100×15 bar at
  					// (250, 288).
  					mitteX = offImage.getWidth(this) /2;
  					mitteY = offImage.getHeight(this)/2+32;
  					progressbar.setRect(new Rectangle(mitteX-50, mitteY+56, 100,15));
	  			}
  				offGraphics.setFont(new Font("SansSerif", Font.PLAIN, 10));
  				if (splashImage!=null) {
  					int x = mitteX - splashImage.getWidth(this) /2;
  					int y = mitteY - splashImage.getHeight(this)-20;
  					offGraphics.drawImage(splashImage,x,y,this);
  				}
  				offGraphics.setFont(new Font("SansSerif", Font.BOLD, 16));
  				offGraphics.setFont(new Font("SansSerif", Font.PLAIN, 12));
  				My.drawStringCentered("initializing...",mitteX,mitteY+18,offGraphics,this);
  				if (prepareString != null) {
  					My.drawStringCentered(prepareString, mitteX, mitteY+36, offGraphics, this);
  				}
  				progressbar.paint(offGraphics);
  			}
  			g.drawImage(offImage, 0, 0, this);
  			// Later paints copy this image until progress or setProgress clears the flag.
  			gueltig = true;
  		}
  		return;
  	}
  	// draw
  	synchronized(this) {
  		// After preparation the map draws itself, and the menu ticks are brought in line with the
  		// map on each paint.
  		map.paint(g);
  		// Wakes any thread waiting on the applet's monitor.
  		notifyAll();
  		if (Globals.ngeos>1) checkGeoCheckboxes();
  	}
  	if (map.relValue!=null) setMtypMenu( map.relValue.painter.getMtyp() );
  }

  /**
   * True while offImage holds the current splash state.
   */
  private boolean gueltig;
  private String  prepareString;

/**
 * Reports a fixed preferred size regardless of its text, so FlowLayout reserves exactly that box.
 */
private static class SizeLabel extends Label {
	Dimension prefSize;
	SizeLabel(String label, int align, int width,int high){
		super(label, align);
		prefSize = new Dimension(width,high);
	}
	public Dimension getPreferredSize()  {
		return prefSize;
	}
}

private static class SizeTextArea extends TextArea {
	private static final long serialVersionUID = 1L;
	Dimension prefSize;
	SizeTextArea(String text, int rows, int columns, int scrollbar, int width,int high){
		super(text, rows, columns, scrollbar);
		prefSize = new Dimension(width,high);
	}
	public Dimension getPreferredSize()  {
		return prefSize;
	}
}

  /**
   * Called from the runner thread. repaint only schedules paint, which then draws the new caption
   * and fraction; a negative pro is an increment, as in setProgress.
   */
  void progress(String label, double pro) {
  	gueltig = false;
  	prepareString = label;
  	progressbar.setProgress(pro);
  	repaint();
  }

  private void progress(double pro) {
  	progress( prepareString, pro );
  }

  /**
   * Adds the dataset to daten, appends its name to all three choices, then computes its classes;
   * with reset set, its bottom/top bounds are cleared first.
   */
  synchronized void setNewValues(Dataset ds, int neu, boolean reset) {
  	Log.clearAll();
  	if (reset) ds.painter.resetBotTop();
  	daten.put(ds);
  	choiceDat.addItem(ds.name);
  	choiceDatTv2.addItem(ds.name);
  	choiceDatTv3.addItem(ds.name);
  	ds.setClasses();
  }

  /**
   * The menus are checked first so their enabled states match the map, then the map repaints
   * itself and the applet repaints.
   */
  void repaintNow() {
  	checkMenus();
  	map.repaintNow();
  	repaint();
  }

  private void checkMenus() {
  	Log.trace("checkMenus ");
  	// No relative dataset counts as type 3, which disables the colour class items. Example: type 1
  	// in univariate mode enables Maximum, Top, Bottom and Minimum and disables Mid-Top and
  	// Mid-Bottom, which need type 2.
  	int mtyp = (map.relValue==null)? 3 : map.relValue.painter.getMtyp();
  	colorMenuItems[13].setEnabled(true);
  	setMtypMenu(mtyp);
  	if (mtyp==3) {
  		for (int i=0; i<6; i++) colorMenuItems[i].setEnabled(false);
  		colorMenuItems[13].setEnabled(false);
  		colorMenuItems[14].setEnabled(false); 
  		if (biVarMenu!=null) biVarMenu.setEnabled(false);
  	} else if (bitri != 0) {
  		// With bivariate mode on, the six class colours and swap are disabled and the two
  		// bivariate colours are enabled.
  		boolean biVarOn = biVarMenu.getState();
  		for (int i=0; i<6; i++) colorMenuItems[i].setEnabled(!biVarOn);
  		if (!biVarOn) {
  			colorMenuItems[2].setEnabled(mtyp==2);
  			colorMenuItems[3].setEnabled(mtyp==2);
  		}
  		biVarMenu.setEnabled(true);

  		for (int i=10; i<12; i++) colorMenuItems[i].setEnabled(biVarOn);
  		colorMenuItems[14].setEnabled(!biVarOn);

  	} else {
  		colorMenuItems[2].setEnabled(mtyp==2);
  		colorMenuItems[3].setEnabled(mtyp==2);
  	}
  	// The cartogram items need a theme with absolute data and are disabled while the filter runs.
  	if (areaCartoItem!=null) {
  		areaCartoItem.setEnabled( !daten.getCurrentTheme().onlyRelative() );
  		if (filterToolbar.isVisible()) areaCartoItem.setEnabled(false);
  	}
  	if (circleCartoItem!=null) {
  		circleCartoItem.setEnabled( !daten.getCurrentTheme().onlyRelative() );
  		if (filterToolbar.isVisible()) circleCartoItem.setEnabled(false);
  	}
  	if (startCartoItem!=null)
  	startCartoItem.setEnabled( (map.relValue!=null) && map.relValue.couldBeAbsolute() && (map.absValue!=null) );
  	if (withFilter) filterItem.setEnabled( 
  			!dorlingToolbar.isVisible()   &&
  			!dougenikToolbar.isVisible() &&
  			!(mtyp==3)
  	);
  	// While a cartogram runs, no geometry can be picked. The $lac and $lcc items, found via the
  	// absolute value of their index, stay disabled while that index is negative.
  	boolean carto=dougenikToolbar.isVisible()||dorlingToolbar.isVisible();
  	for (int i=0; i<Globals.ngeos; i++) ciGeo[i].setEnabled( !carto );
  	ciGeo[ Math.abs(Globals.lac) ].setEnabled( Globals.lac>0 );
  	ciGeo[ Math.abs(Globals.lcc) ].setEnabled( Globals.lcc>0 );
  	if (withPolyLabels) polyLabelMenu.setEnabled( map.geometrie.isPoly() );
  	repaint();
  }

  private void checkGeoCheckboxes() {
  	// Returns early until a geometry and a variable are shown; disabled items keep their tick.
  	if (map==null||map.geometrie==null||map.geometrie.name==null||map.relValue==null) return;
  	for (int i=0; i<ciGeo.length; i++) {
  		if (ciGeo[i]!=null && ciGeo[i].isEnabled()) {
  			ciGeo[i].setState(ciGeo[i].getLabel().equals(map.geometrie.name));
  		}
  	}
  } 

  private void checkLangCheckboxes() {
  	for (int i=0; i<ciLang.length; i++) {
  		if (ciLang[i]!=null) {
  			ciLang[i].setState(ciLang[i].getLabel().equals(langNow));
  		}
  	}
  } 

  /**
   * what selects the dialog kind used by doCmd: 2 filter, 5 enter data, 6 class breaks, 7
   * statistics, 8 EPS and 99 colour schemes; kind 6 also gets the map. Returns false when no Frame
   * is found.
   */
  private boolean showParamDialog ( int what, String titel, String text ) {
  	if (!initDialog()) return false;
  	if (what==6) dialog = new ParamDialog( (Frame)container, this, what, titel, text, map );
  	else dialog = new ParamDialog( (Frame)container, this, what, titel, text );
  	dialog.show(); 
  	return true;
  } 

  private boolean showParamDialog ( int what, String titel, String text, int nRows, int nCols, String links, String linkText ) {
  	if (!initDialog()) return false;
  	URL linkURL = null;
  	// An absolute links URL is used as it is; a malformed one is resolved against the document
  	// base.
  	if (links!=null) {
  		try {
  			linkURL = new URL(links);
  		} catch(MalformedURLException e) {
  			linkURL = My.makeURL(getDocumentBase(),links);
  		}
  	}
  	dialog = new ParamDialog( (Frame)container, this, what, titel, text, nRows, nCols, links, linkText, linkURL  );
  	dialog.show();
  	return true;
  } 

  private boolean showParamDialog (int what, String titel, String text, 
  		String[] geoNames, String varNames[], int[] type ) { 
  	if (!initDialog()) return false;
  	dialog = new ParamDialog( (Frame)container, this, what, titel, text, geoNames, varNames, type );
  	dialog.show();
  	return true;
  } 

  private boolean initDialog() {
  	// Only one ParamDialog is open at a time.
  	if (dialog!=null) { dialog.dispose(); dialog = null; }
  	container = getParent();	    	// find top Frame container of this Applet
  	while (container!=null	        	// eg. Panel > App.Context
  			&& !(container instanceof Frame) ) container = container.getParent();
  	if (container==null) {
  		Log.error(  "Couldn't get applet's frame." );
  		stop();
  		return false;
  	}
  	return true;      
  }    



  private void doAbout() {
  	Container c = this.getParent();
  	AboutDialog dialog = null;
  	while (c!=null && !(c instanceof Frame) ) c = c.getParent();
  	if (c==null) return;

  	if (dialog==null) {
  		dialog = new AboutDialog((Frame)c, true, aboutImage , Globals.version ); 
  	}

  	// The dialog is at least 240×260; e.g. a 200×100 image gives 340×320.
  	dialog.setSize( Math.max( aboutImage.getWidth(this)+140, 240 ), Math.max(aboutImage.getHeight(this)+220, 260) );
  	dialog.setVisible(true);
  }

  public void actionPerformed(ActionEvent action) {
 		// "TW" and "3M" are the commands set on the tip window and bivariate items; everything
 		// else goes to doCmd.
 		if (action.getActionCommand().equals(My.getText("2 Color Ranges"))) {
   	 		repaintNow();
   	 } else if ("2cr".equals( action.getActionCommand() )) {
   		repaintNow();
   	 } else if ("TW".equals(action.getActionCommand())) {
 	      updateTWtyp( tipsMenu.getState() ? 1 : 2  );
 	      repaintNow();
   	 } else if ("3M".equals(action.getActionCommand())) {
   		 boolean newBVtyp = !biVarMenu.getState();
   		 updateBVtyp( newBVtyp );
   		 repaintNow();
   	 } else doCmd(action.getActionCommand());
  }

  private void updateBVtyp(boolean newBVtyp) {
  	// The painter flag and, when bitri is nonzero, the extra choices and map variables are set
  	// before initGUI, whose title and menu rows choose their layout from biVarMenu's state.
  	map.relValue.painter.setBVtyp(newBVtyp);
  	if (bitri != 0) {
  		choiceDatTv2.setVisible(newBVtyp);
  		choiceDatTv3.setVisible(newBVtyp);
  		map.setdsTV( 2, newBVtyp );
  		if (newBVtyp) {
  			map.setRelTv(daten.getCurrentTheme().getDataset(  choiceDatTv2.getSelectedItem()  ),2);
  			String dataTv3 = choiceDatTv3.getSelectedItem();
  			// "(empty)" in the third choice switches the third variable off.
  			if (  ("("+My.getText("empty")+")").equals( dataTv3 ) ) {
  				map.setdsTV( 3, false );
  			} else {
  				map.setRelTv(daten.getCurrentTheme().getDataset( dataTv3 ),3);
  				map.setdsTV( 3, true );
  			}
  		} 
  		repaint();
  	}
  	validate();
  	map.setTrivariate(newBVtyp); 
  	checkMenus();
  	initGUI();
  }

  private void updateTWtyp(int typ) {
  	// Type 2 turns tip windows on; any other value turns them off.
  	map.tipWindows = typ == 2;	
  }

  void doCmd( KeyEvent ce ){
  	int key = ce.getKeyCode();
  	// Up and down move one entry in choiceDat and stop at either end; e.g. up from index 0 gives
  	// -1, and nothing changes.
  	if (ce.getID()==KeyEvent.KEY_PRESSED && ( key==KeyEvent.VK_UP || key==KeyEvent.VK_DOWN)) {
  		int nr = choiceDat.getSelectedIndex();
  		if (key==KeyEvent.VK_DOWN) ++nr;
  		else --nr;
  		if (nr < 0) return;
  		if (nr >= choiceDat.getItemCount()) return;
  		setVar(choiceDat.getItem(nr));
  	}
  }

  void doCmd( int type ){
  	// Shows the values of all listed variables for one region type in a data values dialog. The
  	// column width is the longest name plus 2 plus its unit length, e.g. a 10-character name with
  	// a 1-character unit gives 13. NaN values are shown as "..." before the name.
  	int nTot = choiceDat.getItemCount();
  	String varNames[] = new String[nTot];
  	for (int i=0; i<nTot; i++) {
  		varNames[i] = choiceDat.getItem(i);
  	}
  	String typeUnits[][] = daten.getCurrentTheme().getTypeUnit( varNames, type );
  	int nCol = 0;

  	for (int i=0; i<nTot; i++) {
  		int length = varNames[i].length()+2+typeUnits[i][1].length();
  		if (length>nCol) nCol = length;
  	}
  	showParamDialog(4, My.getText("Data Values"),
  			map.getName(type), nTot, nCol, map.getLink(type), linkText);

  	String[] values = daten.getCurrentTheme().getValues( varNames, type );
  	for (int i=0; i<nTot; i++) {
  		if ("NaN".equals( values[i]  ) ) {
  			dialog.datenwerte.append("...  " + varNames[i] + "\n");
  		} else {
  			dialog.datenwerte.append(values[i] + " " + typeUnits[i][1] + " " + varNames[i] + "\n");
  		}
  	}
  }

  private void doCmd( String cmd){
  	String CMD = cmd;
  	// Example: "Filter..." becomes "Filter" before matching.
  	if(CMD.endsWith(ELLIPSIS)) CMD = CMD.substring(0, CMD.lastIndexOf(ELLIPSIS));
  	checkCmd = CMD;
  	// Named commands are tried first, then two-letter toolbar codes, then three-character codes
  	// ending in "$", then language names; anything else is logged as an error.
  	if ("Print".equals(CMD)) {
  		this.setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
  		repaintNow();
  	} else if (isCmd("$genEPS")) {
  		showParamDialog( 8, My.getText("EPS"), My.getText("$eps") );
  		map.writePS(dialog);
  		repaintNow();
  	} else if (isCmd("Statistics")) {
  		String[] allNames = new String[choiceDat.getItemCount()];
  		for (int i=0; i<choiceDat.getItemCount(); i++) {
  			allNames[i] = choiceDat.getItem(i);
  		}
  		showParamDialog( 7, My.getText("Statistics"), My.getText("$stat") );
  		daten.getCurrentTheme().statistics( allNames, choiceDat.getItemCount(), dialog );
  		repaintNow();
  	} else if (isCmd("Start Cartogram")) {
  		varBeforeCarto = choiceDat.getSelectedItem();
  		// A polygon geometry starts an area cartogram; otherwise a circle cartogram starts, using
  		// the relative dataset as absolute when none is set.
  		if (map.geometrie.isPoly()) {
  			startDougenik();
  			doCmd("kf");
  		} else {
  			if (map.absValue==null) map.setAbs(map.relValue);
  			startDorling();
  			doCmd("df");
  		}
  	} else if (isCmd("Circle Cartogram")) {

  		String[] names = new String[Globals.ngeos];
  		// Lists the loaded geometries that are not polygon geometries; entries of names beyond chk
  		// stay null.
  		int chk = -1; 
  		for (int i=0; i<Globals.ngeos; i++) {

  			Log.info("geonam "+geoNames[i]+" ("+i+")");
  			if (!geometries.isPoly( geoNames[i] ) && geometries.getGeometrie( geoNames[i] )!=null) {
  				chk++;
  				names[chk] = geoNames[i];
  				Log.info("selected: "+names[chk]+" ("+i+")");
  			}
  		}
  		showParamDialog( 9, My.getText("Circle Cartogram"), My.getText("$ccarto"), 
  				names, getAbsVars(), geoTypes );
  		repaintNow();
  	} else if (isCmd("Area Cartogram")) {
  		varBeforeCarto = choiceDat.getSelectedItem();
  		String areaPolygonen[] = new String[Globals.ngeos];
  		int chk = -1; 
  		for (int i=0; i<Globals.ngeos; i++) {
  			// Only polygon geometries (typ 1) whose menu item is enabled are offered.
  			if (ciGeo[i].isEnabled() && geometries.getGeometrie(geoNames[i]).typ == 1) {
  				chk++;
  				areaPolygonen[chk] = geoNames[i];
  			}
  		}
  		showParamDialog( 10, My.getText("Area Cartogram"), My.getText("$carto"), 
  				areaPolygonen, getAbsVars(), null );
  		repaintNow();
  	} else if (isCmd("Maximum")) {
  		map.relValue.painter.colors.setColorMax();
  		repaintNow();
  	} else if (isCmd("Top")) {
  		map.relValue.painter.colors.setColorTop();
  		repaintNow();
  	} else if (isCmd("Mid-Top")) {
  		map.relValue.painter.colors.setColorMidTop();
  		repaintNow();
  	} else if (isCmd("Mid-Bottom")) {
  		map.relValue.painter.colors.setColorMidBot();
  		repaintNow();
  	} else if (isCmd("Bottom")) {
  		map.relValue.painter.colors.setColorBot();
  		repaintNow();
  	} else if (isCmd("Minimum")) {
  		map.relValue.painter.colors.setColorMin();
  		repaintNow();
  	} else if (isCmd("Missing")) {
  		map.relValue.painter.colors.setColorMiss();	
  		repaintNow();
  	} else if (isCmd("Background")) {
  		map.relValue.painter.colors.setColorBg();	
  		repaintNow();
  	} else if (isCmd("Boundaries")) {
  		map.relValue.painter.colors.setColorBorder();	
  		repaintNow();
  	} else if (isCmd("Text")) {
  		map.relValue.painter.colors.setColorText();	
  		repaintNow();
  	} else if (isCmd("Swap Colors")) {
  		map.relValue.painter.colors.swapColors();
  		repaintNow();	
  	} else if (isCmd("Color Scheme")) {
  		showParamDialog( 99, My.getText("Color Schemes"), My.getText("sequential")+": 100-118\n"+My.getText("diverging")+": 200-209, 401-420, 501-512\n"+My.getText("qualitative")+": 301-308\n \n \n"+My.getText("$ecs")+":");
   		repaintNow();		
  	} else if ( isCmd( My.getText("Color")+" 1 (x)") ){
  		map.setColorBV(2);
  		repaintNow();	
  	} else if ( isCmd( My.getText("Color")+" 2 (y)") ){
  		map.setColorBV(3);
  		repaintNow();	
  	} else if (isCmd("Write PARAM Tag")) {
  		map.printMaler();
  	} else if (isCmd("Write Geometry to Console")) {
  		map.geometrie.writeGeo();
  		repaintNow();
  	} else if (isCmd("Filter")) {
  		showParamDialog( 2, My.getText("Generalization"), My.getText("$filter"));
  		repaintNow();
  	} else if (isCmd("Reset Geometry")) {
  		// Restores the geometry from the area cartogram and clears the density flag so the density
  		// is computed again.
  		map.setGeo( map.dougenik.reset() );
  		map.relValue.densitySet = false;
  		map.resetTransformation();
  		repaintNow();
  	} else if (isCmd("Reload Data")) {
  		String theme = daten.getCurrentTheme().getName();
  		// Rebuilds the data store and selects the theme again by name.
  		daten = new Daten();
  		setTheme(theme);
  	} else if (isCmd("Enter Data")) {
  		showParamDialog( 5, My.getText("New Data Values"), 
  				My.getText("$enter1")+Globals.nobs+" "+My.getText("$enter2") );
  		repaintNow();
  	} else if (isCmd("Class Breaks")) {
  		showParamDialog( 6, My.getText("Class Breaks"), My.getText("Enter the 3 class breaks")+":");
  		repaintNow();
  	} else if (isCmd("About")) {
  		doAbout();
  	} else if (isCmd("MAPresso Website")) {
  		URL url = My.makeURL("http://www.map-viewer.example");
  		this.getAppletContext().showDocument(url,"_blank");
  	} else if (isCmd("Help")) {
  		URL url;
  		String lang = locale.getLanguage().toLowerCase();
  		if ("de".equals(lang)) url = My.makeURL("http://www.map-viewer.example/help_de.html");
  		else if ("it".equals(lang)) url = My.makeURL("http://www.map-viewer.example/help_it.html");
  		else if ("fr".equals(lang)) url = My.makeURL("http://www.map-viewer.example/help_fr.html");
  		else url = My.makeURL("http://www.map-viewer.example/help.html");
  		this.getAppletContext().showDocument(url,"_blank");
  	} 
  	else if (isCmd("Dump")) {
  		map.printSituation();
  	} 
  	// Dorling carto
  	else if ("d1".equals(CMD)) {
  		// Circle cartogram codes: "d1" runs one relaxation step, "df" a continuous run, "dp"
  		// pauses, "dr" resets, and "ds" ends and keeps the geometry through geometries.put.
  		map.dorling.relax(); 
  		checkDorlingToolbar( true, true, false, true, true );
  		repaintNow();
  	} else if ("df".equals(CMD)) {
  		checkDorlingToolbar( false, false, true, false, false );
  		map.start(1);
  	} else if ("ds".equals(CMD)) {
  		map.stop();
  		map.doingDorling = false;
  		dorlingToolbar.setVisible(false);
  		geometries.put(map.geometrie);
  		initGUI();
  		repaintNow();
  	} else if ("dp".equals(CMD)) {
  		map.stop();
  		checkDorlingToolbar( true, true, false, true, true );
  	} else if ("dr".equals(CMD)) {
  		map.setGeo( map.dorling.reset() );
  		checkDorlingToolbar( true, true, false, false, true );
  		repaintNow();
  	} else if ("d+".equals(CMD)) {
  		map.setTool(0);
  		// Each click scales the circles by 1.1, so two clicks give 1.21, and one minus click
  		// undoes one plus click.
  		map.geometrie.circleFactor(1.1);	
  		repaintNow();
  	} else if ("d-".equals(CMD)) {
  		map.setTool(0);
  		map.geometrie.circleFactor(1./1.1);	
  		repaintNow();
  	} 
  	// Zoom toolbar
  	else if ("sl".equals(CMD)) {	 
  		// The zoom codes pick the map tool: "sl" and "zr" tool 0 (zr also resets the zoom), "zi"
  		// 1, "zo" 2 and "zd" 3.
  		checkZoomToolbar( true, false, false, false, false);
  		map.setTool(0);
  	} else if ("zi".equals(CMD)) {
  		checkZoomToolbar( false, true, false, false, false);
  		map.setTool(1);
  	} else if ("zo".equals(CMD)) {
  		checkZoomToolbar( false, false, true, false, false);
  		map.setTool(2);
  	} else if ("zr".equals(CMD)) {
  		checkZoomToolbar( true, false, false, false, false);
  		map.resetTransformation();
  		map.setTool(0);
  		repaintNow();
  	} else if ("zd".equals(CMD)) {
  		checkZoomToolbar( false, false, false, false, true);
  		map.setTool(3);
  	}
  	// Dougenik cartogram
  	else if ("k1".equals(CMD)) {
  		// The same pattern for the area cartogram, with k codes; "kr" also resets the layers and
  		// the zoom.
  		map.doDougenikAll(); 
  		checkDougenikToolbar( true, true, false, true, true );
  		repaintNow();
  	} else if ("kf".equals(CMD)) {
  		checkDougenikToolbar( false, false, true, false, false );
  		map.start(2);
  	} else if ("ks".equals(CMD)) {
  		map.stop();
  		dougenikToolbar.setVisible(false);
  		// Keeps the finished geometry in the geometry store.
  		geometries.put(map.geometrie);
  		// unset when a painter's data2geo started the cartogram
  		if (varBeforeCarto != null) setVar( varBeforeCarto );
  		initGUI();
  		repaintNow();
  	} else if ("kp".equals(CMD)) {
  		map.stop();
  		checkDougenikToolbar( true, true, false, true, true );
  	} else if ("kr".equals(CMD)) {
  		map.setGeo( map.dougenik.reset() );
  		map.resetDougenik4Layers();
  		map.resetTransformation();
  		checkDougenikToolbar( true, true, false, false, true );
  		repaintNow();
  	} 
  	// Filter
  	else if ("f1".equals(CMD)) {
  		// The same pattern for the filter, with f codes; "fr" puts the filter's reset dataset back
  		// as the relative value.
  		map.filter.relax(); 
  		checkFilterToolbar( true, true, false, true, true );
  		repaintNow();
  	} else if ("fr".equals(CMD)) {
  		map.setRel(map.filter.reset());
  		checkFilterToolbar( true, true, false, false, true );
  		repaintNow();
  	} else if ("ff".equals(CMD)) {
  		map.start(3);
  		checkFilterToolbar( false, false, true, false, false );
  	} else if ("fp".equals(CMD)) {
  		map.stop();
  		checkFilterToolbar( true, true, false, true, true );
  	} else if ("fs".equals(CMD)) {
  		map.stop();
  		filterToolbar.setVisible(false);
  		initGUI();
  		repaintNow();
  	}
  	else if( CMD.length()==3 && CMD.endsWith("$")) {
  		// The middle character picks a status message, e.g. "d1$" gives "Do 1 step" and "zi$"
  		// gives "Zoom in".
  		char com = CMD.charAt(1);
  		if (com=='1') Log.showMsg(My.getText("Do 1 step"));
  		else if (com=='f') Log.showMsg(My.getText("Do many steps"));
  		else if (com=='p') Log.showMsg(My.getText("Pause"));
  		else if (com=='r') Log.showMsg(My.getText("Reset"));
  		else if (com=='s') Log.showMsg(My.getText("End"));
  		else if (com=='+') Log.showMsg(My.getText("Increase circle size"));
  		else if (com=='-') Log.showMsg(My.getText("Decrease circle size"));
  		else if (com=='i') Log.showMsg(My.getText("Zoom in"));
  		else if (com=='o') Log.showMsg(My.getText("Zoom out"));
  		else if (com=='l') Log.showMsg(My.getText("Point"));
  	} else if (withLangMenu) {
  		// Language names from langMenu switch the locale and rebuild menus and layout, as the
  		// language items do.
  		for (int i=0; i<zahlLang; i++) {
  			if (isCmd(langMenu[1][i])) {
  				locale = new Locale(langMenu[0][i],locale.getCountry());
  				My.setTranslator( ResourceBundle.getBundle(Globals.bundlename, locale ) );
  				resetGUI();
  				checkMenus();
  				repaintNow();
  			}
  		}
  	} else Log.error(103,CMD);
  }

  private boolean isCmd(String test) {
  	// Compares the current command with what My.getText returns for the key.
  	return checkCmd.equals( My.getText(test) );
  }

  // control functions:

  public void start() {
  	// Applet start: launches preparation only when no thread reference is held.
  	if (runner == null) {
  		runner = new Thread(this);
  		runner.start();
  	}
  }

  public void stop() {
  	if (runner != null) runner = null; 
  }

  /**
   * Preparation runs here, off the event thread, so paint can show progress meanwhile.
   */
  public void run() {
  	prepare();
  	repaint();
  }

  private final static String NONE = "none";

  private final static String CENTERS = "centers";
  private final static String SANSSERIF = "SansSerif";

  private StringTokenizer tokens;

  private String[] getAbsVars() {
  	return daten.getCurrentTheme().getAbsNames();
  }

  /**
   * Saved by storeSituation before a cartogram; restoreSituation writes them back into the map.
   */
  Dataset d_rel, d_abs;
  int mapTyp;
  
  boolean doingCarto;

  void storeSituation() {
  	d_rel = map.relValue;
  	d_abs = map.absValue;
  	mapTyp = map.mapTyp;
  }
  void restoreSituation() {
  	map.relValue = d_rel;
  	map.absValue = d_abs;
  	map.mapTyp = mapTyp;
  }

  void startCarto() {
  	// Saves the map's datasets and map type before a cartogram modifies them.
  	storeSituation(); 
  	doingCarto = true;
  }
  
  private String langNow;
  private String[][] langMenu;
  private Daten daten;
  private Filter filter;
  
  /**
   * Run as an application, it only prints a notice and opens the OnlyAsApplet dialog.
   */
  public static void main(String args[]) {
	  System.out.println("MAPresso is an Applet. See documentation.");
	  (new OnlyAsApplet() ).createDialog(); 
  }
  
}
