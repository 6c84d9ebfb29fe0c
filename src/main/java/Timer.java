/*
 * Static millisecond stopwatch: start sets the start and lap time, stop returns time since start.
 */
import java.util.Date;

/**
 * Timer
 *
 */
public class Timer {

  private static long starttime;
  private static long letzt;
  private static Date now;


  static void start() {
    now = new Date();
    starttime = now.getTime();
    letzt = starttime;
  }
  static long stop() {
    now = new Date();
    
    return now.getTime() - starttime;
  }


  public static void mean()
  { now = new Date();
    long akt = now.getTime();
    long dif = akt - starttime;
    long dim = akt - letzt;
    Log.print("*** msec: " + Long.toString(dif) + " / " + Long.toString(dim) );
    // mean prints total and lap time, then starts the next lap.
    letzt = akt;
  }

}
