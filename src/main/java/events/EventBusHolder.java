package events;

import com.squareup.otto.Bus;

/**
 * The app's one event bus. Subscribers register while they are shown; as Otto's default bus, it is
 * used on the main thread only.
 */
public final class EventBusHolder {
    public static final Bus bus = new Bus();

    private EventBusHolder() {
    }
}
