/*
 * Maps data values to colors for a map. It keeps the data range zmin/zmax, the class bounds
 * zbot/ztop, a midpoint zmittel and a map type that selects a linear, bipolar or nominal color
 * scheme. setMinMax and setBotTop supply the ranges, and checkMittel keeps the midpoint consistent
 * with them. wert2grau turns a value into a color, and wert2Tv turns it into a scale position.
 */
import java.awt.Color;

public class Painter implements Cloneable {

	ColorScheme colors;
	private int zahlStellen;
	private double zmin, zmax;
	private double zbot = Double.NaN, zmittel, ztop = Double.NaN, zrange;
	private int typ;
	private int nrGeo;
	private double bias;
	private double factor = Double.NaN;
	private double minval;
	private double coverPercentage;
	private double factorS;

	/**
	 * One scheme is kept per type, so setMtyp switches back to the scheme last chosen for that
	 * type.
	 */
	ColorScheme colors1 = new ColorScheme();
	ColorSchemeBi colors2 = new ColorSchemeBi();
	ColorSchemeNominal colors3 = new ColorSchemeNominal();

	private boolean cubic;

	Painter() {
		colors = colors1;
		factorS = 1.5;
		// Type 12 stays undecided until getMtyp sees a non-empty data range.
		typ = 12;
	}

	void resetColorSchemeNominal() {
		colors3 = new ColorSchemeNominal();
	}

	void setColorScheme(int c) {
		int colBez = -Math.abs(c);
		ColorScheme colorsTmp = ColorBrewer.getColorScheme(colBez);
		if (colorsTmp == null) return; // unknown scheme number
		colors = colorsTmp;
		// The negated number selects the type by hundreds: 215 becomes -215, a bipolar scheme, and
		// sets type 2. Numbers outside -100 to -399 change the colors but not the type.
		if (colBez <= -300 && colBez > -400) { colors3 = (ColorSchemeNominal) colors; setMtyp(3); }
		else if (colBez <= -200 && colBez > -300) { colors2 = (ColorSchemeBi) colors; setMtyp(2); }
		else if (colBez <= -100 && colBez > -200) { colors1 = colors; setMtyp(1); }
	}

	void setMinMax(double zmin, double zmax) {
		this.zmin = zmin;
		this.zmax = zmax;
	}

	void setFactorS(double fS) {
		factorS = fS;
	}

	double getFactorS() {
		return factorS;
	}

	void setBotTop(double zbot, double ztop) {
		this.zbot = zbot;
		this.ztop = ztop;
		zrange = this.ztop - this.zbot;
		checkMittel();
	}

	void resetBotTop() {
		zbot = Double.NaN;
		ztop = Double.NaN;
		factor = Double.NaN;
	}

	void setMittel(double zmittel) {
		this.zmittel = zmittel;
		checkMittel();
	}

	private void checkMittel() {
		if (typ == 1)
			return;
		if (zmin == 0 && zmax == 0)
			return;
		// Below zbot, the midpoint is clamped to zbot if it also lies below the data minimum;
		// otherwise zbot moves halfway toward it. For example, zmin 0, zbot 10 and zmittel 4 give
		// zbot 2. The top side mirrors this.
		if (zmittel < zbot) {
			if (zmittel < zmin)
				zmittel = zbot;
			else
				zbot = (zmin + zmittel) / 2;
		} else if (zmittel > ztop) {
			if (zmittel > zmax)
				zmittel = ztop;
			else
				ztop = (zmax + zmittel) / 2;
		}
		zrange = ztop - zbot;
	}

	double getMittel() {
		return zmittel;
	}

	void setGeo(int nrGeo) {
		this.nrGeo = nrGeo;
	}

	int getGeo() {
		return nrGeo;
	}

	void setBias(double bias) {
		this.bias = bias;
	}

	double getBias() {
		return bias;
	}

	void setCubic(boolean cubic) {
		this.cubic = cubic;
	}

	boolean isCubic() {
		return cubic;
	}

	void setAbsFactor(double factor) {
		this.factor = factor;
	}

	double getAbsFactor() {
		return factor;
	}

	void setMinVal(double minval) {
		this.minval = minval;
	}

	double getMinVal() {
		return minval;
	}

	void setCoverPercentage(double coverPercentage) {
		this.coverPercentage = coverPercentage;
	}

	double getCoverPercentage() {
		return coverPercentage;
	}

	void setMtyp(int mtyp) {
		typ = mtyp;
		if (typ == 1) colors = colors1;
		else if (typ == 2) colors = colors2;
		else if (typ == 3) {
			colors3.checkInit();
			colors = colors3;
		}
	}

	void setBVtyp(boolean bytyp) {
		if (bytyp) setMtyp(1);
	}

	int getMtyp() {
		// A near-empty data range returns the stored type unresolved, which may still be 12.
		if (Math.abs(zmin - zmax) < .0001) return typ;
		if (typ == 12) {
			// A range crossing zero gives a negative product, for example -5 and 10, and picks
			// bipolar type 2; otherwise linear type 1 is chosen.
			typ = zmin * zmax < 0 ? 2 : 1;
			setMtyp(typ); // sets colors = linear or biColors
		}
		return typ;
	}

	void setDigits(int dig) {
		zahlStellen = dig;
	}

	int getDigits() {
		// -999 means the digit count is not yet computed; once computed, the result is cached.
		if (zahlStellen == -999)
			zahlStellen = My.zahlStellen(zmin, zbot, ztop, zmax);
		return zahlStellen;
	}

	double getBot() {
		return zbot;
	}

	double getTop() {
		return ztop;
	}

	double wert2Tv(double z) {
		double tv;
		if (Double.isNaN(z)) {
			tv = -1;
		} else if (z < zbot) {
			tv = 0.02;
		} else if (z > ztop) {
			tv = 0.98;
		} else {
			zrange = ztop - zbot;
			// Values inside the bounds map linearly onto 0.04..0.96; for example, zbot 0, ztop 100
			// and z 50 give 0.5. Values out of range get 0.02 or 0.98, and NaN gets -1.
			tv = 0.04 + (z - zbot) / zrange * (0.96 - 0.04);
		}
		return tv;
	}

	// --- colors ---
	public Object clone() {
		try {
			// Object.clone copies fields only, so the copy shares the color scheme objects.
			return super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
			return null;
		}
	}

	Color wert2grau(double tmpZ) {
		if (zrange <= 0)
			zrange = ztop - zbot;
		// Nominal schemes get the raw value. Otherwise, values below zbot or above ztop are passed
		// as -1 or 2, outside the 0..1 used for in-range values, and a zero range gives 0.5.
		if (colors instanceof ColorSchemeNominal) return colors.wert2grau(tmpZ);
		else if (Double.isNaN(tmpZ))
			return colors.wert2grau(tmpZ);
		else if (tmpZ < zbot)
			return colors.wert2grau(-1);
		else if (tmpZ > ztop)
			return colors.wert2grau(2);
		else if (Math.abs(zrange - 0) < .0001) // range kann 0 sein
			return colors.wert2grau(.5);
		else {
			if (colors instanceof ColorSchemeBi) {
				// The bipolar scale is split at zmittel, which maps to 0.5; for example, zbot -10,
				// zmittel 0, ztop 40 and z 20 give 0.75.
				if (tmpZ <= zmittel)
					return colors.wert2grau(.5 * (tmpZ - zbot) / (zmittel - zbot));
				else
					return colors.wert2grau(.5 + .5 * (tmpZ - zmittel) / (ztop - zmittel));
			} else
				return colors.wert2grau((tmpZ - zbot) / zrange);
		}
	}

	public String toString() {
		return "zbot, zmean, ztop: " + zbot + "; " + zmittel + "; " + ztop;
	}

}
