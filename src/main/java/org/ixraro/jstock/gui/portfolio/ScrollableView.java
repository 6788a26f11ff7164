/*
 * Contract for a view that accepts an AutoHideScrollListener and lets its integer visible offset
 * be set and read.
 */
package org.ixraro.jstock.gui.portfolio;

public interface ScrollableView {
  void addScrollListener(AutoHideScrollListener autoHideScrollListener);
  void setVisibleOffset(int offset);
  int getVisibleOffset();
}
