/*
 * Reads a binary polygon file from a URL, gunzipping it when the URL ends in .gz, builds one
 * Gebiet per area and hands the array to the Geometry given at construction. The stream starts
 * with a header: an area count, then one int and four floats, which are skipped. Each area follows
 * as a point count, a unit number, an id and that many x/y float pairs. run does everything in one
 * pass and logs progress, statistics and timing.
 */
import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.zip.GZIPInputStream;

class PSCLoader {

	private final URL url;
	private final Geometry geometrie;
	private Gebiet[] gebiete;

	PSCLoader(URL url, Geometry geometrie) {
		this.url = url;
		this.geometrie = geometrie;
	}

	void run() {

		// Lesen

		Log.showStatus("reading polygons: " + url + " ...");
		Log.info("reading polygons: " + url + " ...");
		Timer.start();
		try (InputStream is = url.openStream()) {
			DataInputStream dis = null;

			final BufferedInputStream bis = new BufferedInputStream(is, 4000);

			if (url.toString().endsWith(".gz"))
				dis = new DataInputStream(new GZIPInputStream(bis));
			else
				dis = new DataInputStream(bis);

			int anzGebiete = dis.readInt();
			if (anzGebiete < 0)
				throw new IOException("invalid number of areas: " + anzGebiete);
			// The array starts at no more than 100 slots and grows by doubling as areas arrive, so
			// a large header count is not allocated up front.
			gebiete = new Gebiet[Math.min(anzGebiete, 100)];
			dis.readInt(); // not used
			// These four header floats are read only to move the stream to the first area.
			dis.readFloat();
			dis.readFloat();
			dis.readFloat();
			dis.readFloat();

			int anzPunkte = 0;
			int thousFactor = 5;

			int maxEntities = 100;
			int[] intPuffer = new int[maxEntities];
			float[] _xPuffer = new float[40];
			float[] _yPuffer = new float[_xPuffer.length];

			// for statistics only:
			int maxParts, idMaxParts, maxPoints, idMaxPoints;
			maxParts= idMaxParts= maxPoints= idMaxPoints= 0;

			for (int g = 0; g < anzGebiete; g++) {

				int anzPoints = dis.readInt();
				int unitNr = dis.readInt();
				int id = dis.readInt();
				if (anzPoints < 0)
					throw new IOException("invalid number of points: " + anzPoints);
				anzPunkte += anzPoints;
				if (anzPoints > maxPoints) { maxPoints = anzPoints; idMaxPoints = unitNr; }

				int i = 0;
				// intPuffer[i] counts the points of part i; for example, x values a, b, -999, c,
				// d, e give {2, 3}, and the separator itself is never stored as a point.
				intPuffer[i] = 0;
				// an x of -999 separates the parts of an area
				for (int k = 0; k < anzPoints; k++) {
					if (k >= _xPuffer.length) {
						// The coordinate buffers double in size, capped at this area's point
						// count; for example, 40 grows to 80 when the area has at least 80 points.
						int neueLaenge = (int) Math.min((long) anzPoints, 2L * _xPuffer.length);
						_xPuffer = (float[]) My.resizeArray(_xPuffer, neueLaenge);
						_yPuffer = (float[]) My.resizeArray(_yPuffer, neueLaenge);
					}
					_xPuffer[k] = dis.readFloat();
					_yPuffer[k] = dis.readFloat();
					if (Math.abs(_xPuffer[k] - (-999)) < .0001) {
						// The check uses i + 2 so that index i + 1 exists before the increment
						// below.
						if (i + 2 >= intPuffer.length) {
							intPuffer = (int[]) My.resizeArray(intPuffer, 2 * intPuffer.length);
							Log.info("resize of geo-parts: " + intPuffer.length);
						}
						i++;
						intPuffer[i] = 0;
					} else {
						intPuffer[i]++;
					}
				}
				// A second pass replays the buffered points: the first part is sized from
				// intPuffer[0], and each separator closes the current part and opens the next with
				// its counted size.
				Gebiet gW = new Gebiet(intPuffer[0]);
				gW.id = id;
				gW.typ = 1;
				int j = 1;
				for (int k = 0; k < anzPoints; k++) {
					if (Math.abs(_xPuffer[k] - (-999)) < .0001) {
						gW.closePart();
						gW.newPart(intPuffer[j]);
						j++;
					} else {
						gW.addFPoint(_xPuffer[k], _yPuffer[k]);
					}
				}
				gW.closePart();
				gW.endPart();
				// doOnePoly runs only when at least one separator was seen.
				if (j > 1) gW.doOnePoly();
				// analyze if areas are too complex
				if (j > maxParts) { maxParts = j; idMaxParts = unitNr; }
				if (g >= gebiete.length) {
					// Doubling is capped at the header count; for example, 250 areas grow the
					// array from 100 to 200 to 250.
					int neueLaenge = (int) Math.min((long) anzGebiete, Math.max(1L, 2L * gebiete.length));
					gebiete = (Gebiet[]) My.resizeArray(gebiete, neueLaenge);
				}
				gebiete[g] = gW;
				// Progress is reported each time the percentage of areas read reaches the next
				// multiple of 5; a jump from 4% to 12% reports once and moves the threshold to 15.
				// anzGebiete is positive here because the loop ran.
				int thousAktuell = (100 * (g + 1)) / anzGebiete;
				if (thousAktuell >= thousFactor) {
					((MAPresso) Globals.getApplet()).progress("geometry ("+thousAktuell+"% read)", -0.002);
					while (thousFactor <= thousAktuell)
						thousFactor += 5;
				}
			}
			Log.info("  " + anzGebiete + " " + My.getText("areas") + ", " +
				anzPunkte + " " + My.getText("points"));
			Log.info("    areal unit #" + idMaxParts + ": " + maxParts + " parts");
			Log.info("    areal unit #" + idMaxPoints + ": " + maxPoints + " points");
		} catch (IOException e) {
			Log.error("psc", e);
		}
		// This also runs after a caught IOException, so the Geometry receives whatever array
		// exists at that point.
		geometrie.putEingelesenes(gebiete);
		Log.showStatus();
		Log.showTime(Timer.stop(), "to read polygons");
	}

}
