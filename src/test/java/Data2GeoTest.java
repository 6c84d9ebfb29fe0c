/*
 * Adds a data2geo_1_2 parameter of 1001 to a copied example page, starts the applet on it, and
 * chooses Population. The geometry must then take the $lac name, and the first region's box must
 * keep changing with no command sent. After kp and ks the variable is still Population and the
 * geometry keeps that name.
 */
import static org.junit.Assert.*;

import java.awt.event.ActionEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.Test;

/** A painter's data2geo above 1000 runs the area cartogram when its variable is chosen. */
public class Data2GeoTest {

  @Test
  public void data2geoRunsAreaCartogramUntilEnded() throws Exception {
    Path dir = TestApplet.copyExample();
    Path page = dir.resolve("index.html");
    Files.writeString(page, Files.readString(page).replace("</applet>",
        "<param name=\"data2geo_1_2\" value=\"1001\">\n</applet>")); // theme 1, Population
    MAPresso applet = TestApplet.start(page.toString());
    float x0 = applet.map.geometrie.gebiet[0].box().xmax;
    TestApplet.choose(applet, "Population");
    assertEquals(My.getText("$lac"), applet.map.geometrie.name);
    Thread.sleep(500); // the cartogram runs on its own
    assertNotEquals(x0, applet.map.geometrie.gebiet[0].box().xmax, 1e-3);
    for (String cmd : new String[] {"kp", "ks"})
      applet.actionPerformed(new ActionEvent(applet, ActionEvent.ACTION_PERFORMED, cmd));
    assertEquals("Population", applet.map.relValue.name);
    assertEquals(My.getText("$lac"), applet.map.geometrie.name);
  }
}
