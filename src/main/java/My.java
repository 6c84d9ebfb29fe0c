import java.applet.Applet;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.io.BufferedInputStream;
import java.lang.reflect.Array;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.NumberFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.NoSuchElementException;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

/**
	Sammlung von Hilfsroutinen, die in verschiedenen Klassen gebraucht werden.
*/

public class My {

	// die Klasse des Applet
	public static Applet theApplet;

	// der Frame des Applets
	private static Frame theAppletFrame;

	private static int lenps = 0;

	// log(10) für die Umrechnung mit Math.log()
	private static final double LN10 = Math.log(10.0);

	// für die Sprachen
	private static ResourceBundle translator;

	// zum Zusammenbauen von Postscript-Befehlen
	private static StringBuffer psBuffer;
	private static boolean firstPS;


	// die Klasse des Applet
	static void setApplet(Applet a) { theApplet = a; }

	// der Frame des Applet
	static void setFrame() {
		Container parent;
		parent=theApplet.getParent();
		// setApplet must be called first. If no Frame is found, the earlier frame stays set.
		while (parent!=null && !(parent instanceof Frame)) {
			parent=parent.getParent();
		}
		if (parent==null) {
			Log.error("Couldn't get applet's frame.");
			return;
		}
		theAppletFrame = (Frame) parent;
	}

	// der Frame des Applet liefern
	static Frame getFrame() { return theAppletFrame; }

	// den Uebersetzer einsetzen
	static void setTranslator(ResourceBundle trans) { translator = trans; }

	// Uebersetzer fuer den String (in Leerzeichen) holen
	static String getText(String text) {
		try {
			// A properties key ends at the first blank, so blanks become underscores for the
			// lookup. Underscores in the translation come back as blanks, and a missing key
			// returns the text itself.
			return translator.getString(text.replace(' ', '_')).replace('_', ' ');
		} catch (MissingResourceException e) { 
			return text; 
		}
	}

	// Java-Version und Hersteller
	static String getJava() {
		return "Java: " + System.getProperty("java.version") +
			" by " + System.getProperty("java.vendor") +
			" (" + System.getProperty("java.class.version") + ")";
	}

	// welches Betriebssystem
	static String getOS() {
		return "OS: " + System.getProperty("os.name") + " on " +
			System.getProperty("os.arch") + " (" + System.getProperty("os.version") + ")";
	}

	// einen Parameter richtig formatiert schreiben
	static String wrtParam(String name, String value) {
		return "<param name=\"" + name + "X\"\tvalue=\"" + value + "\">\n";
	}

	/**
		Einige Millisekunden nichts vor sich hintun.

		@param ms Pause in Millisekunden
	*/

	static void waitMillis(long ms) {
		try {
			// An interruption ends the wait early and is only logged.
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Log.error(e);
		}
	}

	/**
		Bild aus dem JAR-File holen.

		@param imageName Name des Bildes als Ressource
		@return Bild als java.awt.Image
	*/

	static Image loadImageJAR(String imageName) {
		Image image = null;
		try {
			MediaTracker mediatracker = new MediaTracker(theApplet);
			// At most 10000 bytes are taken, with a single read call, so the image resource has to
			// fit in that.
			byte imageBytes[] = new byte[10000];

			try (BufferedInputStream in = new BufferedInputStream(theApplet.getClass().
				getResourceAsStream(imageName))) {
				in.read(imageBytes, 0, 10000);
			}
			image = Toolkit.getDefaultToolkit().createImage(imageBytes);
			mediatracker.addImage(image, 0);
			// This blocks until the tracker is done. After any failure the error is logged and
			// null may be returned.
			mediatracker.waitForAll();

		} catch (Exception e) { 
			Log.error(imageName, e); 
		}
		return image;
	}

	/**
		Zu einer Farbe eine Kopie machen.

		@param color zu kopierende Farbe
	*/

	static Color colorclone(Color color) { return new Color(color.getRGB()); }


	/**
		Eine Farbe aus drei Farbanteilen bilden, entweder als RGB oder als CMY.
		Ist ein Anteil negativ, wird dunkelgrau geliefert.

		@param a erster Farbanteil, 0 .. 1
		@param b zweiter Farbanteil, 0 .. 1
		@param p dritter Farbanteil, 0 .. 1
		@param rgb wenn <code>true</code>, als RGB, sonst als CMY

	*/

	static Color meanColor(double a, double b, double p, boolean rgb) {
		return rgb? meanColorRGB(a, b, p) : meanColorCMY(a, b, p);
	}

	private static Color meanColorRGB(double a, double b, double p) {
		// Negative parts give dark grey. Color's float constructor still throws
		// IllegalArgumentException for parts above 1.
		if (a<0 || b<0 || p<0)
			return Color.darkGray;
		return new Color((float)a, (float)b, (float)p);
	}

	private static Color meanColorCMY(double a, double b, double p) {
		if (a<0 || b<0 || p<0)
			return Color.darkGray;
		// CMY is the complement of RGB, so (1,0,0) gives cyan.
		return new Color((float)(1-a), (float)(1-b), (float)(1-p));
	}

	/**
		Zufaellige Farbe liefern

		@return zufaellige Farbe als <code>Color</code>
	*/

	static Color randomColor() {
		return new Color((float)Math.random(), (float)Math.random(), 
			(float)Math.random());
	}

	/**
		Geometrisches Mittel zweier ganzer Zahlen, also die Seite des 
		flaechengleichen Quadrats zum betr. Rechteck.

		@param a eine ganze Zahl
		@param b nochmal eine ganze Zahl
		@return das geometrische Mittel von a und b, gerundet auf Ganze
	*/
 
	private static int geometricMean(int a, int b) {
		// The product is taken in int before the root, so a*b must stay within int range. 4 and 9
		// give 6.
		return (int) Math.round(Math.sqrt(a * b));
	}

	/**
		stellt einen RGB-Wert einer Farbe als hexadezimale Zahl in einem String dar.
	*/

	static String colorAsHex(Color color) {
		if (color==null) return "#??????";
		String r = Integer.toHexString(color.getRed());
		String g = Integer.toHexString(color.getGreen());
		String b = Integer.toHexString(color.getBlue());
		// toHexString drops leading zeros, so each channel is padded to two digits.
		// Color(10,255,0) gives "#0aff00".
		if (r.length() < 2)
			r = "0" + r;
		if (g.length() < 2)
			g = "0" + g;
		if (b.length() < 2)
			b = "0" + b;
		return "#" + r + g + b;
	}

	// eine URL konstruieren, von base oder gleich direkt
	// wenn eine Exception auftritt, wird diese ausgegeben und null geliefert

	static URL makeURL(URL base, String uname) {
		URL url = null;
		try {
			url = new URL(base, uname);
		} catch (MalformedURLException e) { 
			Log.error(104, base + uname, e); 
		}
		return url;
	}

	// dieselbe, aber nur von der ganzen URL
	static URL makeURL(String uname) {
		URL url = null;
		try {
			url = new URL(uname);
		} catch (MalformedURLException e) { 
			Log.error(104, uname, e); 
		}
		return url;
	}

	// einen String in dem durch Leerzeichen definierte Buchstaben aufspreizen
	static String expand(String source) {
		int i;
		int len = source.length();
		StringBuffer str = new StringBuffer(2*len+1);
		// There is one blank before the first character and after each one, so "ab" gives " a b ".
		str.append(' ');
		for (i=0; i<len; i++) {
			str.append(source.charAt(i));
			str.append(' ');
		}
		return str.toString();
	}

	/**
		Als einfache Ergaenzung zu <code>Double.valueOf()</code> wird hier ein
		Problem von ihr umschifft, indem die Ausnahme auch bei "NaN" kommt.
		Damit wird jedes Problem zu <code>Double.NaN</code>. Einen Wert von "-999"
		interpretieren wir auch als undefiniert.

		@param text der String mit einer Dezimalzahl, eventuell mit Komma,
			z. B. "3,6",
			oder "NaN" 
		@return das Ergebnis als <code>double</code> oder Konstante
			<code>Double.NaN</code>
	*/

	static double valueOf(String text) {
		double zahl;
		try {
			zahl = Double.valueOf(My.fixNumber(text)).doubleValue();
			// A value within 0.0001 of -999 marks a missing value and becomes NaN, as does
			// anything unparsable, including "#".
			if (Math.abs(zahl - -999) < 0.0001) zahl = Double.NaN;
		} catch (NumberFormatException e) {
			zahl = Double.NaN;
		} catch (NoSuchElementException e) {
			zahl = Double.NaN;
		}
		return zahl;
	}

	/**
	 * Es wird versucht, aus dem String textIn eine Zahl zu lesen.
	 * 
	 * @param textIn String, der die Zahl enthalten soll
	 * @return Integer-Zahl, oder 0, wenn keine korrekte Zahl gefunden wurde
	 */
	static int intValueOf(String textIn) {

		int zahl;
		try {
			// Integer.valueOf takes no decimal point or exponent, so "3,6" turns into "3.6" and
			// gives 0.
			zahl = Integer.valueOf(My.fixNumber(textIn)).intValue();
		} catch (NumberFormatException e) {
			zahl = 0;
		} catch (NoSuchElementException e) {
			zahl = 0;
		}
		return zahl;
	}


	/**
		Enthaelt die volle erste n Zeichen des Strings text.

		@param text String, der soviele Zeichen enthalten soll
		@param n Anzahl Zeichen
		@return ein String mit fix n Zeichen, in text und ergaenzt mit 
			Leerstellen
	*/

	static String stringN(String text, int n) {
		int i;
		StringBuffer sb = new StringBuffer(n);
		for (i=0; i<n; i++) sb.append(' ');
		int l = text.length();
		if (l > n) l = n;
		for (i=0; i<l; i++)
			sb.setCharAt(i, text.charAt(i));
		// The result always has exactly n characters: ("abc",5) gives "abc  " and ("abcdef",3)
		// gives "abc".
		return sb.toString().substring(0, n);
	}

/*----------------------------------------------------------------------------*/
/*									'fixNumber'								*/
/*----------------------------------------------------------------------------*/

	/**
		Einen String mit einem Text, der eine Zahl enhalten 
		KOENNTE, von allen nicht nummerischen Zeichen 
		subtrahieren.

		@param s String mit der Zahl, der Text muss noch nicht in 
			einem "String" eingebettet sein
		@return den modifizierten String, nur mit den nummerischen 
			Zeichen "0123456789+-.DdEe#" und mit Punkt als 
			Dezimaltrennzeichen; "#", wenn keines uebrig bleibt

	*/

	static String fixNumber(String s) {
		int j, k;
		char c;

		// The string is compacted in place. k never exceeds j, so a write never hits a character
		// not yet read. The letters d, D, e, E and '#' survive, so "Wert 5" becomes "e5" and "3,6
		// m" becomes "3.6".
		StringBuffer ab = new StringBuffer(s);
		k=0;
		for (j=0; j<s.length(); j++) {
			c = ab.charAt(j);
			switch (c) {
				case ',' :
					ab.setCharAt(k, '.'); k++ ;
					break;
				case '0':
				case '1':
				case '2':
				case '3':
				case '4':
				case '5':
				case '6':
				case '7':
				case '8':
				case '9':
				case '+':
				case '-':
				case '.':
				case 'D':
				case 'd':
				case 'e':
				case 'E':
				case '#':
					ab.setCharAt(k, c); k++ ;
					break;
				default:	// nicht definiert, also nichts tun
					break;
			}
		}
		// Input with no accepted character, or none at all, becomes "#", which the number parsers
		// reject.
		if (k==0) { ab.insert(k, '#'); k++ ; }
		ab.setLength(k);
		return ab.toString();
	}


/*----------------------------------------------------------------------------*/
/*									'fixName'								*/
/*----------------------------------------------------------------------------*/

	/**
		Einen String mit einem Text in Anfuehrungszeichen von
		Backslash und Dollar befreien. 

		<pre>
		l	 \\ --> \
		l	 \n --> Zeilenumbruch
		l	 $$ --> $
		l	 $: --> "
		l	 $< --> <<
		l	 $> --> >>
		l	 $. --> '
		l	 $% --> Promille
		l	 $A --> Ae
		l	 $O --> Oe
		l	 $U --> Ue
		l	 $a --> ae
		l	 $o --> oe
		l	 $u --> ue

		l	 $n --> \342
		l	 $m --> \353
		l	 $e --> \351
		l	 $c --> \352
		l	 $d --> \347
		l	 $b --> \340
		l	 $2 --> \262
		l	 $3 --> \263
		l	 $f --> \341
		l	 $g --> \350
		l	 $i --> \356
		l	 $j --> \357
		l	 $p --> \371
		l	 $q --> \363
		l	 $r --> \372
		l	 $s --> \355
		l	 $t --> \364
		l	 $v --> \373
		l	 $w --> \361
		l	 $W --> \321
		</pre>

		@param srcString String mit dem Text
		@return den modifizierten String mit expandierten Sonderzeichen
	*/

	// unbekannte Zeichen nach '\' oder '$' werden zu '?'
	static String fixName(String srcString) {
		int j, k;
		char c;

		// This is the same in-place compaction as fixNumber. An escape reads two characters and
		// writes one, so k stays at or below j.
		StringBuffer ab = new StringBuffer(srcString);
		k=0;
		for (j=0; j<srcString.length(); j++) {
			switch(ab.charAt(j)) {
				case '\\':
					j++;
					if (j == srcString.length()){
						// A lone '\' or '$' at the very end is kept as it is, so "a$" stays "a$".
						c=ab.charAt(j-1);
					} else {
						switch(ab.charAt(j)) {
							case '\\' : c='\\'; break;
							case 'n' : c='\n'; break;
							default :  c='?'; break;
						}
					}
					break;
				case '$':
					j++;
					if (j == srcString.length()){
						c=ab.charAt(j-1);
					} else {
						switch(ab.charAt(j)) {
							case 'u' : c='\374'; break;
							case 'n' : c='\342'; break;
							case 'm' : c='\353'; break;
							case 'e' : c='\351'; break;
							case 'c' : c='\352'; break;
							case 'd' : c='\347'; break;
							case 'b' : c='\340'; break;
							case '2' : c='\262'; break;
							case '3' : c='\263'; break;
							case 'f' : c='\341'; break;
							case 'g' : c='\350'; break;
							case 'i' : c='\356'; break;
							case 'j' : c='\357'; break;
							case 'o' : c='\366'; break;
							case 'a' : c='\344'; break;
							case 'p' : c='\371'; break;
							case 'q' : c='\363'; break;
							case 'r' : c='\372'; break;
							case 's' : c='\355'; break;
							case 't' : c='\364'; break;
							case 'v' : c='\373'; break;
							case 'w' : c='\361'; break;
							case 'W' : c='\321'; break;
							case 'A' : c='\304'; break;
							case 'O' : c='\326'; break;
							case 'U' : c='\334'; break;
							case '.' : c='\''; break;
							case '<' : c='\253'; break;
							case '>' : c='\273'; break;
							case '%' : c='\u2030'; break;			// mille
							case ':' : c='\042'; break;		// * inch
							case '$' : c='\044'; break;		// $
							default :  c='?'; break;
						}
					}
					break;
				default : c=ab.charAt(j); break;
			}
			ab.setCharAt(k, c); k++;
		}
		ab.setLength(k);
		return ab.toString();
	}

	/**
		Eine Zeile bei Leerzeichen spalten: jeweils das letzte Leerzeichen vor
		der Zeilenlaenge wird durch die Zeichenfolge "\n" ersetzt.

		@param zeile String mit den einzelnen Begriffen
		@param zeilenlaenge ungefaehre Laenge einer Zeile, >0
		@return der String mit den eingefuegten Zeilentrennern
	*/

	static String splitString(String zeile, final int zeilenlaenge) {
		int i, j;
		String source;
		StringBuffer buffer1;

		buffer1 = new StringBuffer("");
		source = zeile;

		for (j = zeilenlaenge; j < source.length(); j += zeilenlaenge) {
			// The search goes back from j to position 1. If that stretch has no blank, nothing is
			// split in this round.
			for (i = j; i > 0; i--) {
				if (source.substring(i, i + 1).equals(" ")) {
					// This inserts the two characters backslash and n, not a line break; fixName
					// turns that pair into a newline.
					buffer1.append(source.substring(0, i)).append("\\n");
					source = source.substring(i + 1, source.length());
					j = 0; // the remainder starts a new line
					break;
				}
			}
		}
		buffer1.append(source);
		return buffer1.toString();
	}

	// leere Zellen (zwei Trenner ';' oder Tab hintereinander) mit '#' fuellen
	static String expandCells(String in) {
		int i;
		StringBuffer newText = new StringBuffer(in);
		if (in.length()>0 && (newText.charAt(0)==';' || newText.charAt(0)=='\t'))
			newText.insert(0, '#');
		for (i=0; i<newText.length()-1; i++) {
			if ((newText.charAt(i)==';' || newText.charAt(i)=='\t') 
				&& (newText.charAt(i+1)==';' || newText.charAt(i+1)=='\t'))
				newText.insert(++i, '#');
		}
		return newText.toString();
	}

	/**
		Eine Zahl auf 'stellen' Nachkommastellen runden: 2.3878 --> 2.39

		@param x Zahl, die gerundet werden soll
		@param stellen Anzahl Nachkommastellen, >0, 0, <0
		@return die gerundete Zahl

	*/

	private static double runden(double x, int stellen) {
		double r;

		// r is 10 to the power stellen. A stellen of 0 or less leaves r at 1 and rounds to a whole
		// number. For 2.3878 with 2: round(238.78) = 239, giving 2.39.
		r=1;
		while (stellen-- > 0) r *=10;
		return Math.round(r*x)/r;
	}

	/**
		Einen String durch einen neuen ersetzen. Hinter dem ersetzten String 
		kann weiter gesucht werden.

		@param text Text, in dem gesucht werden soll
		@param search Teil des Textes, der ersetzt werden soll
		@param replace dieser Text wird eingefuegt
		@param recursive wenn <code>false</code>, wird die Funktion beendet, sobald 
			eine Stelle ersetzt ist, ansonsten geht die Suche weiter

		@return der Text mit modifiziertem Teil oder der ursprüngliche Text

		!! kann bei Bedarf in java.lang.String ersetzt werden
	*/

	private static String replace(String text, String search, String replace, boolean recursive) {
		if (text == null || search == null || search.length() == 0 || replace == null)
			throw new IllegalArgumentException("null or empty String");

		StringBuffer result = null;
		int start = 0;

		do {
			int firstTry = text.indexOf(search, start);
			if (firstTry < 0)
				break;
			if (result == null)
				result = new StringBuffer();
			result.append(text.substring(start, firstTry));
			result.append(replace);
			// The search resumes after the match, so inserted text is never searched again. "   "
			// with "  " replaced by " " gives "  ".
			start = firstTry + search.length();
		} while (recursive);

		// start stays 0 only when nothing was found, and then the text is returned unchanged.
		if (start == 0)
			return text;

		result.append(text.substring(start));
		return new String(result);
	}

	/**
		Anzahl Stellen einer Zahl vor dem Komma. 1/100 --> 1; 1 --> 1; 100 --> 3;
		NaN --> 3

		@param z Zahl, die ausgewertet werden soll
		@return die Anzahl Stellen als ganze Zahl, mindestens 1

	*/

	private static int zahlStellen(double z) {
		if (Double.isNaN(z)) return 3;
		// The 0.0001 keeps exact powers of ten in the right class when the logarithm comes out
		// just below the integer, so 100 gives 3. Values below 1, and zero (log is minus
		// infinity), give 1.
		return (int) Math.max(1, 1 + Math.floor(log10(Math.abs(z)) + 0.0001));
	}

	/**
		Anzahl Nachkommastellen einer Matrix mit Zahlen

		@param xmin kleinster X-Wert
		@param ymin kleinster Y-Wert
		@param xmax groesster X-Wert
		@param ymax groesster Y-Wert

	*/

	static int zahlStellen(double xmin, double ymin, double xmax, double ymax) {
		int max;
		int x;

		max = zahlStellen(xmin);
		if ((x = zahlStellen(xmax)) > max) max = x;
		if ((x = zahlStellen(ymin)) > max) max = x;
		if ((x = zahlStellen(ymax)) > max) max = x;
		// This is the number of decimals left when four places are shared. A largest value of 12.5
		// has 2 digits, so 2 decimals; 10000 or more gives 0.
		max = 4 - max;
		if (max < 0) max=0;
		return max;

	}

	/**
		Der dekadische Logarithmus, Basis 10. Wird von Math.log() abgeleitet.

		@param d Zahl, von der der Logarithmus gerechnet wird
		@return der Logarithmus oder Math.log(d) / Math.log(10)
	*/

	public static double log10(double d) {
		return Math.log(d) / LN10;
	}

	/**
		Berechnet das dekadische Antilog = 10 hoch x oder Exponential. Wird von
		Math.exp() abgeleitet
	*/

	public static double exp10(double d) {
		return Math.exp(d * LN10);
	}

/*
------------------------------------------------------------------

liefert Double als Text auf 'digits' Nachkommastellen

------------------------------------------------------------------
*/

	static String format(double x, int digits) {
		NumberFormat df;

		df =  NumberFormat.getInstance();
		if (Double.isNaN(x)) return "NaN";
		df.setMaximumFractionDigits(digits);
		// Grouping stays on with the default locale, so 1234.5 with 2 digits gives "1,234.50" in
		// English.
		df.setMinimumFractionDigits(digits);
		return df.format(x);
	}


/*
------------------------------------------------------------------

liefert Double auf 'digits' Nachkommastellen gerundet als Text
von Double.toString()

------------------------------------------------------------------
*/

	static String format1(double x, int digits) {
		// Double.toString can switch to exponent form for very large or very small values.
		return new Double(runden(x, digits)).toString();
	}


/*
------------------------------------------------------------------

liefert Double als Text mit genau 'wide' Zeichen, rechtsbuendig

------------------------------------------------------------------
*/

	static String format0(double x, int wide) {
		int i, j;
		String text;
		StringBuffer sb = new StringBuffer(wide);

		// One more fraction digit than the width is asked for. Text that is too long is cut to its
		// first wide characters; shorter text is right-aligned, so 3.5 with wide 6 gives "   3.5".
		text = compactFormat(x, wide + 1);
		if (text.length() >= wide) {
			for (i=0; i<wide; i++) {
				sb.insert(i, i < text.length()? text.charAt(i) : ' ');
			}
		} else {
			j = (wide - text.length());
			for (i=0; i<j; i++)
				sb.insert(i, ' ');
			for (i=0; i<text.length(); i++)
				sb.insert(j + i, text.charAt(i));
		}
		return sb.toString();
	} // ende 'format0'


/*
------------------------------------------------------------------
------------------------------------------------------------------
*/

	// alle Nullen am Ende eines Strings entfernen, der eine 
	// Dezimalzahl enthaelt
	private static String noTrailingZeros(String number) {
		int i;
		int p = number.indexOf('.');
		// Only '.' counts as the decimal point, so a number formatted with a comma comes back
		// unchanged.
		if (p==-1) return number;

		int len = number.length();
		StringBuffer newNumber = new StringBuffer(number);
		for (i=number.length()-1; i>=0; i--) {
			if (newNumber.charAt(i)=='0') {
				len--;
			} else {
				// The point goes too when all decimals were zero: "3.000" gives "3" and "2.500"
				// gives "2.5".
				if (newNumber.charAt(i)=='.') len--;
				break;
			}
		}
		newNumber.setLength(len);
		return newNumber.toString(); 
	}

	/**
		Die Zahl kompakt als String darstellen: bis und mit einer Dezimalstelle nur
		die letzte Stelle[, mit genau 8 stellen; [auch mit NKS!]
		
		@param x Zahl, die darzustellen ist
		@param digits Anzahl erlaubte Stellen
		@return der Zahlen-String
	*/

	static String compactFormat(double x, int digits) {
		NumberFormat df;

		// NaN shows as "." here but as "NaN" in the English variant. Values within 0.0001 of zero
		// give "0".
		if (Double.isNaN(x)) return ".";
		if (Math.abs(x - 0) < 0.0001) return "0";
		df =  NumberFormat.getInstance();
		df.setMaximumFractionDigits(digits);
		df.setMinimumFractionDigits(digits);
		// Integer digits are fixed to the number's own count, so 0.5 keeps its leading 0. The
		// default locale decides the decimal sign.
		df.setMaximumIntegerDigits(zahlStellen(x));
		df.setMinimumIntegerDigits(zahlStellen(x));
		df.setGroupingUsed(false);		// keine Tausender-Trennung
		return noTrailingZeros(df.format(x));
	}


/*
------------------------------------------------------------------
------------------------------------------------------------------
*/

	// wie compactFormat(), aber in englischer Konvention
	static String compactFormatEnglish(double x, int digits) {
		NumberFormat df;

		if (Double.isNaN(x)) return "NaN";
		if (Math.abs(x - 0) < 0.0001) return "0";
		df =  NumberFormat.getInstance(Locale.ENGLISH);
		df.setMaximumFractionDigits(digits);
		df.setMinimumFractionDigits(digits);
		df.setMaximumIntegerDigits(zahlStellen(x));
		df.setMinimumIntegerDigits(zahlStellen(x));
		df.setGroupingUsed(false);		// keine Tausender-Trennung
		return noTrailingZeros(df.format(x));
	}


/*
------------------------------------------------------------------
------------------------------------------------------------------
*/

	// in zwei Vektoren gleichzeitig sortieren - z1 normal
	// wird in z2 nur die Anordnung festgehalten, also die
	// urspruenglichen Indizes
	static void sort2(int z1[], int z2[]) {
		int i, temp;
		boolean cont;

		// z2 must be at least as long as z1. It ends up holding each sorted value's original
		// position: z1 {30,10,20} becomes {10,20,30} and z2 becomes {1,2,0}. Only a strict >
		// swaps, so equal values keep their order.
		for (i=0; i<z1.length; i++) 
			z2[i] = i;
		for (i=z1.length; --i >= 0; ) {
			cont=false;
			for (int j=0; j<i; j++)
				if (z1[j] > z1[j+1]) {
					temp = z1[j]; z1[j]=z1[j+1]; z1[j+1]=temp;
					temp = z2[j]; z2[j]=z2[j+1]; z2[j+1]=temp;
					cont=true;
				}
			if (!cont) break;	// break in for wenns voellig sortiert ist
		}
	}   

	// wie oben, aber mit double
	static void sort2(double z1[], int z2[]) {
		double temp1;
		int	temp2, i;
		boolean cont;

		for (i=0; i<z1.length; i++) 
			z2[i] = i;
		for (i=z1.length; --i >= 0; ) {
			cont=false;
			for (int j=0; j<i; j++)
				if (z1[j] > z1[j+1]) {
					temp1 = z1[j]; z1[j]=z1[j+1]; z1[j+1]=temp1;
					temp2 = z2[j]; z2[j]=z2[j+1]; z2[j+1]=temp2;
					cont=true;
				}
			if (!cont) break;	// break in for wenns voellig sortiert ist
		}
	}   

	// wie oben, aber ohne Index-Vektor
	// double[] puffer1 wird aufsteigend sortiert
	static void sort(double[] puffer1) {
		double temp;
		int i, j;
		boolean swapped;
	
		// Each pass moves the largest remaining value to position i. Sorting stops after a pass
		// without a swap.
		for (i=puffer1.length; --i>=0;) {
			swapped=false;
			for (j=0; j<i; j++)
			if (puffer1[j] > puffer1[j+1]) {
				temp = puffer1[j]; 
				puffer1[j]=puffer1[j+1]; 
				puffer1[j+1]=temp;
				swapped=true;
			}
			if (!swapped)break;	// fertig sortiert
		} // for
	} // ende sort



/*
------------------------------------------------------------------
------------------------------------------------------------------
*/

	// wie oben, doch int[]
	// int[] puffer1 wird aufsteigend sortiert
	static void sort(int[] puffer1) {
		int temp, i, j;
		boolean swapped;
	
		for (i=puffer1.length; --i>=0;) {
			swapped=false;
			for (j=0; j<i; j++)
			if (puffer1[j] > puffer1[j+1]) {
				temp = puffer1[j]; 
				puffer1[j]=puffer1[j+1]; 
				puffer1[j+1]=temp;
				swapped=true;
			}
			if (!swapped)break;	// fertig sortiert
		} // for
	} // ende sort


	// ein Array in der Groesse aendern, kopiert den Inhalt, soweit er
	// Platz hat, mit arraycopy().

	static Object resizeArray (Object oldArray, int newSize) {
		int oldSize = Array.getLength(oldArray);
		Class elementType = oldArray.getClass().getComponentType();
		// oldArray must be an array, primitive or object. Slots beyond the old size hold the
		// element type's default value.
		Object newArray = Array.newInstance(elementType,newSize);
		int preserveLength = Math.min(oldSize, newSize);
		if (preserveLength > 0) {
			System.arraycopy (oldArray, 0, newArray, 0, preserveLength);
		}
		return newArray;
	} 	// ende resizeArray






/*----------------------------------------------------------------------------*/
/*									'getNumbers'							*/
/*----------------------------------------------------------------------------*/

	/**
		Ganze Zahlen aus einem String lesen, getrennt durch Kommas,
		Strichpunkte oder Leerzeichen.

		@param text String mit den Zahlen
		@param hinum Anzahl Zahlen, die aus dem String herausgeholt werden soll
		@return Array mit hinum Zahlen; fehlende bleiben 0, ueberzaehlige
			werden als Fehler gemeldet
	*/

	static int[] getNumbers(final String text, final int hinum) {
		int i;

		final int[] landum = new int[hinum];

		final StringTokenizer st = new StringTokenizer(text, ",; ");
		i = 0;
		while (st.hasMoreTokens()) {
			i = i + 1;
			try {
				// Tokens past hinum are logged and dropped. Counting goes on, so the log shows how
				// many there were. A token that is not an integer throws NumberFormatException out
				// of this method.
				landum[i-1] = Integer.parseInt(st.nextToken());
			} catch(ArrayIndexOutOfBoundsException e) {
				Log.error(108, "hinum " + hinum + ", now:" + i + " (" + text + ")", e);
			}
		}
		return landum;
	} // ende getNumbers(text, hinum)


/*----------------------------------------------------------------------------*/
/*									'drawStringCentered'					*/
/*----------------------------------------------------------------------------*/

	/**
		Den uebergebenen Text zentriert um die Stelle (x, y) auf das
		awt.Graphics-Objekt malen.

		@param text zu malender String
		@param x x-Koordinate der Mitte in Pixel
		@param y y-Koordinate der Mitte in Pixel
		@param g awt.Graphics-Objekt, auf das gemalt wird
		@param gc awt.Component auf dem das Malen erfolgt
	*/

	static void drawStringCentered(String text, 
		int x, int y, 
		Graphics g, Component gc) 
	{
		FontMetrics fm = gc.getFontMetrics(g.getFont());
		// drawString takes the baseline, so y is moved from the middle down by half the ascent
		// less the descent.
		g.drawString(
			text, 
			x - (fm.stringWidth(text))/2, 			// Korrektur in x nach links
			y + fm.getAscent()/2 - fm.getDescent()	// Korrektur in y nach unten
		);
	}

/*----------------------------------------------------------------------------*/
/*								'drawStringCenteredUnderlined'				*/
/*----------------------------------------------------------------------------*/

	/**
		Den uebergebenen Text zentriert um die Stelle (x, y) auf das
		awt.Graphics-Objekt malen und zusaetzlich unterstreichen.

		@param text zu malender String
		@param x x-Koordinate der Mitte in Pixel
		@param y y-Koordinate der Mitte in Pixel
		@param g awt.Graphics-Objekt, auf das gemalt wird
		@param gc awt.Component auf dem das Malen erfolgt
	*/

	static void drawStringCenteredUnderlined(String text, 
			int x, int y, 
			Graphics g, Component gc) 
	{
		FontMetrics fm = gc.getFontMetrics(g.getFont());
		int dx = x - (fm.stringWidth(text))/2;						// Korrektur in x nach links
		int dy = y + fm.getAscent()/2 - fm.getDescent();	// Korrektur in y nach unten
		g.drawString(text, dx, dy);
		// The underline sits descent-1 pixels below the baseline.
		dy = dy + (fm.getDescent()-1);
		g.drawLine(dx, dy, dx+fm.stringWidth(text), dy);
	}

	/**
		Auf einem awt.Graphics-Objekt die Groesse eines (mehrzeiligen)
		Textes bestimmen.
	*/

	static Rectangle getStringSize(String text, Graphics g, Component gc) {
		int width = 0, i, lines, ascent, height;
		FontMetrics fm;

		fm = gc.getFontMetrics(g.getFont());
		StringTokenizer st = new StringTokenizer(text, "\n");
		lines=st.countTokens();
		ascent = fm.getAscent();
		// Height is one ascent plus one font height per line, and the rectangle starts one ascent
		// above the first baseline. StringTokenizer skips empty lines, so "a\n\nb" counts as two.
		height = ascent + lines*fm.getHeight();
		for (i=0; i<lines; i++) {
			int s = fm.stringWidth(st.nextToken());
			if (s > width) width = s;
		}
		return new Rectangle(0, -ascent, width, height);
	}


	// Postscript-Puffer richten
	static void psInit() {
		psBuffer = new StringBuffer();
		firstPS = true;
	}

	// Postscript-Befehl anfuegen
	// wir versuchen, maximal ca. 100 Zeichen pro Zeile unterzubringen
	static void psAppend(String text) {
		// lenps counts characters since the last line break. Once it passes 100, the text starts a
		// new line. The first overflow after psInit is the exception: it only clears firstPS and
		// leaves lenps as it is, so the next append breaks.
		lenps += text.length();
		if (lenps>100) {
			if (firstPS) {
				firstPS = false;
			} else {
				psBuffer.append('\n');
				lenps = text.length();
			}
		}
		psBuffer.append(text);
	}

	static String psGet() {
		// Appending the final newline changes psBuffer itself, so each call adds one more.
		String psdata = psBuffer.append('\n').toString();
		// The order of these steps matters. Trailing blanks go before ".0 " is stripped, so "1.0
		// 2.0 \n" becomes "1 2.0\n".
		psdata = replace(psdata, "  ", " ", true);	// zweites " " durch eines
		psdata = replace(psdata, " \n", "\n", true);	// Leerschaft am Schluss zu "nichts"
		psdata = replace(psdata, ".0 ", " ", true); 	// ".0" vor Leerzeichen entfernen
		Log.info("EPS size: " + psdata.length() + " bytes");
		return psdata;
	}


	// welche Reihenfolge ist vom User gewuenscht?
	static void doOrder(int[] order) {
		int i,j;
		// Entries are 1-based user positions, and 0 means the entry keeps its own place. After the
		// shift to 0-based, later repeats become -1, so {0,3,3} becomes {0,2,-1}.
		for (i=0; i<order.length; i++) {
			if (order[i]==0) order[i] = i+1;
		}
		for (i=0; i<order.length; i++) {
			order[i]--;
		}
		for (i=0; i<order.length; i++) {
			for (j=i+1; j<order.length; j++) {
				if (order[j]==order[i]) order[j]=-1;
			}
		}
	}

	// Interpolation fuer Parameter
	static double interpol(int p, int lowpar, int highpar, double low, double high) {
		// p=lowpar gives low and p=highpar gives high; p=5 in 0..10 with low 1 and high 3 gives 2.
		// Equal bounds divide by zero in double and give infinity or NaN.
		return low + ((double)(p - lowpar) / (highpar - lowpar)) * (high - low);
	}

	static private void prtArray(int[] z) {
		// This prints only at log level 1 or below.
		if (Log.getLogLevel()>Log.DEBUG) return;
		System.out.print(" (" +z.length + ") ");
		for (int i=0; i<z.length; i++)
			System.out.print(z[i] + " ");
		System.out.println();
	}

	static private void prtArray(String s, int[] z) {
		if (Log.getLogLevel()>Log.DEBUG) return;
		System.out.print(s);
		prtArray(z);
	}

	// welche Reihenfolge ist vom User gewuenscht, ev. Fehler, keine
	// 'include'n, sondern nur 'exclude'n, wir brauchen auch die Anzahl 
	// Komponenten des Vektors
	static int[] doOrderExclude(
		int nVecs, 
		int[] order, 
		int[] exclude) {
		int orderl;			// Anzahl Komponenten des "order"-Vektors
		int excludel;		// Anzahl Komponenten des "exclude"-Vektors
		int i, j;
		int vmax,x;
		int[] drittz;

		orderl = order.length;
		excludel = exclude.length;

		// baue Vektor mit allen Indizies und markiere denn die, welche in exclude
		Log.trace("nVars " + nVecs + " - order.length " + orderl + 
			" - exclude.length " + excludel);
		// drittz holds every index 1..nVecs at its own position; slot 0 stays 0 and is never part
		// of the result, so the returned indices are 1-based.
		drittz = new int[nVecs + 1];
		for (i=0; i<nVecs+1; i++) drittz[i]=i;
		Log.trace("alle:");
		prtArray(drittz);
		prtArray("exclude:", exclude);

		for (i=0; i<excludel; i++) {
			try {					// kann ruhig Mist sein
				if (exclude[i] > 0 && exclude[i] <= nVecs) {
					drittz[exclude[i]] = 0;
				}
				// A negative entry counts from the end: -1 clears nVecs and -2 clears nVecs-1.
				// Entries out of range either fail the test or throw, and are then only traced.
				if (exclude[i] < 0 && nVecs + exclude[i] < nVecs) {
					drittz[1+nVecs + exclude[i]] = 0;
				}
			} catch (Exception e1) {
				Log.trace("Exclude " + exclude[i] + " / Fehler: " + e1);
			}
		}
		prtArray(drittz);

		// das exakte Maximum noch herausbekommen : erst mit dem 
		// 'order'-Vektor finden, dann die restlich gesucht Positionen anhängen:
		// in order kann Vektorindex doppelt vorkommen, auch 
		// Nichtexistente sind erlaubt...

		int[] uebrigz = new int[nVecs+1];
		vmax = 0;
		for (j=0; j<orderl; j++) {
			if (order[j] > 0 && order[j] <= nVecs) {
				// An index already taken or excluded reads 0 here, so a repeated or excluded index
				// leaves a gap at its order position. All gaps are dropped at the end.
				uebrigz[j] = drittz[order[j]];
				drittz[order[j]]=0;
				// vmax ends at the last order position that named a valid index. The indices not
				// mentioned in order are appended after it in ascending order.
				vmax = j;
			}
		}
		prtArray("order:", order);
		Log.trace("in order nicht erwähnt: ");
		prtArray(drittz);
		Log.trace("in order erwähnt: ");
		prtArray(uebrigz);

		// die Marken in order fortsetzen, falls orderl < nVecs, in drittz 
		// sind alle Vektormarken mit Null markiert, die erwaehnt wurden
		for (j=0; j<nVecs+1; j++) {
			if (drittz[j] > 0) {
				vmax++;
				uebrigz[vmax] = drittz[j];
			}
		}

		// uebrigz nochmal zusammenschieben, Vektorlaenge wird kuerzer
		x = 0;
		// The number of nonzero entries is the length of the result.
		for (j=0; j<nVecs+1; j++) if (uebrigz[j] > 0) x++;
		Log.trace("zusammengeführt, ev. noch mit Nullen:");
		prtArray(uebrigz);
		drittz = new int[x];
		x = -1;
		for (j=0; j<nVecs+1; j++) {
			if (uebrigz[j] > 0) {
				x++;
				drittz[x] = uebrigz[j];
			}
		}
		Log.trace("final");
		prtArray(drittz);

		return(drittz);
	}	// doOrderExclude


	public static void main(String[] args) {
		Log.setLogLevel("d"); // prtArray prints at debug level only
		int z[] = new int[20];
		// Exclude {11,12,3,-2} clears 11, 12, 3 and 17. Order keeps 5 4 2 1 15 16, dropping 3, and
		// the rest follow, giving 5 4 2 1 15 16 6 7 8 9 10 13 14 18.
		z = doOrderExclude(18, new int[] {5, 4, 3, 2, 1, 15, 16}, 
			new int[] {11, 12, 3, -2});
		System.out.println("\nim Main zurückbekommen:");
		prtArray(z);
		z = new int[55];
		z = doOrderExclude(3, new int[] {5, 7, 7, 7, 7, 43, 33, 23, 13, 15, 16}, 
			new int[] {11, 11, 1, 1, 0, 11, 12, 3, -200});
		System.out.println("\nim Main zurückbekommen:");
		prtArray(z);

	}


} // ende Klasse My
