package org.ixraro.jstock.gui;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

/**
 * Background job, enqueued by the main screen, that removes stored stock and news codes no
 * watchlist refers to any more. It runs the same cleanup as JStockDBCleanupIntentService.
 */
public class JStockDBCleanupWorker extends Worker {

    public JStockDBCleanupWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        JStockDBCleanupIntentService.cleanup();
        return Result.success();
    }
}
