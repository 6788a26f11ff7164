/*
 * Immutable open, high, low, close and volume values for one time point.
 */
package app.portfolio;

public final class PriceBar {
  public final double close;
  
  public final double high;
  
  public final double low;
  
  public final double open;
  
  public final long time;
  
  public final long volume;
  
  /**
   * The arguments are stored as given, in the order open, high, low, close, volume, time, with no
   * range checks.
   */
  public PriceBar(double open, double high, double low, double close, long volume, long time) {
    this.open = open;
    this.high = high;
    this.low = low;
    this.close = close;
    this.volume = volume;
    this.time = time;
  }
}
