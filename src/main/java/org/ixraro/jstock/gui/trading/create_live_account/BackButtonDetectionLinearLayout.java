/*
 * Catches the back key before the input method sees it. Inside the create-live-account wizard, a
 * back press then reaches the activity's onBackPressed even while a soft keyboard is showing. The
 * layout tracks the key's down/up pair through the window's key dispatcher state and acts only on
 * a clean, tracked release.
 */
package org.ixraro.jstock.gui.trading.create_live_account;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.LinearLayout;

public class BackButtonDetectionLinearLayout extends LinearLayout {

    public BackButtonDetectionLinearLayout(Context context) {
        super(context);
    }

    public BackButtonDetectionLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BackButtonDetectionLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BackButtonDetectionLinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Runs before the input method gets the key. Events that are not handled here fall through to
     * the normal pre-IME dispatch.
     */
    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        final Context context = getContext();
        // Stays null when the view's context is not the wizard activity itself, for example a
        // wrapping context. The event then passes through untouched.
        final CreateLiveAccountWizardFragmentActivity activity =
            (context instanceof CreateLiveAccountWizardFragmentActivity) ?
                (CreateLiveAccountWizardFragmentActivity)context :
                null;
        if (activity != null) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                final KeyEvent.DispatcherState state = getKeyDispatcherState();
                if (state != null) {
                    // Only the first down of a press starts tracking, so key repeats from a held
                    // button do not restart it. Returning true consumes the down.
                    if (event.getAction() == KeyEvent.ACTION_DOWN
                            && event.getRepeatCount() == 0) {
                        state.startTracking(event, this);
                        return true;
                    } else if (event.getAction() == KeyEvent.ACTION_UP
                            && !event.isCanceled()
                            && state.isTracking(event)) {
                        // Fires once per press, and only if the matching down was tracked by this
                        // view and the press was not cancelled.
                        activity.onBackPressed();
                        return true;
                    }
                }
            }
        }
        return super.dispatchKeyEventPreIme(event);
    }
}
