package livedata;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.HashMap;
import java.util.Map;

/**
 * A LiveData for one-shot events (messages, results, intents to start): each value set or posted
 * reaches every observer that was registered when it was set, once; an observer registered later,
 * such as one re-bound after a configuration change, does not receive the old value again.
 */
public class LiveEvent<T> extends MutableLiveData<T> {
    private final Map<Observer<? super T>, PendingObserver<T>> observers = new HashMap<>();

    private static final class PendingObserver<T> implements Observer<T> {
        final Observer<? super T> observer;
        boolean pending;

        PendingObserver(Observer<? super T> observer) {
            this.observer = observer;
        }

        @Override
        public void onChanged(T value) {
            if (pending) {
                pending = false;
                observer.onChanged(value);
            }
        }
    }

    @Override
    public void observe(@NonNull LifecycleOwner owner, @NonNull Observer<? super T> observer) {
        final PendingObserver<T> wrapper = new PendingObserver<>(observer);
        observers.put(observer, wrapper);
        super.observe(owner, wrapper);
    }

    @Override
    public void removeObserver(@NonNull Observer<? super T> observer) {
        // removeObservers(owner) passes the wrappers themselves; callers pass their own observers.
        if (observer instanceof PendingObserver) {
            observers.remove(((PendingObserver<?>) observer).observer);
            super.removeObserver(observer);
            return;
        }
        final PendingObserver<T> wrapper = observers.remove(observer);
        super.removeObserver(wrapper != null ? wrapper : observer);
    }

    @Override
    public void setValue(T value) {
        for (PendingObserver<T> wrapper : observers.values()) {
            wrapper.pending = true;
        }
        super.setValue(value);
    }
}
