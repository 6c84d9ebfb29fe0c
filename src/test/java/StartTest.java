import static org.junit.Assert.*;

import java.awt.Color;
import org.junit.Test;

/** The example page starts with the choropleth map of its first variable and its legend. */
public class StartTest {

  @Test
  public void startShowsFirstVariableAsChoropleth() throws Exception {
    MAPresso applet = TestApplet.start("example/index.html");
    Dataset shown = applet.map.relValue;
    assertEquals("Under 20", shown.name);
    // regions 3 (23.1 %) and 2 (19.8 %) lie in different classes and differ in colour
    assertNotEquals(TestApplet.regionColor(applet, 2), TestApplet.regionColor(applet, 1));
    // the legend spans the data's range
    assertEquals(17.9, shown.minimum, 1e-9);
    assertEquals(24.0, shown.maximum, 1e-9);
    assertEquals(shown.minimum, shown.painter.getBot(), 1e-9);
    assertEquals(shown.maximum, shown.painter.getTop(), 1e-9);
  }
}
