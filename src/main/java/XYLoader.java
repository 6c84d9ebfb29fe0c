/*
 * Reads a count n followed by n triples of id, x and y from a URL. For each triple it builds a
 * Gebiet from the point and 1.0 and stores it in an array. The array goes to
 * Geometry.putEingelesenes, and progress appears in the status line in 5% steps.
 */
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StreamTokenizer;
import java.net.URL;

class XYLoader {
   private Gebiet[] gebiete; 
   private final URL url;
   private final Geometry geometrie;
   
   XYLoader(URL u, Geometry g) { url = u; geometrie = g; }
   
   void run() {
      Log.showStatus("reading circles: " + url + " ...");
      try (InputStream is = url.openStream()) {
         BufferedReader in = new BufferedReader(new InputStreamReader(is)); 
         StreamTokenizer sti = new StreamTokenizer(in);
         sti.eolIsSignificant(false);
         // The first number sets the array size; each later triple fills one slot.
         sti.nextToken(); int n = (int)sti.nval;
         gebiete = new Gebiet[n];
         Gebiet g = null;
         int nId; float x, y;

         int nextPercent = 5; 
         for (int i = 0; i < n; i++) {
            sti.parseNumbers();
            try { 
              sti.nextToken();
              nId = (int)sti.nval;
              sti.nextToken(); x = (float)sti.nval;
              // Reaching the end before y stops the loop; the slots not yet filled stay null.
              if (sti.nextToken() == StreamTokenizer.TT_EOF) break; y = (float)sti.nval;
              g = new Gebiet(new FPoint(x,y),1.0);
              g.id = nId;
              g.endPart();
              gebiete[i] = g;
              
              // Meldungen in der Statuszeile in 5%-Schritten
              int percent = (i+1) * 100 / n;
              if (percent >= nextPercent) {
                 Log.showStatus("circles: " + percent + "% read ... ");
                 // Moves nextPercent past percent in steps of 5, so each threshold is reported once even when
                 // one entry crosses several. Example n = 7: the first entry gives 14% and nextPercent
                 // becomes 15.
                 for ( ; nextPercent <= percent; nextPercent += 5) ;
              } 

            } catch (NumberFormatException ex) { Log.error(ex); }
         }
       } catch (IOException ex) { Log.error(ex); }
       // Also runs after an IOException, with gebiete null if the failure came before the count
       // was read.
       geometrie.putEingelesenes(gebiete);
       Log.showStatus();
   }
}
