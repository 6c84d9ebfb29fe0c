/*
 * Holds one Geometry of regions and either draws it in the fill and border colours or reshapes it
 * for a cartogram. initDougenik clones the geometry once into geometrie_orig, doDougenik moves
 * every outline point through the Dougenik transformer, and resetDougenik puts back a fresh clone
 * of that first copy, so initDougenik has to run before any reset. paint either draws circles from
 * the end of a sorted index backwards or draws polygons and then redraws them shifted by one pixel
 * for each digit in lineThickness.
 */
import java.awt.Color;
import java.awt.Graphics;

/**
* <p>Title:  A layer of a geometry. </p>
*/

public class LayerPoly
  extends Layer
{
  private Geometry geometrie, geometrie_orig;
  /**
   * Read one character at a time in paint; each digit 1 to 8 adds one shifted redraw, so "25"
   * redraws once at N and once at O, while 0, 9 and non-digits add nothing. It must not be null
   * for non-circle geometries, since paint calls length() on it.
   */
  private final String lineThickness;    // Ziffern 1-8: zusaetzlich um 1 Pixel verschoben zeichnen

  //*******************************************************************
  LayerPoly (Geometry geometrie, Color fillColor, Color borderColor, String lineThickness)
  {
    this.geometrie     = geometrie;
    this.fillColor     = fillColor;
    this.borderColor   = borderColor;
    this.lineThickness = lineThickness;
  }

  //*******************************************************************
  void initDougenik ()
  {
    // Repeated calls keep the very first clone. If clone throws, geometrie_orig stays null.
    if (geometrie_orig != null) return; // like the regions, reset goes back to the first original
    try
    {
      geometrie_orig = (Geometry)(geometrie.clone()); // Bestandsschutz
    }
    catch (Exception e)
    {
      Log.error ("geo clone, init", e);
    }
  }

  void transform ()
  {
    // Loops over gebiet.length, whereas doDougenik loops over zahlGebiete.
    for (int ig=0; ig < geometrie.gebiet.length; ig++)
    {
      geometrie.gebiet[ig].transform ();
    }
  } // transform ()

  //*******************************************************************
  void doDougenik (final Dougenik dougenik)  // doin the cartogram stuff
  {
    this.dougenik = dougenik;
    // For a geometry that is not a layer, box[0] is cleared here and then fed every moved part
    // point below, so it ends up enclosing the new outline; toDraw points are not fed to it.
    if (!geometrie.isLayer)
      geometrie.box[0].reset ();

    // Umrisse
    for (int ig=0; ig < geometrie.zahlGebiete; ig++)
    {
      for (int ip=0; ip < geometrie.gebiet[ig].parts.size (); ip++)
      // parts ....
      {
        PolygonUmriss part = (PolygonUmriss) geometrie.gebiet[ig].parts.elementAt (ip);
        int nu        = part.getN();
        for (int ii = 0; ii < nu; ii++)
        {
          FPoint p = this.dougenik.dougenikTransformer.cartoTransform (part.getP(ii));
          part.setFPoint (ii, p);
          if (!geometrie.isLayer)
            geometrie.box[0].checkPoint (p);
        }
        // The area is reset only after every point of this part has been moved.
        part.resetArea();
        geometrie.gebiet[ig].parts.setElementAt (part, ip);
      }
      // Umriss zum Zeichnen zuletzt
      if (geometrie.gebiet[ig].parts.size () > 1)
      {
        // Only regions with more than one part have their separate toDraw outline moved as well; a
        // single-part region keeps its toDraw untouched.
        PolygonUmriss umriss = geometrie.gebiet[ig].toDraw;
        for (int ii = 0; ii < umriss.getN (); ii++)
        {
          umriss.setFPoint (ii,
                            this.dougenik.dougenikTransformer.cartoTransform(umriss.getP(ii)));
        }
        umriss.resetArea ();
        geometrie.gebiet[ig].toDraw = umriss;
      }
    } // for all Gebiete
  } // doDougenik ()
      
  //*******************************************************************
  void resetDougenik ()
  {
    try
    {
      // With a null geometrie_orig the NullPointerException is caught by this handler, logged, and
      // geometrie stays as it was.
      geometrie = (Geometry) (geometrie_orig.clone());  // ganze Geometrie zurueck
    }
    catch (Exception e)
    {
      Log.error ("geo clone, reset", e);
    }
  }
  
  //----------------------------------------------------------

  //*******************************************************************
  void paintPS ()
  {
    // Each region's output is appended in gebiet order; unlike paint, no transform call is made
    // here.
    for (int ig=0; ig < geometrie.gebiet.length; ig++)
      My.psAppend (geometrie.gebiet[ig].paintPS (fillColor, borderColor, PS.y (0)));
  }

  //----------------------------------------------------------

  private void paintM(Graphics g, int dx, int dy)
  /* male es verschoben, um 1 Pixel */
  {
    // Shifts the shared Globals.trans, retransforms and redraws every region without an outline,
    // then shifts back by the negated amounts so the mapping ends where it started. The regions
    // are left holding the screen points from the shifted pass.
    Globals.trans.move(dx, dy);
    for (int ig=0; ig < geometrie.gebiet.length; ig++)
    {
      geometrie.gebiet[ig].transform();
      geometrie.gebiet[ig].paint(g, fillColor, borderColor, null); // null: ohne Umriss
    }
    Globals.trans.move(-dx, -dy);
  }

  //----------------------------------------------------------
  
  void paint (Graphics g)
  {
    if (geometrie.isCircle()) // fuellen erzwingen
    {
      int index[];
      int size[];

      // These arrays are sized by Globals.nobs but indexed by region below, so nobs must match the
      // number of regions.
      index = new int[Globals.nobs];
      size  = new int[Globals.nobs];
      for (int i = 0; i < Globals.nobs; i++)
        size[i] = (int)Math.abs (Math.round (1000.0 * geometrie.gebiet[i].getRadius ()));

      // Sort keys are the radius times 1000, rounded and made positive; for example radius 2.3456
      // gives 2346, so radii closer than about 0.0005 can share a key. index is then walked from
      // its last entry to its first.
      My.sort2 (size, index);

      for (int ig=0; ig < geometrie.gebiet.length; ig++)
      {
        int ig_ = index[geometrie.gebiet.length - ig - 1];
        // With no fill colour the border colour goes into the fourth slot, otherwise the fill
        // colour does. This branch makes no transform call.
        if (fillColor == null)
          geometrie.gebiet[ig_].paint (g, null, borderColor, borderColor, null);
        else
          geometrie.gebiet[ig_].paint (g, fillColor, borderColor, fillColor, null);
      }
    }
    else
    {
      for (int ig=0; ig < geometrie.gebiet.length; ig++)
      {
        geometrie.gebiet[ig].transform();
        geometrie.gebiet[ig].paint(g, fillColor, borderColor, null); // null: ohne Umriss
      }
      for (int it = 0; it < lineThickness.length (); it++)
      {
        int thickness;
        try
        {
          // One character at a time: "3" parses to 3 and picks NO, while a letter throws
          // NumberFormatException and is silently skipped.
          thickness = Integer.valueOf (lineThickness.substring (it, it+1)).intValue ();
          switch (thickness)
          {
            case 1: paintM (g, -1,  1); break;  // NW
            case 2: paintM (g,  0,  1); break;  // N
            case 3: paintM (g,  1,  1); break;  // NO
            case 4: paintM (g, -1,  0); break;  // W
            case 5: paintM (g,  1,  0); break;  // O
            case 6: paintM (g, -1, -1); break;  // SW
            case 7: paintM (g,  0, -1); break;  // S
            case 8: paintM (g,  1, -1); break;  // SO
          }
        } catch (NumberFormatException e)
        { }
      }
    }
  }

  //-------------------------------------------------------------------------

  public String toString()
  {
    return getClass().getName() +  ":: " + geometrie.name;
  }

}
