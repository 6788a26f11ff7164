// Stand-in for Google Play services' com.google.android.gms.common.util.concurrent.HandlerExecutor
// (not served by any registry): an Executor that posts each task to a Handler on the given looper.
package com.google.android.gms.common.util.concurrent;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public class HandlerExecutor implements Executor {
    private final Handler handler;

    public HandlerExecutor(Looper looper) {
        this.handler = new Handler(looper);
    }

    @Override
    public void execute(Runnable command) {
        handler.post(command);
    }
}
