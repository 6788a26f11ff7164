package org.ixraro.jstock.gui.portfolio;

/**
 * Receiver of the status and error messages sent by StatusBarUpdaterFragment.
 */
public interface StatusBarUpdateListener {
    void onStatusUpdate(CharSequence message, boolean showWhiteBackground);

    /**
     * Show error message.
     *
     * @param message message to be shown.
     */
    void onStatusError(String message);
}
