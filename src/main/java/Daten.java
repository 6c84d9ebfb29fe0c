/**
 * Daten
 *
 *    all themes; new datasets go into the current one
 */
class Daten {

    /**
     * Holds one Theme per "themes" parameter, in order, so theme t is at index t - 1.
     */
    private final Theme[] themes;
    /**
     * Set once in the constructor and always between 1 and the number of themes.
     */
    private final int firstTheme; // 1..
    private Theme currentTheme;

    /**
     * Reads "themes" themes. Theme t takes the parameters themename, data, vnm and nvar with
     * themeDelim and t appended; theme 1 also takes them without the suffix, and these win.
     */
    Daten() {
        Globals.setThemeDelim(AHparam.getParameter("themeDelim", "_"));
        int n = AHparam.getParameter("themes", 1);
        Painter painter = AHparam.getPainter();
        themes = new Theme[n];
        for (int t = 1; t <= n; t++) {
            // With themeDelim "_" and t = 2 this reads "nvar_2", defaulting to 100; for theme 1 a
            // plain "nvar" overrides "nvar_1".
            int nvar = AHparam.getParameter("nvar" + Globals.themeDelim + t, 100);
            if (t == 1) {
                nvar = AHparam.getParameter("nvar", nvar);
            }
            // Each theme's painter comes from its suffixed parameters, with the painter read above
            // as the fallback.
            themes[t - 1] = new Theme(getParameter("themename", t, "Theme " + t),
                    getParameter("data", t, null), getParameter("vnm", t, null), nvar,
                    AHparam.getPainter(Globals.themeDelim + t, painter), t);
        }
        int first = AHparam.getParameter("firsttheme", 1);
        // A firsttheme outside 1..n falls back to 1 without a warning.
        if (first < 1 || first > n) {
            first = 1;
        }
        firstTheme = first;
        currentTheme = themes[firstTheme - 1];
    }

    private static String getParameter(String name, int t, String defaultValue) {
        String s = AHparam.getParameter(name + Globals.themeDelim + t, defaultValue);
        // Theme 1 looks up the plain name with the suffixed result as its default, so a plain
        // parameter wins when both are given.
        if (t == 1) {
            s = AHparam.getParameter(name, s);
        }
        return s;
    }

    int getNumberOfThemes() {
        return themes.length;
    }

    /**
     * nr is 1-based.
     */
    Theme getTheme(int nr) {
        // An nr outside 1..getNumberOfThemes() throws ArrayIndexOutOfBoundsException.
        return themes[nr - 1];
    }

    Theme getTheme(String name) {
        // With duplicate names the first theme wins; null when none matches.
        for (int i = 0; i < themes.length; i++) {
            if (themes[i].getName().equals(name)) {
                return themes[i];
            }
        }
        return null;
    }

    String getNameOf1stTheme() {
        return themes[firstTheme - 1].getName();
    }

    int getNumberOf1stTheme() {
        return firstTheme;
    }

    void setCurrentTheme(String name) {
        // An unknown name sets currentTheme to null, as getTheme returns.
        currentTheme = getTheme(name);
    }

    Theme getCurrentTheme() {
        return currentTheme;
    }

    int getFirstGeoOfcurrentTheme() {
        return currentTheme.getFirstGeo();
    }

    void put(Dataset ds) {
        currentTheme.put(ds);
    }
}
