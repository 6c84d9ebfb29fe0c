/*
 * Reads weighted neighbour relations from a URL once and keeps them per areal unit. The
 * constructor creates one ArealUnit per index below Globals.nobs. liesTopo parses triples of two
 * 1-based unit numbers and a weight, and books the weight on both units. It then normalises each
 * unit's weights by that unit's perimeter. The flag schonEingelesen makes later calls return at
 * once after a completed read.
 */
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StreamTokenizer;
import java.net.URL;

public class Topo {
   /**
    * Indexed by 0-based unit number; slot i holds the unit whose id is i.
    */
   ArealUnit gebiet[];
   boolean schonEingelesen;
   private final URL url;
   
   Topo(URL url) {
     this.url = url;
     gebiet = new ArealUnit[Globals.nobs];
     for (int i = 0; i < Globals.nobs; i++)
        gebiet[i] = new ArealUnit(i);
     schonEingelesen = false;
   }
   
   void liesTopo() {
      if (schonEingelesen) return;
      Log.info("reading topo: " + url.toString());
      try (InputStream is = url.openStream()) { 
         int rset = 0, rsetUsed = 0; 
         BufferedReader in = new BufferedReader(new InputStreamReader(is)); 
         StreamTokenizer sti = new StreamTokenizer(in);
         sti.eolIsSignificant(false);
         sti.parseNumbers();
         int i1, i2;  double weight;
         while (true) {
           sti.nextToken();
           // Ende bei -999 oder Dateiende
           if (sti == null || sti.ttype == StreamTokenizer.TT_EOF
               || (int)sti.nval == -999) break;
           // Counts every triple read, including those dropped by the range check below.
           rset++;
           // Converts 1-based file numbers to 0-based indices. A file number of 0 gives -1, which
           // addNeighbour on the partner books as outside weight. Example: the triple "3 0 2.5"
           // gives i1 = 2 and i2 = -1, so unit 2 adds 2.5 to weightOutside and index -1 is
           // skipped.
           i1 = (int)sti.nval - 1;
           sti.nextToken(); i2 = (int)sti.nval - 1;
           sti.nextToken(); weight = sti.nval;
           // A relation is dropped if either index is at or past nobs; negative indices still pass
           // this check.
           if (i1 < Globals.nobs && i2 < Globals.nobs) {
             if (i1 >= 0) gebiet[i1].addNeighbour(i2, weight);
             if (i2 >= 0) gebiet[i2].addNeighbour(i1, weight);
             rsetUsed++;
           }
         }
         // Set only when the loop ends without an IOException.
         schonEingelesen = true;
         int i, resizes = 0, neighbours = 0, sizes = 0;
         for (i = 0; i < Globals.nobs; i++) {
            // Must run once, after all relations are added, because it divides each weight by the
            // unit's final perimeter.
            gebiet[i].cleanNeighbours();
            neighbours += gebiet[i].getNeighbours();
            // Summed array capacity; sizes minus neighbours is the number of allocated slots left
            // empty.
            sizes += gebiet[i].getSizes();
            resizes += gebiet[i].getResizes();
         }
         Log.info("  read relations: " + rset + "; used: " + rsetUsed);
         Log.trace("  neighbours: " + neighbours +
            "; unused: " + (sizes - neighbours) +
            "; resizes: " + resizes);
         Log.showStatus();
       } catch (IOException ex) { Log.error(ex); }
   }
   
   /**
    * One unit's neighbour indices and weights, kept in parallel arrays that grow on demand.
    */
   static class ArealUnit {
      public double perimeter;
      public double perimeter2;
      /** position in gebiet */
      int id;
      static final int INITSIZE = 7;
      static final int ADDSIZE = 3;
      
      /** neighbours - counter */
      int neighbours;
      /**
       * Parallel to weight; only the first neighbours entries are in use.
       */
      int[] neighbour;
      double[] weight;
      /**
       * Sum of weights from relations to the unit itself or to a negative index.
       */
      double weightOutside;
      int nResizes = 0;
      
      ArealUnit(int id) { 
         this.id = id;
         neighbour = new int[INITSIZE];
         weight = new double[INITSIZE];
         weightOutside = 0.0;
         perimeter = 0.0;
         perimeter2 = 0.0;
      }
      
      void addNeighbour(int s, double w) {
         // Self-relations and negative partners count as outside boundary, not as neighbours.
         if (s == id || s < 0) {
            weightOutside += w;
            return;
         }
         // suche, ob schon Nachbar
         for (int k = 0; k < neighbours; k++)
            if (neighbour[k] == s) {
               // A repeated relation to the same neighbour adds to the existing weight instead of
               // creating a second entry.
               weight[k] += w;
               return;
            }
         // Capacity grows by ADDSIZE when full: 7, then 10, then 13.
         if (neighbours >= neighbour.length) resize(ADDSIZE);
         neighbour[neighbours] = s;
         weight[neighbours] = w;
         neighbours++;
      }
      
      void cleanNeighbours() {
         perimeter2 = 0.0;
         for (int k = 0; k < neighbours; k++)
            perimeter2 += weight[k];
         perimeter = perimeter2 + weightOutside;
         int k;
         // Each weight becomes its share of the whole perimeter. Example: weights 2 and 3 with
         // weightOutside 5 give perimeter 10 and shares 0.2 and 0.3.
         for (k = 0; k < neighbours; k++) weight[k] /= perimeter;
      }
      
      void resize(int size1) {
         int size0 = neighbour.length;
         int[] oldNeighbour = neighbour;
         neighbour = new int[size0 + size1];
         System.arraycopy(oldNeighbour, 0, neighbour, 0, size0);
         oldNeighbour = null;
         double[] oldWeight = weight;
         weight = new double[size0 + size1];
         System.arraycopy(oldWeight, 0, weight, 0, size0);
         oldWeight = null;
         nResizes++;
      }
      
      int getSizes() { return weight.length; }
      int getResizes() { return nResizes; }
      int getNeighbours() { return neighbours; }
   }
}
