/**
 * Dataset
 *
 *    one variable: a value per region, its names, units, type and painter
 */
class Dataset {

    String name;
    Painter painter;
    double[] wert; // [Globals.nobs], NaN = missing
    String dataType = "b"; // a absolute, r relative, n nominal, b absolute or relative
    String dataUnit = "";
    String dataLongUnit = "";
    String relation; // name of the weighting variable
    boolean hidden;
    // statistics over the first Globals.nobsStat values (of density when densitySet)
    double minimum, maximum, median;
    int nMissing;
    boolean statisticsDone;
    double[] density; // value per area, see doDensity
    boolean densitySet;

    Dataset(String name, Painter painter) {
        this.name = name;
        this.painter = painter;
        wert = new double[Globals.nobs];
    }

    /**
     * The values are copied, since Theme refills its array for the next dataset.
     */
    Dataset(String name, Painter painter, double[] values, String unit, String longUnit,
            String type, String weightVariable, boolean hidden) {
        this(name, painter);
        System.arraycopy(values, 0, wert, 0, Globals.nobs);
        dataUnit = unit;
        dataLongUnit = longUnit;
        dataType = type;
        relation = weightVariable;
        this.hidden = hidden;
    }

    void setName(String name) {
        this.name = name;
    }

    void setDataType(String dataType) {
        this.dataType = dataType;
    }

    void setDataUnit(String dataUnit) {
        this.dataUnit = dataUnit;
    }

    void setLongUnit(String dataLongUnit) {
        this.dataLongUnit = dataLongUnit;
    }

    void setRelation(String relation) {
        this.relation = relation;
    }

    boolean isAbsolute() {
        return dataType.startsWith("a");
    }

    boolean couldBeAbsolute() {
        return dataType.startsWith("a") || dataType.startsWith("b");
    }

    boolean isRelative() {
        return !couldBeAbsolute();
    }

    /**
     * Minimum, maximum, median and missing values; NaN when no value is there.
     */
    void machStatistik() {
        double[] s = new double[Globals.nobsStat];
        System.arraycopy(densitySet ? density : wert, 0, s, 0, s.length);
        Averager a = new Averager();
        nMissing = 0;
        for (int i = 0; i < s.length; i++) {
            a.addDatum(s[i]);
            if (Double.isNaN(s[i])) nMissing++;
        }
        if (nMissing < s.length) {
            minimum = a.getMinimum();
            maximum = a.getMaximum();
            median = a.getMedian(s);
        } else {
            minimum = maximum = median = Double.NaN;
        }
        painter.setMinMax(minimum, maximum);
        statisticsDone = true;
    }

    /**
     * Middle class limit: 0 when the values change sign, else the median.
     */
    private double getMittel() {
        return (minimum < 0 && maximum > 0) ? 0 : median;
    }

    /**
     * Statistics, and the class limits the painter has not got yet.
     */
    void setClasses() {
        machStatistik();
        double bot = painter.getBot(), top = painter.getTop();
        if (Double.isNaN(painter.getMittel())) painter.setMittel(getMittel());
        painter.setBotTop(Double.isNaN(bot) ? minimum : bot, Double.isNaN(top) ? maximum : top);
    }

    /**
     * Class limits from the statistics: bottom minimum, top maximum.
     */
    void setMinBotTopMax() {
        painter.setMinMax(minimum, maximum);
        painter.setMittel(getMittel());
        painter.setBotTop(minimum, maximum);
    }

    /**
     * Value per area of the regions of geometrie, with statistics and class limits for it.
     */
    void doDensity(Geometry geometrie) {
        density = new double[Globals.nobs];
        for (int i = 0; i < Globals.nobs; i++) {
            density[i] = wert[i] / geometrie.gebiet[i].getArea();
        }
        densitySet = true;
        machStatistik();
        setMinBotTopMax();
    }

    public String toString() {
        return name + " (" + dataType + ", " + dataUnit + "): min " + minimum + ", median "
                + median + ", max " + maximum + ", missing " + nMissing;
    }
}
