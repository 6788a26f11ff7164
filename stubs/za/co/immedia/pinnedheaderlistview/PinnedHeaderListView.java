package za.co.immedia.pinnedheaderlistview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Stands in for the PinnedHeaderListView library (not served by any registry): a ListView whose
 * adapter is sectioned, drawing the header of the top section pinned at the top while scrolling.
 * The next section's header pushes the pinned one up. An optional fading edge in a given colour
 * is drawn under the pinned header.
 */
public class PinnedHeaderListView extends ListView implements AbsListView.OnScrollListener {

    public interface PinnedSectionedHeaderAdapter {
        boolean isSectionHeader(int position);

        int getSectionForPosition(int position);

        View getSectionHeaderView(int section, View convertView, ViewGroup parent);

        int getSectionHeaderViewType(int section);

        int getCount();
    }

    private OnScrollListener userScrollListener;
    private PinnedSectionedHeaderAdapter sectionedAdapter;
    private View currentHeader;
    private int currentHeaderViewType = -1;
    private float headerOffset;
    private boolean sectionFadingEdgeEnabled;
    private int sectionFadingEdgeColor;
    private final Paint fadingEdgePaint = new Paint();

    public PinnedHeaderListView(Context context) {
        super(context);
        super.setOnScrollListener(this);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnScrollListener(this);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        super.setOnScrollListener(this);
    }

    public void setVerticalSectionFadingEdgeEnabled(boolean enabled) {
        this.sectionFadingEdgeEnabled = enabled;
        invalidate();
    }

    public void setVerticalSectionFaddingEdgeColor(int color) {
        this.sectionFadingEdgeColor = color;
        invalidate();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        this.sectionedAdapter = adapter instanceof PinnedSectionedHeaderAdapter ? (PinnedSectionedHeaderAdapter) adapter : null;
        this.currentHeader = null;
        this.currentHeaderViewType = -1;
        super.setAdapter(adapter);
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        this.userScrollListener = l;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (userScrollListener != null) {
            userScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
        final PinnedSectionedHeaderAdapter adapter = sectionedAdapter;
        firstVisibleItem -= getHeaderViewsCount();
        if (adapter == null || adapter.getCount() == 0 || firstVisibleItem < 0) {
            currentHeader = null;
            headerOffset = 0;
            invalidate();
            return;
        }
        final int section = adapter.getSectionForPosition(firstVisibleItem);
        final int viewType = adapter.getSectionHeaderViewType(section);
        // The previous pinned view is reused only for the same header type.
        currentHeader = adapter.getSectionHeaderView(section, viewType == currentHeaderViewType ? currentHeader : null, this);
        currentHeaderViewType = viewType;
        measureHeader(currentHeader);
        headerOffset = 0;
        for (int i = 1; i < visibleItemCount; i++) {
            if (adapter.isSectionHeader(firstVisibleItem + i)) {
                final View next = getChildAt(i);
                if (next != null && next.getTop() < currentHeader.getMeasuredHeight()) {
                    headerOffset = next.getTop() - currentHeader.getMeasuredHeight();
                }
                break;
            }
        }
        invalidate();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (userScrollListener != null) {
            userScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    private void measureHeader(View header) {
        final int width = Math.max(0, getWidth() - getPaddingLeft() - getPaddingRight());
        final ViewGroup.LayoutParams lp = header.getLayoutParams();
        final int heightSpec = lp != null && lp.height > 0
                ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        header.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
        header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        final View header = currentHeader;
        if (sectionedAdapter == null || header == null) {
            return;
        }
        final int saved = canvas.save();
        canvas.translate(getPaddingLeft(), headerOffset);
        canvas.clipRect(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
        header.draw(canvas);
        canvas.restoreToCount(saved);
        if (sectionFadingEdgeEnabled) {
            // A short gradient from the edge colour to transparent just under the pinned header.
            final float top = header.getMeasuredHeight() + headerOffset;
            final float length = getVerticalFadingEdgeLength();
            fadingEdgePaint.setShader(new LinearGradient(0, top, 0, top + length,
                    sectionFadingEdgeColor, sectionFadingEdgeColor & 0x00FFFFFF, Shader.TileMode.CLAMP));
            canvas.drawRect(getPaddingLeft(), top, getWidth() - getPaddingRight(), top + length, fadingEdgePaint);
        }
    }
}
