/*
 * Scrolls the dividend list so the row above a flat position sits at the top. It then posts
 * flashRow as a separate task, so the flash runs on a later pass of the queue than the scroll
 * request.
 */
package org.ixraro.jstock.gui.portfolio;

public final class ScrollToPositionRunnable implements Runnable {
  public final DividendFragment fragment;
  public final int position;

  public ScrollToPositionRunnable(
                                  DividendFragment fragment,
                                  int position) {
    this.fragment = fragment;
    this.position = position;
  }
  
  @Override
  public final void run() {
    final int position = this.position;
    final DividendFragment fragment = this.fragment;
    fragment.getListView().setSelection(position - 1);
    fragment.getListView().post(new Runnable() {
      @Override
      public void run() {
        DividendFragment.flashRow(fragment, position);
      }
    });        
  }

}
