/*
 * Reads named settings either from a properties file or from Globals.theApplet, converts them to
 * int, double, String and Color values, and builds Painter objects from them.
 * setReadFromPropertyFile has to run first, because it sets the static flag and the config table
 * that every getParameter call reads. The extract methods each take one token from a
 * StringTokenizer the caller owns. A caller therefore reads a list by position, calling them in
 * order, and each falls back to its default once the list runs out. getPainter() builds a primary
 * Painter from plain keys, and getPainter(name, pl0) builds a derived Painter from keys ending in
 * name, taking its defaults from pl0.
 */
import java.awt.Color;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.StringTokenizer;

/**
	 * The class <code>AHparam</code> contains methods to interpret received parameter strings
	 */

final
public
class AHparam {
	
	/**
	 * Set only by setReadFromPropertyFile; while it is false, getParameter reads from
	 * Globals.theApplet and config is not touched.
	 */
	private static boolean readFromPropertyFile = false;
	/**
	 * Holds the loaded properties; it stays null until setReadFromPropertyFile receives a name
	 * other than "none".
	 */
	private static SortedProperties config;
	
	/**
	 * Any argument other than the literal "none" is opened as a file path; "none" keeps lookups on
	 * the applet.
	 */
	static void setReadFromPropertyFile(String propertyFileName){
		readFromPropertyFile = !"none".equals(propertyFileName);
		if (readFromPropertyFile){
			config = new SortedProperties();
			try (FileInputStream in = new FileInputStream(propertyFileName)) {
				config.load(in);
				// The flag and config are already set at this point, so this lookup reads
				// "loglevel" from the file just loaded.
				Log.setLogLevel(getParameter("loglevel"));
				if (Log.getLogLevel() <= Log.INFO){
					Log.printSeparator();
					Enumeration keys = config.keys();
					String key;
					while (keys.hasMoreElements()){
						key = (String) keys.nextElement();
						// Keys starting with '$' are left out of this listing only; getParameter
						// can still read them.
						if (key.charAt(0) != '$'){
							Log.print("   " + key + "=" +  config.getProperty(key));
						}
					}
					Log.printSeparator();
				}
			} catch (IOException io) {
				// The flag stays true after a failure, so later lookups still go to config, which
				// holds only entries read before the failure; absent keys return null and callers
				// use their defaults.
				Log.error("Problem * reading file " + propertyFileName, io);
			}
		}
	}
	
	/**
	 * Returns null when the key is absent, so each typed overload below can substitute its own
	 * default.
	 */
	static String getParameter(String name) {
		String result;
		if (readFromPropertyFile){
			// The exact name is tried first, then its lower-case form; for example "withBorders"
			// also matches a file entry "withborders". The applet path uses the name only as
			// given.
			result = config.getProperty(name, config.getProperty(name.toLowerCase(), null));
		}else{
			result = Globals.theApplet.getParameter(name);
		}
		if (result != null){
			Log.debug(" getParameter: " + name + "=" + result);
		}
		return result;
	}
	
	/**
	 * Example: " 12 " gives 12 after trimming, an absent key gives defaultValue, and "1.5" logs
	 * warning 508 and also gives defaultValue.
	 */
	static int getParameter(String name, int defaultValue) {
		String value = getParameter(name);
		int result;
		try {
			if (value == null) {
				result = defaultValue;
			} else {
				result = Integer.parseInt(value.trim());
			}
		} catch (NumberFormatException e) {
			Log.warning(508, name, e);
			result = defaultValue;
		}
		return result;
	}
	
	/**
	 * An absent key gives defaultValue; otherwise the trimmed text is parsed as a double.
	 */
	static double getParameter(String name, double defaultValue) {
		double result;
		String value = getParameter(name);
		if (value == null) {
			result = defaultValue;
		} else {
			result = Double.valueOf(value.trim()).doubleValue();
		}
		return result;
	}
	
	static String getParameter(String name, String defaultValue) {
		String result = getParameter(name);
		if (result == null) {
			result = defaultValue;
		}
		return result;
	}
	
	// A scheme number outside its type's range gives the default.
	private static int getParameterCS(String name, int defaultValue) {
		int result = getParameter(name, defaultValue);
		// The range is chosen by the first twelve characters, so suffixed names such as
		// "color1scheme" + name get the same check. Names with any other prefix are returned
		// unchecked. Ranges are tested on the absolute value, so negative scheme numbers are
		// accepted; for example -150 passes for color1scheme.
		if (name.substring(0, 12).equalsIgnoreCase("color1scheme")){
			if (Math.abs(result)<100 || Math.abs(result)> 199){
				result = defaultValue;
			}			
		}else if (name.substring(0, 12).equalsIgnoreCase("color2scheme")){
			// For color2scheme, only 200 to 299 and 400 to 499 survive. For example, 350 passes
			// the first test but is then rejected here.
			if (Math.abs(result)<200 || Math.abs(result)> 499){
				result = defaultValue;
			}
			if (Math.abs(result)>=300 && Math.abs(result)<= 399){
				result = defaultValue;			
			}
		}else if (name.substring(0, 12).equalsIgnoreCase("color3scheme")){
			if (Math.abs(result)<300 || Math.abs(result)> 399){
				result = defaultValue;
			}			
		}
		return result;
	}
	
	/**
	 * Takes at most one token. An exhausted tokenizer or a token that does not parse gives
	 * defaultValue. A blank token such as " " trims to "", fails to parse and so also gives the
	 * default.
	 */
	static double extractParameter(StringTokenizer stringTokenizer,
				double defaultValue) {
		String help = null;
		double result;
		if (stringTokenizer.hasMoreTokens()) {
			help = stringTokenizer.nextToken();
		}
		if (help == null) {
			result = defaultValue;
		} else {
			try {
				result = Double.valueOf(help.trim());
			} catch (NumberFormatException e) {
				result = defaultValue;
			}
		}
		return result;
	} // String -> double
	
	/**
	 * The token is returned untrimmed, so any surrounding spaces that are not delimiters stay in
	 * the result.
	 */
	static String extractParameter(StringTokenizer stringTokenizer,
				String defaultValue) {
		String help = null;
		String result;
		if (stringTokenizer.hasMoreTokens()) {
			help = stringTokenizer.nextToken();
		}
		if (help == null)	result = defaultValue;
		else							result = help;
		return result;
	}
	
	/**
	 * The token is trimmed and parsed as a decimal int; an exhausted tokenizer gives defaultValue.
	 */
	static int extractParameter(StringTokenizer stringTokenizer,
				int defaultValue) {
		String help = null;
		int result;
		if (stringTokenizer.hasMoreTokens()) {
			help = stringTokenizer.nextToken();
		}
		if (help == null) {
			result = defaultValue;
		} else {
			result = Integer.valueOf(help.trim());
		}
		return result;
	} // String -> int
	
	/**
	 * Reads a single key whose value has the form "#rrggbb". Characters 1 to 6 are read as three
	 * hex pairs and the first character is skipped, so "#FF8000" gives (255,128,0).
	 */
	private static Color getHexColor(String item,
				Color defaultColorValue) {
				
		final String value = getParameter(item);
		int rr,gg,bb;
		Color result;
		
		if (value == null) { //no such item
			// Color(int) ignores the alpha byte, so the returned copy is always opaque. A "none"
			// default stays null.
			result = defaultColorValue == null ? null : new Color(defaultColorValue.getRGB());
		} else {
			rr = Integer.valueOf(value.substring(1,3), 16).intValue();
			gg = Integer.valueOf(value.substring(3,5), 16).intValue();
			bb = Integer.valueOf(value.substring(5,7), 16).intValue();
			result = new Color(rr,gg,bb);
		}
		
		return result;
	} // (String, Color) -> Color
	
	/**
	 * Accepted token forms are "none" (giving null), "#rrggbb" of exactly seven characters, dotted
	 * "r.g.b", and nine decimal digits "rrrgggbbb". Any other token logs warning 502 and returns
	 * an opaque copy of the default.
	 */
	static Color extractColor(StringTokenizer stringTokenizer,
				Color defaultColorValue) {
		String help = null;
		int rr,gg,bb;
		Color result;
		
		if (stringTokenizer.hasMoreTokens()) {
			help = stringTokenizer.nextToken();
		}
		if (help == null) { //no such item
			// An exhausted tokenizer is not an error: the default is copied without a warning.
			result = defaultColorValue == null ? null : new Color(defaultColorValue.getRGB());
			
		} else if (help.trim().equalsIgnoreCase("none")){
				result = null;
		} else if (help.length() >= 5) {
			// A '#' token of five or six characters reaches this branch and is refused. Shorter
			// tokens never get here because of the length check above.
			if (help.charAt(0) == '#') {	//Hex
				if ( help.length()== 7) {
					rr = Integer.parseInt(help.substring(1, 3), 16);
					gg = Integer.parseInt(help.substring(3,5), 16);
					bb = Integer.parseInt(help.substring(5,7), 16);
					result = new Color(rr,gg,bb);
				} else {
					Log.warning(502, help);
					result = new Color(defaultColorValue.getRGB());
				}
			} else if (isDecColor(help)) {//r.g.b
				StringTokenizer st = new StringTokenizer(help, ".");
				rr = Integer.parseInt(st.nextToken().trim());
				// Channels are capped at 255 from above only; for example "300.128.0" gives
				// (255,128,0).
				rr = Math.min(255, rr);
				gg = Integer.parseInt(st.nextToken().trim());
				gg = Math.min(255, gg);
				bb = Integer.parseInt(st.nextToken().trim());
				bb = Math.min(255, bb);
				result = new Color(rr,gg,bb);
			} else if (help.length() == 9) {//3 digit per channel, decimal
				// Three digits per channel: "255128000" gives (255,128,0).
				rr = Integer.parseInt(help.substring(0, 3), 10);
				gg = Integer.parseInt(help.substring(3,6), 10);
				bb = Integer.parseInt(help.substring(6,9), 10);
				result = new Color(rr,gg,bb);
			} else {
				Log.warning(502, help);
				result = new Color(defaultColorValue.getRGB());
			}
		} else {
			Log.warning(502, help);
			result = new Color(defaultColorValue.getRGB());
		}
		return result;
	} // (String, Color) -> Color
	
	//Hilfsroutine extractColor
	private static boolean isDecColor(String help) {
		// Returns true when the string has at least two dots and does not begin with one. For
		// example "1.2.3" is true, while ".1.2" and "1.2" are false.
		final int firstDot = help.indexOf('.');
		if (firstDot <= 0)
			return false;
		final int lastDot = help.lastIndexOf('.');
		if (lastDot <= 0)
			return false;
		if (firstDot == lastDot)
			return false; //Nur ein Punkt gefunden
		else
			return true;
	} // isDecColor
	
	
	/**
		 * read Painter properties out of http-string (using getParameter)
		 */
	
	static
	Painter getPainter() { //better: factory
	
		// initialize locals
		final double eyeExp, factorS;
		double bot, mittel, top;
		int mtyp, withBorders, digits;
		Color borderColor, backgroundColor, textColor, missingColor;
		Color biBorderColor, biBackgroundColor, biTextColor;
		Color nomiBorderColor, nomiBackgroundColor, nomiTextColor, nomiMissingColor;
		Color white, bright, dark, black;
		Color biWhite, biBright, biMidBright, biMidDark, biDark, biBlack;
		Color border, background, missing, text;
		Color biBorder, biBackground, biMissing, biText;
		Color nomiBorder, nomiBackground, nomiMissing, nomiText;

		//DETERMINE PARAMETERS FOR PRIMARY COLOR SCHEME ********
		//       (no lookup; reserved names included in extractColor)
		
		// initialize primary color parameters
		final StringTokenizer meanValueTokenizer = new StringTokenizer(getParameter("classes", ""), ",");
		// "classes" holds bot, mittel and top in that order; a missing key or a short list leaves
		// the missing bounds as NaN.
		bot = extractParameter(meanValueTokenizer, Double.NaN);
		mittel = extractParameter(meanValueTokenizer, Double.NaN);
		top = extractParameter(meanValueTokenizer, Double.NaN);
		eyeExp = getParameter("eyeexp", 1.0); // def = linear
		mtyp = getParameter("mtyp", 1);
		digits = getParameter("digits", -999);
		factorS = getParameter("factors", 1.5);
		withBorders = getParameter("withBorders", 1); // 1: TRUE
		
		// pl is only a scratch Painter used to fetch the default colors of a scheme; it is not
		// returned.
		Painter pl = new Painter();
		pl.setColorScheme(getParameterCS("color1scheme", -100));
		// "colors" is read by position: white, bright, dark, black, missing, background, border,
		// text. Commas or spaces separate entries, so a color token cannot contain a space.
		final StringTokenizer primaryColors = new StringTokenizer(getParameter("colors", ""), ", ");
		
		white = extractColor(primaryColors, pl.colors.getWhite());
		bright =  extractColor(primaryColors, pl.colors.getBright());
		dark =  extractColor(primaryColors, pl.colors.getDark());
		black =  extractColor(primaryColors, pl.colors.getBlack());
		missing = extractColor(primaryColors, Default.fehlend);
		background = extractColor(primaryColors, Default.background);
		border =  extractColor(primaryColors, Default.border);
		text =  extractColor(primaryColors, Default.schrift);
		
		// The single keys "background", "border" and "text" take priority over the matching
		// entries of the "colors" list. When the key is absent, the list value, or the scheme
		// default behind it, is used.
		backgroundColor = getHexColor("background", background);
		borderColor = getHexColor("border", border);
		textColor = getHexColor("text", text);
		
		// DETERMINE PARAMETERS FOR BI-COLOR SCHEME ****************************
		pl.setColorScheme(getParameterCS("color2scheme", -200));
		// pl.colors now holds the color2scheme, so the bi defaults below come from it. The primary
		// defaults had to be read above, before this switch replaced them.
		final StringTokenizer primaryBicolors = new StringTokenizer(getParameter("bicolors", ""), ", ");
	
		biWhite = extractColor(primaryBicolors, pl.colors.getWhite());
		biBright =  extractColor(primaryBicolors, pl.colors.getBright());
		// The cast relies on setColorScheme having installed a ColorSchemeBi for a color2scheme
		// number.
		biMidBright =  extractColor(primaryBicolors, ((ColorSchemeBi)pl.colors).getMidBright());
		biMidDark =  extractColor(primaryBicolors, ((ColorSchemeBi)pl.colors).getMidDark());
		biDark =  extractColor(primaryBicolors, pl.colors.getDark());
		biBlack =  extractColor(primaryBicolors, pl.colors.getBlack());
		biMissing = extractColor(primaryBicolors, Default.fehlend2);
		biBackground = extractColor(primaryBicolors, Default.background2);
		biBorder =  extractColor(primaryBicolors, Default.border2);
		biText =  extractColor(primaryBicolors, Default.schrift2);
	
		biBackgroundColor = getHexColor("bibackground", biBackground);
		biBorderColor = getHexColor("biborder", biBorder);
		biTextColor = getHexColor("bitext", biText);
	
	
		//Determine parameters and prepare creating primary color scheme nominal ***********************************
		final StringTokenizer primaryNominal = new StringTokenizer(getParameter("nomicolors", ""), ", ");
		
		// The nominal list has only four positions (missing, background, border, text), and no
		// scheme is consulted for its defaults.
		nomiMissing = extractColor(primaryNominal, Default.fehlend3);
		nomiBackground = extractColor(primaryNominal, Default.background3);
		nomiBorder = extractColor(primaryNominal, Default.border3);
		nomiText = extractColor(primaryNominal, Default.schrift3);
		
		nomiMissingColor = getHexColor("nomifehlend", nomiMissing);
		nomiBackgroundColor = getHexColor("nomibackground", nomiBackground);
		nomiBorderColor = getHexColor("nomiborder", nomiBorder);
		nomiTextColor = getHexColor("nomitext", nomiText);
		
		
		// Set results **********************************
		Painter result = new Painter();
		// A new Painter receives all the values. Its absolute factor, bias, cover percentage,
		// cubic flag and minimum value are fixed here, and only getPainter(name, pl0) can set them
		// from keys.
		result.setAbsFactor(Double.NaN);
		result.colors1.setBackgroundColor(backgroundColor);
		result.colors2.setBackgroundColor(biBackgroundColor);
		result.colors3.setBackgroundColor(nomiBackgroundColor);
		result.setBias(0.0);
		result.colors1.setColors(white, bright, dark, black);
		result.colors2.setColors(biWhite, biBright, biMidBright, biMidDark, biDark, biBlack);
		result.colors1.setBorderColor(borderColor);
		result.colors2.setBorderColor(biBorderColor);
		result.colors3.setBorderColor(nomiBorderColor);
		result.setBotTop(bot, top);
		result.setCoverPercentage(30.0);
		result.setCubic(false);
		result.setDigits(digits);
		result.setFactorS(factorS);
		result.colors1.setEyeExp(eyeExp);
		result.colors2.setEyeExp(eyeExp);
		result.setMinVal(0.0);
		// The primary and bi missing colors come straight from their lists; only the nominal
		// scheme has a single-key override ("nomifehlend") here.
		result.colors1.setMissingColor(missing);
		result.colors2.setMissingColor(biMissing);
		result.colors3.setMissingColor(nomiMissingColor);
		result.setMittel(mittel);
	
		// "$" marks an absent key. Otherwise the value is read as index, name, color triples
		// separated only by commas. For example "1,Forest,#00FF00" calls addIndex(1,
		// My.fixName("Forest"), green). A triple cut short gets 0, "" and nomiMissingColor for its
		// missing parts.
		String indices = getParameter("lookup", "$");
		if (!("$".equals(indices))) { //list indices found
	
			final StringTokenizer st = new StringTokenizer(indices, ",");
			int index;
			String colorName;
			Log.trace("lookup default " + indices);
	
			while(st.hasMoreTokens()) {
				index = AHparam.extractParameter(st, 0);
				colorName = My.fixName(AHparam.extractParameter(st, ""));
				missingColor = extractColor(st, nomiMissingColor);
				result.colors3.addIndex(index, colorName, missingColor);
			}
		}
		result.setMtyp(mtyp);
		result.colors1.setTextColor(textColor);
		result.colors2.setTextColor(biTextColor);
		result.colors3.setTextColor(nomiTextColor);
		// Only the value 1 turns borders on; 0, 2 or any other number turns them off.
		result.colors1.setWithBorders(withBorders == 1);
		result.colors2.setWithBorders(withBorders == 1);
		result.colors3.setWithBorders(withBorders == 1);
	
		return result;
	} //getPainter()
	
	/**
		 * read delta Painter properties out of http-string (using getParameter) ************************************************
		 * differences:	bias und cover percentage now transferred implicitly
		 */
	
	//Fuer Zusatzattributkarten(Anreicherung)
	
	static
	Painter getPainter(String name, Painter pl0) {//
		// Every key read here is a base key with name appended, and every default comes from pl0,
		// so a derived Painter inherits whatever it does not set itself.
		Painter pl = null;
		int geo;
	
		Log.trace("getMaler" + name);
	
		//DETERMINE PARAMETERS
	
		//Force class boundaries explicitly
		String tmpString = getParameter("classes"+name, " , , ");
		final StringTokenizer classes = new StringTokenizer(tmpString, ",");
		double bot, mittel, top;
		final double eyeExp;
		bot = extractParameter(classes, pl0.getBot());
		mittel = extractParameter(classes, pl0.getMittel());
		top = extractParameter(classes, pl0.getTop());
	
		//Interpolation
		eyeExp = getParameter("eyeexp"+name, pl0.colors1.getEyeExp());
	
		//(Sub)type
		final int pl_mtyp = getParameter("mtyp"+name, pl0.getMtyp());
		// coltype defaults to the mtyp value; coltype is what is finally passed to setMtyp, and a
		// lookup list forces it to 3.
		int pl_coltype =getParameter("coltype"+name, pl_mtyp);
		final int pl_digits = getParameter("digits"+name, pl0.getDigits());
		final double pl_factors = getParameter("factors"+name, pl0.getFactorS());
		final int pl_withBorders=getParameter("withBorders"+name,(pl0.colors1.getWithBorders()?1:0));
	
		//Explicitly specified primary color scheme
		final String decString = getParameter("colors"+name, "");
		int scheme = 0;
	
		//Determine parameters for color scheme
		scheme = getParameterCS("color1scheme" + name, 0);
		pl = new Painter();
		final Color white, bright, dark, black, missing, border, text, background ;
		boolean hasOwnWeak = false;
		// With a scheme, the four shades come from that scheme, the other four colors are taken
		// directly from pl0.colors1, and hasOwnWeak is set to true.
		if (scheme != 0) { //Using one of the default color schemes
			hasOwnWeak = true;
			pl.setColorScheme(scheme);
			white = pl.colors.getWhite();
			bright = pl.colors.getBright();
			dark = pl.colors.getDark();
			black = pl.colors.getBlack();
	
			//Take specified converted colors from primary Painter
			missing = pl0.colors1.missing;
			background = pl0.colors1.background;
			border = pl0.colors1.border;
			text = pl0.colors1.text;
		} else { //Color scheme not derivable from class scheme
	
			// Without a scheme, the "colors" + name list is read by position with pl0.colors1
			// values as defaults. hasOwnWeak is true only when that list is non-empty.
			hasOwnWeak = !decString.isEmpty();
	
			final StringTokenizer decColorTokenizer = new StringTokenizer(decString, ", ");
	
			white = extractColor(decColorTokenizer, pl0.colors1.white);
			bright = extractColor(decColorTokenizer, pl0.colors1.bright);
			dark = extractColor(decColorTokenizer, pl0.colors1.dark);
			black = extractColor(decColorTokenizer, pl0.colors1.black);
			missing = extractColor(decColorTokenizer, pl0.colors1.missing);
			background = extractColor(decColorTokenizer, pl0.colors1.background);
			border = extractColor(decColorTokenizer, pl0.colors1.border);
			text = extractColor(decColorTokenizer, pl0.colors1.text);
		} //custom colors as argument, no default color scheme
	
		// Custom colors (priority)
		final Color missingColor = getHexColor("fehlend"+name, missing);
		final Color backgroundColor = getHexColor("background"+name, background);
		final Color borderColor = getHexColor("border"+name, border);
		final Color textColor = getHexColor("text"+name, text);
	
	
		// Colors for bi-color scheme
		//WARNING: Adjust both preparation section and assignments to painter!!
	
		final String biString = getParameter("bicolors"+name, "");
	
		final Color biWhite, biBright, biMidBright, biMidDark, biDark, biBlack,
			biMissing, biBackground, biBorder, biText;
		// The same scheme-or-list choice is made for the bi colors. In the scheme branch,
		// hasOwnWeak keeps the value it got in the primary section.
		scheme = getParameterCS("color2scheme" + name, 0);
		if (scheme != 0) { //Using one of the default color schemes
			pl.setColorScheme(scheme);
			biWhite = pl.colors.getWhite();
			biBright = pl.colors.getBright();
			biMidBright = ((ColorSchemeBi)pl.colors).getMidBright();
			biMidDark = ((ColorSchemeBi)pl.colors).getMidDark();
			biDark = pl.colors.getDark();
			biBlack = pl.colors.getBlack();
			biMissing = pl0.colors2.missing;
			biBackground = pl0.colors2.background;
			biBorder = pl0.colors2.border;
			biText = pl0.colors2.text;
		}
		else { //Color scheme not derivable from class scheme
			final StringTokenizer decColorTokenizer = new StringTokenizer(biString, ", ");
			biWhite = extractColor(decColorTokenizer, pl0.colors2.white);
			biBright = extractColor(decColorTokenizer, pl0.colors2.bright);
			biMidBright = extractColor(decColorTokenizer, pl0.colors2.midbright);
			biMidDark = extractColor(decColorTokenizer, pl0.colors2.middark);
			biDark = extractColor(decColorTokenizer, pl0.colors2.dark);
			biBlack = extractColor(decColorTokenizer, pl0.colors2.black);
			biMissing = extractColor(decColorTokenizer, pl0.colors2.missing);
			biBackground = extractColor(decColorTokenizer, pl0.colors2.background);
			biBorder = extractColor(decColorTokenizer, pl0.colors2.border);
			biText = extractColor(decColorTokenizer, pl0.colors2.text);
			// hasOwnWeak becomes true if either the primary list or the bi list was given.
			hasOwnWeak = hasOwnWeak || !biString.isEmpty(); //nicht die von painter nutzen
		}
	
		final Color biMissingColor = getHexColor("bifehlend"+name, biMissing);
		final Color biBackgroundColor = getHexColor("bibackground"+name, biBackground);
		final Color biBorderColor = getHexColor("biborder"+name, biBorder);
		final Color biTextColor = getHexColor("bitext"+name, biText);
	
		// preparation nominal section
		try { //new copy
			// pl.colors3 starts from a clone of pl0.colors3 instead of sharing pl0's reference. If
			// cloning throws, the whole method returns null, so callers must be ready for null.
			pl.colors3 = (ColorSchemeNominal) pl0.colors3.clone();
		} catch (CloneNotSupportedException e) {
			return null;
		}
		// Nominal colors have no list form here; their defaults come directly from pl0.colors3
		// fields.
		final Color nomiMissingColor = getHexColor("nomifehlend"+name, pl0.colors3.missing);
		final Color nomiBackgroundColor = getHexColor("nomibackground"+name, pl0.colors3.background);
		final Color nomiBorderColor = getHexColor("nomiborder"+name, pl0.colors3.border);
		final Color nomiTextColor = getHexColor("nomitext"+name, pl0.colors3.text);
	
	
		//Read converter factor; bias, exponent and offset
		double factor, bias = 0;
		tmpString = getParameter("calibration"+name, null );
		pl.setBias(0.0);
		// With no "calibration" + name key, cover percentage, bias, cubic flag, minimum value and
		// absolute factor are all copied from pl0.
		if (tmpString == null) {
			factor = pl0.getAbsFactor();
			final boolean cubic = pl0.isCubic();
			bias = pl0.getBias();
			double minVal;
			minVal = pl0.getMinVal();
			pl.setCoverPercentage(pl0.getCoverPercentage());
			pl.setBias(bias);
			pl.setCubic(cubic);
			pl.setMinVal(minVal);
			pl.setAbsFactor(factor);
	
		} else {
	
			final StringTokenizer coefficients = new StringTokenizer(tmpString, ", ");
			double coverPercentage;
	
			//unhandsome mechanism to define cover percentage (coverage percentage)
			coverPercentage = extractParameter(coefficients, 1.0);
			// The sign of the first number chooses the layout. A negative value gives cover =
			// -value followed by bias, exponent and minVal, and the absolute factor becomes NaN. A
			// value of 0 or more is the cover itself, followed by numerator, bias, exponent and
			// minVal.
			if (coverPercentage < 0){ //negated percentage ==> explicitly defined
				pl.setCoverPercentage(-coverPercentage);
				bias = extractParameter(coefficients, 0.0);
				pl.setBias(bias);
				
				//Exponent
				final double exponent;
				exponent = extractParameter(coefficients, 2.0); //= 2
				// The cubic flag is true only when the exponent is within 0.0001 of 3; 2.5, for
				// example, counts as not cubic.
				pl.setCubic(Math.abs(exponent-3) < 0.0001); // == 3
	
				double minVal; //Minimalwert ohne Abzug
				minVal = extractParameter(coefficients, 0.0);
				pl.setMinVal(minVal);
				pl.setAbsFactor(Double.NaN);
			} else {//regular (interim) evaluation
				double numerator;
				numerator = extractParameter(coefficients, 1.0);
				bias = extractParameter(coefficients, 0.0);
	
				pl.setBias(bias);
				final double exponent;
				exponent = extractParameter(coefficients, 2.0);
	
				pl.setCubic(Math.abs(exponent-3) < 0.0001); // == 3
				double minVal; //Minimalwert ohne Abzug
				minVal = extractParameter(coefficients, 0.0);
				pl.setMinVal(minVal);
				// Example: "50,10,1,2" gives cover 50, numerator 10, bias 1 and exponent 2, so
				// factor = 10 / (49)^(1/2) = 10/7, about 1.43. The cover is used only in this
				// formula and is not stored on pl in this branch.
				factor = numerator / java.lang.Math.pow((coverPercentage-bias), (1.0/exponent));
				pl.setAbsFactor(factor);
			}
		} // have own calibration constants
	
		//Check for lookup (basically doable via colorscheme) ************************************************
		tmpString = getParameter("lookup"+name, "$");
		// A lookup list switches the type to 3 and calls init() on the cloned nominal scheme
		// before adding triples. Incomplete triples default to pl0.colors1.missing, whereas
		// getPainter() uses the nominal missing color.
		if (!("$".equals(tmpString))) { //Listenname gefunden
			pl_coltype = 3; //nominelle Farben
			pl.colors3.init();
	
			final StringTokenizer st = new StringTokenizer(tmpString, ",");
			int index;
			String colorName;
			while (st.hasMoreTokens()) {
				index = AHparam.extractParameter(st, 0);
				colorName = My.fixName(AHparam.extractParameter(st, ""));
				final Color fehlTmp = extractColor(st, pl0.colors1.missing);
				pl.colors3.addIndex(index, colorName, fehlTmp);
			}
		}
	
		//SET VALUES
	
		pl.setMtyp(pl_coltype);
		pl.setDigits(pl_digits);
		pl.setFactorS(pl_factors);
		// As in getPainter(), only 1 enables borders. Here colors3 keeps the border setting of the
		// clone taken from pl0.
		pl.colors1.setWithBorders(pl_withBorders==1);
		pl.colors2.setWithBorders(pl_withBorders==1);
	
		//Form primary and secondary scheme ***** (if not equal)
		pl.colors1.setEyeExp(eyeExp);
		pl.colors2.setEyeExp(eyeExp);
	
		pl.colors1.setColors(white,bright,dark,black);
		pl.colors2.setColors(biWhite, biBright, biMidBright, biMidDark, biDark, biBlack);
		// Passes along whether this Painter was given its own primary or bi colors instead of only
		// pl0's.
		pl.colors2.setOwnColor(hasOwnWeak);
		pl.setBotTop(bot, top);
		pl.setMittel(mittel);
	
		pl.colors1.setMissingColor(missingColor);
		pl.colors2.setMissingColor(biMissingColor);
		pl.colors3.setMissingColor(nomiMissingColor);
		pl.colors1.setBorderColor(borderColor);
		pl.colors2.setBorderColor(biBorderColor);
		pl.colors3.setBorderColor(nomiBorderColor);
		pl.colors1.setTextColor(textColor);
		pl.colors2.setTextColor(biTextColor);
		pl.colors3.setTextColor(nomiTextColor);
		pl.colors1.setBackgroundColor(backgroundColor);
		pl.colors2.setBackgroundColor(biBackgroundColor);
		pl.colors3.setBackgroundColor(nomiBackgroundColor);
	
		// read data2geo: geo, bias, exponent
		tmpString = getParameter("data2geo"+name, "0");
		final StringTokenizer geoTokenizer = new StringTokenizer(tmpString, ", ");
		// Numbers are read as doubles and truncated, so "1.9" gives geo 1.
		geo = (int) extractParameter(geoTokenizer, 0.0);
		bias = extractParameter(geoTokenizer, pl.getBias());
		int exponent;
		// The exponent defaults to 3 or 2 to match the current cubic flag, which keeps that flag
		// unchanged when no exponent is given. After truncation, both 3.0 and 3.9 become 3 and
		// count as cubic.
		if (pl.isCubic()) {
			exponent = (int) extractParameter(geoTokenizer, 3.0);
		} else {
			exponent = (int) extractParameter(geoTokenizer, 2.0);
		}
		pl.setGeo(geo);
		pl.setBias(bias);
		pl.setCubic((exponent==3));
	
		return pl;
	} //getMaler
	
} //AHparam
