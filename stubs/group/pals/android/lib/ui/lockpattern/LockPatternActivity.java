package group.pals.android.lib.ui.lockpattern;

/**
 * Stands in for the older lock-pattern library's LockPatternActivity (not served by any
 * registry), which the older settings screen starts. It is the same screen as the stand-in for
 * the newer library, with the same actions and extras: ACTION_CREATE_PATTERN returns the drawn
 * pattern in EXTRA_PATTERN, ACTION_COMPARE_PATTERN checks the pattern given in EXTRA_PATTERN.
 */
public class LockPatternActivity extends haibison.android.lockpattern.LockPatternActivity {
}
