package org.ixraro.jstock.engine;

/**
 * A price or history provider could not give data for a code. The message is the code.
 */
public class ProviderException extends RuntimeException {

    public ProviderException(String message) {
        super(message);
    }

    public ProviderException(String message, Throwable cause) {
        super(message, cause);
    }
}
