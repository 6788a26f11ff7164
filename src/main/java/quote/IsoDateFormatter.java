package quote;

import java.text.SimpleDateFormat;
import java.util.Locale;

public final class IsoDateFormatter implements DateFormatter
{
  /**
   * One formatter per thread, since SimpleDateFormat is not thread-safe.
   */
  public static final ThreadLocal isoDateFormat = new ThreadLocal()
  {
    @Override
    public final Object initialValue ( )
    {
      return new SimpleDateFormat ( "yyyy-MM-dd", Locale.ENGLISH );
    }
  };
}
