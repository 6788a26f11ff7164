/*
 * Pairs an amount and a value with the date they apply to.
 */
package quote;

import org.ixraro.jstock.engine.SimpleDate;

public final class DatedValue
{
  public final SimpleDate date;

  public final double amount;
  public final double value;

  public DatedValue (final double amount, final double value, final SimpleDate date )
  {
    this.amount = amount;
    this.value = value;
    this.date = date;
  }
}
