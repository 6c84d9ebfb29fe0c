/*
 * Base for region outlines built on java.awt.Polygon, keeping centre, area, perimeter and box as
 * fields that the getters return unchanged; subclasses supply isInside for float coordinates and
 * transform, and isInside(FPoint) forwards to the float version.
 */
import java.awt.Point;
import java.awt.Polygon;

public abstract class GebietsUmriss extends Polygon implements Cloneable {

    Point center;
    FPoint fCenter;
    double area;
    double perimeter;
    FRectangle fBox;
    Point labelPosition;

    abstract boolean isInside(float x, float y);
    abstract void transform();

    Point getCenter() {
        return center;
    }

    FPoint getFCenter() {
        return fCenter;
    }

    void setfCenter(FPoint fCenter) {
        this.fCenter = fCenter;
    }

    double getArea() {
        return area;
    }

    double getPerimeter() {
        return perimeter;
    }

    FRectangle box() {
        return fBox;
    }

    boolean isInside(FPoint p) {
       return isInside(p.x, p.y);
    }
}
