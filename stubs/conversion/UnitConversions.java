// Stand-in for kotlin.time internals that R8 merged into app.store.AppDataUtils under this name
// (not public API); only the members AppDataUtils uses.
package conversion;

import duration.TimeUnit2;

public final class UnitConversions {
    /** The value in sourceUnit converted to targetUnit, saturating as TimeUnit does. */
    public static long convert(long value, TimeUnit2 sourceUnit, TimeUnit2 targetUnit) {
        return targetUnit.timeUnit.convert(value, sourceUnit.timeUnit);
    }
}
