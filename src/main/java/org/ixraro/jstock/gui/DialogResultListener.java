package org.ixraro.jstock.gui;

/**
 * MessageDialogFragment calls onDismissed on cancel, on its target or activity.
 */
public interface DialogResultListener {
    void onPositionSelected(int which);

    /**
     * Called when the dialog is cancelled.
     */
    void onDismissed();
}
