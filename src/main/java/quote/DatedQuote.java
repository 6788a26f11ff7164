/*
 * Pairs a price and volume with the date they apply to.
 */
package quote;

import org.ixraro.jstock.engine.SimpleDate;

public final class DatedQuote
{
  public final SimpleDate date;

  public final double volume;
  public final double price;

  public DatedQuote ( final double volume, final double price, final SimpleDate date )
  {
    this.volume = volume;
    this.price = price;
    this.date = date;
  }
}
