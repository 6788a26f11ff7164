/*
 * Supplies each thread its own yyyy-MM-dd SimpleDateFormat in the English locale, because one
 * instance must not be shared across threads.
 */
package quote;

import java.text.SimpleDateFormat;
import java.util.Locale;

public final class IsoDateFormatter implements org.ixraro.jstock.engine.DateParser
{
  public static final ThreadLocal dateFormat = new ThreadLocal()
  {
    @Override
    public final Object initialValue ( )
    {
      return new SimpleDateFormat ( "yyyy-MM-dd", Locale.ENGLISH );
    }
  };
}
