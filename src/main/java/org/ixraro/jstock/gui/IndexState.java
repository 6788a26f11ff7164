/*
 * Holds the home menu's index rows together with a flag that marks them as loaded.
 */
package org.ixraro.jstock.gui;

import java.util.ArrayList;

public final class IndexState {

    public final ArrayList<HomeMenuRowInfo> items = new ArrayList<>();
    /**
     * Volatile, so a write on one thread is seen by other threads.
     */
    public volatile boolean loaded = false;
}
