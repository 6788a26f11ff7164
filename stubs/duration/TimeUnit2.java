// Stand-in for kotlin.time internals that R8 merged into app.store.AppDataUtils under this name
// (not public API); only the members AppDataUtils uses.
package duration;

import java.util.concurrent.TimeUnit;

/** Duration units, smallest first, each with its java.util.concurrent unit. */
public enum TimeUnit2 {
    NANOSECONDS(TimeUnit.NANOSECONDS),
    MICROSECONDS(TimeUnit.MICROSECONDS),
    MILLISECONDS(TimeUnit.MILLISECONDS),
    SECONDS(TimeUnit.SECONDS),
    MINUTES(TimeUnit.MINUTES),
    HOURS(TimeUnit.HOURS),
    DAYS(TimeUnit.DAYS);

    public final TimeUnit timeUnit;

    TimeUnit2(TimeUnit timeUnit) {
        this.timeUnit = timeUnit;
    }
}
