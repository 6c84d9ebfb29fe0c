/*
 * Builds Encapsulated PostScript text: startPS writes the header and a prolog of short procedures,
 * the drawing methods return strings that call them, and endPS closes the page. Callers pass
 * screen coordinates with y growing downward, and each method flips y against oben, so setDim must
 * run before any drawing code is built. Rectangles are emitted by their lower-left corner.
 */
import java.awt.Color;
import java.util.Date;

public class PS {

    /**
     * PostScript y that corresponds to screen y = 0; every flip is oben minus the screen y.
     */
    private static int oben = 0; // == y für y=0

    /**
     * null becomes black via setgray; equal red, green and blue use the single-value setgray form,
     * and other colours use setrgbcolor.
     */
    static String setColor(Color c) {
        if (c==null) return "0 G ";
        if (c.getRed()==c.getGreen() && c.getRed()==c.getBlue()) return colVal(c.getRed())+" G ";

        return getRGB(c)+" C ";
    }

    private static String getRGB(Color c) {
        return colVal(c.getRed())+" "+colVal(c.getGreen())+" "+colVal(c.getBlue());
    }

    /**
     * Scales 0..255 to 0..1 with My.format1 and shortens the results "0.000" and "1.000" to "0"
     * and "1".
     */
    private static String colVal(int i) {
        String ret = My.format1((double)i/255,3);
        if ("0.000".equals(ret)) ret = "0"; else if ("1.000".equals(ret)) ret = "1";
        return ret;
    }

    static void setDim(int oben0) {
        oben = oben0;
    }

    static int y(int y) {
        return oben-y;
    }

    /**
     * The bottom screen edge y+h becomes the PostScript lower edge; for example, oben 500, y 10
     * and h 20 give 470.
     */
    static String fillRect(int x, int y, int w, int h) {
        return x + " " + (oben-(y+h)) + " " + w + " " + h+" F ";
    }

    /**
     * The prolog's f procedure fills a rectangle one unit high at xx with width dx; those two
     * PostScript names must be defined in the output before this fragment runs.
     */
    static String fillRectLeg(int y) { // Breite 1
        return (oben-(y+1)) + " f ";
    }

    /**
     * Procedure k fills the circle in c, then strokes its outline in the same colour scaled by
     * 0.2, a darker shade.
     */
    static String fillCircle(int x, int y, int r, Color c, Color nt) {
        return x + " " + (oben-y) + " " + r + " " + getRGB(c)+" k ";
    }

    static String pixelWithColor(int x, int y, Color c) {
        return x + " " + (oben-(y+1)) + " " +
                    colVal(c.getRed())+" "+colVal(c.getGreen())+" "+colVal(c.getBlue()) +
                    " P ";
    }

    /**
     * Traced through M: it moves to (xh, y(base)), draws h to the right, then b-h right and 1 up,
     * then b left, then 1 down, and fills the result. xh must be defined in the output, and the
     * position comes from it, not from x.
     */
    static String fillMountain(int x, int base, int b, int h) {
        return " " + (-b) + " " + (b-h) + " " + h + " " + y(base)+ " M ";
    }

    static String drawRect(int x, int y, int w, int h) {
        return x + " " + (oben-(y+h)) + " " + w + " " + h+" K ";
    }

    /**
     * L moves to the start and draws a relative line; the y offset is y1-y2 because the axis is
     * flipped. For example, (0,10) to (5,30) with oben 100 emits "0 90 5 -20 L".
     */
    static String drawLine(int x1, int y1, int x2, int y2) {
        return x1 + " " + (oben-y1) + " " + (x2-x1) + " " + (y1-y2)+" L ";
    }

    /**
     * TF re-encodes the named base font with the swiss vector as /Temp on each call, so escaped
     * characters from umlaute map to the right glyphs.
     */
    static String setFont(String name, int size) {
        return "/"+name+" TF "+size+" SF ";
    }

    /**
     * Text is escaped by umlaute, so parentheses in the label cannot break the PostScript string.
     */
    static String drawString(String str, int x, int y) {
        return x + " " + (oben-y) + " m "+"("+umlaute(str)+") show ";
    }

    /**
     * rmshow shifts left by the string width and down by half its height advance before showing,
     * so the text ends at x; str is not escaped here.
     */
    private static String drawStringR(String str, int x, int y) {
        return x + " " + (oben-y) + " m "+"("+str+") rmshow ";
    }



    /**
     * The BoundingBox spans x,y to x+w,y+h, and CreationDate is the current time. PSCdict begin
     * and the two gsave calls are closed only by endPS, so every output must end with it.
     */
    static String startPS(String version, String title, int x, int y, int w, int h) {
        StringBuffer buffer = new StringBuffer();

        buffer.append("%!PS-Adobe-3.0 EPSF-3.0\n");
        buffer.append("%%BoundingBox:  "+x+" "+y+" "+(x+w)+" "+(y+h)+"\n");
        buffer.append("%%Creator: MAPresso, "+version+"\n");
        buffer.append("%%Title: "+title+"\n");
        buffer.append("%%CreationDate: "+(new Date()).toString()+"\n");
        buffer.append("%%EndComments\n");

        buffer.append("/PSCdict 100 dict def PSCdict begin\n");
        buffer.append("/bdef {bind def} bind def\n");
        buffer.append("/ldef {load def} bdef\n");
        buffer.append("/m /moveto ldef\n");
        buffer.append("/l /lineto ldef\n");
        buffer.append("/k {C newpath 0 360 arc closepath gsave fill grestore currentrgbcolor 0.2 mul 3 1 roll 0.2 mul 3 1 roll 0.2 mul 3 1 roll C stroke} bdef\n");
        buffer.append("/B {gsave fill grestore stroke} bdef\n");
        buffer.append("/N /newpath ldef\n");
        buffer.append("/F /rectfill ldef\n");
        buffer.append("/f {/yy exch def xx yy dx 1 F} bdef\n");
        buffer.append("/K /rectstroke ldef\n");
        buffer.append("/L {4 2 roll moveto rlineto stroke} bdef\n");
        buffer.append("/v {newpath moveto {rlineto} repeat closepath gsave fill grestore 0 setgray stroke} bdef\n");
        buffer.append("/M {newpath xh exch moveto 0 rlineto 1 rlineto 0 rlineto 0 -1 rlineto closepath fill} bdef\n");
        buffer.append("/G /setgray ldef\n");
        buffer.append("/C /setrgbcolor ldef\n");
        buffer.append("/xganz {exch neg} bdef\n");
        buffer.append("/yhalb {exch -2 div} bdef\n");
        buffer.append("/rmshow {dup stringwidth xganz yhalb rmoveto show} bdef\n");

        buffer.append("/reencsmalldict 12 dict def\n");
        buffer.append("/ReEncod  {reencsmalldict begin\n");
        buffer.append(" /newcodesandnames exch def  /newfontname exch def  /basefontname exch def\n");
        buffer.append(" /basefontdict basefontname findfont def  /newfont basefontdict maxlength dict def\n");
        buffer.append(" basefontdict {exch dup /FID ne {dup /Encoding eq\n");  
        buffer.append(" {exch dup length array copy newfont 3 1 roll put} {exch newfont 3 1 roll put} ifelse}\n");
        buffer.append(" {pop pop} ifelse} forall\n");
        buffer.append(" newfont /FontName newfontname put newcodesandnames aload pop newcodesandnames length 2 idiv\n");
        buffer.append(" {newfont /Encoding get 3 1 roll put}\n");
        buffer.append(" repeat newfontname newfont definefont pop end} def\n");
        // Encoding vector for TF; every octal code written by umlaute has an entry here.
        buffer.append("/swiss [ 171 /guillemotleft 178 /twosuperior 179 /threesuperior 187 /guillemotright\n");
        buffer.append(" 189 /perthousand 196 /Adieresis 214 /Odieresis 220 /Udieresis 224 /agrave 226 /acircumflex\n");
        buffer.append(" 228 /adieresis 231 /ccedilla 232 /egrave 233 /eacute 234 /ecircumflex 235 /edieresis\n");
        buffer.append(" 238 /icircumflex 239 /idieresis 244 /ocircumflex 246 /odieresis 249 /ugrave 251 /ucircumflex\n");
        buffer.append(" 252 /udieresis] def\n");
        buffer.append("/TF {/Temp swiss ReEncod /Temp findfont} bdef\n");
        buffer.append("/SF {scalefont setfont} bdef\n");

        buffer.append("/P {C 1 1 F} bdef\n");

        buffer.append("\n");

        buffer.append("%%EndProlog\n");
        // Sets butt caps, miter joins and a 0.15 line width for all later strokes.
        buffer.append("gsave 0 setlinecap 0 setlinejoin 1 setmiterlimit 0.15 setlinewidth gsave\n");

        return buffer.toString();
    }

    /**
     * The two grestore calls and end match the gsave pair and PSCdict begin written by startPS.
     */
    static String endPS() {
        StringBuffer buffer = new StringBuffer("\n");


        buffer.append("grestore grestore showpage\n");
        buffer.append("%%Trailer\n");
        buffer.append("end\n");
        buffer.append("%%EOF\n");

        return buffer.toString();
    }

    /**
     * Quotes and the listed non-ASCII characters are written as PostScript octal escapes, and
     * parentheses and backslashes get a backslash; every other character is copied as is.
     */
    private static String umlaute(String str) {
        StringBuffer sb = new StringBuffer(str);
        StringBuffer ret = new StringBuffer();

        // Each input character becomes one, two or four output characters, so the result can be
        // longer than the input.
        for (int i=0; i<str.length(); i++) {
            switch (sb.charAt(i)) {
                case '"' : ret.append("\\042"); break;
                case '\'' : ret.append("\\047"); break;
                case '(' : case ')' : case '\\' : ret.append('\\').append(sb.charAt(i)); break;

                case '\u00b2' : ret.append("\\262"); break; // 2^
                case '\u00b3' : ret.append("\\263"); break; // 3^

                case '\u00c4'/*'Ä'*/ : ret.append("\\304"); break;
                case '\u00d6'/*'Ö'*/ : ret.append("\\326"); break;
                case '\u00dc'/*'Ü'*/ : ret.append("\\334"); break;
                case '\u00e0'/*'à'*/ : ret.append("\\340"); break;
                case '\u00e2'/*'â'*/ : ret.append("\\342"); break;
                case '\u00e4'/*'ä'*/ : ret.append("\\344"); break;
                case '\u00e7'/*'ç'*/ : ret.append("\\347"); break;
                case '\u00e8'/*'è'*/ : ret.append("\\350"); break;
                case '\u00e9'/*'é'*/ : ret.append("\\351"); break;
                case '\u00ea'/*'ê'*/ : ret.append("\\352"); break;
                case '\u00eb'/*'ë'*/ : ret.append("\\353"); break;
                case '\u00ee'/*'î'*/ : ret.append("\\356"); break;
                case '\u00ef'/*'ï'*/ : ret.append("\\357"); break;
                case '\u00f4'/*'ô'*/ : ret.append("\\364"); break;
                case '\u00f6'/*'ö'*/ : ret.append("\\366"); break;
                case '\u00f9'/*'ù'*/ : ret.append("\\371"); break;
                case '\u00fb'/*'û'*/ : ret.append("\\373"); break;
                case '\u00fc'/*'ü'*/ : ret.append("\\374"); break;

                case '\u2030': ret.append("\\275"); break; // promille
                case '\u00ab': ret.append("\\253"); break; // <<
                case '\u00bb': ret.append("\\273"); break; // >>

                default: ret.append(sb.charAt(i));
            }
        }
        return ret.toString();
    }

}
