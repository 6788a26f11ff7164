/*
 * Shuts down a history engine when run, calling stop, clear and then shutdown in that order, and
 * logs before and after under the chart fragment's tag, so the sequence can be handed to any
 * Runnable executor.
 */
package org.ixraro.jstock.gui.charting;

import android.util.Log;

import org.ixraro.jstock.engine.HistoryResultEngine;

/**
 * Helper runnable for HistoryResult engine shutdown routine.
 *
 */
public final class EngineShutdownRunnable implements Runnable {
    
    public final HistoryResultEngine engine;
    public EngineShutdownRunnable(HistoryResultEngine engine1) {
        this.engine = engine1;
    }

    @Override
    public final void run() {
        String tag = "HistoryChartFragment";

        Log.i(tag, "Prepare to shut down " + this.engine + "...");
        this.engine.stop();
        this.engine.clear();
        this.engine.shutdown();
        Log.i(tag, "Shut down " + this.engine + " peacefully.");
    }
}
