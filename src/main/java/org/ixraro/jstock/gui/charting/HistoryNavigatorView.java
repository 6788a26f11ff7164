/*
 * Draws a closing-price line chart as the background of a two-thumb range slider and shades the
 * area outside the selected thumbs. The chart of the whole data is rendered at once into
 * fullRangeDrawable, while any other selection is rendered by RenderChartTask on a background
 * thread into the reused cachedBitmap, kept as selectedRangeDrawable and keyed by cachedRange.
 * onRangeChanged decides which chart to show or whether to start a render, and showDrawable
 * cross-fades from the old background to the new one. bitmapLock coordinates cachedBitmap between
 * the task and onSizeChanged, and recycleBitmaps frees the bitmaps the view holds.
 */
package org.ixraro.jstock.gui.charting;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;
import android.util.TypedValue;

import androidx.fragment.app.FragmentActivity;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import app.portfolio.PriceBar;
import org.ixraro.jstock.gui.GuiUtils;
import org.ixraro.jstock.gui.R;

/**
 * A navigator view of the stock history.
 *
 */
public final class HistoryNavigatorView extends RangeSlider {

    public final Context context2;
    /**
     * Bars in index order, so thumb index i selects bar i; it is set by setChartDataList and read
     * by the background task.
     */
    public List<PriceBar> chartData;
    /**
     * Holds the label format chosen by the most recent renderChart that drew a grid.
     */
    public SimpleDateFormat dateFormat;
    public RenderChartTask renderTask;
    /**
     * The background currently shown, compared by identity in showDrawable to skip redundant
     * changes.
     */
    public Drawable displayedDrawable;
    /**
     * Chart of every bar, shown whenever the thumbs span the whole index range.
     */
    public BitmapDrawable fullRangeDrawable;
    public BitmapDrawable selectedRangeDrawable;
    /**
     * Bitmap reused by RenderChartTask for successive selection renders, so a new one is allocated
     * only when it is null.
     */
    public Bitmap cachedBitmap;
    // Hold lock to access cachedBitmap Bitmap
    public final Object bitmapLock;
    /**
     * Thumb indexes that selectedRangeDrawable was rendered for, or null when no valid selection
     * chart exists; it is volatile because it is cleared on the main thread and compared there
     * against results from the background task.
     */
    public volatile Pair<Integer, Integer> cachedRange;
    public final RectF leftShade;
    public final RectF rightShade;
    public final Paint shadePaint;
    public final int backgroundColor;
    public final int shadeBackgroundColor;
    public final int shadeLineColor;
    public final int gridColor;
    public final int textColor;
    public final int textShadowColor;
    public final int lineStrokeColor;
    public final int lineFillColor;

    public HistoryNavigatorView(FragmentActivity context) {
        super(context);    
        resetPending = false;
        zoomPending = false;
        animationFinished = true;
        
        // Thumb colours are resolved from the theme only while enabled is false, and enabled is
        // then set so that a later pass skips this work.
        if (enabled == false) {
            TypedValue v = new android.util.TypedValue();
            context.getTheme().resolveAttribute(R.attr.historyNavigatorThumbBackground, v, true);
            fillColor = v.data;
            context.getTheme().resolveAttribute(R.attr.historyNavigatorThumbBorderColor, v, true);
            strokeColor = v.data;
            context.getTheme().resolveAttribute(R.attr.historyNavigatorPressedThumbBackground, v, true);
            fillColorPressed = v.data;
            context.getTheme().resolveAttribute(R.attr.historyNavigatorPressedThumbBorderColor, v, true);
            strokeColorPressed = v.data;
            enabled = true;
        }
        
        this.context = context;
        leftPointerId = -1;
        rightPointerId = -1;
        minRangeIndex = 0;
        BitmapDrawable _thumbNormalDrawable = createThumbDrawable(false, GuiUtils.dpToPx(20), GuiUtils.dpToPx(72));
        BitmapDrawable _thumbPressedDrawable = createThumbDrawable(true, GuiUtils.dpToPx(20), GuiUtils.dpToPx(72));
        _thumbNormalDrawable.setCallback(this);
        _thumbNormalDrawable.setBounds(0, 0, _thumbNormalDrawable.getIntrinsicWidth(), _thumbNormalDrawable.getIntrinsicHeight());
        // Half a thumb's width of padding on each side lets the thumb centres reach the chart's
        // left and right edges.
        setPadding(_thumbNormalDrawable.getIntrinsicWidth() >> 1, 0, _thumbNormalDrawable.getIntrinsicWidth() >> 1, 0);
        _thumbPressedDrawable.setCallback(this);
        // The pressed thumb takes the normal thumb's size, so swapping between them does not shift
        // the thumb.
        _thumbPressedDrawable.setBounds(0, 0, _thumbNormalDrawable.getIntrinsicWidth(), _thumbNormalDrawable.getIntrinsicHeight());
        // Any earlier thumb bitmaps are recycled before being replaced, so their memory is not
        // held until garbage collection.
        if (thumbNormalDrawable != null) {
            thumbNormalDrawable.getBitmap().recycle();
        }
        if (thumbPressedDrawable != null) {
            thumbPressedDrawable.getBitmap().recycle();
        }
        thumbNormalDrawable = _thumbNormalDrawable;
        thumbPressedDrawable = _thumbPressedDrawable;
        postInvalidate();        
        // A placeholder range of 0..100 is used until setChartDataList sets the maximum to the
        // last bar index.
        setThumbMaxIndex(100);
        setThumbIndexes(0, 100);
        
        selectedRangeDrawable = null;
        cachedBitmap = null;
        bitmapLock = new Object();
        cachedRange = null;
        
        leftShade = new RectF();
        rightShade = new RectF();
        shadePaint = new Paint();
        
        TypedValue v = new android.util.TypedValue();
        context.getTheme().resolveAttribute(R.attr.historyNavigatorBackground, v, true);
        backgroundColor = v.data;
        context.getTheme().resolveAttribute(R.attr.historyNavigatorShadeBackground, v, true);
        shadeBackgroundColor = v.data;
        context.getTheme().resolveAttribute(R.attr.historyNavigatorShadeLineColor, v, true);
        shadeLineColor = v.data;
        context.getTheme().resolveAttribute(R.attr.historyNavigatorGridColor, v, true);
        gridColor = v.data;
        context.getTheme().resolveAttribute(R.attr.historyNavigatorTextColor, v, true);
        textColor = v.data;
        context.getTheme().resolveAttribute(R.attr.historyNavigatorTextShadowColor, v, true);
        textShadowColor = v.data;
        context.getTheme().resolveAttribute(R.attr.historyNavigatorLineStrokeColor, v, true);
        lineStrokeColor = v.data;
        context.getTheme().resolveAttribute(R.attr.historyNavigatorLineFillColor, v, true);
        lineFillColor = v.data;
        this.context2 = context;  
    }

    @Override
    public final void onRangeChanged(int lowerIndex, int upperIndex) {
        // A selection that covers the full index range reuses the precomputed full chart.
        if (lowerIndex == 0 && upperIndex == getThumbMaxIndex()) {
            showDrawable(fullRangeDrawable);
        }
        else if (Pair.create(lowerIndex, upperIndex).equals(cachedRange)) {
            showDrawable(selectedRangeDrawable);
        }
        else {
            // Only the newest selection matters, so a render still in flight is cancelled before a
            // new task starts.
            if (renderTask != null) {
                renderTask.cancel(true);
            }
            cachedRange = null;
            renderTask = new RenderChartTask(this, lowerIndex, upperIndex);
            renderTask.execute();
        }
    }
    
    public final void showDrawable(final Drawable drawable) {
        // Showing the drawable that is already displayed would restart the fade, so the call
        // returns early.
        if (displayedDrawable == drawable) {
            return;
        }
        Drawable previousDrawable = displayedDrawable;
        displayedDrawable = drawable;
        if (previousDrawable == null || drawable == previousDrawable) {
            // They're the same, or there's no previous to animate from.
            setBackground(drawable);
        } else {
            int bottom = getPaddingBottom();
            int top = getPaddingTop();
            int right = getPaddingRight();
            int left = getPaddingLeft();
            
            try {
                // First try to animate.
                Drawable[] layers = new Drawable[] { previousDrawable, displayedDrawable };
                TransitionDrawable transition = new TransitionDrawable(layers);
                transition.setCrossFadeEnabled(true);
                setBackground(transition);
                // Cross-fades the two layers over the platform's short animation time.
                transition.startTransition(getResources().getInteger(android.R.integer.config_shortAnimTime));
            }
            finally {
                // Restore the padding, as setting a background may change it.
                setPadding(left, top, right, bottom);
            }
        }
    }

    public final BitmapDrawable renderChart(List<PriceBar> drawChartData, Bitmap bitmap, int viewWidth, int viewHeight, int startIndex, int endIndex) {
        // At least two bars and a non-zero size are needed to form a line, and callers treat null
        // as nothing to show.
        if (drawChartData == null || drawChartData.size() <= 1 || viewWidth == 0 || viewHeight == 0) {
            return null;
        }
        
        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        int paddingTop = getPaddingTop();
        int paddingBottom = getPaddingBottom();
        
        // A caller-supplied bitmap, such as cachedBitmap, is drawn over; otherwise a bitmap of the
        // view's size is allocated.
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
        }

        bitmap.eraseColor(backgroundColor);
        Canvas canvas = new Canvas(bitmap);
        Paint mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.WHITE);
        
        double maxValue = Double.MIN_VALUE;
        double minValue = Double.MAX_VALUE;
        double minDate = Double.MAX_VALUE;
        double maxDate = Double.MIN_VALUE;
        // Finds the close and time extremes over the inclusive range from startIndex to endIndex,
        // which sets the scales used below.
        for (int i = startIndex; i <= endIndex; i++) {
            PriceBar bar = drawChartData.get(i);
            double value = bar.close;
            double date = bar.time;
            if (maxValue < value) {
                maxValue = value;
            }
            if (minValue > value) {
                minValue = value;
            }
            if (maxDate < date) {
                maxDate = date;
            }
            if (minDate > date) {
                minDate = date;
            }        
        }

        int yEnd = viewHeight - paddingBottom;
        double dateRange = maxDate - minDate;

        float startX, startY;
        Paint linePaint = new Paint();
        linePaint.setAntiAlias(true);
        Path path = new Path();
        // Maps time linearly to x. For example, with a width of 500, padding of 10 on each side
        // and a date span of 240, dateWidth is 2, so a bar 60 after minDate is drawn at x = 10 +
        // 60 * 2 = 130.
        float dateWidth = (float) ((viewWidth - paddingRight - paddingLeft) / dateRange);
        float pathStartX = (float) (paddingLeft + (drawChartData.get(startIndex).time - minDate) * dateWidth);
        // Maps close linearly to y with larger values higher up. When every close is equal the
        // ratio is 0, which avoids dividing by zero and lays the line flat on yEnd.
        float ratio = maxValue == minValue ? 0 : (float) ((yEnd - paddingTop) / (maxValue - minValue));
        float pathStartY = (float) (yEnd - (drawChartData.get(startIndex).close - minValue) * ratio);
        path.moveTo(pathStartX, pathStartY);
        for (int i = startIndex + 1; i <= endIndex; i++) {
            PriceBar bar = drawChartData.get(i);
            startX = (float) (paddingLeft + (bar.time - minDate) * dateWidth);
            startY = (float) (yEnd - (bar.close - minValue) * ratio);
            path.lineTo(startX, startY);
        }
        linePaint.setStrokeWidth(3);
        linePaint.setColor(lineStrokeColor);
        linePaint.setStyle(Paint.Style.STROKE);
        // The outline is stroked first; the same path is then closed along the bottom edge and
        // filled beneath the line.
        canvas.drawPath(path, linePaint);
        path.lineTo(viewWidth - paddingLeft, viewHeight);
        path.lineTo(paddingLeft, viewHeight);
        path.lineTo(pathStartX, pathStartY);
        linePaint.setColor(lineFillColor);
        linePaint.setStyle(Paint.Style.FILL);
        canvas.drawPath(path, linePaint);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(1);
        linePaint.setColor(gridColor);

        String dateFormatString = "";        
        int gridDivider = 1;
        int gridDivInterval = Calendar.DAY_OF_MONTH;

        Paint textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        textPaint.setTextSize(GuiUtils.spToPx(14));
        Rect r = new Rect();

        ArrayList<Long> dates = new ArrayList<Long>();
        SimpleDateFormat labelFormat = null;
        // Grid lines and labels are computed only when the view's chartData is non-empty, and
        // labelFormat is set only here, so dates is empty whenever labelFormat is null.
        if (chartData != null && chartData.size() != 0) {
            Calendar calSecond = Calendar.getInstance();
            Calendar calFirst = Calendar.getInstance();
            calFirst.setTimeInMillis(Math.round(minDate));

            // Ranges in milliseconds, using 30-day months and 360-day years:
            // grid by year above 4 years, by month above 4 months, by day above 4 days.
            if (dateRange > 1.24416E11) {
                // The grid steps are sized to give about four intervals. For example, a span of 8
                // years of 360 days is 2.48832E11 ms, and 2.48832E11 / 3.1104E10 / 4 = 2, so a
                // line is drawn every 2 years.
                gridDivider = (int) Math.round((dateRange / 3.1104E10) / 4);
                // calSecond is truncated to the start of the year, month or day that contains
                // minDate, and the add below moves it to the first grid boundary after that point.
                calSecond.set(calFirst.get(Calendar.YEAR), Calendar.JANUARY, 1, 0, 0, 0);
                dateFormatString = "yyyy";
                gridDivInterval = Calendar.YEAR;
            } else if (dateRange > 1.0368E10) {
                gridDivider = (int) Math.round((dateRange / 2.592E09) / 4);
                calSecond.set(calFirst.get(Calendar.YEAR), calFirst.get(Calendar.MONTH), 1, 0, 0, 0);
                dateFormatString = "MMM `yy";
                gridDivInterval = Calendar.MONTH;
            } else if (dateRange > 3.456E08) {
                gridDivider = (int) Math.round((dateRange / 8.64E07) / 4);
                calSecond.set(calFirst.get(Calendar.YEAR), calFirst.get(Calendar.MONTH), calFirst.get(Calendar.DAY_OF_MONTH), 0, 0,
                        0);
                dateFormatString = "dd. MMM";
                gridDivInterval = Calendar.DAY_OF_MONTH;
            }
            labelFormat = new java.text.SimpleDateFormat(dateFormatString);
            dateFormat = labelFormat;

            // Math.max keeps the step at least 1, because a span just above a threshold can round
            // gridDivider to 0, and a step of 0 would never advance the loop.
            calSecond.add(gridDivInterval, Math.max(1, gridDivider));

            while (true) {
                // Grid dates stop before maxDate, so no line is drawn at or past the last bar.
                if (calSecond.getTimeInMillis() >= maxDate)
                    break;
                dates.add(calSecond.getTimeInMillis());
                calSecond.add(gridDivInterval, Math.max(1, gridDivider));

            }
        }
        for (Long date : dates) {
            float lineXCord = (float) (paddingLeft + (date - minDate) * dateWidth);
            String str = labelFormat.format(new Date(date));
            textPaint.getTextBounds(str, 0, str.length(), r);
            canvas.drawLine(lineXCord, 0, lineXCord, viewHeight, linePaint);
            // Labels sit 10 px to the right of their grid line and are drawn only when they fit
            // inside the width. A shadow copy is drawn first, offset by 1 px.
            lineXCord += 10;
            if (lineXCord + r.width() + 1 < viewWidth) {
                textPaint.setColor(textShadowColor);
                canvas.drawText(str, lineXCord + 1, viewHeight - r.height() + 1, textPaint);
                textPaint.setColor(textColor);
                canvas.drawText(str, lineXCord, viewHeight - r.height(), textPaint);
            }
        }
        return new BitmapDrawable(context2.getResources(), bitmap);
    }
    
    /**
     * Recycles every bitmap the view holds and clears each reference; the view has nothing to draw
     * from these until they are rendered again.
     */
    public final void recycleBitmaps() {
        if (thumbNormalDrawable != null) {
            thumbNormalDrawable.getBitmap().recycle();
            thumbNormalDrawable = null;
        }
        if (thumbPressedDrawable != null) {
            thumbPressedDrawable.getBitmap().recycle();
            thumbPressedDrawable = null;
        }
        if (fullRangeDrawable != null) {
            fullRangeDrawable.getBitmap().recycle();
            fullRangeDrawable = null;
        }
        if (selectedRangeDrawable != null) {
            selectedRangeDrawable.getBitmap().recycle();
            selectedRangeDrawable = null;
        }
        if (cachedBitmap != null) {
            cachedBitmap.recycle();
            cachedBitmap = null;
        }        
    }
    
    // Cancels any pending background rendering.
    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (renderTask != null) {
            renderTask.cancel(true);
            renderTask = null;
        }
    }

    /**
     * Shades from the left edge up to the left thumb and from the right thumb to the right edge,
     * with a line along the top of each shade, then lets the slider draw on top. Thumb coordinates
     * are measured from the left padding.
     */
    @Override
    public final synchronized void onDraw(Canvas canvas) {
        leftShade.set(0, 0, getPaddingLeft() + thumbLeftCoor, getHeight());
        rightShade.set(getPaddingLeft() + thumbRightCoor, 0, getWidth(), getHeight());
        shadePaint.setAntiAlias(true);
        shadePaint.setColor(shadeBackgroundColor);
        shadePaint.setStyle(Paint.Style.FILL);
        canvas.drawRect(leftShade, shadePaint);
        canvas.drawRect(rightShade, shadePaint);
        shadePaint.setStyle(Paint.Style.STROKE);
        shadePaint.setColor(shadeLineColor);
        canvas.drawLine(leftShade.left, leftShade.top, leftShade.right, leftShade.top, shadePaint);
        canvas.drawLine(rightShade.left, rightShade.top, rightShade.right, rightShade.top, shadePaint);
        super.onDraw(canvas);
    }
    
    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The full chart is rebuilt only when its bitmap no longer matches the new size. Before
        // the bitmap is recycled, the background is detached so the view never draws a recycled
        // bitmap.
        updateThumbs();
        if (fullRangeDrawable != null) {
            if (fullRangeDrawable.getBitmap().getWidth() != w || fullRangeDrawable.getBitmap().getHeight() != h) {
                displayedDrawable = null;
                setBackground(null);
                fullRangeDrawable.getBitmap().recycle();
                fullRangeDrawable = renderChart(chartData, null, w, h, 0, chartData.size() - 1);
            }
        } else if (chartData != null) {
            fullRangeDrawable = renderChart(chartData, null, w, h, 0, chartData.size() - 1);
        }
        // Clearing the cache makes onRangeChanged render the current selection again at the new
        // size.
        cachedRange = null;
        
        // The same lock that RenderChartTask holds while drawing is taken here, so cachedBitmap is
        // not recycled in the middle of a render.
        synchronized(bitmapLock) {
            if (selectedRangeDrawable != null && (selectedRangeDrawable.getBitmap().getWidth() != w || selectedRangeDrawable.getBitmap().getHeight() != h)) {
                displayedDrawable = null;
                setBackground(null);
                selectedRangeDrawable.getBitmap().recycle();
                selectedRangeDrawable = null;
            }
            if (cachedBitmap != null && (cachedBitmap.getWidth() != w || cachedBitmap.getHeight() != h)) {
                cachedBitmap.recycle();
                cachedBitmap = null;
            }
        }
        // Asks for the chart of the current selection again at the new size.
        onRangeChanged(getThumbLowerIndex(), getThumbUpperIndex());
    }

    /**
     * data must be non-null, since its size sets the thumb maximum; an empty list gives a maximum
     * of -1, and renderChart then returns null.
     */
    public void setChartDataList(List<PriceBar> data) {
        chartData = data;
        setThumbMaxIndex(data.size() - 1);
        // Cleared so onRangeChanged does not reuse a chart of the previous data.
        cachedRange = null;
        final BitmapDrawable previousDrawable = fullRangeDrawable;
        // The full chart is rendered on the calling thread using the thumb indexes as they stand
        // after the new maximum is set.
        fullRangeDrawable = renderChart(chartData, null, getWidth(), getHeight(), getThumbLowerIndex(), getThumbUpperIndex());
        
        // Changing the background must happen on the main thread, so a call made from another
        // thread posts the swap there.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showFullRange(previousDrawable);
        }
        else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    showFullRange(previousDrawable);
                }
            });
        }
    }

    private void showFullRange(BitmapDrawable previousDrawable) {
        if (previousDrawable != null) {
            // Cleared so showDrawable sets the new chart directly instead of fading from the old
            // one, whose bitmap is recycled below.
            displayedDrawable = null;
        }
        showDrawable(fullRangeDrawable);
        if (previousDrawable != null) {
            // The old full chart's bitmap is recycled only after the new drawable has replaced it
            // as the background.
            previousDrawable.getBitmap().recycle();
        }
    }

    /**
     * Renders the chart in the background.
     *
     */
    public static final class RenderChartTask extends AsyncTask<Void, Void, BitmapDrawable> {
        
        /**
         * A weak reference lets the view be collected while a render is still running; each step
         * then checks for null and returns.
         */
        public final WeakReference<HistoryNavigatorView> viewRef;
        public final int startIndex;
        public final int endIndex;
        
        public RenderChartTask(HistoryNavigatorView view, int startIndex, int endIndex) {
            this.viewRef = new WeakReference<HistoryNavigatorView>(view);
            this.startIndex = startIndex;
            this.endIndex = endIndex;
        }

        @Override
        public final BitmapDrawable doInBackground(Void... params) {
            HistoryNavigatorView view = viewRef.get();
            if (view == null) {
                return null;
            }
            int viewWidth;
            int viewHeight;
            // The size is read, and cachedBitmap is created and rendered into, under the same lock
            // onSizeChanged uses to drop it.
            synchronized(view.bitmapLock) {
                viewWidth = view.getWidth();
                viewHeight = view.getHeight();
                if (view.cachedBitmap == null)
                    view.cachedBitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
                // renderChart draws over cachedBitmap itself, so the returned drawable shares that
                // bitmap rather than a copy.
                return view.renderChart(view.chartData, view.cachedBitmap, viewWidth, viewHeight, startIndex, endIndex);
            }
        }
        
        @Override
        public final void onPostExecute(BitmapDrawable bitmapDrawable) {
            HistoryNavigatorView view = viewRef.get();
            // The result is dropped if there is none, the view is gone, or the thumbs or size
            // changed while rendering.
            if (view == null || bitmapDrawable == null
                    || view.getThumbLowerIndex() != startIndex || view.getThumbUpperIndex() != endIndex
                        || view.getWidth() != bitmapDrawable.getBitmap().getWidth() 
                            || view.getHeight() != bitmapDrawable.getBitmap().getHeight())
                return;
            
            // The accepted result becomes the selection chart, and cachedRange records its indexes
            // so onRangeChanged can reuse it.
            view.selectedRangeDrawable = bitmapDrawable;
            view.cachedRange = Pair.create(startIndex, endIndex);
            view.showDrawable(view.selectedRangeDrawable);
        }
    }
}
