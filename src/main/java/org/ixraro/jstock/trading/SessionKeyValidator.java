/*
 * Checks the stored session key on a background thread by fetching its session. A 500 or 401 reply
 * posts SessionKeyInvalidEvent on the main thread, and each outcome is recorded as a tracked
 * event.
 */
package org.ixraro.jstock.trading;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import retrofit2.Call;
import retrofit2.Response;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.ixraro.jstock.gui.JStockApplication;
import org.ixraro.jstock.gui.GuiUtils;
import events.EventBusHolder;
import org.ixraro.jstock.trading.get_session.GetSessionResponse;

/**
 * Checks in the background whether the current session key is still valid.
 */
public class SessionKeyValidator implements Runnable {
    private static final String TAG = "SessionKeyValidator";

    /**
     * A single-thread pool runs queued validations one at a time, in the order submitted.
     */
    private static final ExecutorService executorService = Executors.newFixedThreadPool(1);

    public static void execute() {
        executorService.execute(new SessionKeyValidator());
    }

    private void postSessionKeyInvalidEvent() {
        // The main looper makes event-bus subscribers receive the event on the UI thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                EventBusHolder.bus.post(new SessionKeyInvalidEvent());
            }
        });
    }

    @Override
    public void run() {
        final Call<GetSessionResponse> apiHandler = Utils.createApiForCurrentSession().getSession(JStockApplication.instance.options.getSessionKey());

        try {
            final Response<GetSessionResponse> response = apiHandler.execute();

            if (response != null) {
                // Only 500 and 401 count as invalid; any other reply, such as 404, falls through
                // and is tracked as valid.
                if (response.code() == 500 || response.code() == 401) {
                    postSessionKeyInvalidEvent();
                    GuiUtils.trackEvent(TAG, "invalid", null);
                    return;
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "", e);
            GuiUtils.trackEvent(TAG, "unknown", e.getMessage());
            return;
        }

        GuiUtils.trackEvent(TAG, "valid", null);
    }
}
