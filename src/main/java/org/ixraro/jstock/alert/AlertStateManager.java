package org.ixraro.jstock.alert;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.ixraro.jstock.engine.Code;

/**
 * Remembers, per stock code, when a fall below or rise above alert last notified. Keeping this
 * entry is what suppresses repeat notifications.
 */
public class AlertStateManager {
    // Must be thread safe.
    private final Map<Code, Long> fallBelows = Collections.synchronizedMap(new HashMap<Code, Long>());
    // Must be thread safe.
    private final Map<Code, Long> riseAboves = Collections.synchronizedMap(new HashMap<Code, Long>());

    /**
     * Adds a trigger into fall below manager with corresponding repeat type, to
     * see whether this trigger shall notify the underlying user.
     *
     * @param code the stock code
     * @param repeat the repeat type
     * @return true if the trial is successful. Else, false to indicate that this
     * trigger should not cause us to notify user.
     */
    public boolean addFallBelow(Code code, Repeat repeat) {
        // Zero means no timestamp has been taken yet. In that case put() below reads the clock
        // itself.
        long milliseconds = 0L;

        // Any repeat other than Everyday notifies once, and stays silent while an entry exists.
        // Only a removal re-arms it.
        if (repeat == Repeat.Everyday) {
            final Long milliseconds_ = fallBelows.get(code);
            if (null != milliseconds_) {
                milliseconds = System.currentTimeMillis();
                // Only 0 < elapsed < 86,400,000 ms suppresses. With a previous entry at 1,000, now
                // = 86,400,999 is suppressed, while now = 86,401,000 notifies. A zero or negative
                // elapsed time also notifies.
                final long elapsed = milliseconds - milliseconds_;
                // Has experience before, and has experience within 1 day?
                if (0 < elapsed && elapsed < 86400000L) {
                    // Return false, to indicate this trigger should not cause
                    // us to notify user.
                    return false;
                }
            }
        } else {
            // Once and never.
            if (fallBelows.containsKey(code)) {
                return false;
            }
        }

        // Stores the same instant used for the elapsed check, so the next 24 h window starts at
        // this notification.
        fallBelows.put(code, 0L != milliseconds ? milliseconds : System.currentTimeMillis());

        return true;
    }

    /**
     * Adds a trigger into rise above manager with corresponding repeat type, to
     * see whether this trigger shall notify the underlying user.
     *
     * @param code the stock code
     * @param repeat the repeat type
     * @return true if the trial is successful. Else, false to indicate that this
     * trigger should not cause us to notify user.
     */
    public boolean addRiseAbove(Code code, Repeat repeat) {
        long milliseconds = 0L;

        if (repeat == Repeat.Everyday) {
            final Long milliseconds_ = riseAboves.get(code);
            if (null != milliseconds_) {
                milliseconds = System.currentTimeMillis();
                final long elapsed = milliseconds - milliseconds_;
                // Has experience before, and has experience within 1 day?
                if (0 < elapsed && elapsed < 86400000L) {
                    // Return false, to indicate this trigger should not cause
                    // us to notify user.
                    return false;
                }
            }
        } else {
            // Once and never.
            if (riseAboves.containsKey(code)) {
                return false;
            }
        }

        riseAboves.put(code, 0L != milliseconds ? milliseconds : System.currentTimeMillis());

        return true;
    }

    /**
     * Forgets both thresholds for the code, re-arming both alerts.
     */
    public void remove(Code code) {
        fallBelows.remove(code);
        riseAboves.remove(code);
    }

    /**
     * Remove out any fall below trigger with given code.
     *
     * @param code the given code, used for indexing internal value.
     * @return true if fall below trigger existed and successfully removed out.
     * Else, false to indicate that no such fall below trigger available inside
     * internal collection.
     */
    public boolean removeFallBelow(Code code) {
        return fallBelows.remove(code) != null;
    }

    /**
     * Remove out any rise above trigger with given code.
     *
     * @param code the given code, used for indexing internal value.
     * @return true if rise above trigger existed and successfully removed out.
     * Else, false to indicate that no such rise above trigger available inside
     * internal collection.
     */
    public boolean removeRiseAbove(Code code) {
        return riseAboves.remove(code) != null;
    }

    /**
     * Clears every code, re-arming all alerts.
     */
    public void remove() {
        fallBelows.clear();
        riseAboves.clear();
    }
}
