package org.ixraro.jstock.gui;

/**
 * Selects a home menu row once the current message is done, as a click on the row would.
 */
public final class SelectRowRunnable implements Runnable {
    public final HomeMenuFragment fragment;
    public final HomeMenuRowInfo rowInfo;

    public SelectRowRunnable(HomeMenuFragment fragment, HomeMenuRowInfo rowInfo) {
        this.fragment = fragment;
        this.rowInfo = rowInfo;
    }

    @Override
    public void run() {
        fragment.selectRow(rowInfo, true, true);
    }
}
