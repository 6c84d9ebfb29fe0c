/*
 * Routes program messages to three outputs: the console, the message field and the host's status
 * line. Console output is filtered by a shared threshold level. The status line, the splash
 * progress and the start time depend on init being called. showMsg stays silent until setField is
 * called. An error logged before Globals.prepared is set also becomes the first fatal error shown
 * on the splash screen.
 */
import java.awt.TextField;

/**
 * Log
 *
 *    messages on the console by level (debug 1, trace 2, info 3, warning 4, error 5),
 *    the message field and the host's status line
 */
class Log {

  /**
   * The levels ascend so that log can filter with a single comparison, and each one is one more
   * than its letter's index in "dtiwe".
   */
  static final int DEBUG = 1, TRACE = 2, INFO = 3, WARNING = 4, ERROR = 5;
  /**
   * The threshold: messages below it are dropped, so the default INFO hides debug and trace
   * messages.
   */
  private static int logLevel = INFO;
  /**
   * Stays null until init is called; showStatus and error skip the host while it is null.
   */
  private static MAPresso applet;
  private static TextField field;
  /**
   * Holds the class load time until init resets it, and showTime measures from it.
   */
  private static long startTime = System.currentTimeMillis();

  /** Texts of the coded messages: 101-108 errors, 500-511 warnings. */
  private static String codeText(int code) {
    // A code without text, such as 107 or 501, yields "", so warning(501, "x") prints "501 : x".
    switch (code) {
    case 101: return "no geometry";
    case 102: return "fewer regions in the geometry than nobs";
    case 103: return "unknown command";
    case 104: return "bad URL";
    case 105: return "parts do not add up to nobs";
    case 106: return "unknown layer type";
    case 108: return "more values than expected";
    case 500: return "excluded geometry out of range";
    case 502: return "bad colour";
    case 503: return "unknown icon";
    case 504: return "more variables than expected";
    case 505: return "missing data lines";
    case 506: return "fewer variable names than variables";
    case 507: return "missing values";
    case 508: return "parameter is not a number";
    case 509: return "deprecated parameter";
    case 510: return "missing labels";
    case 511: return "data order";
    default:  return "";
    }
  }

  static void init(MAPresso a) {
    applet = a;
    startTime = System.currentTimeMillis();
  }

  static void setField(TextField tf) {
    field = tf;
  }

  static void showMsg(String s) {
    if (field != null) field.setText(s);
  }

  static void showStatus(String s) {
    if (applet != null) applet.showStatus(s);
  }

  /** Back to the default status line. */
  static void showStatus() {
    // The default status text is the applet info.
    if (applet != null) showStatus(applet.getAppletInfo());
  }

  static void clearAll() {
    showMsg("");
    showStatus();
  }

  static void print(String s) {
    System.out.println(s);
  }

  static void printSeparator() {
    print("------------------------------------------------------------");
  }

  /** The first letter counts: d(ebug), t(race), i(nfo), w(arning), e(rror); others are ignored. */
  static void setLogLevel(String s) {
    if (s == null || s.length() == 0) return;
    // For example, "Warning" gives 'w' at index 3, so logLevel becomes 4 and info messages (3) are
    // then hidden.
    int i = "dtiwe".indexOf(Character.toLowerCase(s.charAt(0)));
    if (i >= 0) logLevel = i + 1;
  }

  static int getLogLevel() {
    return logLevel;
  }

  private static void log(int level, String s) {
    // ERROR is 5, so errors always pass the threshold. The prefix letter comes from the level, for
    // example "w: 507 missing values: x".
    if (level >= logLevel) print("dtiwe".charAt(level - 1) + ": " + s);
  }

  static void debug(String s)               { log(DEBUG, s); }
  static void trace(String s)               { log(TRACE, s); }
  static void trace(Object o, String s)     { log(TRACE, o.getClass().getName() + ": " + s); }
  static void info(String s)                { log(INFO, s); }
  static void notyet(String s)              { log(INFO, "not yet: " + s); }
  static void warning(String s)             { log(WARNING, s); }
  static void warning(int code)             { warning(code, ""); }
  static void warning(int code, String s)   { warning(code + " " + codeText(code) + ": " + s); }
  static void warning(int code, String s, Exception e) { warning(code, s + " " + e); }
  static void error(Exception e)            { error("", e); }
  static void error(String s, Exception e)  { error(s + " " + e); }
  static void error(int code)               { error(code, ""); }
  static void error(int code, String s)     { error(code + " " + codeText(code) + ": " + s); }
  static void error(int code, String s, Exception e) { error(code, s + " " + e); }

  /** An error before the map is ready is shown on the splash screen. */
  static void error(String s) {
    log(ERROR, s);
    // Only the first error before preparation is kept; later ones are only printed.
    if (!Globals.prepared && Globals.fatalError == null) {
      Globals.fatalError = s;
      if (applet != null) applet.progress(s, 0); // redraws the splash now
    }
  }

  static void showTime(String s) {
    // Milliseconds elapsed since init, or since class load if init was never called, logged at
    // INFO.
    showTime(System.currentTimeMillis() - startTime, s);
  }

  static void showTime(long ms, String s) {
    info(ms + " ms " + s);
  }
}
