/*
 * Smooths a Dataset by repeated neighbour exchange, with per-area weights read from a URL and
 * neighbour shares from Topo. init must run first: it stores the percentage and dataset, loads
 * topology and weights, saves the starting values and allocates the work arrays. Each relax call
 * does one step in place on d.wert, and reset copies the saved values back.
 */
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StreamTokenizer;
import java.net.URL;

class Filter {

    double weight[];

    private final boolean schonEingelesen;
    private final URL urlw;
    private final Topo topo;
    private double [] zahler1, nenner1, zahler2, nenner2, startingValues;
    private double emigrants;
    private int iteration;
    private Dataset d;
    private double zahlerverteil, nennerverteil;

    Filter(URL urlw, Topo topo) {
        Log.trace("new Filter "+urlw);
        this.urlw = urlw;
        this.topo = topo;
        schonEingelesen = false;
    }

    private void liesFilter() {
        if (schonEingelesen) return;
        Log.info("reading filter weights: " + urlw.toString());
        weight = new double[Globals.nobs];
        try (InputStream is = urlw.openStream()) {
            BufferedReader reader =
                new BufferedReader(new InputStreamReader(is));
            StreamTokenizer st = new StreamTokenizer(reader);
            st.eolIsSignificant(false);    //machen wir uns das Leben einfach
            // The first token is skipped before number parsing starts; each record is then two
            // tokens, area number and weight, and only the weight is kept, so records must follow
            // observation order.
            st.nextToken();    // anno
            st.parseNumbers();

// Einlesen der Datenwerte
            for (int i = 0; i < Globals.nobs; i++) {
                st.nextToken();//Gebietsnummer
                st.nextToken();//Gewicht
                try {
                    weight[i] = st.nval;
                } catch (NumberFormatException e) {
                    weight[i] = 0.0;
                }
            }
        } catch (IOException e) {
            Log.error(urlw.toString(), e);
            // On a read failure every area gets weight 100, so relax weights all areas equally.
            for (int i = 0; i < Globals.nobs; i++) weight[i] = 100.;
        }
    }

    void init(double emigrants, Dataset d) {
        this.emigrants = emigrants;
        this.d = d;
        iteration = 0;
        topo.liesTopo();
        liesFilter();

        startingValues = new double[Globals.nobs];
        for (int i=0; i<Globals.nobs; i++) {
            startingValues[i] = d.wert[i];
        }
        this.zahler1 = new double [Globals.nobs];
        this.nenner1 = new double [Globals.nobs];
        this.zahler2 = new double [Globals.nobs]; /// simultan
        this.nenner2 = new double [Globals.nobs];
    }

    Dataset relax() {
        Log.info("#"+iteration+" " +d.wert[0]);
        iteration++;
        // With emigrants 20, emi is 0.2 and imm 0.8: value 50 with weight 100 gives numerator 50
        // and denominator 100; the area keeps 40 and 80 and spreads 10 and 20 over its neighbours
        // by their shares.
        double emi = emigrants/100.;
        double imm = 1.-emi;
        for (int i = 0; i < Globals.nobs; i++) {
            // A NaN value takes no part: it adds nothing to the numerator, nor its weight to the
            // denominator.
            nenner1[i] = Double.isNaN(d.wert[i]) ? 0. : weight[i];
            if (Double.isNaN(d.wert[i])) zahler1[i] = 0.;
            else zahler1[i] = d.wert[i]*nenner1[i]/100.;
            nenner2[i] = imm*nenner1[i];
            zahler2[i] = imm*zahler1[i];
        }
        for (int i = 0; i < Globals.nobs; i++) {
            zahlerverteil = emi*zahler1[i];
            nennerverteil = emi*nenner1[i];
            for (int z = 0; z < topo.gebiet[i].neighbours; z++) {
                zahler2[topo.gebiet[i].neighbour[z]] +=
                    zahlerverteil*topo.gebiet[i].weight[z];
                nenner2[topo.gebiet[i].neighbour[z]] +=
                    nennerverteil*topo.gebiet[i].weight[z];
            }
        }
        for (int i = 0; i < Globals.nobs; i++) {
            // The /100 and *100 cancel, so each result is the weighted mean of kept and received
            // values; 0 over 0 gives NaN, which the next step skips.
            d.wert[i] = 100*zahler2[i]/nenner2[i];
        }
        Log.showMsg("#"+iteration);
        return d;
    }

    Dataset reset() {
        for (int i = 0; i < Globals.nobs; i++) {
            d.wert[i] = startingValues[i];
        }
        d.setClasses();
        return d;
    }
}
