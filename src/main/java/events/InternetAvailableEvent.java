package events;

/**
 * Posted on the event bus when the device gets a network connection again.
 */
public final class InternetAvailableEvent {
}
