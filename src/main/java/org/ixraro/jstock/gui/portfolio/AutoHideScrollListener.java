/*
 * Hides and reveals a view as a RecyclerView scrolls vertically. onScrolled adds each dy to
 * hiddenOffset, where 0 means fully shown and maxOffset fully hidden, and passes the offset to
 * applyOffset. When scrolling stops, onScrollStateChanged snaps the view to one end through show
 * or hide. Subclasses implement those three hooks, and both callbacks share the public state
 * fields.
 */
package org.ixraro.jstock.gui.portfolio;

import androidx.recyclerview.widget.RecyclerView;

public abstract class AutoHideScrollListener extends RecyclerView.OnScrollListener {
  public AutoHideScrollListener(boolean visible, int maxOffset, int totalScroll) {
    if (maxOffset <= 0) {
      throw new IllegalArgumentException();
    }
    this.visible = visible;
    this.maxOffset = maxOffset;
    this.totalScroll = totalScroll;
    this.hiddenOffset = visible ? 0 : maxOffset;
    // With maxOffset 200, showThreshold is 20 and hideThreshold is 100.
    this.showThreshold = maxOffset / 10.0f;
    this.hideThreshold = maxOffset / 2.0f;
  }

  public abstract void show();
  public abstract void hide();
  public abstract void applyOffset(int offset);

  public int hiddenOffset = 0;
  public int totalScroll;
  public boolean visible = true;
  public final int maxOffset;
  public final float showThreshold;
  public final float hideThreshold;

  // Called when the scroll state changes; settles the view fully shown or hidden when idle.
  @Override
  public final void onScrollStateChanged(RecyclerView recyclerView, int newState) {
    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
      // Within the first maxOffset pixels of total scroll, the view is always restored.
      if (totalScroll < maxOffset) {
        if (hiddenOffset > 0) {
          show();
          hiddenOffset = 0;
        }
        visible = true;
      } else {
        if (visible) {
          // A visible view stays hidden once it has slid more than a tenth of the way, for example
          // 21 of 200; otherwise it springs back.
          if (hiddenOffset > showThreshold) {
            if (hiddenOffset < maxOffset) {
              hide();
              hiddenOffset = maxOffset;
            }
            visible = false;
          } else {
            if (hiddenOffset > 0) {
              show();
              hiddenOffset = 0;
            }
            visible = true;
          }
        } else {
          // A hidden view comes back only if more than half of it is revealed: with maxOffset 200,
          // hiddenOffset must be below 100.
          if ((maxOffset - hiddenOffset) > hideThreshold) {
            if (hiddenOffset > 0) {
              show();
              hiddenOffset = 0;
            }
            visible = true;
          } else {
            if (hiddenOffset < maxOffset) {
              hide();
              hiddenOffset = maxOffset;
            }
            visible = false;
          }
        }
      }
    }
  }

  // Called on scroll; tracks the hidden offset and the total scrolled distance.
  @Override
  public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
    // The previous event may have pushed hiddenOffset past an end, for example 190 + 30 = 220,
    // which clamps to 200. The offset applied here is therefore the one from before this dy.
    if (hiddenOffset > maxOffset) {
      hiddenOffset = maxOffset;
    } else if (hiddenOffset < 0) {
      hiddenOffset = 0;
    }
    applyOffset(hiddenOffset);
    if ((hiddenOffset < maxOffset && dy > 0) ||
       (hiddenOffset > 0 && dy < 0)) {
      hiddenOffset += dy;
    }
    // A negative total resets to 0 and drops this event's dy.
    if (totalScroll < 0) {
      totalScroll = 0;
    } else {
      totalScroll += dy;
    }
  }
}
