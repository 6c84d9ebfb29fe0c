/**
 * Running statistics over added values; NaN values are ignored everywhere.
 */
public class Averager {
    private int n = 0;
    private double sum = 0;
    private double sumOfSquares = 0;
    /**
     * Starting at the infinities lets the first datum set both bounds; with no data they stay
     * infinite.
     */
    private double minimum = Double.POSITIVE_INFINITY;
    private double maximum = Double.NEGATIVE_INFINITY;

    void addDatum(double val)
    {
	if (!Double.isNaN(val))
	{
	    n++;
	    sum += val;
	    sumOfSquares += val*val;
	    if (val > maximum) maximum = val;
	    if (val < minimum) minimum = val;
	}
    }

    /**
     * With no data this is 0/0, which gives NaN.
     */
    double getAverage()
    {
	return sum/n;
    }

    double getMinimum()
    {
	return minimum;
    }

    double getMaximum()
    {
	return maximum;
    }
    
    /**
     * Population deviation, dividing by n: for 1, 2, 3 it is sqrt((14 - 36/3)/3), about 0.816.
     */
    double getStandardDeviation()
    {
	    return  Math.sqrt((sumOfSquares - (sum*sum/n))/n);
    }

    /**
     * Works on copies, so the caller's array keeps its order and its NaN values.
     */
    double getMedian(double[] vals)			
    {
    	double[] noNaNVals=new double[vals.length];
    	System.arraycopy(vals,0,noNaNVals,0,vals.length);

    	int n=0; int nans=0;
    	for(int i=0; i<vals.length; i++)	
    	{
    		if (Double.isNaN(vals[i])) nans++;
    		else 
    		{
    			noNaNVals[n] =vals[i]; n++;
    		}
    	}
    	double[] sortedVals=new double[n];
    	System.arraycopy(noNaNVals,0,sortedVals,0,n);
    	My.sort(sortedVals);
    	
    	if (n == 0) return Double.NaN; // no values: like the mean, NaN
    	int mid = n / 2;
 	   	if (n == 2 * mid) return(sortedVals[mid]+sortedVals[mid-1])/2.0; //even count: average of the two middle values
    	else return sortedVals[mid];
    }
   
    //Linear interpolation between the two relevant values of the dataset.
    double getQuantile(double quant, double [] vals)
    {
	
    	double[] noNaNVals=new double[vals.length];
    	System.arraycopy(vals,0,noNaNVals,0,vals.length);
    		    	
    	int n=0; int nans=0;
    	for(int i=0; i<vals.length; i++)	
    	{
    		if (Double.isNaN(vals[i])) nans++;
    		else 
    		{
    			noNaNVals[n] =vals[i]; n++;
    		}
    	}
    	double[] sortedVals=new double[n];
    	System.arraycopy(noNaNVals,0,sortedVals,0,n);
    	My.sort(sortedVals);
   	
    	// Example with five values and quant 0.25: position 1.0, so the weights are 1 and 0 and
    	// the result is sortedVals[1].
    	int lowOfPair = (int) (quant * (n - 1)); //index of the lower value
    	int highOfPair = lowOfPair +1;
        if (highOfPair >= n) highOfPair = n-1;
    	double part= quant * (n - 1); //fractional position within the sorted values
    	double quantile =
    		(highOfPair - part ) * sortedVals[lowOfPair]  //weight of lower value by its distance from the higher
    		+
    		(part-lowOfPair ) * sortedVals[highOfPair];  //weight of higher value by its distance from the lower
    	// At quant 1 the clamped pair gives both weights 0, so the last value is taken directly.
    	if (Math.abs(quant-1)<.0001) quantile =sortedVals[lowOfPair];
    	return quantile;
    }
 
    
    double getCoeffVariation()
    {
	    return  getStandardDeviation()/getAverage();
    }

/**
 * The count is returned as a double.
 */
double getNum()
	{ return n;  }


double getSum()
	{ return sum;  }


    void reset() 
    {
	n = 0;
	sum = 0;
	sumOfSquares = 0;
	minimum = Double.POSITIVE_INFINITY;
	maximum = Double.NEGATIVE_INFINITY;
    }
}
