package app.info;

import android.util.Log;

import org.ixraro.jstock.engine.HistoryResultEngine;

/**
 * A task which gracefully shuts down a history engine.
 */
public final class EngineShutdownTask implements Runnable {    
    public final HistoryResultEngine engine;

    public EngineShutdownTask(HistoryResultEngine engine) {
        this.engine = engine;
    }

    @Override
    public void run() {
        final HistoryResultEngine engine = this.engine;

        Log.i(InfoFragmentTag, "Prepare to shut down " + engine + "...");

        // The engine is stopped and cleared before its executor is shut down. The executor goes
        // last.
        engine.stop();
        engine.clear();

        // Prepare to shut down the executor.
        engine.shutdown();

        Log.i(InfoFragmentTag, "Shut down " + engine + " peacefully.");
    }

    private static final String InfoFragmentTag = "InfoFragment";
}
