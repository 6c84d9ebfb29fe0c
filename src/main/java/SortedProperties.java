import java.util.Collections;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

/**
 * Properties whose keys come sorted, so the config listing is in alphabetical order.
 */
class SortedProperties extends Properties {

  private static final long serialVersionUID = 1L;

  public synchronized Enumeration<Object> keys() {
    Vector<String> v = new Vector<String>();
    for (Enumeration<Object> e = super.keys(); e.hasMoreElements();) v.addElement((String) e.nextElement());
    Collections.sort(v);
    return new Vector<Object>(v).elements();
  }
}
