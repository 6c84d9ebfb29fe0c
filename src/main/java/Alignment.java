/**
 * Three fixed instances act as alignment tokens compared by identity; no others can exist.
 */
public class Alignment {
    static final Alignment LEFT = new Alignment();
    static final Alignment CENTER = new Alignment();
    private static final Alignment RIGHT = new Alignment();
    private Alignment(){}
}
