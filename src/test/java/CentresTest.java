import static org.junit.Assert.*;

import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.Test;

/** The centres geometry on a copy whose region 12 lists its small island first. */
public class CentresTest {

  @Test // a region's centre (of the centres geometry and the labels) lies in its largest part
  public void centresLieInTheLargestPart() throws Exception {
    Path dir = TestApplet.copyExample(), psc = dir.resolve("regions.psc");
    byte[] b = Files.readAllBytes(psc), t = b.clone();
    int e = b.length; // region 12 comes last: a part of 5 points, the separator, an island of 4 points
    System.arraycopy(b, e - 32, t, e - 80, 32);
    System.arraycopy(b, e - 40, t, e - 48, 8);
    System.arraycopy(b, e - 80, t, e - 40, 40);
    Files.write(psc, t);
    MAPresso applet = TestApplet.start(dir.resolve("index.html").toString());
    FPoint c = applet.map.geometrie.gebiet[11].getFCenter();
    assertEquals(351.1, c.x, 0.1); // not the island's 431.7, 31.7
  }
}
