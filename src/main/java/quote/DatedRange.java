/*
 * Pairs a value with a date. The constructor always sets low and high to 0.0.
 */
package quote;

import org.ixraro.jstock.engine.SimpleDate;

public final class DatedRange
{
  public final double value;
  public final double low;
  public final double high;
  public final SimpleDate date;

  public DatedRange (final double value, final SimpleDate date )
  {
    this.value = value;
    this.low = 0.0;
    this.high = 0.0;
    this.date = date;
  }
}
