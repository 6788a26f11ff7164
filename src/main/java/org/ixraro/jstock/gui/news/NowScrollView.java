/*
 * ScrollView that plays a slide-up animation on each child of its news_container the first time
 * that child scrolls into view. onLayout stores in each child's tag whether it was already visible
 * when laid out; onScrollChanged reads that tag, animates children not yet shown that are now
 * visible, and marks them true so they never animate again. An optional ScrollListener is told of
 * every scroll first.
 */
package org.ixraro.jstock.gui.news;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import org.ixraro.jstock.gui.R;

public class NowScrollView extends ScrollView {

    /** Told of every scroll of this view, before the news children are checked. */
    public interface ScrollListener {
        void onScrollChanged(NowScrollView scrollView, int l, int t, int oldl, int oldt);
    }

    private ScrollListener scrollListener;
    /**
     * One rectangle is reused as the out-parameter of every getGlobalVisibleRect call, so no
     * allocation happens per child.
     */
    private Rect visibleRect = new Rect();

    public NowScrollView(Context context) {
        super(context);
    }

    public NowScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.news_container);
        if (linearLayout == null) {
            return;
        }
        // Each child's tag records whether it has already been shown.
        int childCount = linearLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = linearLayout.getChildAt(i);
            visibleRect.set(l, t, r, b);
            // Only untagged children get a tag, so a child already marked true by a scroll keeps
            // that mark across later layouts.
            if (child.getTag() == null) {
                // A child visible at layout time is tagged true and so never slides up; one off
                // screen is tagged false and animates once it scrolls into view.
                child.setTag(child.getGlobalVisibleRect(visibleRect));
            }
        }
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            scrollListener.onScrollChanged(this, l, t, oldl, oldt);
        }
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.news_container);
        int childCount = linearLayout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = linearLayout.getChildAt(i);
            Object visibleRectTag = child.getTag();
            boolean visibilityChanged = true;
            // A tag of false, or anything that is not a Boolean including no tag, counts as not
            // yet shown.
            if (visibleRectTag instanceof Boolean) {
                visibilityChanged = !(Boolean) visibleRectTag;
            }
            if (visibilityChanged && child.getGlobalVisibleRect(visibleRect)) {
                Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_up);
                child.startAnimation(animation);
                child.setTag(true);
            }
        }
    }


    public void setScrollListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

}
