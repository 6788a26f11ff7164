package charts;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.ArrayList;

/**
 * Generates evenly spaced, rounded tick values for chart axes.
 */
public final class Ticks {
    public static final NumberFormat formatter = NumberFormat.getNumberInstance();

    /**
     * Computes tick values between two bounds, using a step of 1, 2, 5 or 10 times a power of ten
     * and snapping start and end to multiples of that step inside the range.
     *
     * @param dMin  first bound of the data range
     * @param dMax  second bound of the data range
     * @param intervals   number of intervals we want to use
     * @return      list of tick values for label plotting
     */
    public static ArrayList computeTicks(double dMin, double dMax, int intervals){

        //set formatter options
        //limiting fraction digits strips floating point rounding noise
        formatter.setMaximumFractionDigits(5);

        // Bounds closer than this count as equal and yield a single tick at dMin.
        float eps = 0.0000001f;

        //tick storage list
        ArrayList ticks = new ArrayList();

        //general range start and end holders
        double minV, maxV;
        //step between ticks
        double step;

        //sanity check
        if (Math.abs(dMin - dMax) < eps) {
            minV = dMin; maxV = dMin;
            step = 0;
        } else {
            //get min to max in steps of n (where n is the return of step size)
            minV = dMin;
            maxV = dMax;
            //order range = min,max
            //reversed inputs
            boolean reverse = false;
            if (minV > maxV) {
                minV = dMax;
                maxV = dMin;
                reverse = true;
            }
            //ordering this way ensures the step is computed from a non-negative range

            //find the basic step by dividing
            //the range by the number of intervals
            step = (Math.abs(minV - maxV) / intervals);

            //round values out to a nice number
            //this expresses the step as a power of 10
            //by flooring the base 10 log of the step
            int rLOG = (int) Math.floor(Math.log10(step));
            //mantissa of the step, snapped below to 2, 5 or 10
            double nnr = Math.pow(10d, -rLOG) * step;

            if (nnr > 5) {
                nnr = 10d;
            } else if (nnr > 2) {
                nnr = 5d;
            } else if (nnr > 1) {
                nnr = 2d;
            }

            step = Math.pow(10d, rLOG) * nnr;
            //adjust start and end
            //reset start and end values
            minV = Math.ceil(minV / step) * step;
            // Snapping inward keeps every tick inside the data range. Example: 0 to 97 with 5
            // intervals gives a raw step of 19.4, mantissa 1.94 snapped to 2, step 20, and ticks
            // 0, 20, 40, 60, 80.
            maxV = Math.floor(maxV / step) * step;
            //if data is reversed
            //the range of this data range and it's value
            //is itself naturally reversed as a whole
            //to account for this reverse input variables at return and prepare
            if (reverse) {
                double tempMinV = maxV;
                maxV = minV;
                minV = tempMinV;
                // A negative step makes the loop walk from high to low, so 97 to 0 gives ticks 80,
                // 60, 40, 20, 0.
                step = -1d * Math.abs(step);
            }
        }

        // With a zero step the division gives NaN, which casts to 0, so exactly one tick is
        // produced.
        int numTicks = (int) ((maxV - minV) / step) + 1;
        //compute tick enum values and format values
        for (int i = 0; i < numTicks; i++) {
            double tempVal = i * step + minV;
            //set proper rounding
            try{
                // The round trip through the formatter cuts floating point noise to five fraction
                // digits, for example 0.30000000000000004 becomes 0.3.
                tempVal = formatter.parse(formatter.format(tempVal)).doubleValue();
            }catch(ParseException pex){} //keep the unrounded value
            //format val and add to range
            ticks.add(tempVal);
        }
        //return values
        return ticks;
    }
}
