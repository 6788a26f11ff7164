/*
 * Callback that receives the Portfolio the user selected.
 */
package org.ixraro.jstock.gui.portfolio;

import org.ixraro.jstock.portfolio.Portfolio;

public interface ItemSelectedCallback {
    void onItemSelected(Portfolio p);
}
