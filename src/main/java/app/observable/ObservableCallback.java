package app.observable;

import listener.ResultListener;

/**
 * Callback that is also a {@link ResultListener}.
 */
public interface ObservableCallback<R> extends Callback<R>, ResultListener<R>
{
}
