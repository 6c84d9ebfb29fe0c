/**
 * Circle cartogram after Dorling. The circles come sized by the variable (Karte.setGeo, setAbs);
 * each relax() call is one iteration in which overlapping circles repel each other and the
 * topological neighbours from topo attract each other, with damped velocities.
 */
class Dorling extends Cartogram {

    private final Topo topo;
    private double attraction;
    private double vx[], vy[];
    static final double DAEMPFUNG = 0.5;

    Dorling(Topo topo) {
        this.topo = topo;
    }

    void init(Geometry geometrie, Dataset absValue, double attraction) {
        this.attraction = attraction;
        topo.liesTopo();
        init(geometrie, absValue, "Circle");
        vx = new double[Globals.nobs];
        vy = new double[Globals.nobs];
    }

    Geometry reset() {
        vx = new double[Globals.nobs];
        vy = new double[Globals.nobs];
        return super.reset();
    }

    Geometry relax() {
        iteration++;
        int n = Globals.nobs;
        double x[] = new double[n], y[] = new double[n], r[] = new double[n];
        double fx[] = new double[n], fy[] = new double[n];
        for (int i = 0; i < n; i++) {
            FPoint c = geometrie.gebiet[i].getFCenter();
            x[i] = c.x; y[i] = c.y;
            r[i] = geometrie.gebiet[i].getRadius();
        }
        for (int i = 0; i < n; i++) {
            if (r[i] == 0.) continue;
            // overlapping circles: each moves away by the other's share of the overlap
            for (int j = i+1; j < n; j++) {
                if (r[j] == 0.) continue;
                double dx = x[j]-x[i], dy = y[j]-y[i];
                double d = Math.sqrt(dx*dx + dy*dy);
                double overlap = r[i]+r[j]-d;
                if (overlap <= 0. || d == 0.) continue;
                double fi = overlap*r[j]/(r[i]+r[j])/d, fj = overlap*r[i]/(r[i]+r[j])/d;
                fx[i] -= fi*dx; fy[i] -= fi*dy;
                fx[j] += fj*dx; fy[j] += fj*dy;
            }
            // neighbours apart from each other pull by their weight share of the gap
            Topo.ArealUnit au = topo.gebiet[i];
            for (int k = 0; k < au.neighbours; k++) {
                int j = au.neighbour[k];
                if (r[j] == 0.) continue;
                double dx = x[j]-x[i], dy = y[j]-y[i];
                double d = Math.sqrt(dx*dx + dy*dy);
                double gap = d-r[i]-r[j];
                if (gap <= 0.) continue;
                double f = attraction*au.weight[k]*gap/d;
                fx[i] += f*dx; fy[i] += f*dy;
            }
        }
        for (int i = 0; i < n; i++) {
            if (r[i] == 0.) continue;
            vx[i] = DAEMPFUNG*(vx[i]+fx[i]);
            vy[i] = DAEMPFUNG*(vy[i]+fy[i]);
            // a new centre (clones share the old one) and the circle's box follows it
            geometrie.gebiet[i].setfCenter(new FPoint((float)(x[i]+vx[i]), (float)(y[i]+vy[i])));
            geometrie.gebiet[i].setRadius(r[i]);
        }
        geometrie.doBox();
        Log.showMsg("#"+iteration);
        return geometrie;
    }
}
