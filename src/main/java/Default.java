import java.awt.Color;

/**
 * Default colours: one set of missing, background, border and text colour per colour scheme type
 * (no suffix 1 colour range, 2 two colour ranges, 3 nominal).
 */
class Default {
  static final Color weiss       = Color.white;

  static final Color fehlend     = new Color(220,220,220);
  static final Color background  = Color.white;
  static final Color border      = Color.gray;
  static final Color schrift     = Color.black;

  static final Color fehlend2    = new Color(220,220,220);
  static final Color background2 = Color.white;
  static final Color border2     = Color.gray;
  static final Color schrift2    = Color.black;

  static final Color fehlend3    = new Color(220,220,220);
  static final Color background3 = Color.white;
  static final Color border3     = Color.darkGray;
  static final Color schrift3    = Color.black;
}
