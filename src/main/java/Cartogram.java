/**
 * Base for cartogram algorithms that hold a geometry and a dataset. Only the first init call
 * stores a clone of the geometry. reset replaces the working geometry with a fresh clone of that
 * copy, and subclasses implement relax.
 */
public abstract class Cartogram
{ 
    Geometry geometrie;		
    Geometry geometrie_orig;
    Dataset   absValue;		
    int iteration;	
    boolean firstCarto=true;		

    void init(Geometry geometrie,Dataset absValue,String carto)
    {  
    this.geometrie=geometrie;
    this.absValue=absValue;

    iteration=0;	
	
    if ( firstCarto)	
    {                		
        firstCarto=false;	
        try                        	            	
        { 
	geometrie_orig = (Geometry)(this.geometrie.clone());
	this.geometrie.name=My.getText("Last "+carto+" Cartogram");
        }
        catch(Exception exc){Log.error("geo clone",exc);}
    }		
    }

    Geometry reset(){
        try
        { 
	    geometrie= (Geometry) geometrie_orig.clone() ;
        } catch(Exception exc){Log.error("geo clone",exc);}
		return geometrie;
    }

    abstract Geometry relax();
	
}
