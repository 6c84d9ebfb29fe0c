/*
 * Holds the variables of one map theme and reads them lazily, either from a text file split by
 * tabs or semicolons (optionally gzip-compressed) or, when no data file is given, as three
 * generated random datasets. The constructor only resolves the data URL and the per-theme
 * parameters for first geo, first variable, exclusion, order and hidden lists. The first call to
 * getDataset or getNumberOfDatasets runs getDS, which opens a variable-name file, reads the
 * columns, applies order and exclusion, and stores each column as a Dataset. Datasets are kept
 * both by name and by 1-based insertion number, which getAllNames and getAbsNames walk; statistics
 * builds a text report from them.
 */
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.GZIPInputStream;

/**
 * Theme
 *
 *    data and variable names of one theme
 *    source: textfile and (various possibilities for) name of vnm
 */
class Theme {

    /**
     * Datasets by name; a later put with a name already present replaces the entry here.
     */
    private final Hashtable<String, Dataset> ht = new Hashtable<String, Dataset>(20);
    /**
     * Maps insertion number 1..dsnumber to dataset name, so names can be listed in the order put
     * was called.
     */
    private final Hashtable<Integer, String> htdsn = new Hashtable<Integer, String>(20);
    private final String name;
    // data from ...
    private URL dataURL; // the data
    private URL vnmURL; // URL for names: id, titles ...
    private String txt_fn; // name of textdata file
    private final String vnm_fn; // name of vnm-File 
    private final String locl; // document locale
    private boolean readin; // when values read yet?
    /**
     * Column-major: werte[i][j] is variable i at observation j, filled by readTextData.
     */
    private double[][] werte; // [Spalte][Zeile]
    private final int themeNumber; // 1.. displayed number of theme
    private int numberOfDatasets; // nr of variables (beside ID)
    private String[] vnms; // variable names
    private String[] dataUnits; // numbers' units for display
    private String[] dataLongUnits; // numbers' long units
    private String[] dataTypes; // b n r
    /**
     * 1-based number of each column's weighting variable; 0 means none.
     */
    private int[] weightVars;  // numbers of weighting variable
    private boolean withDatavnm; // separate variable names file opened
    private BufferedReader br_vnm;
    private Painter themePainter;
    /**
     * Counts put calls and is also the highest key in htdsn.
     */
    private int dsnumber = 0;
    /**
     * These lists start as zero-filled arrays of numberOfDatasets entries; dataset ids are
     * 1-based, so a zero entry never matches a variable.
     */
    private int[] dataExclude; // numbers of data not to read
    private int[] dataOrder; // numbers of dataorder
    private int[] dataHidden; // Variables to be read but not to be shown
    private int[] dataSelection;

    private int firstGeo; // first geo theme
    private int firstVar; // first variable to display
    private int id_selected; // number of initially selected dataset

    Theme(String name, String data_fn, String vnm_fn,
            int numberOfDatasets, Painter themePainter, int themeNumber) {
        this.name = name;
        if (data_fn != null) {
            this.dataURL = My.makeURL(Globals.documentBase, data_fn);
            // Strips ".txt.gz" (7 characters) or ".txt" (4) so txt_fn is the base name used as a
            // fallback for the variable-name lookup; "pop.txt.gz" and "pop.txt" both give "pop",
            // other endings leave txt_fn null.
            if (data_fn.endsWith("txt.gz")) {
                txt_fn = data_fn.substring(0, data_fn.length() - 7);
            } else if (data_fn.endsWith(".txt")) {
                txt_fn = data_fn.substring(0, data_fn.length() - 4);
            }
        }
        Log.trace(this, "new Theme " + name + " " + data_fn + " " + vnm_fn + " "
                + numberOfDatasets + " M " + themeNumber);
        readin = false;
        this.vnm_fn = vnm_fn;
        // Lowercased language code, used as the locale suffix in variable-name file names.
        locl = Globals.locale.getLanguage().toLowerCase();
        this.numberOfDatasets = numberOfDatasets;
        this.themePainter = new Painter();
        this.themePainter = themePainter;
        this.themeNumber = themeNumber;

        dataExclude = new int[this.numberOfDatasets];
        dataOrder = new int[this.numberOfDatasets];
		dataHidden = new int[this.numberOfDatasets];
        dataSelection = new int[this.numberOfDatasets];

        String en = "", hi = "";
        // Parameter names carry the theme number after Globals.themeDelim; values below 1 are
        // raised to 1.
        firstGeo = AHparam.getParameter(
                "firstgeo" + Globals.themeDelim + this.themeNumber, 1);
        Log.trace(this, "firstGeo" + Globals.themeDelim + this.themeNumber +
                ": " + firstGeo);
        if (firstGeo <= 1) {
            firstGeo = 1;
        }
        id_selected = 1;
        firstVar = AHparam.getParameter(
                "firstvar" + Globals.themeDelim + this.themeNumber, 1);
        Log.trace(this, "firstVar" + Globals.themeDelim + this.themeNumber 
                + ": " + firstVar);
        if (firstVar <= 1) {
            firstVar = 1;
        }
        en = "none";
        // Theme 1 also accepts the unsuffixed "exclude" and then "dataexclude"; every theme then
        // falls back to the suffixed forms, and "none" keeps the zero-filled array.
        if (this.themeNumber == 1) {
            en = AHparam.getParameter("exclude", "none");
            if ("none".equals(en)) {
                en = AHparam.getParameter("dataexclude", "none");
            }
        }
        if ("none".equals(en)) {
            en = AHparam.getParameter("exclude" + Globals.themeDelim + this.themeNumber, "none");
            if ("none".equals(en)) {
                en = AHparam.getParameter("dataexclude" + Globals.themeDelim + this.themeNumber, "none");
            }
        }
        if (!"none".equals(en)) {
            dataExclude = My.getNumbers(en, this.numberOfDatasets);
        }
        en = "none";
        // Same lookup order for dataorder: unsuffixed only for theme 1, then suffixed.
        if (this.themeNumber == 1) {
            en = AHparam.getParameter("dataorder", "none");
        }
        if ("none".equals(en)) {
            en = AHparam.getParameter("dataorder" + Globals.themeDelim + this.themeNumber, "none");
        }
        if (!"none".equals(en)) {
            dataOrder = My.getNumbers(en, this.numberOfDatasets);
        }

		hi = "none";
        // Hidden variables are still read and stored; the flag only travels into their Dataset.
        if (this.themeNumber == 1) {
            hi = AHparam.getParameter("datahidden", "none");
        }
        if ("none".equals(hi)) {
            hi = AHparam.getParameter("datahidden" + Globals.themeDelim + this.themeNumber, "none");
        }
        if (!"none".equals(hi)) {
            dataHidden = My.getNumbers(hi, this.numberOfDatasets);
        }
    }

    /**
     * create and store dataset of index id (using additional parameters)
     */
    private void create(String sdsn, int id, double[] v, String uni, String luni, String typ, String weightVariable) {
        Painter pa = new Painter();
        Painter pt;
        // For theme 1 a painter parameter keyed by the bare id is looked up with the theme painter
        // as default, other themes use the theme painter directly; that painter is then the
        // default for a lookup keyed by delimiter, theme number, delimiter and id, e.g. theme 2,
        // id 5 gives delim+"2"+delim+"5".
        if (themeNumber == 1) {
            pt = AHparam.getPainter("" + id, themePainter);
        } else {
            pt = themePainter;
        }
		boolean hidden = false;
		// id is the 1-based column number, matching the numbers in the datahidden list.
		for(int h=0; h<dataHidden.length; h++) {
			if(dataHidden[h] == id) hidden = true;
		}
        put(new Dataset(sdsn, AHparam.getPainter(Globals.themeDelim + themeNumber
                + Globals.themeDelim + id, pt), v, uni, luni, typ, weightVariable, hidden));
    }

    /**
     * Registers a dataset under its name and the next insertion number; used by create and the
     * random branch of getDS.
     */
    void put(Dataset ds) {
        ht.put(ds.name, ds);
        dsnumber += 1;
        // Numbering starts at 1 because dsnumber is incremented before use.
        htdsn.put(new Integer(dsnumber), ds.name);
    }

    String getName() {
        return name;
    }

    int getFirstGeo() {
        Log.trace(this, "**** " + firstGeo + " ******");
        return firstGeo;
    }
    
    int getFirstVar() {
        Log.trace(this, "**** " + firstVar + " ******");
        return firstVar;
    }
    
    /**
     * read data
     */
    Dataset getDataset(String dsn) {
        // Data is read on first access only; readin stays true afterwards.
        if (!readin) {
            getDS();
        }
        // dsn must be a name stored by put; class breaks are computed when statistics are not done
        // yet or the painter's bottom value is NaN.
        Dataset ds = ht.get(dsn);
        if (!ds.statisticsDone || Double.isNaN(ds.painter.getBot())) {
            ds.setClasses();
        }
        return ds;
    }

    private String getNameOfDataset(int id) {
        return htdsn.get(new Integer(id));
    }
    
    /**
     * Reads data if needed and returns the count of datasets actually stored.
     */
    int getNumberOfDatasets() {
        if (!readin) {
            getDS();
        }
        return dsnumber;
    }

    Painter getPainter() {
        return themePainter;
    }

    /**
     * Formats observation i of each named dataset with that dataset's painter digit count.
     */
    String[] getValues(String[] d, int i) {
        int sL = d.length;
        String[] s = new String[sL];
        for (int is = 0; is < sL; is++) {
            Dataset ds = getDataset(d[is]);
            s[is] = My.format(ds.wert[i], ds.painter.getDigits());
        }
        return s;
    }

    /**
     * Column 0 receives the data type and column 1 the unit; the third column of each row is not
     * filled.
     */
    String[][] getTypeUnit(String[] d, int i) {
        int sL = d.length;
        String[][] s = new String[sL][3];
        for (int is = 0; is < sL; is++) {
            Dataset ds = getDataset(d[is]);
            s[is][0] = ds.dataType;
            s[is][1] = ds.dataUnit;
        }
        return s;
    }

    /**
     * check: only relative values?
     */
    boolean onlyRelative() {
        // Does not trigger reading, so before getDS the table is empty and the result is true;
        // otherwise false as soon as one dataset is not relative.
        Dataset ds;
        Enumeration keys = ht.keys();
        while (keys.hasMoreElements()) {
            ds = ht.get(keys.nextElement());
            if (!ds.isRelative()) {
                return false;
            }
        }
        return true;
    }

    private void getDS() { // get actual data

        // Filled with nobs values for each dataset just before it is passed to create or Dataset.
        double[] v = new double[Globals.nobs];
        int id;

        if (dataURL != null) { // data from text-file
            // openVarnam must run first because readTextData reads names from br_vnm and then
            // closes it.
            openVarnam();
            werte = readTextData();
            // More columns than declared only logs a warning and keeps the declared count, which
            // then bounds the selection and weight checks; fewer columns shrink the count.
            if (numberOfDatasets < werte.length) {
                Log.warning(504, "" + werte.length + " > " + numberOfDatasets);
            } else {
                numberOfDatasets = werte.length;
            }

            // Order and exclusion lists are combined by My.doOrderExclude into 1-based column
            // numbers; entries of 0 or less are skipped below.
            dataSelection = My.doOrderExclude(werte.length, dataOrder, dataExclude);
            boolean warned = false;
            int dc = 0;

            for (int j = 0; j < dataSelection.length; j++) {
                // The warning is logged once, but the column is still processed.
                if (dataSelection[j] > numberOfDatasets) {
                    if (!warned) {
                        Log.warning(511, "less vars than dataorder: " + numberOfDatasets
                                + " / " + dataSelection[j]);
                        warned = true;
                    }
                }
                id = dataSelection[j] - 1;
                if (id >= 0) {
					// skip empty fields
					if(vnms[id] == null) continue;
                    String weightVar = null;
                    // The weight number is 1-based: weightVars[id] = 3 names vnms[2], provided 3
                    // is below numberOfDatasets.
                    if (weightVars[id] > 0) {
                        if (weightVars[id] < numberOfDatasets) {
                            weightVar = vnms[weightVars[id] - 1];
                        }
                    }
                    for (int i = 0; i < Globals.nobs; i++) {
                        v[i] = werte[id][i];
                    }
                    // id + 1 passes the 1-based column number used for the hidden check and
                    // painter keys.
                    create(vnms[id], id + 1, v, dataUnits[id], dataLongUnits[id], 
                            dataTypes[id], weightVar);
                    dc++;
                }
            }
            // From here on numberOfDatasets equals the number of datasets created.
            numberOfDatasets = dc;
        } else { // create random numbers
            for (int i = 0; i < Globals.nobs; i++) {
                v[i] = Math.random();
            }
            // The first random dataset uses the theme painter object itself with mtyp 1; the other
            // two get clones with mtyp 3 and 2.
            Painter pn = themePainter;
            pn.setMtyp(1);
            id = 1;
            put(new Dataset(My.getText("Random numbers") + " " + id, pn, v, "",
                    "", "r", null, false));

            for (int i = 0; i < Globals.nobs; i++) {
                // Values in [1, 6) for the nominal type "n".
                v[i] = 1.0 + 5.0 * Math.random();
            }
            Painter pa = new Painter();
            pa = (Painter) themePainter.clone();
            pa.setMtyp(3);
            put(new Dataset(My.getText("Random nominal data"), pa, v, "", "",
                    "n", null, false));

            for (int i = 0; i < Globals.nobs; i++) {
                v[i] = Math.random();
            }
            Painter pnn = new Painter();
            pnn = (Painter) themePainter.clone();
            pnn.setMtyp(2);
            id = 2;
            put(new Dataset(My.getText("Random numbers") + " " + id, pnn, v, "",
                    "", "r", null, false));

            numberOfDatasets = 3;
        }
        // Set after either branch so later accessors skip reading.
        readin = true;
    }

    String[] getAllNames() {
        int nd = getNumberOfDatasets();
        String[] names = new String[nd];
        for (int i = 0; i < nd; i++) {
            names[i] = getNameOfDataset(i+1);
        }
        return names;
    }

    /**
     * Collects the names of datasets that could be absolute and sorts them; the array has one slot
     * per dataset, so with 5 datasets and 2 absolute ones names[0..1] are set and names[2..4] stay
     * null.
     */
    String[] getAbsNames() {
        int nd = getNumberOfDatasets();
        Hashtable<String, String> absHT = new Hashtable<String, String>(20);
        String key, val;
        int nAbs = 0;
        String[] names;

        names = new String[nd];

        for (int i = 0; i < nd; i++) {
            Log.debug(i + ": " + getNameOfDataset(i+1) + "---" + 
                                        getDataset(getNameOfDataset(i+1)).couldBeAbsolute());
            if (getDataset(getNameOfDataset(i+1)).couldBeAbsolute()) {
                nAbs++;
                absHT.put(getNameOfDataset(i+1), getNameOfDataset(i+1));
            }
        }
        // Keys of the hashtable are sorted in natural String order.
        Vector<String> keys = new Vector<String>(absHT.keySet());
        Collections.sort(keys);
        int i = -1;
        for (Enumeration e = keys.elements(); e.hasMoreElements();) {
            key = (String) e.nextElement();
            val = absHT.get(key);
            Log.trace("Key: " + key + "     Val: " + val);
            i++;
            names[i] = key;
        }
        return names;
    }

    private double[][] readTextData() {
        BufferedReader in = null;
        StringTokenizer st;
        InputStream is;

        Log.info("data: " + dataURL.toString());
        String line = "";
        int nd = 0;
        try {
            is = dataURL.openStream();
            // A ".gz" ending selects gzip decoding of the stream.
            if (dataURL.toString().endsWith(".gz")) {
                in = new BufferedReader(new InputStreamReader(new GZIPInputStream(is)));
            } else {
                in = new BufferedReader(new InputStreamReader(is));
            }
        } catch (IOException e) {
            Log.error(dataURL.toString(), e);
            // On open failure there are zero columns, so getDS stores no datasets.
            return new double[0][Globals.nobs]; // no file, no variables
        }

        try {
            line = in.readLine();
        } catch (IOException e) {
            Log.error(dataURL.toString(), e);
        }

        // The header line's tokens, split on tab or semicolon, give the column count and default
        // names: "pop;area;dens" gives nd = 3.
        st = new StringTokenizer(line, "\t;");
        Log.trace(line);
        nd = st.countTokens();

        werte = new double[nd][Globals.nobs];
        vnms = new String[nd];
        dataTypes = new String[nd];
        dataUnits = new String[nd];
        dataLongUnits = new String[nd];
        weightVars = new int[nd];

        for (int i = 0; i < nd; i++) {
            if (st.hasMoreTokens()) {
                vnms[i] = My.fixName(st.nextToken());
                // Defaults used when no variable-name file supplies values: type "b", empty units,
                // no weight.
                dataTypes[i] = "b";
                dataUnits[i] = "";
                dataLongUnits[i] = "";
                weightVars[i] = 0;
            }
        }

        int count0 = 0;
        String sVal = "";

        // Exactly nobs data lines are read; missing ones become "#" and are counted, extra lines
        // are ignored.
        for (int j = 0; j < Globals.nobs; j++) {
            try {
                line = in.readLine();
                if (line == null) {
                    line = "#";
                    count0 += 1;
                }
            } catch (IOException e) {
                Log.error(dataURL.toString(), e);
            }
            // Cells pass through My.expandCells; a short row gives NaN for its missing cells.
            st = new StringTokenizer(My.expandCells(line), "\t;");
            for (int i = 0; i < nd; i++) {
                if (st.hasMoreTokens()) {
                    sVal = st.nextToken();
                    werte[i][j] = My.valueOf(sVal);
                } else {
                    werte[i][j] = Double.NaN;
                }
            }
        }

        if (count0 > 0) {
            Log.warning(505, "" + count0 + " " + My.getText("missing data lines"));
        }

        try {
            in.close();
        } catch (IOException e) {
            Log.error(dataURL.toString(), e);
        }

        // Each name line is tab-separated: name, type, unit, long unit, weight number; missing
        // fields keep the header name and default to "r", "", the short unit and 0, e.g.
        // "Population\tr\tinh." gives type r, both units "inh." and weight 0. Too few lines log a
        // warning and leave later columns with header defaults.
        if (withDatavnm) {
            String vn, type, uou, wei;
            String vnmLine = "";
            for (int i = 0; i < nd; i++) {
                try {
                    vnmLine = br_vnm.readLine();
                    if (vnmLine == null) {
                        Log.warning(506, vnmURL + ": " + i + "<" + nd);
                        break;
                    }
                    st = new StringTokenizer(vnmLine, "\t");
                    if (st.hasMoreTokens()) {
                        vn = st.nextToken();
                    } else {
                        vn = "";
                    }
                    vn = My.fixName(vn);
                    if (!vn.equals("")) {
                        vnms[i] = vn;
                    }
                    if (st.hasMoreTokens()) {
                        type = st.nextToken();
                    } else {
                        type = "r";
                    }
                    dataTypes[i] = type;
                    if (st.hasMoreTokens()) {
                        uou = st.nextToken();
                    } else {
                        uou = "";
                    }
                    dataUnits[i] = My.fixName(uou);
                    if (st.hasMoreTokens()) {
                        uou = st.nextToken();
                    } else {
                        uou = dataUnits[i];
                    }
                    dataLongUnits[i] = My.fixName(uou);
                    if (st.hasMoreTokens()) {
                        wei = st.nextToken();
                    } else {
                        wei = "0";
                    }
                    weightVars[i] = My.intValueOf(wei);
                } catch (IOException e) {
                    Log.error(e);
                }
            }
        }
        // Closes the names reader opened by openVarnam.
        closeVarnam();
        return werte;
    }

    /**
     * Tries the explicit vnm_fn first and, only when nothing opened, the data file's base name.
     */
    private void openVarnam() { // either separate file, 
        //    or datafile has header
        Log.showStatus("reading variable names ...");
        openVnm(vnm_fn);
        if (!withDatavnm) {
            openVnm(txt_fn);
        }
    }

    private void openVnm(String vnm_fn) { // try to find vnm or vnu or uvn
        Log.trace(this, "testing vnm: " + vnm_fn);
        // Reset so that a failed search leaves withDatavnm false.
        withDatavnm = false;
        if ("none".equals(vnm_fn) || vnm_fn == null) {
            return;
        }
        Log.trace(this, "openVnm mit Punkt: " + vnm_fn.indexOf('.'));
        // A name with a dot is tried as given; then, for "pop" and locale "de", pop_de.vnu,
        // pop_de.uvn, pop_de.vnm, pop.vnu, pop.uvn and pop.vnm in turn, the first that opens wins.
        if (vnm_fn.indexOf('.') >= 0) {
            if (testVnm(My.makeURL(Globals.documentBase, vnm_fn))) {
                return;
            }
        }
        if (testVnm(My.makeURL(Globals.documentBase, vnm_fn + "_" + locl + ".vnu"))) {
            return;
        }
        if (testVnm(My.makeURL(Globals.documentBase, vnm_fn + "_" + locl + ".uvn"))) {
            return;
        }
        if (testVnm(My.makeURL(Globals.documentBase, vnm_fn + "_" + locl + ".vnm"))) {
            return;
        }
        if (testVnm(My.makeURL(Globals.documentBase, vnm_fn + ".vnu"))) {
            return;
        }
        if (testVnm(My.makeURL(Globals.documentBase, vnm_fn + ".uvn"))) {
            return;
        }
        if (testVnm(My.makeURL(Globals.documentBase, vnm_fn + ".vnm"))) {
            return;
        }
    }

    private boolean testVnm(URL vnm) {
        Log.trace("testVnm " + vnm.toString());
        InputStream is = null;

        try {
            is = vnm.openStream();
            // .vnu and .uvn files are decoded with the "Unicode" charset, others with the platform
            // default; the reader stays open for readTextData, and any IOException counts as not
            // found.
            if (vnm.toString().endsWith("vnu") || vnm.toString().endsWith("uvn")) {
                br_vnm = new BufferedReader(new InputStreamReader(is, "Unicode"));
            } else {
                br_vnm = new BufferedReader(new InputStreamReader(is));
            }
            vnmURL = vnm;
            withDatavnm = true;
            Log.info("vnm: " + vnm.toString());
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private void closeVarnam() {
        if (withDatavnm) {
            try {
                br_vnm.close();
            } catch (IOException e) {
                Log.error(e);
            }
        }
    }

    /**
     * Copies the first nobsStat values of every named dataset; summary rows cover only the first
     * nd names, the correlation matrix covers all.
     */
    void statistics(String[] d, int nd, ParamDialog dia) {
        int sL = d.length;
        double[][] s = new double[sL][Globals.nobsStat];

        // read values
        for (int is = 0; is < sL; is++) {
            Dataset ds = getDataset(d[is]);
            for (int i = 0; i < Globals.nobsStat; i++) {
                s[is][i] = ds.wert[i];
            }
        }

        Averager a = new Averager();
        double[] median = new double[Globals.nobsStat];
        StringBuffer sb = new StringBuffer("********  Mean      Median    Std       VarCoeff  N       Min       Max");
        // The Averager accumulates one row and is reset before the next.
        for (int is = 0; is < nd; is++) {
            for (int i = 0; i < Globals.nobsStat; i++) {
                a.addDatum(s[is][i]);
                // median gets a copy of the row as input for getMedian.
                median[i] = s[is][i];
            }
            sb.append("\n" + My.stringN(d[is], 8) + ": " + My.format0(a.getAverage(), 7));
            sb.append("   " + My.format0(a.getMedian(median), 7));
            sb.append("   " + My.format0(a.getStandardDeviation(), 7));
            sb.append("   " + My.format0(a.getCoeffVariation(), 7));
            sb.append("   " + My.format0(a.getNum(), 5));
            sb.append("   " + My.format0(a.getMinimum(), 7));
            sb.append("   " + My.format0(a.getMaximum(), 7));
            a.reset();
        } // for is
        // compute correlations
        sb.append("\n\n" + My.getText("Correlations") + ": " + "\n");
        for (int i = 0; i < sL; i++) {
            sb.append(My.stringN(d[i], 8));
        }
        sb.append("\n");
        for (int k = 0; k < sL; k++) {
            for (int j = 0; j < sL; j++) {
                // Pearson correlation over observations where both values are non-NaN: x=(1,2,3),
                // y=(2,4,6) gives kw=3, numerator 3·28−6·12=12, denominator
                // sqrt((42−36)(168−144))=12, so r=1; no common values or zero spread yield NaN.
                double xk, yk, dxdy = 0.0, dxx = 0.0, dyy = 0.0, dxs = 0.0, dvs = 0.0, dis = 0.0, r = 0.0;
                int kw = 0;
                for (int i = 0; i < Globals.nobsStat; i++) {
                    if (!Double.isNaN(s[k][i])) {
                        if (!Double.isNaN(s[j][i])) {
                            xk = s[k][i];
                            yk = s[j][i];
                            kw++;
                            dxs += xk;
                            dvs += yk;
                            dxdy += xk * yk;
                            dxx += xk * xk;
                            dyy += yk * yk;
                        }
                    }
                }
                r = (kw * dxdy - dxs * dvs) / Math.sqrt((kw * dxx - dxs * dxs) * (kw * dyy - dvs * dvs));
                // Positive values get a leading space so they line up with negative ones.
                if (r > 0) {
                    sb.append(" " + My.format(r, 4) + " ");
                } else {
                    sb.append(My.format(r, 4) + " ");
                }

            } // for j
            // Each row ends with its dataset name.
            sb.append(d[k] + "\n");
        } // for k
        // The report is appended to the dialog's text area.
        dia.datenwerte.append(sb.toString());
    }

    /**
     * for test only
     */
    public void test() {
        // Reads a fixed test URL and prints the first 3 observations of the first 49 columns, so
        // the file needs at least 49 columns.
        try {
            dataURL = new URL("http://maps.example/test/cut_test.txt");
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        double[][] test2 = readTextData();
        for (int i = 0; i < 49; i++) {
            for (int j = 0; j < 3; j++) {
                System.out.println("" + i + "/" + j + ": " + test2[i][j]);
            }
        }
    }

    /**
     * id_selected is set to 1 in the constructor and not changed in this class.
     */
    public int getSelectedDatasetNr() {
        return id_selected;
    }
}
