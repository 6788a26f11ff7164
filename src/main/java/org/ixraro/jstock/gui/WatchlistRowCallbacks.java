/*
 * Declares shutdown and clear-results hooks, plus row-click and selection-change callbacks.
 */
package org.ixraro.jstock.gui;

public interface WatchlistRowCallbacks {

	public void shutdown();

	public void clearResults();

    public void onItemClicked(int position);
	
	public void onSelectionChanged();

}
