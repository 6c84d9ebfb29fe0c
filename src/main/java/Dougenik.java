/**
 * Continuous area cartogram after Dougenik, Chrisman and Niemeyer (1985). Each relax() call is one
 * iteration: every vertex moves by the summed forces from all region centroids, so that the areas
 * grow or shrink toward their share of the variable.
 */
class Dougenik extends Cartogram {

    DougenikTransformer dougenikTransformer = new DougenikTransformer();

    // per region, from the last relax(): centroid, radius of the actual area, mass
    private double cx[], cy[], radius[], mass[];
    private double forceReduction;

    Dougenik() {
    }

    void init(Geometry geometrie, Dataset absValue) {
        init(geometrie, absValue, "Area");
    }

    Geometry relax() {
        iteration++;
        int nobs = Globals.nobs;
        cx = new double[nobs]; cy = new double[nobs];
        radius = new double[nobs]; mass = new double[nobs];
        double area[] = new double[nobs];
        double totalArea = 0., totalValue = 0.;
        for (int i = 0; i < nobs; i++) {
            Gebiet g = geometrie.gebiet[i];
            // centroid of all parts, weighted by their areas
            for (int j = 0; j < g.parts.size(); j++) {
                PolygonUmriss p = (PolygonUmriss)g.parts.elementAt(j);
                double a = Math.abs(p.getArea());
                if (a == 0.) continue;
                FPoint c = p.getFCenter();
                area[i] += a; cx[i] += a*c.x; cy[i] += a*c.y;
            }
            if (area[i] > 0.) { cx[i] /= area[i]; cy[i] /= area[i]; }
            // Missing values keep their area and exert no force.
            if (!Double.isNaN(absValue.wert[i])) {
                totalArea += area[i];
                totalValue += Math.abs(absValue.wert[i]);
            }
        }
        double sizeError = 0.; int n = 0;
        for (int i = 0; i < nobs; i++) {
            radius[i] = Math.sqrt(area[i]/Math.PI);
            if (Double.isNaN(absValue.wert[i]) || totalValue == 0.) continue;
            double desired = totalArea*Math.abs(absValue.wert[i])/totalValue;
            mass[i] = Math.sqrt(desired/Math.PI) - radius[i];
            if (desired > 0. && area[i] > 0.) {
                sizeError += Math.max(area[i], desired)/Math.min(area[i], desired);
                n++;
            }
        }
        sizeError = n > 0 ? sizeError/n : 1.;
        forceReduction = 1./(1.+sizeError);

        // move every vertex, also those of the outline drawn for regions of several parts
        for (int ig = 0; ig < geometrie.gebiet.length; ig++) {
            Gebiet g = geometrie.gebiet[ig];
            for (int ip = 0; ip < g.parts.size(); ip++)
                move((PolygonUmriss)g.parts.elementAt(ip));
            if (g.parts.size() > 1) move(g.toDraw);
        }
        geometrie.doBox();
        Log.info("#"+iteration+" mean size error "+sizeError);
        Log.showMsg("#"+iteration);
        return geometrie;
    }

    private void move(PolygonUmriss p) {
        for (int k = 0; k < p.getN(); k++)
            p.setFPoint(k, dougenikTransformer.cartoTransform(p.getP(k)));
        p.resetArea();
    }

    /**
     * Moves any point by the forces of the last relax() call.
     */
    class DougenikTransformer {
        FPoint cartoTransform(FPoint p) {
            double dx = 0., dy = 0.;
            for (int i = 0; i < mass.length; i++) {
                if (mass[i] == 0. || radius[i] == 0.) continue;
                double x = p.x - cx[i], y = p.y - cy[i];
                double d = Math.sqrt(x*x + y*y);
                if (d == 0.) continue;
                double r = d/radius[i];
                // outside the radius the force falls off with distance, inside it fades to 0 at
                // the centroid
                double f = d > radius[i] ? mass[i]/r : mass[i]*r*r*(4.-3.*r);
                dx += f*x/d;
                dy += f*y/d;
            }
            return new FPoint((float)(p.x + forceReduction*dx), (float)(p.y + forceReduction*dy));
        }
    }
}
