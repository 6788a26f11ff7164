package org.ixraro.jstock.gui.portfolio;

import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.Fragment;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Provide status bar update functionality.
 */
public class StatusBarUpdaterFragment extends Fragment {
    /**
     * Created lazily and set back to null on shutdown. It is volatile, and onDestroy reads and clears
     * it while holding the lock.
     */
    public volatile ExecutorService executor = null;

    /**
     * One thread runs the messages in order. Each delivered message stays for at least one second
     * before the next one runs.
     */
    synchronized public void updateStatus(final CharSequence message, final boolean showWhiteBackground) {
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }

        executor.execute(new Runnable() {

            @Override
            public void run() {
                // The listener is looked up on every run. If it is not a StatusBarUpdateListener,
                // the message is dropped with no delay.
                final Fragment fragment = getTargetFragment();
                if (fragment instanceof StatusBarUpdateListener) {
                    ((StatusBarUpdateListener)fragment).onStatusUpdate(message, showWhiteBackground);

                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException ex) {
                        Log.e("StatusBarUpdaterFragmen", "", ex);
                    }
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        setRetainInstance(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // A local copy lets shutdown act on the executor read here, even if updateStatus creates a
        // new one meanwhile.
        final ExecutorService copy;
        synchronized (this) {
            copy = executor;
            // Flip executor to null as soon as possible.
            executor = null;
        }
        if (copy != null) {
            // Interrupt the running task, if any.
            copy.shutdownNow();

            try {
                // In effect this waits without limit. The interrupt from shutdownNow cuts short
                // the sleep of a running task.
                copy.awaitTermination(100, TimeUnit.DAYS);
            } catch (InterruptedException ex) {
                Log.e("StatusBarUpdaterFragmen", "", ex);
            }
        }
    }

    /**
     * Show error message.
     *
     * @param message message to be shown.
     */
    public void showStatusError(final String message) {
        // Queued updates are cancelled first, so a stale update cannot overwrite the error later.
        synchronized(this) {
            if (executor != null) {
                // Drop all pending status update messages, and only accept error message.
                executor.shutdownNow();
                executor = null;
            }
        }

            // The error is delivered on the calling thread, not on the executor.
            final Fragment fragment = getTargetFragment();
            if (fragment instanceof StatusBarUpdateListener) {
                ((StatusBarUpdateListener)fragment).onStatusError(message);
            }
    }
}
