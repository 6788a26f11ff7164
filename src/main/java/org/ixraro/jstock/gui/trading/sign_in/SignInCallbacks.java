package org.ixraro.jstock.gui.trading.sign_in;

/**
 * Told by SignInDialogFragment how a sign-in ended; the hosting activity implements it. The
 * screens were written against two sets of these notices, so every notice does nothing unless the
 * activity overrides it, and the dialog sends both sets.
 */
public interface SignInCallbacks {
    default void onSignInCancelled(String message) {
    }

    // The server refused the username or password, or could not be reached.
    default void onSignInFailed(String message) {
    }

    default void onSignInSucceeded(String message) {
    }

    // The trading session now holds a signed-in session.
    default void onSignedIn() {
    }

    default void onSignInSuccess() {
    }

    // The server refused the username or password.
    default void onSignInFailure(String message) {
    }

    // The server could not be reached.
    default void onNetworkError(String message) {
    }

    // The server failed to answer the request.
    default void onServerError(String message) {
    }
}
