/*
 * Reports removal and reordering of list items by position.
 */
package org.ixraro.jstock.gui;

public interface ListChangeListener {

    void onItemRemoved(int position);
    void onItemMoved(int fromPosition, int toPosition);
}
