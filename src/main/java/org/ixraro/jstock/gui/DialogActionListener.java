/*
 * Callback with one method each for a dialog's positive and negative actions.
 */
package org.ixraro.jstock.gui;

public interface DialogActionListener {
    void onPositive();

    void onNegative();
}
