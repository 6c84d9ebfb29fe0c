import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StreamTokenizer;
import java.net.URL;

/** 
    Liest Kreisdaten (Anzahl, dann je Kreis Id, x, y und Radius) ein
    und uebergibt sie an die Geometrie.
*/

class CircleLoader
{
 final private Geometry geometrie;
  /** Die Gebiete, die der Loader in der run()-Methode einliest.
     @see #run 
     @see Geometry#putEingelesenes */
  private Gebiet [] gebiete;
  /** Anzahl der Kreise in der einzulesenden Datei (Bestimmt die Laenge des Feldes <code>gebiete</code>). */
  private int zahlGebiete;
  /** Die URL, von der eingelesen werden soll. */
  final private URL url;

  /** Der Konstruktor, der Gebiete(!) laedt.
  */
  CircleLoader (URL url, Geometry geometrie) { 
    this.url = url; 
    this.geometrie = geometrie; 
  }

 /** Liest Kreise ein. Als Lesbehaelter dient das Feld <code>gebiete</code>,
     das anschliessend an die Geometrie uebergeben wird.
  */
  void run () {
     Log.showStatus ("reading circles: "+url+" ...");
     try (InputStream isKonturenurl = url.openStream ()) {
        StreamTokenizer st = new StreamTokenizer (new BufferedReader (
                                                  new InputStreamReader(isKonturenurl )));
        st.eolIsSignificant (false);
        st.nextToken ();
        // The first number is the circle count and sets the array size; then four numbers follow
        // per circle: id, x, y and radius.
        zahlGebiete = (int)st.nval;
        gebiete = new Gebiet [zahlGebiete];

        // read circle description file
        int nextPercent = 5;
        for (int i=0; i<zahlGebiete; i++) {
           st.parseNumbers();
           try {
              st.nextToken();
              int id = (int) st.nval;
              st.nextToken();
              float x = (float) st.nval;
              st.nextToken();
              float y = (float) st.nval;
              if (st.nextToken() == StreamTokenizer.TT_EOF) break;
              double radius = st.nval;
              
              Gebiet g = new Gebiet (new FPoint(x,y), radius); g.id=id;
              g.endPart();
              gebiete[i] = g;
// The progress status is shown once per 5% step. For example, with 3 circles the first report is
// 33%, after which nextPercent moves to 35.
int percent = 100*(i+1)/zahlGebiete;
if (percent>=nextPercent) { Log.showStatus("circles: "+percent+"% read ... "); while (nextPercent<= percent) nextPercent+=5; } 
           } catch (NumberFormatException e) { Log.error (e); }
        } // for i
     } catch (IOException e) { Log.error (e); }
        
     // The array is handed over even if reading stopped early; slots not yet read stay null.
     geometrie.putEingelesenes (gebiete);
     Log.showStatus ();
  }
}
