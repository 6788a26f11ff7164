/*
 * Tests the add and remove calls of AlertStateManager, whose boolean result says whether a
 * notification should go out. The package is instrumented, so ShadowSystemClock.advanceBy moves
 * the time the manager reads. That lets the tests step past the one-day window without waiting.
 */
package org.ixraro.jstock.alert;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.time.Duration;

import org.ixraro.jstock.engine.Code;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * The repeat rules the alert check rests on: Everyday stays silent for a day after a notification,
 * Never stays silent until the state is cleared.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, instrumentedPackages = "org.ixraro.jstock.alert")
public class AlertStateManagerTest {

    @Test
    public void everydaySuppressesWithinADayThenNotifiesAgain() {
        final AlertStateManager manager = new AlertStateManager();
        final Code code = Code.newInstance("AAPL");

        // The first crossing for a code notifies.
        assertTrue(manager.addFallBelow(code, Repeat.Everyday));
        ShadowSystemClock.advanceBy(Duration.ofHours(1));
        // One hour later is still inside the day, so the crossing is suppressed.
        assertFalse(manager.addFallBelow(code, Repeat.Everyday));
        // The other side keeps its own state.
        assertTrue(manager.addRiseAbove(code, Repeat.Everyday));

        ShadowSystemClock.advanceBy(Duration.ofHours(24));
        // 1 + 24 = 25 hours have passed since the notification, which is past the day, so it
        // notifies again.
        assertTrue(manager.addFallBelow(code, Repeat.Everyday));
    }

    @Test
    public void neverSuppressesUntilTheStateIsRemoved() {
        final AlertStateManager manager = new AlertStateManager();
        final Code code = Code.newInstance("MSFT");

        assertTrue(manager.addRiseAbove(code, Repeat.Never));
        ShadowSystemClock.advanceBy(Duration.ofDays(3));
        // Three days later, Never still suppresses.
        assertFalse(manager.addRiseAbove(code, Repeat.Never));

        assertTrue(manager.removeRiseAbove(code));
        // Remove returns true only when there was state to remove; the second call finds none.
        assertFalse(manager.removeRiseAbove(code));
        // Once the state is cleared, the next crossing notifies again.
        assertTrue(manager.addRiseAbove(code, Repeat.Never));
    }
}
