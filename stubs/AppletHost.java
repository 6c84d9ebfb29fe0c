/*
 * Stand-in for the browser's applet host: reads a page's applet tag and its params, gives the
 * applet an AppletStub and AppletContext, shows it in a Frame and calls init() and start().
 * Usage: java -cp target/classes AppletHost example/index.html
 */
import java.applet.*;
import java.awt.*;
import java.awt.event.*;
import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.*;
import java.util.regex.*;

public class AppletHost implements AppletStub, AppletContext {
  private static final Pattern TAG = Pattern.compile("<\\s*(applet|param)\\b([^>]*)>", Pattern.CASE_INSENSITIVE);
  private static final Pattern ATT = Pattern.compile("([\\w-]+)\\s*=\\s*(\"([^\"]*)\"|'([^']*)'|([^\\s>]+))");
  final Map<String, String> params = new HashMap<>();
  final Map<String, String> tag = new HashMap<>();
  URL doc, code;
  Applet applet;
  Frame frame;

  static Map<String, String> attrs(String s) {
    Map<String, String> m = new HashMap<>();
    Matcher a = ATT.matcher(s);
    while (a.find()) m.put(a.group(1).toLowerCase(Locale.ROOT),
        a.group(3) != null ? a.group(3) : a.group(4) != null ? a.group(4) : a.group(5));
    return m;
  }

  /** Starts the page's applet in this process; returns it after init() and start(). */
  public static Applet start(File page) throws Exception {
    AppletHost h = new AppletHost();
    h.doc = page.getAbsoluteFile().toURI().toURL();
    Matcher t = TAG.matcher(new String(Files.readAllBytes(page.toPath()), java.nio.charset.StandardCharsets.UTF_8));
    while (t.find()) {
      Map<String, String> m = attrs(t.group(2));
      if (t.group(1).equalsIgnoreCase("applet")) h.tag.putAll(m);
      else if (m.containsKey("name")) h.params.put(m.get("name").toLowerCase(Locale.ROOT), m.getOrDefault("value", ""));
    }
    String cb = h.tag.getOrDefault("codebase", ".");
    h.code = new URL(h.doc, cb.endsWith("/") ? cb : cb + "/");
    String cls = h.tag.get("code").replaceAll("\\.class$", "");
    h.applet = (Applet) Class.forName(cls).getDeclaredConstructor().newInstance();
    h.applet.setStub(h);
    int w = Integer.parseInt(h.tag.getOrDefault("width", "600").trim());
    int ht = Integer.parseInt(h.tag.getOrDefault("height", "400").trim());
    h.frame = new Frame(cls);
    h.frame.add(h.applet);
    h.applet.setSize(w, ht);
    h.frame.addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        h.applet.stop();
        h.applet.destroy();
        h.frame.dispose();
        System.exit(0);
      }
    });
    h.frame.pack();
    Insets in = h.frame.getInsets();
    h.frame.setSize(w + in.left + in.right, ht + in.top + in.bottom);
    h.frame.setVisible(true);
    h.frame.validate();
    h.applet.init();
    h.applet.start();
    return h.applet;
  }

  public static void main(String[] args) throws Exception {
    start(new File(args.length > 0 ? args[0] : "example/index.html"));
  }

  // AppletStub
  public boolean isActive() { return true; }
  public URL getDocumentBase() { return doc; }
  public URL getCodeBase() { return code; }
  public String getParameter(String name) { return params.get(name.toLowerCase(Locale.ROOT)); }
  public AppletContext getAppletContext() { return this; }
  public void appletResize(int w, int h) { applet.setSize(w, h); }

  // AppletContext
  public AudioClip getAudioClip(URL url) { return null; }
  public Image getImage(URL url) { return Toolkit.getDefaultToolkit().getImage(url); }
  /**
   * Any name gives the one applet in this stub, unlike a browser's context, which gives the applet
   * of that name or null.
   */
  public Applet getApplet(String name) { return applet; }
  public Enumeration<Applet> getApplets() { return Collections.enumeration(java.util.List.of(applet)); }
  /**
   * The page is only printed to standard output here, not shown.
   */
  public void showDocument(URL url) { System.out.println("showDocument " + url); }
  public void showDocument(URL url, String target) { System.out.println("showDocument " + url + " " + target); }
  /**
   * The status goes to standard output here rather than to a status line.
   */
  public void showStatus(String status) { System.out.println("showStatus " + status); }
  /**
   * Streams are dropped here, so getStream always gives null and no keys are listed, unlike the
   * real context, which keeps them per key.
   */
  public void setStream(String key, java.io.InputStream stream) {}
  public java.io.InputStream getStream(String key) { return null; }
  public Iterator<String> getStreamKeys() { return Collections.emptyIterator(); }
}
