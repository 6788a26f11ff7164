/*
 * An IndicatorSeries that only passes its title to the superclass.
 */
package chart;

public final class NamedSeries extends IndicatorSeries {

    public NamedSeries(String title) {
        super(title);
    }
}
