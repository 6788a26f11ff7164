package org.ixraro.jstock.gui.charting;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.google.android.gms.internal.ads.EventSource;

import java.text.NumberFormat;
import java.util.ArrayList;

import org.ixraro.jstock.gui.GuiUtils;
import org.ixraro.jstock.gui.R;
import org.ixraro.jstock.gui.ThemeAttributes;
import org.ixraro.jstock.portfolio.PortfolioUtils;

/**
 * This class represents the pie chart
 */
public class PieChart extends View {
  /**
   * Helper class of event callbacks for pie chart model changes
   */
  public static final class EventSet<Source, Arg> extends EventSource<Source, Arg> {
    /**
     * Initialize event set helper
     */
    public EventSet() {
      // EventSet constructor; the argument is passed through to the base type unchanged.
      super(19);
    }

    @Override
    public final void dispatch(Source source, Arg arg) {
      super.dispatch(source, arg);
    }
  }

  /**
   * Represents a slice in the {@link PieChart}
   */
  public static final class Slice {
    /**
     * Slice's label
     */
    public final String label;

    /**
     * Slice's value
     */
    public final double value;

    /**
     * The value only matters relative to the chart total: sweep = value / total * 360, so values
     * 1, 1, 2 give sweeps of 90, 90 and 180 degrees.
     */
    public Slice(String label, double value) {
      this.label = label;
      this.value = value;
    }
  }

  /**
   * Bitmap used for local optimization
   */
  public Bitmap cachedBitmap;

  /**
   * Pie chart colors
   */
  public static final int[] COLORS = new int[] {
    -11238938,
    -6763702,
    -561860,
    -534462,
    -958604,
    -7258931,
    -13850430,
    -8154984
  };

  /**
   * Minimum text size to draw with
   */
  public static final float MIN_TEXT_SIZE = GuiUtils.spToPx(12.0F);

  /**
   * Draw paint
   */
  public final Paint bitmapPaint = new Paint();

  /**
   * Outer circle edge bounds
   */
  public RectF outerBounds;

  /**
   * Outer circle edge bounds
   */
  public RectF edgeBounds;

  /**
   * Inner drawing bounds
   */
  public RectF innerBounds;

  /**
   * Middle drawing bounds
   */
  public RectF middleBounds;

  /**
   * Center drawing bounds
   */
  public RectF centerBounds;

  /**
   * Line drawing paint
   */
  public final Paint edgeStrokePaint = new Paint();

  /**
   * Ring drawing paint
   */
  public final Paint wedgePaint = new Paint();

  /**
   * Pie drawing paint
   */
  public final Paint slicePaint = new Paint();

  /**
   * Center ring drawing paint
   */
  public final Paint middleRingPaint = new Paint();

  /**
   * Center drawing paint
   */
  public final Paint centerPaint = new Paint();

  /**
   * Text drawing paint
   */
  public final Paint textPaint = new Paint();

  /**
   * Text rectangle bounds
   */
  public final RectF textRect = new RectF();

  /**
   * Text bounds
   */
  public final Rect textBounds = new Rect();

  /**
   * Selected percentage text
   */
  public String selectedPercentText = "";

  /**
   * Selected label text
   */
  public String selectedLabel = "";

  /**
   * The pie chart line stroke width
   */
  public final int edgeStrokeWidth = GuiUtils.dpToPx(4.0F);

  /**
   * The pie chart line diameter shortage from the container
   */
  public final int edgePadding = GuiUtils.dpToPx(8.0F);

  /**
   * The pie chart outer ring width
   */
  public final int ringStrokeWidth = GuiUtils.dpToPx(2.0F);

  /**
   * The pie chart central circle stroke width
   */
  public final int centerStrokeWidth = GuiUtils.dpToPx(14.0F);

  /**
   * Text alignment padding, in pixels
   */
  public final float textPadding = GuiUtils.dpToPxExact(8.0F);

  /**
   * Text alignment margin, in pixels
   */
  public final float textMargin = GuiUtils.dpToPxExact(8.0F);

  /**
   * Text size for the selected percentage text
   */
  public float percentTextSize = 0;

  /**
   * Text size for the selected label text
   */
  public float labelTextSize = 0;

  /**
   * Flag indicates whether the percentage and label texts are loaded
   */
  public boolean textsDrawn = false;

  /**
   * Currently selected slice
   */
  public int selectedIndex = -1;

  /**
   * Selected slice start angle
   */
  public float selectedStartAngle = -90;

  /**
   * Selected slice sweep angle
   */
  public float selectedAngle = 0;

  /**
   * Selected slice paint color
   */
  public int selectedColor = COLORS[0];

  /**
   * Slices in the pie chart
   */
  public final ArrayList slices = new ArrayList();

  /**
   * Absolute total amount of value of all of the slices.
   */
  public double total = 0;

  /**
   * Start angles of the final rendered chart
   */
  public float[] sliceStartAngles = null;

  /**
   * Callbacks to be invoked when a slice is selected by touch.
   */
  public final EventSet<PieChart, Integer> selectionListeners = new EventSet<PieChart, Integer>();

  /**
   * Callbacks to be invoked when the slice selection animation has
   * ended in UI thread.
   */
  public final EventSet<PieChart, Integer> animationListeners = new EventSet<PieChart, Integer>();

  /**
   * Default constructor
   * 
   * @param context
   *          The context for resource retrieval, etc.
   * @param attrs
   *          The attributes to apply for the pie chart
   */
  @SuppressLint("NewApi")
  public PieChart(Context context, AttributeSet attrs) {
    super(context, attrs);

    // Parse XML attributes
    final TypedArray defaultStyle = context.obtainStyledAttributes(attrs, ThemeAttributes.THIRD_ATTRS, 0, 0);

    int edgeColor;
    int centerColor;
    int textColor;

    // Theme attributes at indices 0 to 2 fall back to the light material colors when unset. The
    // typed array is recycled in finally, so it is released even if a lookup throws.
    try {
      edgeColor = defaultStyle.getColor(2, ContextCompat.getColor(context, R.color.pie_chart_edge_color_material_light));
      centerColor = defaultStyle.getColor(0, ContextCompat.getColor(context, R.color.pie_chart_central_color_material_light));
      textColor = defaultStyle.getColor(1, ContextCompat.getColor(context, R.color.pie_chart_central_text_color_material_light));
    } finally {
      defaultStyle.recycle();
    }

    // Setup line drawing tools
    edgeStrokePaint.setAntiAlias(true);
    edgeStrokePaint.setStyle(Paint.Style.STROKE);
    // This color is overwritten with selectedColor before every use in onDraw.
    edgeStrokePaint.setColor(Color.RED);
    edgeStrokePaint.setStrokeWidth(edgeStrokeWidth);

    // Setup outer wedge drawing tools
    wedgePaint.setAntiAlias(true);
    wedgePaint.setStyle(Paint.Style.STROKE);
    wedgePaint.setColor(edgeColor);
    wedgePaint.setStrokeWidth(ringStrokeWidth);

    // Setup central pie drawing tools
    slicePaint.setAntiAlias(true);
    slicePaint.setStyle(Paint.Style.STROKE);
    // Each slice overwrites this color with its COLORS entry in onDraw.
    slicePaint.setColor(Color.RED);
    slicePaint.setStrokeWidth(centerStrokeWidth);

    // Setup central ring drawing tools
    middleRingPaint.setAntiAlias(true);
    middleRingPaint.setStyle(Paint.Style.STROKE);
    middleRingPaint.setColor(edgeColor);
    middleRingPaint.setStrokeWidth(ringStrokeWidth);

    // Setup center drawing tools
    centerPaint.setAntiAlias(true);
    centerPaint.setStyle(Paint.Style.FILL);
    centerPaint.setColor(centerColor);
    centerPaint.setStrokeWidth(ringStrokeWidth);

    // Setup text drawing tools
    textPaint.setAntiAlias(true);
    textPaint.setTypeface(GuiUtils.robotoLight);
    textPaint.setColor(textColor);

    setOnTouchListener(getOnTouchListener());

    // The hardware layer is skipped while rendering in the layout editor.
    if (!isInEditMode()) {
      setLayerType(View.LAYER_TYPE_HARDWARE, null);
    }
  }

  /**
   * Helper function to build touch listener
   * 
   * @return touch listener
   */
  private OnTouchListener getOnTouchListener() {
    return new OnTouchListener() {
      @Override
      public final boolean onTouch(View v, MotionEvent event) {
        // Only ACTION_DOWN is handled, and it consumes the event. Touches before the first draw
        // (sliceStartAngles still null) are swallowed without selecting anything.
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
          if (sliceStartAngles == null) {
            return true;
          }

          // Screen y grows downward, so the angle here is measured clockwise from 3 o'clock: 90 is
          // straight down and 270 straight up, the same convention Canvas.drawArc uses.
          float srcX = event.getX();
          float srcY = event.getY();
          float srcCx = PieChart.this.getWidth() / 2.0f;
          float srcCy = PieChart.this.getHeight() / 2.0f;
          float srcDy = (float) (srcY - srcCy);
          float srcDx = (float) (srcX - srcCx);
          double angle = 0;

          // X-Axis tests
          if (srcDx == 0) {
            if (srcDy > 0) {
              angle = 90;
            } else if (srcDy < 0) {
              angle = 270;
            } else {
              // Touch exactly at the center selects nothing
              return true;
            }
          }

          // Y-Axis tests
          if (srcDy == 0) {
            if (srcDx > 0) {
              angle = 0;
            } else if (srcDx < 0) {
              angle = 180;
            }
          } else {
            // atan only covers -90..90, so the quadrant offsets map the result into 0..360. For
            // example, dx=-1, dy=1 gives -45 + 180 = 135 (lower left), and dx=1, dy=-1 gives -45 +
            // 360 = 315.
            angle = Math.toDegrees(Math.atan(srcDy / srcDx));

            // First quadrant
            if (srcDx > 0 && srcDy > 0) {

            } else if (srcDx < 0 && srcDy > 0 || srcDx < 0 && srcDy < 0) // 2nd & 3rd
                                                                         // Quadrant
            {
              angle += 180;
            } else if (srcDx > 0 && srcDy < 0) // 4th Quadrant
            {
              angle += 360;
            }
          }

          // Get angle relative to starting angle
          angle = (angle + 90) % 360;

          // Scans from the last slice back to the first. The first slice whose start lies below
          // the angle wins, and slice 0 catches the rest, including an angle of exactly 0.
          // Listeners fire even when the slice is already selected.
          for (int i = sliceStartAngles.length - 1; i >= 0; i--) {
            if ((angle > sliceStartAngles[i]) || (i == 0)) {
              setSelected(i);
              selectionListeners.dispatch(PieChart.this, i);
              break;
            }
          }

          // Finished handling click action, prevent propagation
          return true;
        }

        return false;
      }
    };
  }

  /**
   * Ellipsizes given text by reducing the size if necessary
   * 
   * @param length
   *          The desired text length
   * @param text
   *          The text to ellipsize
   * @return The ellipsized text
   */
  public static String ellipsize(int length, String text) {
    // For length 3 or more the result is exactly length characters, so ellipsize(6, "Portfolio")
    // is "Por...". For a length below 3 the result is just "...".
    if (text.length() > length) {
      return text.substring(0, (length < 3 ? 3 : length) - 3) + "...";
    } else {
      return text;
    }
  }

  /**
   * Set the selected slice in the pie chart
   * 
   * @param index
   *          The slice index
   */
  public void setSelected(final int index) {
    // Reselecting the current slice starts no animation.
    if(index == selectedIndex) {
      return;
    }
    
    selectedIndex = index;

    // Forces the center texts to be re-measured on the next draw.
    textsDrawn = false;

    // The animation starts from the current, possibly mid-animation, values, so a new selection
    // continues from wherever the highlight is.
    final float fStartAngle = selectedStartAngle;
    final float fAngle = selectedAngle;
    final int fColor = selectedColor;

    // Start = sum of preceding values / total * 360, offset by -90 so slice 0 begins at 12
    // o'clock. For values 1, 1, 2, selecting index 2 gives start 90 and sweep 180.
    double relativeStartAngle = 0;
    for (int i = 0; i < selectedIndex; i++) {
      relativeStartAngle += ((Slice) slices.get(i)).value;
    }
    relativeStartAngle /= getTotal();
    relativeStartAngle *= 360;

    final float fToStartAngle = -90.0f + (float) relativeStartAngle;
    final float fToAngle = (float) ((((Slice) slices.get(index)).value / getTotal()) * 360);
    // Uses the same palette indexing as onDraw, so the highlight ends on the slice's own color.
    final int fToColor = COLORS[(selectedIndex % COLORS.length)];

    // ObjectAnimator finds the setSelectedStartAngle, setSelectedAngle and setSelectedColor
    // setters by these property names, so renaming either side stops the animation.
    final PropertyValuesHolder startAngleHolder = PropertyValuesHolder.ofFloat("selectedStartAngle", fStartAngle, fToStartAngle);
    final PropertyValuesHolder angleHolder = PropertyValuesHolder.ofFloat("selectedAngle", fAngle, fToAngle);
    final PropertyValuesHolder colorHolder = PropertyValuesHolder.ofInt("selectedColor", fColor, fToColor);
    colorHolder.setEvaluator(new ArgbEvaluator());

    final ObjectAnimator anim = ObjectAnimator.ofPropertyValuesHolder(this, startAngleHolder, angleHolder, colorHolder);
    anim.setDuration(getResources().getInteger(android.R.integer.config_mediumAnimTime));
    anim.setRepeatCount(0);
    anim.setInterpolator(new AccelerateDecelerateInterpolator());
    anim.addListener(new AnimatorListenerAdapter() {
      @Override
      public final void onAnimationEnd(final Animator animation) {
        // Reports the index this animation was started for.
        animationListeners.dispatch(PieChart.this, index);
      }
    });
    anim.start();
  }

  /**
   * Reset the pie chart model
   */
  public final void clearSlices() {
    // Every model change drops the cached bitmap, the selection and the start angles, so the next
    // draw rebuilds them. The last highlight angles and color are kept, so the next selection
    // animates from there.
    slices.clear();
    total = 0.0d;
    this.recycleBitmap();

    // Clear existing selection ..
    selectedIndex = -1;
    textsDrawn = false;

    sliceStartAngles = null;
  }

  /**
   * Adds a slice to this pie chart
   * 
   * @param slice
   *          The Slice to add
   */
  public final void addSlice(final Slice slice) {
    slices.add(slice);
    // The total is the running sum of values exactly as given.
    total += slice.value;
    this.recycleBitmap();

    // Clear existing selection ..
    selectedIndex = -1;
    textsDrawn = false;

    sliceStartAngles = null;
  }

  /**
   * Returns whether this pie chart has any slices to render
   */
  public final boolean isEmpty() {
    return slices.isEmpty();
  }

  /**
   * Returns the sum amount of value of all slices
   */
  public double getTotal() {
    return total;
  }

  /**
   * Release the cached bitmap if any
   */
  public final void recycleBitmap() {
    // A recycled bitmap must not be drawn again; clearing the field makes onDraw build a new one.
    if (cachedBitmap != null) {
      cachedBitmap.recycle();
      cachedBitmap = null;
    }
  }

  /**
   * Remove all animation listeners
   */
  public final void clearAnimationListeners() {
    animationListeners.detachAll();
  }

  /**
   * Compute the displayed text bounds
   * 
   * @param text
   *          The text to compute for bounds
   * @return The computed text bounds
   */
  public final RectF computeTextBounds(float width, Paint paint, String text) {
    // Centers the text horizontally within width and places it in the upper half. The returned
    // RectF is the shared textRect instance and is overwritten by the next call.
    final int len = text.length();
    final Rect textBounds = this.textBounds;
    paint.getTextBounds(text, 0, len, textBounds);

    float textWidth = paint.measureText(text);
    float textHeight = textBounds.height();

    final float dx = (width - textWidth) / 2.0f;
    // Takes the larger of two offsets: centering in the upper half, or ending textPadding above
    // the middle. With width 200, height 20 and padding 8, the options are 40 and 72, so 72 is
    // used and the text bottom sits at 92.
    final float dy = Math.max((width / 2.0f - textHeight) / 2.0f, width / 2.0f - textHeight - textPadding);
    final RectF textRect = this.textRect;
    textRect.set(dx, dy, dx + textWidth, dy + textHeight);

    return textRect;
  }

  /**
   * Fit the text to the given width by decreasing or increasing font size, etc
   * 
   * @param width
   *          The text width to fit to
   * @param text
   *          The text to resize
   * @return The text font size that would fit the text
   */
  public final float fitTextSize(float width, String text) {
    // Binary search between 1sp and 100sp for a size whose top-left text corner stays inside a
    // circle of radius halfWidth - textMargin (at least 1). It stops once the range is under
    // 0.5px. It returns floor, which is 1sp if no tried size fits, and leaves textPaint at the
    // last tried size.
    float ceil = GuiUtils.spToPx(100.0F);
    float floor = GuiUtils.spToPx(1.0F);
    float value;
    final float halfWidth = (width / 2.0f);
    // Finds a good force value
    do {
      value = (ceil + floor) / 2.0f;
      textPaint.setTextSize(value);
      final RectF textBounds = computeTextBounds(width, textPaint, text);
      if (((halfWidth - textBounds.left) * (halfWidth - textBounds.left)) +
        ((halfWidth - textBounds.top) * (halfWidth - textBounds.top)) >= ((Math.max(1, halfWidth - textMargin)) * (Math.max(1, halfWidth - textMargin))))
      {
        ceil = value;
      } else {
        floor = value;
      }
    }
    // Makes the algorithm stop when sides difference are smaller than a certain value
    while (ceil - floor > 0.5f);

    return floor;
  }

  /**
   * onDraw overriding method
   */
  @Override
  public final void onDraw(Canvas canvas) {
    super.onDraw(canvas);

    // With no slices nothing is drawn, and sliceStartAngles stays null, so touches are ignored.
    if (slices.isEmpty()) {
      return;
    }

    // Slices are rendered once into an offscreen bitmap the size of the view and reused until the
    // data or size changes. This relies on onSizeChanged having set the bounds first.
    if (cachedBitmap == null) {
      final Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
      bitmap.eraseColor(0);
      final Canvas drawCanvas = new Canvas(bitmap);

      final int sliceCount = slices.size();

      float tempAngle = -90;
      float tempSweep = 0.0f;

      // Start angles are stored relative to 12 o'clock (first slice at 0), while drawing starts at
      // -90. Values 1, 1, 2 store 0, 90 and 180.
      sliceStartAngles = new float[sliceCount];

      for (int i = 0; i < sliceCount; i++) {
        final float startAngle = tempAngle;

        final float sweepAngle = (float) (((Slice) slices.get(i)).value / getTotal()) * 360;
        final int paletteindex = i % COLORS.length;
        slicePaint.setColor(COLORS[paletteindex]);
        // Three passes per slice: the wedge outline (useCenter draws the separating radii), the
        // colored ring, and the inner ring outline.
        drawCanvas.drawArc(edgeBounds, startAngle, sweepAngle, true, wedgePaint);
        drawCanvas.drawArc(innerBounds, startAngle, sweepAngle, false, slicePaint);
        drawCanvas.drawArc(middleBounds, startAngle, sweepAngle, false, middleRingPaint);

        tempAngle += sweepAngle;
        sliceStartAngles[i] = tempSweep;
        tempSweep += sweepAngle;
      }

      // The filled center disc is drawn last and covers the inner ends of the wedge radii.
      drawCanvas.drawArc(centerBounds, 0, 360, false, centerPaint);

      cachedBitmap = bitmap;
    }

    // Selection text and the highlight arc are drawn over the bitmap on every frame, so the
    // animation never rebuilds the bitmap.
    canvas.drawBitmap(cachedBitmap, 0, 0, bitmapPaint);

    if (selectedIndex >= 0) {
      // Texts are measured and fitted once per selection or size change; textsDrawn is set only
      // after both have been fitted.
      if (!textsDrawn) {
        // Draw central text
        final double percentValue = (((Slice) slices.get(selectedIndex)).value / getTotal()) * 100.0d;
        selectedPercentText = PortfolioUtils.formatPercentage(percentValue, false, true);

        percentTextSize = fitTextSize(centerBounds.width(), selectedPercentText);

        // Ellipsize text if needed
        if (percentTextSize < MIN_TEXT_SIZE) {
          textPaint.setTextSize(MIN_TEXT_SIZE);
          final RectF textRect = computeTextBounds(centerBounds.width(), textPaint, selectedPercentText);
          final float density = textRect.width() / selectedPercentText.length();

          final float halfWidth = centerBounds.width() / 2.0f;
          final float dx = halfWidth - textRect.top;
          final float side = (float) Math.sqrt(Math.max(0.0f, halfWidth * halfWidth - dx * dx));
          final int lineLength = (int) (2 * side / density + 0.5);
          final String lineText = ellipsize(lineLength, selectedPercentText);

          // The text is refitted only if ellipsizing actually shortened it; otherwise the
          // undersized font is kept.
          if (lineText.length() < selectedPercentText.length()) {
            selectedPercentText = lineText;
            percentTextSize = fitTextSize(centerBounds.width(), selectedPercentText);
          }
        }
      }

      Paint cpaint = textPaint;
      cpaint.setTextSize(percentTextSize);
      Rect textBounds = new Rect();
      cpaint.getTextBounds(selectedPercentText, 0, selectedPercentText.length(), textBounds);
      float textWidth = cpaint.measureText(selectedPercentText);
      float textHeight = textBounds.height();
      float dxT = (float) ((centerBounds.width() - textWidth) / 2.0f);
      // Uses the same vertical rule as computeTextBounds; the percentage baseline sits above the
      // center.
      float dyT = (float) Math.max((centerBounds.height() / 2.0f - textHeight) / 2.0f, centerBounds.height() / 2.0f - textHeight - textPadding);
      canvas.drawText(selectedPercentText, (float) (centerBounds.left + dxT), (float) (centerBounds.top + textHeight + dyT), cpaint);

      // Draw selection slice description

      if (!textsDrawn) {
        selectedLabel = ((Slice) slices.get(selectedIndex)).label;

        labelTextSize = fitTextSize(centerBounds.width(), selectedLabel);

        // Ellipsize text if needed
        if (labelTextSize < MIN_TEXT_SIZE) {
          textPaint.setTextSize(MIN_TEXT_SIZE);
          final RectF textRect = computeTextBounds(centerBounds.width(), textPaint, selectedLabel);
          final float density = textRect.width() / selectedLabel.length();

          final float halfWidth = centerBounds.width() / 2.0f;
          final float dx = halfWidth - textRect.top;
          final float side = (float) Math.sqrt(Math.max(0.0f, halfWidth * halfWidth - dx * dx));
          final int lineLength = (int) (2 * side / density + 0.5);
          final String lineText = ellipsize(lineLength, selectedLabel);

          if (lineText.length() < selectedLabel.length()) {
            selectedLabel = lineText;
            labelTextSize = fitTextSize(centerBounds.width(), selectedLabel);
          }
        }
      }

      Paint dpaint = textPaint;
      dpaint.setTextSize(labelTextSize);
      Rect textBoundsLabel = new Rect();
      dpaint.getTextBounds(selectedLabel, 0, selectedLabel.length(), textBoundsLabel);
      textWidth = dpaint.measureText(selectedLabel);
      textHeight = textBoundsLabel.height();
      dxT = (float) ((centerBounds.width() - textWidth) / 2.0f);
      dyT = (float) Math.max((centerBounds.height() / 2.0f - textHeight) / 2.0f, centerBounds.height() / 2.0f - textHeight - textPadding);
      // The label mirrors the percentage: its baseline is dyT above the bottom of the center
      // circle.
      canvas.drawText(selectedLabel, (float) (centerBounds.left + dxT), (float) (centerBounds.bottom - dyT), dpaint);

      textsDrawn = true;

      // Draw selected slice
      Paint paint = edgeStrokePaint;
      paint.setColor(selectedColor);
      // The highlight is drawn on outerBounds, outside the wedges, using the animated angle and
      // color.
      canvas.drawArc(outerBounds, selectedStartAngle, selectedAngle, false, paint);
    }
  }

  /**
   * onSizeChanged overriding method
   */
  @Override
  public final void onSizeChanged(int w, int h, int oldw, int oldh) {
    final int paddingLeft = ViewCompat.getPaddingStart(this);
    final int paddingRight = ViewCompat.getPaddingEnd(this);
    final int paddingTop = this.getPaddingTop();
    final int paddingBottom = this.getPaddingBottom();

    // Get width available for pie chart drawing calculations
    w -= paddingLeft + paddingRight;
    h -= paddingTop + paddingBottom;

    // Strokes are centered on their path, so subtracting the stroke width keeps the selection arc
    // inside the padded area.
    float diameter = Math.min(w, h) - edgeStrokeWidth;

    outerBounds = new RectF((w - diameter) / 2 + paddingLeft, (h - diameter) / 2 + paddingTop, (w + diameter) / 2 + paddingLeft, (h + diameter) / 2 + paddingTop);

    // The radius shrinks by half the edge stroke, plus edgePadding, plus half the ring stroke.
    // That leaves exactly edgePadding between the highlight and the wedge outline.
    diameter -= (edgeStrokeWidth + edgePadding * 2 + ringStrokeWidth);

    edgeBounds = new RectF((w - diameter) / 2 + paddingLeft, (h - diameter) / 2 + paddingTop, (w + diameter) / 2 + paddingLeft, (h + diameter) / 2 + paddingTop);

    // The -1 (and the ones below) makes neighboring strokes overlap by half a pixel instead of
    // meeting edge to edge.
    diameter -= (ringStrokeWidth + centerStrokeWidth - 1);

    innerBounds = new RectF((w - diameter) / 2 + paddingLeft, (h - diameter) / 2 + paddingTop, (w + diameter) / 2 + paddingLeft, (h + diameter) / 2 + paddingTop);

    diameter -= (centerStrokeWidth + ringStrokeWidth - 1);

    middleBounds = new RectF((w - diameter) / 2 + paddingLeft, (h - diameter) / 2 + paddingTop, (w + diameter) / 2 + paddingLeft, (h + diameter) / 2 + paddingTop);

    diameter -= (ringStrokeWidth - 1);

    centerBounds = new RectF((w - diameter) / 2 + paddingLeft, (h - diameter) / 2 + paddingTop, (w + diameter) / 2 + paddingLeft, (h + diameter) / 2 + paddingTop);

    // A new size invalidates the cached bitmap, the text fit and the start angles.
    this.recycleBitmap();

    textsDrawn = false;

    sliceStartAngles = null;
  }

  // Property setters used by the selection animator
  public void setSelectedAngle(final float selectedAngle) {
    // Called by the selection animator for each frame; each call redraws the view.
    this.selectedAngle = selectedAngle;
    invalidate();
  }

  public void setSelectedColor(final int selectedColor) {
    this.selectedColor = selectedColor;
    invalidate();
  }

  public void setSelectedStartAngle(final float selectedStartAngle) {
    this.selectedStartAngle = selectedStartAngle;
    invalidate();
  }
}
