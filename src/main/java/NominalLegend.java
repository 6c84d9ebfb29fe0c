/*
 * Draws a legend for a nominal colour scheme: title lines from dataset.dataLongUnit, then a
 * filled, outlined box with a label for each named level, painted on the Graphics or, when
 * Globals.ps is set, appended as PostScript through My.psAppend. The first paint after
 * construction or reset() runs paint_init, which measures labels, counts levels with and without
 * labels, picks how many rows to show and sizes the legend. paint stores yStartboxes, which
 * mouseReleasedAt and getMsgOfMouseMovedAt use to map a pointer y to a box row. The keys, key and
 * descr fields are scratch state shared by these methods.
 */
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Enumeration;
import java.util.StringTokenizer;

public class NominalLegend extends Legend {

    /**
     * boxw and boxh are the size of one colour box and dybox the gap between rows, so one row
     * takes boxh+dybox pixels.
     */
    private int boxw, boxh, dybox;
    /**
     * Top of the first box row, set by paint; until the first paint it is 0, so the mouse handlers
     * accept any non-negative y.
     */
    private int yStartboxes;

    private Enumeration keys;
    private Integer key;
    /**
     * While true, the next paint runs paint_init before drawing.
     */
    private boolean first = true;
    private String descr;

    /**
     * Number of level rows drawn; a level whose order is show or more is neither drawn nor
     * hit-tested.
     */
    private int show;
    /**
     * True when some levels are left out, which adds an extra "(...)" row below the boxes.
     */
    private boolean makepts;
    private int dxl, dyl;		// Größe
    private int xl, yl;			// Position

    NominalLegend(LegendBasis legBasis, Component comp) {
        super(legBasis, comp);
    }

    /**
     * The sizes feed paint_init and every row position; the legend size is only recomputed after
     * reset(), because dxl and dyl are set in paint_init alone.
     */
    void setBoxSize(int bw, int bh, int dy) {
        boxw = bw;
        boxh = bh;
        dybox = dy;
    }

    /**
     * The background rectangle keeps a 2-pixel margin left of and above the legend origin, so xl
     * and yl are updated here without a full re-init.
     */
    void move(int x, int y) {
        legBasis.move(x,y);

        xl = legBasis.x - 2;
        yl = legBasis.y - 2;
    }

    /**
     * Only clicks in the box column (x up to legBasis.x+boxw) at or below the first row count. A
     * row spans yStartboxes + order*(dybox+boxh) with strict bounds: with yStartboxes 40, boxh 10,
     * dybox 4 and order 2, only y from 69 to 77 hits.
     */
    void mouseReleasedAt(int x, int y) {

        if (x > legBasis.x + boxw) return;

        if (y < yStartboxes) return;

        // Farbe gesetzt
        keys = ((ColorSchemeNominal)dataset.painter.colors).lookup.keys();
        while (keys.hasMoreElements()) {
            Integer key = (Integer)keys.nextElement();
            String descr = ((ColorSchemeNominal)dataset.painter.colors).getIndexName(key);
            // Same filter as paint, so only rows actually drawn can be clicked.
            if (!"".equals(descr) && !descr.startsWith("$") && ((ColorSchemeNominal)dataset.painter.colors).getIndexOrder(key) < show) {
                int by = yStartboxes + ((ColorSchemeNominal)dataset.painter.colors).getIndexOrder(key)*(dybox + boxh);
                if ((y > by) && (y < (by + boxh))) {
                    ((ColorSchemeNominal)dataset.painter.colors).setIndexColor(key);
                    keys = null;
                    return;
                }
            }
        }


        // Reached only when no visible box was hit: every level with an empty name gets a new
        // My.randomColor().
        keys = ((ColorSchemeNominal)dataset.painter.colors).lookup.keys();
        while (keys.hasMoreElements()) {
            Integer key = (Integer)keys.nextElement();
            if ("".equals( ((ColorSchemeNominal)dataset.painter.colors).getIndexName(key) ))
                ((ColorSchemeNominal)dataset.painter.colors).setIndexColor(key,My.randomColor());
        }

    }

    /**
     * Mirrors mouseReleasedAt's hit test and returns the hint for the action a release at this
     * point would trigger, or "" when there is none.
     */
    String getMsgOfMouseMovedAt(int x, int y) {

        if (x > legBasis.x + boxw) return "";

        if (y < yStartboxes) return "";

        // Farbe gesetzt
        keys = ((ColorSchemeNominal)dataset.painter.colors).lookup.keys();
        while (keys.hasMoreElements()) {
            Integer key = (Integer)keys.nextElement();
            String descr = ((ColorSchemeNominal)dataset.painter.colors).getIndexName(key);
            if (!"".equals(descr) && !descr.startsWith("$") && ((ColorSchemeNominal)dataset.painter.colors).getIndexOrder(key) < show) {
                int by = yStartboxes + ((ColorSchemeNominal)dataset.painter.colors).getIndexOrder(key)*(dybox + boxh);
                if ((y > by) && (y < (by + boxh))) return My.getText("change color");
            }
        }


        // The random-colour hint appears only if at least one level has an empty name.
        keys = ((ColorSchemeNominal)dataset.painter.colors).lookup.keys();
        while (keys.hasMoreElements()) {
            Integer key = (Integer)keys.nextElement();
            if ("".equals( ((ColorSchemeNominal)dataset.painter.colors).getIndexName(key) ))
                    return My.getText("randomly change the not specified colors");
        }

        return "";
    }

    void reset() {
        first = true;
    }

    /**
     * Without PostScript output the title is measured; otherwise a fixed 20x11 rectangle is used.
     * maxLength starts at title width minus boxw+5, so the legend (boxw+10+maxLength) is at least
     * the title width plus 5.
     */
    private void paint_init(Graphics g) {

        // String-Breite holen
        Rectangle stringBounds;
        if (!Globals.ps) stringBounds = My.getStringSize(dataset.dataLongUnit, g, component);
        else stringBounds = new Rectangle(0,-3,20,11);

        xl = legBasis.x - 2;
        yl = legBasis.y - 2;

        int length, maxLength = stringBounds.width - (boxw+5);

        // Breite der Boxen
        keys = ((ColorSchemeNominal)dataset.painter.colors).lookup.keys();
        int set = 0;
        int notset = 0;
        while (keys.hasMoreElements()) {
            key = (Integer)keys.nextElement();
            descr = ((ColorSchemeNominal)dataset.painter.colors).getIndexName(key);
            // Empty names and names starting with "$" are never drawn, so they do not widen the
            // legend; every level, however, is counted as set or not set.
            if (!"".equals(descr) && !descr.startsWith("$")) {
                length = fm.stringWidth(descr);
                if (length > maxLength) maxLength = length;
            }
            if (((ColorSchemeNominal)dataset.painter.colors).isSet(key)) set++;
            else notset++;
        }

        // Warnungen
        if (notset>0) Log.trace("Nominal levels set: "+set+" / not set: "+notset);
        // More than 10 levels with no labels at all gives the first warning, and then show becomes
        // 0 below.
        if (set==0 && notset>10) Log.warning(510,"no labels for all "+notset+" different values");
        else if (set+notset>10 && notset>0) Log.warning(510,"no labels for "+notset+" values, some not shown");
        else if (set>0 && notset>0) Log.warning(510,"no labels for "+notset+" values");


        // Anzahl der angezeigten Levels ermitteln
        if (notset==0) show = set;
        else {
            // Levels without labels add at most 6 rows. For example, 3 set and 8 not set gives
            // show 9 and makepts true, 0 set and 12 not set gives show 0 (title only), and 0 set
            // and 5 not set gives show 5 and makepts false.
            show = set + Math.min(6,notset);
            if (set==0 && notset>10) show = 0;
        }
        makepts = !(show==notset+set);

        // Größe ermitteln
        dxl = boxw + 10 + maxLength;
        // Height is title height plus the pitch of every row after the first plus 10; for example,
        // height 12, show 4, boxh 10 and dybox 4 give 12+3*14+10 = 64, and 79 with the "(...)"
        // row.
        dyl = stringBounds.height + (show-1)*(boxh + dybox) + 10;

        if (makepts) dyl += boxh + 5;

        int ah = Globals.getApplet().getSize().height;

        // Later paints reuse the computed size until reset().
        first = false;
    }

    public void paint(Graphics g) {

        super.paint(g);

        if (first) paint_init(g);

        // legendRect takes its bounds from values of the last paint_init or move.
        legendRect.setBounds(xl, yl, dxl, dyl);

        // Rechteck
        if (!Globals.ps) {
            fillLegendBackground(g);
            g.setColor(textColor);
        } else My.psAppend(" "+PS.setColor(textColor));

        // Each title line gets its own baseline, the first at legBasis.y plus the font ascent,
        // each further one a font height lower.
        StringTokenizer stk = new StringTokenizer(dataset.dataLongUnit, "\n");
        int tokens = stk.countTokens();

        int dy = fm.getHeight();
        int by = legBasis.y + fm.getAscent();

        for (int i=0; i<tokens; i++) {
            String token = stk.nextToken();
            if (!Globals.ps) g.drawString(token,legBasis.x,by);
            else My.psAppend(PS.drawString(token,legBasis.x,by));
            by += dy;
        }

        if (show==0) return; // nur title

        // by is already one line past the last title baseline, so subtracting dy puts the first
        // row dybox below that baseline.
        yStartboxes = by - dy + dybox;

        ColorSchemeNominal colorScheme = (ColorSchemeNominal)dataset.painter.colors;

        keys = colorScheme.lookup.keys();
        while (keys.hasMoreElements()) {

            key = (Integer)keys.nextElement();
            descr = colorScheme.getIndexName(key);
            if ("".equals(descr) || descr.startsWith("$")) continue;

            // Row position comes from the level's order, not from enumeration order, so the order
            // in which lookup yields keys does not matter.
            int ord = colorScheme.getIndexOrder(key);
            if (ord >= show) continue;

            by = yStartboxes + ord*(dybox + boxh);

            if (!Globals.ps) {
                g.setColor(colorScheme.getIndexColor(key));
                g.fillRect(legBasis.x,by,boxw,boxh);
                g.setColor(Color.black);
                g.drawRect(legBasis.x,by,boxw,boxh);
                g.setColor(textColor);
            } else {
                My.psAppend(PS.setColor(colorScheme.getIndexColor(key)));
                My.psAppend(PS.fillRect(legBasis.x,by,boxw,boxh));
                My.psAppend(PS.setColor(Color.black));
                My.psAppend(PS.drawRect(legBasis.x,by,boxw,boxh));
                My.psAppend(PS.setColor(textColor));
            }

            // Kann mehrzeilig sein (z.B. NUTS-2-Regionen)
            StringTokenizer st = new StringTokenizer(descr, "\n");
            int tok = st.countTokens();

            by = by + boxh/2 + 3 - dy*(tok-1)/2;
            for (int i=0; i<tok; i++) {
                String t = st.nextToken();
                if (!Globals.ps) g.drawString(t,legBasis.x + boxw + 5,by);
                else My.psAppend(PS.drawString(t,legBasis.x + boxw + 5,by));
                by += dy-2;
            }
        }

        // Fehlte noch was?
        if (makepts) {
            by = yStartboxes + show*(dybox + boxh);
            if (!Globals.ps) {
                // Nur auf dem Bildschirm
                Font f = g.getFont();
                g.setFont(new Font("SansSerif", Font.BOLD, 14));
                g.setColor(textColor);
                FontMetrics fm = component.getFontMetrics(g.getFont());
                // Centres the marker horizontally on the box column using the bold font's own
                // metrics.
                g.drawString("(...)",legBasis.x + boxw/2 - fm.stringWidth("(...)")/2,by+(2*2)+boxh/2 + fm.getAscent()/2-fm.getDescent());
                g.setFont(f);
            }
        }
    }

}
