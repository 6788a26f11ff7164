package org.ixraro.jstock;

import livedata.LiveEvent;

/**
 * The older version's name of the one-shot LiveData that SyncViewModel's events are held in
 * (app.cloud.SignInViewModel, which replaced it, holds the same events in LiveEvent).
 */
public class ObservableData<T> extends LiveEvent<T> {
}
