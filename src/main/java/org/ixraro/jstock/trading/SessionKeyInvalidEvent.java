package org.ixraro.jstock.trading;

/**
 * Event posted when the current session key is no longer valid.
 */
public class SessionKeyInvalidEvent {
}
