package loader;

import android.content.Context;

import androidx.loader.content.AsyncTaskLoader;

/**
 * Loader that builds its result on a background thread; subclasses hand a finished or cached
 * result to the listener with publishResult.
 */
public abstract class BackgroundLoader<D> extends AsyncTaskLoader<D> {

    public BackgroundLoader(Context context) {
        super(context);
    }

    /**
     * Delivers data to the registered listener, as the loader's own result.
     */
    public final void publishResult(D data) {
        deliverResult(data);
    }
}
