/*
 * Draws an animated bar chart with a label under each bar and, over the selected bar, a value box
 * with a downward triangle marker. setParameter stores the bars, picks the largest bar as the
 * first selection, measures the marker and installs the touch listener. animateBarHeightScale
 * grows all bars from their current scale to full height. While bars grow, onDraw recomputes the
 * box every frame; after a frame at full height, taps animate the box, marker and bar colors
 * toward the new selection through reflective setters.
 */
package org.ixraro.jstock.gui.charting;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import java.util.ArrayList;
import java.util.List;

import org.ixraro.jstock.engine.Country;
import org.ixraro.jstock.gui.GuiUtils;
import org.ixraro.jstock.portfolio.DecimalPlace;
import org.ixraro.jstock.gui.portfolio.PriceFormatter;

public class BarChart extends View {
  /**
   * Fixed pixel sizes converted from dp once, when the class loads, and shared by every chart.
   */
  public static final float bottomTextMargin = GuiUtils.dpToPxExact(4.0f);
  public static final float topMargin = GuiUtils.dpToPxExact(0.0f);
  public static final float triangleMargin = GuiUtils.dpToPxExact(3.0f);
  public static final float barTextGap = GuiUtils.dpToPxExact(2.0f);

  /**
   * One bar: the label drawn below it, and the value that sets its height and is shown in the box
   * when the bar is selected.
   */
  public static class Bar implements Parcelable {
    public final String name;
    public final double value;

    public static Bar newInstance(String name, double value) {
      return new Bar(name, value);
    }

    private Bar(String name, double value) {
      this.name = name;
      this.value = value;
    }

    private Bar(Parcel in) {
      this.name = in.readString();
      this.value = in.readDouble();
    }

    @Override
    public int describeContents() {
      return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
      out.writeString(name);
      out.writeDouble(value);
    }

    public static final Parcelable.Creator<Bar> CREATOR =
        new Parcelable.Creator<Bar>() {
          @Override
          public BarChart.Bar createFromParcel(Parcel in) {
            return new BarChart.Bar(in);
          }

          @Override
          public BarChart.Bar[] newArray(int size) {
            return new BarChart.Bar[size];
          }
        };
  }

  /**
   * Everything a chart needs for layout. maxValue is supplied by the caller rather than derived
   * from bars, and each bar's height is its value divided by maxValue. numOfBar is the number of
   * slots across the chart, and bars may fill fewer of them.
   */
  public static class Parameter implements Parcelable {
    public final Country country;
    public final List<Bar> bars;
    public final float barRectWidth;
    public final float barRectPadding;
    public final double maxValue;
    public final int numOfBar;
    public final boolean rightAligned;

    public static Parameter newInstance(Country country, List<Bar> bars, float barRectWidth, float barRectPadding, double maxValue, int numOfBar, boolean rightAligned) {
      return new Parameter(country, bars, barRectWidth, barRectPadding, maxValue, numOfBar, rightAligned);
    }

    private Parameter(
        Country country,
        List<Bar> bars,
        float barRectWidth,
        float barRectPadding,
        double maxValue,
        int numOfBar,
        boolean rightAligned) {
      this.country = country;
      this.bars = bars;
      this.barRectWidth = barRectWidth;
      this.barRectPadding = barRectPadding;
      this.maxValue = maxValue;
      this.numOfBar = numOfBar;
      this.rightAligned = rightAligned;
    }

    private Parameter(Parcel in) {
      this.country = in.readParcelable(Country.class.getClassLoader());
      this.bars = new ArrayList<>();
      // The read order must mirror writeToParcel exactly: country, bar list, the two widths,
      // maxValue, slot count, and then the alignment flag as a byte.
      in.readTypedList(this.bars, Bar.CREATOR);
      this.barRectWidth = in.readFloat();
      this.barRectPadding = in.readFloat();
      this.maxValue = in.readDouble();
      this.numOfBar = in.readInt();
      this.rightAligned = in.readByte() == 1;
    }

    @Override
    public int describeContents() {
      return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
      out.writeParcelable(country, 0);
      out.writeTypedList(bars);
      out.writeFloat(barRectWidth);
      out.writeFloat(barRectPadding);
      out.writeDouble(maxValue);
      out.writeInt(numOfBar);
      out.writeByte((byte)(rightAligned ? 1 : 0));
    }

    public static final Parcelable.Creator<Parameter> CREATOR =
        new Parcelable.Creator<Parameter>() {
          @Override
          public BarChart.Parameter createFromParcel(Parcel in) {
            return new BarChart.Parameter(in);
          }

          @Override
          public BarChart.Parameter[] newArray(int size) {
            return new BarChart.Parameter[size];
          }
        };
  }

  /**
   * Null until setParameter is called; onDraw draws nothing while this is null or holds no bars.
   */
  public Parameter parameter = null;
  public final float horizontalPadding = GuiUtils.dpToPxExact(4.0f);
  public final float verticalPadding = GuiUtils.dpToPxExact(2.0f);
  public final int barColor;
  public final int selectedBarColor;
  public final int textColor;

  public final Paint barPaint = new Paint();
  public final Paint selectedTextPaint = new Paint();
  /**
   * Static, so every chart draws its bottom labels with this one Paint; onDraw sets its color each
   * time before using it.
   */
  public static final Paint bottomTextPaint = new Paint();
  public final Paint labelPaint = new Paint();

  /**
   * Pixel height of the marker glyph, measured in setParameter and reserved above each bar.
   */
  public int triangleHeight;

  // Percentage scale between 0 and 1.
  public float barHeightScale = 0.0f;

  /**
   * Set at the end of each onDraw once barHeightScale has reached 1. Until then, a tap moves the
   * box at once instead of animating it.
   */
  public volatile boolean animationFinished = false;

  /**
   * These two colors are animated between barColor and selectedBarColor, so the newly selected bar
   * and the previously selected bar cross-fade.
   */
  public int currentBarColor = 0;
  public int currentSelectedBarColor = 0;
  /**
   * Indexes into parameter.bars; -1 means no bar, as after setParameter with an empty list.
   */
  public int previousSelectedIndex = -1;
  public int selectedIndex = -1;
  /**
   * Edges of the value box in view pixels, either copied from getSelectedTextRect or animated
   * toward it.
   */
  public float selectedTextRectTop = -1;
  public float selectedTextRectBottom = -1;
  public float selectedTextRectLeft = -1;
  public float selectedTextRectRight = -1;
  public float selectedTriangleX = -1;

  static {
    bottomTextPaint.setAntiAlias(true);
    bottomTextPaint.setTypeface(GuiUtils.robotoLight);
    bottomTextPaint.setTextSize(GuiUtils.spToPx(14.0f));
  }

  @SuppressLint("NewApi")
  public BarChart(Context context, AttributeSet attrs) {
    super(context, attrs);
    final TypedValue typedValue = new TypedValue();

    // Each attribute is resolved from the current theme into a color. The same TypedValue is
    // reused, so each value is copied out before the next lookup.
    context.getTheme().resolveAttribute(org.ixraro.jstock.gui.R.attr.barChartBarColor, typedValue, true);
    barColor = typedValue.data;

    context.getTheme().resolveAttribute(org.ixraro.jstock.gui.R.attr.barChartSelectedBarColor, typedValue, true);
    selectedBarColor = typedValue.data;

    context.getTheme().resolveAttribute(org.ixraro.jstock.gui.R.attr.barChartTextColor, typedValue, true);
    textColor = typedValue.data;

    selectedTextPaint.setAntiAlias(true);
    selectedTextPaint.setStyle(Paint.Style.FILL);
    selectedTextPaint.setTypeface(GuiUtils.robotoRegular);
    selectedTextPaint.setTextSize(GuiUtils.spToPx(14.0f));

    labelPaint.setAntiAlias(true);
    labelPaint.setStyle(Paint.Style.FILL);
    labelPaint.setTypeface(GuiUtils.robotoLight);
    labelPaint.setTextSize(GuiUtils.spToPx(10.0f));
    labelPaint.setColor(selectedBarColor);

    this.currentBarColor = barColor;
    this.currentSelectedBarColor = selectedBarColor;

    if (!isInEditMode()) {
      this.setLayerType(View.LAYER_TYPE_HARDWARE, null);
    }
  }

  /**
   * The setters below are called by name through ObjectAnimator; for example, the property
   * "barHeightScale" resolves to setBarHeightScale, so renaming one breaks its animation without a
   * compile error. Each of these invalidates the view so the frame is redrawn.
   */
  @SuppressWarnings("unused")
  public void setBarHeightScale(float barHeightScale) {
    this.barHeightScale = barHeightScale;
    invalidate();
  }

  @SuppressWarnings("unused")
  public void setSelectedTextRectTop(float selectedTextRectTop) {
    this.selectedTextRectTop = selectedTextRectTop;
    invalidate();
  }

  @SuppressWarnings("unused")
  public void setSelectedTextRectBottom(float selectedTextRectBottom) {
    this.selectedTextRectBottom = selectedTextRectBottom;
    invalidate();
  }

  @SuppressWarnings("unused")
  public void setSelectedTextRectLeft(float selectedTextRectLeft) {
    this.selectedTextRectLeft = selectedTextRectLeft;
    invalidate();
  }

  @SuppressWarnings("unused")
  public void setSelectedTextRectRight(float selectedTextRectRight) {
    this.selectedTextRectRight = selectedTextRectRight;
    invalidate();
  }

  @SuppressWarnings("unused")
  public void setSelectedTriangleX(float selectedTriangleX) {
    this.selectedTriangleX = selectedTriangleX;
    invalidate();
  }

  /**
   * The color setters do not invalidate. They run in the same animator as the box setters, and
   * those setters' invalidate calls cause the redraw.
   */
  @SuppressWarnings("unused")
  public void setCurrentBarChartBarColor(int color) {
    this.currentBarColor = color;
  }

  @SuppressWarnings("unused")
  public void setCurrentBarChartSelectedBarColor(int color) {
    this.currentSelectedBarColor = color;
  }

  private OnTouchListener getOnTouchListener() {
    return new OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        // ACTION_DOWN is consumed further down so that the matching ACTION_UP reaches this
        // listener; a tap selects a bar by where it is released.
        if (event.getAction() == MotionEvent.ACTION_UP) {
          if (barHeightScale < 0.0) {
            return true;
          }

          float x = Math.max(0, event.getX());
          // Each slot is barRectWidth plus barRectPadding wide; for example, a width of 40 and
          // padding of 10 put x = 130 in slot 2.
          int index = (int)(x / (parameter.barRectWidth + parameter.barRectPadding));

          if (parameter.rightAligned) {
            // Right-aligned charts leave numOfBar minus bars.size() empty slots on the left; with
            // 5 slots and 3 bars, slot 2 becomes bar 0.
            index -= ((parameter.numOfBar - parameter.bars.size()));
          }

          // A tap in an empty slot or past the last bar keeps the current selection.
          if (index < 0 || index >= parameter.bars.size()) {
            return true;
          }

          // The old index is kept so onDraw can fade that bar back through currentBarColor.
          previousSelectedIndex = selectedIndex;
          selectedIndex = index;

          final RectF rectF = getSelectedTextRect(index);
          final float triangleX = getTriangleX();

          // Before the grow animation has finished, the box jumps straight to the new spot.
          if (animationFinished == false) {
            selectedTextRectTop = rectF.top;
            selectedTextRectBottom = rectF.bottom;
            selectedTextRectLeft = rectF.left;
            selectedTextRectRight = rectF.right;
            selectedTriangleX = triangleX;
            invalidate();
          } else {
            final PropertyValuesHolder top = PropertyValuesHolder.ofFloat("selectedTextRectTop", selectedTextRectTop, rectF.top);
            final PropertyValuesHolder bottom = PropertyValuesHolder.ofFloat("selectedTextRectBottom", selectedTextRectBottom, rectF.bottom);
            final PropertyValuesHolder left = PropertyValuesHolder.ofFloat("selectedTextRectLeft", selectedTextRectLeft, rectF.left);
            final PropertyValuesHolder right = PropertyValuesHolder.ofFloat("selectedTextRectRight", selectedTextRectRight, rectF.right);
            final PropertyValuesHolder tx = PropertyValuesHolder.ofFloat("selectedTriangleX", selectedTriangleX, triangleX);
            // The property names pick the setters: the new selection fades from barColor to
            // selectedBarColor, and the previous selection fades the opposite way. ArgbEvaluator
            // interpolates each color channel rather than the raw int.
            final PropertyValuesHolder pvhBarColor = PropertyValuesHolder.ofInt("currentBarChartSelectedBarColor", barColor, selectedBarColor);
            final PropertyValuesHolder pvhSelectedBarColor = PropertyValuesHolder.ofInt("currentBarChartBarColor", selectedBarColor, barColor);
            pvhBarColor.setEvaluator(new ArgbEvaluator());
            pvhSelectedBarColor.setEvaluator(new ArgbEvaluator());
            final ValueAnimator a = ObjectAnimator.ofPropertyValuesHolder(BarChart.this, top, bottom, left, right, tx, pvhBarColor, pvhSelectedBarColor);
            a.setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime));
            a.setRepeatCount(0);
            a.setInterpolator(new AccelerateDecelerateInterpolator());
            a.start();
          }
          return true;
        } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
          return true;
        }

        return false;
      }
    };
  }

  public void animateBarHeightScale() {
    // Starts from the current scale, so a second call during the animation continues from there
    // rather than restarting from zero.
    final PropertyValuesHolder scale = PropertyValuesHolder.ofFloat("barHeightScale", barHeightScale, 1.0f);
    final ValueAnimator a = ObjectAnimator.ofPropertyValuesHolder(this, scale);
    a.setDuration(getResources().getInteger(android.R.integer.config_mediumAnimTime));
    a.setRepeatCount(0);
    a.setInterpolator(new AccelerateDecelerateInterpolator());
    a.start();
  }

  public RectF getSelectedTextRect(int selectedIndex) {
    // Works on the field this.selectedIndex; both callers have already set it to the index they
    // pass.
    final RectF barRect = getBarRect(this.selectedIndex);
    final double data = parameter.bars.get(this.selectedIndex).value;
    final String text = PriceFormatter.formatPriceForCountry(parameter.country,  DecimalPlace.Three, false, false, data).toString();

    float left;
    float top;
    float right;
    float bottom;

    final Paint tp = selectedTextPaint;
    final float textWidth = tp.measureText(text);

    // The box is centered over the bar, then clamped inside the view with horizontalPadding at
    // each side. Example: a bar from 100 to 140, text 30 wide and padding 4 give left 105 and
    // right 139, and the returned box runs from 101 to 139, centered at 120.
    left = (barRect.left + barRect.right - textWidth) / 2.0f;

    if (left < horizontalPadding) {
      left = horizontalPadding;
    } else {
      if (left + textWidth + horizontalPadding > getWidth()) {
        left = getWidth() - textWidth - horizontalPadding;
      }
    }

    right = left + textWidth + horizontalPadding;
    // Screen y grows downward, so top here is the box's lower edge, just above the marker. bottom
    // lies higher on screen and becomes RectF.top in the result.
    top = barRect.top - barTextGap - triangleHeight - triangleMargin;
    bottom = top - verticalPadding - verticalPadding - (tp.descent() - tp.ascent());

    return new RectF(left - horizontalPadding, bottom, right, top);
  }

  public float getTriangleX() {
    final RectF barRect = getBarRect(selectedIndex);

    final Paint paint = labelPaint;
    final String text = "▼";
    final Rect rect = new Rect();
    paint.getTextBounds(text, 0, text.length(), rect);
    return (barRect.left + barRect.right - rect.width()) / 2.0f;
  }

  public RectF getBarRect(int index) {
    final double maxValue = parameter.maxValue;
    final double value = parameter.bars.get(index).value;
    final float barRectWidth = parameter.barRectWidth;
    final float barRectPadding = parameter.barRectPadding;
    // The slot index is offset by the empty left slots when the chart is right aligned, and each
    // bar sits half a padding into its slot.
    final float barLeft = barRectPadding / 2.0f + (barRectWidth + barRectPadding) * (parameter.rightAligned ? parameter.numOfBar - parameter.bars.size() + index : index);
    final float barRight = barLeft + barRectWidth;
    final float bottom = getHeight();

    final Paint paint = getBottomTextPaint();
    final float textMaxHeight = paint.descent() - paint.ascent();

    // Room for the bottom label line and its margin is kept under every bar.
    final float barBottom = bottom - textMaxHeight - bottomTextMargin;
    // The height is value/maxValue times the space left after reserving the value box, marker and
    // gaps above, scaled by barHeightScale; for example, value 50 of max 100 at scale 0.5 fills a
    // quarter of that space.
    final float barTop = (float)(
        barBottom - (value/maxValue) * (barBottom - (
                topMargin + verticalPadding + selectedTextPaint.descent() - selectedTextPaint.ascent() + verticalPadding + triangleMargin + triangleHeight + barTextGap
            )) * barHeightScale);
    return new RectF(barLeft, barTop, barRight, barBottom);
  }

  public void setParameter(Parameter parameter) {
    this.parameter = parameter;

    int maxIndex = -1;
    // Starts at the lowest finite double. The strict > keeps the earliest of equal maxima, and an
    // empty list leaves the selection at -1.
    double maxValue = -Double.MAX_VALUE;
    int index = 0;

    for (BarChart.Bar bar : parameter.bars) {
      final double value = bar.value;
      if (value > maxValue) {
        maxValue = value;
        maxIndex = index;
      }
      index++;
    }

    this.selectedIndex = maxIndex;

    final Paint paint = labelPaint;
    final String text = "▼";
    final Rect rect = new Rect();
    paint.getTextBounds(text, 0, text.length(), rect);
    // getBarRect and getSelectedTextRect both use this height, so it is measured before any draw
    // can use it.
    triangleHeight = rect.height();

    // The listener is installed only here, so parameter is already set whenever it runs.
    setOnTouchListener(getOnTouchListener());
  }

  /**
   * Returns static bottomTextPaint.
   *
   * @return static bottomTextPaint
   */
  public static Paint getBottomTextPaint() {
    return bottomTextPaint;
  }

  @Override
  public void onDraw(Canvas canvas) {
    super.onDraw(canvas);

    if (parameter == null || parameter.bars.isEmpty()) {
      return;
    }

    final Paint bottomTextPaint = getBottomTextPaint();
    // The color is reapplied every frame because the Paint is shared with other charts.
    bottomTextPaint.setColor(textColor);

    final Paint bp = barPaint;
    bp.setColor(barColor);
    bp.setStyle(Paint.Style.FILL);

    final Rect rect = new Rect();
    final int barSize = parameter.bars.size();

    for (int i = 0; i < barSize; i++) {
      final String text = parameter.bars.get(i).name;
      final RectF rectF = getBarRect(i);
      bottomTextPaint.getTextBounds(text, 0, text.length(), rect);
      float textX = (rectF.left + rectF.right - rect.width()) / 2.0f;

      // The current selection and the one before it use the animated colors; every other bar uses
      // the plain barColor.
      if (i == selectedIndex) {
        bp.setColor(currentSelectedBarColor);
      } else if (i == previousSelectedIndex) {
        bp.setColor(currentBarColor);
      } else {
        bp.setColor(barColor);
      }

      canvas.drawText(text, textX, getHeight() - bottomTextPaint.descent(), bottomTextPaint);
      canvas.drawRect(rectF, bp);
    }

    // While the bars grow, the box is recomputed every frame so it stays on top of the selected
    // bar.
    if (animationFinished == false) {
      final RectF rectF = getSelectedTextRect(selectedIndex);
      final float triangleX = getTriangleX();
      selectedTextRectTop = rectF.top;
      selectedTextRectBottom = rectF.bottom;
      selectedTextRectLeft = rectF.left;
      selectedTextRectRight = rectF.right;
      selectedTriangleX = triangleX;
    }

    selectedTextPaint.setColor(selectedBarColor);

    final RectF textRect = new RectF(selectedTextRectLeft, selectedTextRectTop, selectedTextRectRight, selectedTextRectBottom);
    canvas.drawRect(textRect, selectedTextPaint);
    // The box is filled in selectedBarColor and its text drawn in white, then the paint color is
    // restored.
    selectedTextPaint.setColor(Color.WHITE);
    final int selectedIndex = this.selectedIndex;
    final double data = parameter.bars.get(selectedIndex).value;
    canvas.drawText(PriceFormatter.formatPriceForCountry(parameter.country,  DecimalPlace.Three, false, false, data).toString(), textRect.left + horizontalPadding, textRect.bottom - selectedTextPaint.descent() - verticalPadding, selectedTextPaint);
    selectedTextPaint.setColor(selectedBarColor);
    // The marker's baseline sits one margin plus its own height below the box.
    canvas.drawText("▼", selectedTriangleX, selectedTextRectBottom + triangleMargin + triangleHeight, labelPaint);

    // This is checked after drawing, so the first frame at full height still places the box
    // directly, and only later taps animate.
    animationFinished = barHeightScale >= 1.0;
  }
}
