/*
 * Custom view that draws a portfolio summary as two horizontal bars: an upper "return" bar stacked
 * from the buy, sell and dividend totals, and a lower cost bar. Each bar has its label to the left
 * and its formatted amount to the right. The upper bar fills the top two fifths of the height and
 * the lower bar the bottom two fifths, with one fifth of space between them. Callers set data and
 * drive the bar length through setBarWidthScale, which redraws; with no data only the labels are
 * drawn.
 */
package org.ixraro.jstock.gui.charting;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import app.portfolio.PortfolioSummary;
import org.ixraro.jstock.gui.GuiUtils;
import org.ixraro.jstock.gui.R;
import org.ixraro.jstock.portfolio.DecimalPlace;
import org.ixraro.jstock.gui.portfolio.PriceFormatter;
import org.ixraro.jstock.portfolio.PortfolioUtils;

public class HorizontalBarChart extends View {
    /**
     * Summary to draw; null draws labels only. Assigning this field does not request a redraw by
     * itself.
     */
    public PortfolioSummary data;
    /**
     * Multiplier applied to every bar length; at the initial 0 the bars have no width, and at 1
     * the longer of gross and cost reaches valueRight.
     */
    public float barWidthScale = 0;

    public final Paint labelPaint;
    public final Paint valuePaint;
    public final Paint barPaint;

    /**
     * Colours resolved once from theme attributes in the constructor; the theme must define each
     * attribute as a colour, since typedValue.data is used directly.
     */
    public final int labelColor;
    public final int valueColor;
    public final int buyColor;
    public final int sellColor;
    public final int dividendColor;
    public final int costColor;

    /**
     * Gap between the label column and the bars, and gap between the bars and the amount column.
     */
    public final float labelGap = GuiUtils.dpToPxExact(4.0f);
    public final float valueGap = GuiUtils.dpToPxExact(4.0f);

    public HorizontalBarChart(Context context, AttributeSet attrs) {
        super(context, attrs);

        labelPaint = new Paint();
        valuePaint = new Paint();
        barPaint = new Paint();

        float labelTextSize = GuiUtils.spToPx(12.0f);
        float valueTextSize = GuiUtils.spToPx(12.0f);

        {
            TypedValue typedValue = new TypedValue();
            Resources.Theme theme = context.getTheme();

            theme.resolveAttribute(R.attr.horizontalBarChartLabelColor, typedValue, true);
            this.labelColor = typedValue.data;

            theme.resolveAttribute(R.attr.horizontalBarChartValueColor, typedValue, true);
            this.valueColor = typedValue.data;

            this.labelPaint.setColor(labelColor);
            this.labelPaint.setAntiAlias(true);
            this.labelPaint.setTypeface(GuiUtils.robotoLight);
            this.labelPaint.setTextSize(labelTextSize);

            this.valuePaint.setColor(valueColor);
            this.valuePaint.setAntiAlias(true);
            this.valuePaint.setTypeface(GuiUtils.robotoLight);
            this.valuePaint.setTextSize(valueTextSize);

            theme.resolveAttribute(R.attr.horozontalBarChartBuyColor, typedValue, true);
            this.buyColor = typedValue.data;

            theme.resolveAttribute(R.attr.horozontalBarChartSellColor, typedValue, true);
            this.sellColor = typedValue.data;

            theme.resolveAttribute(R.attr.horozontalBarChartDividendColor, typedValue, true);
            this.dividendColor = typedValue.data;

            theme.resolveAttribute(R.attr.horozontalBarChartCostColor, typedValue, true);
            this.costColor = typedValue.data;
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Layout is rebuilt on each draw: the label column first, then the amounts from the right
        // edge, then the bars in the space left between them.
        final String labelReturn = this.getContext().getString(R.string.horizontal_bar_chart_return);
        final String labelCost = this.getContext().getString(R.string.horizontal_bar_chart_cost);

        final float widthLabel;
        final float labelLeft;

        {
            final int width = getWidth();
            final float row = getHeight() / 5.0f;
            // 'Return' label is vertically centered on the upper bar.
            Rect returnBound = new Rect();
            labelPaint.getTextBounds(labelReturn, 0, labelReturn.length(), returnBound);
            float returnWidth = labelPaint.measureText(labelReturn);
            // Baseline that puts the text's visual middle on the bar centre at one fifth of the
            // height. For a 100 px view, row is 20; with bounds top -10 and bottom 2 (height 12)
            // the baseline is 20 + 6 - 2 = 24, so the glyphs span 14 to 26 and are centred on 20.
            float returnY = row + returnBound.height() / 2.0f - returnBound.bottom;

            // 'Cost' label is vertically centered on the lower bar.
            Rect costBound = new Rect();
            labelPaint.getTextBounds(labelCost, 0, labelCost.length(), costBound);
            float costWidth = labelPaint.measureText(labelCost);
            // Same centring on the lower bar's centre at four fifths of the height, e.g. 80 for a
            // 100 px view.
            float costY = row * 4 + costBound.height() / 2.0f - costBound.bottom;

            // The wider label sets the column width, and each label is shifted right by the
            // difference so both end at widthLabel.
            widthLabel = Math.max(returnWidth, costWidth);

            // Labels are right aligned.
            canvas.drawText(labelReturn, widthLabel - returnWidth, returnY, labelPaint);
            canvas.drawText(labelCost, widthLabel - costWidth, costY, labelPaint);

            labelLeft = widthLabel + labelGap;
        }

        final float valueRight;

        final PortfolioSummary portfolioSummary = this.data;
        if (portfolioSummary == null) {
            // With no data there are no amounts, and valueRight goes unused because the bars are
            // skipped too.
            valueRight = 0;
        } else {
            // Values are drawn right aligned, the bars end before them.
            final String value;
            final String costString;
            // allFlagged switches to country-aware price formatting; otherwise a plain amount with
            // two decimals is shown.
            if (portfolioSummary.allFlagged) {
                value = PriceFormatter.formatPriceForCountry(portfolioSummary.country, DecimalPlace.Two, false, true, portfolioSummary.grossTotal).toString();
                costString = PriceFormatter.formatPriceForCountry(portfolioSummary.country, DecimalPlace.Two, false, true, portfolioSummary.costTotal).toString();
            } else {
                value = PortfolioUtils.formatAmount(DecimalPlace.Two, portfolioSummary.grossTotal, false);
                costString = PortfolioUtils.formatAmount(DecimalPlace.Two, portfolioSummary.costTotal, false);
            }

            {
                final int width = getWidth();
                final float row = getHeight() / 5.0f;
                final float valueX;
                final float costX;
                // Return value, on the upper bar.
                {
                    Rect bound = new Rect();
                    labelPaint.getTextBounds(value, 0, value.length(), bound);
                    float widthString = valuePaint.measureText(value);

                    // Right aligned with a 2 px margin from the view's right edge.
                    valueX = width - widthString - 2;
                    final float y = row + (bound.height() / 2.0f) - bound.bottom;
                    canvas.drawText(value, valueX, y, valuePaint);
                }
                // Cost value, on the lower bar.
                {
                    Rect bound = new Rect();
                    labelPaint.getTextBounds(costString, 0, costString.length(), bound);
                    float widthString = valuePaint.measureText(costString);

                    costX = width - widthString - 2;
                    final float y = (row * 4) + (bound.height() / 2.0f) - bound.bottom;
                    canvas.drawText(costString, costX, y, valuePaint);
                }

                // Bars must end before whichever amount starts further left, minus the gap.
                valueRight = Math.min(valueX, costX) - valueGap;
            }
        }

        if (portfolioSummary != null) {
            final int height = getHeight();
            final float totalBarSize = valueRight - labelLeft;

            // Lengths are relative to the larger of gross and cost totals, so at scale 1 that
            // total spans totalBarSize. Example: totalBarSize 200, gross 1000, cost 800, buy 600,
            // sell 300 and dividend 100 give buy 120, sell 60, dividend 20 and cost 160 px.
            final double big = Math.max(portfolioSummary.grossTotal, portfolioSummary.costTotal);
            final double buyTotalRatio = portfolioSummary.buyTotal / big;
            final double sellTotalRatio = portfolioSummary.sellTotal / big;
            final double dividendTotalRatio = portfolioSummary.dividendTotal / big;
            final double costTotalRatio = portfolioSummary.costTotal / big;

            final float lower = height;
            final float quarter = lower / 5.0f;
            {
                double left = 0;
                double right;

                // The upper bar is stacked left to right, starting at labelLeft, with each segment
                // beginning where the previous one ended.
                barPaint.setColor(buyColor);
                left = left + labelLeft;
                left = left + (totalBarSize * (buyTotalRatio) * barWidthScale);
                right = left;
                canvas.drawRect((float)0 + labelLeft, (float)0, (float)left, quarter * 2, barPaint);
                left = right;

                barPaint.setColor(sellColor);
                right = left + (totalBarSize * (sellTotalRatio) * barWidthScale);
                canvas.drawRect((float)left, (float)0, (float)right, quarter * 2, barPaint);
                left = right;

                barPaint.setColor(dividendColor);
                right = left + (totalBarSize * (dividendTotalRatio) * barWidthScale);
                canvas.drawRect((float)left, (float)0, (float)right, quarter * 2, barPaint);

                // The cost bar is a single segment from labelLeft in the bottom two fifths.
                barPaint.setColor(costColor);
                right = (float)0 + labelLeft + (totalBarSize * (costTotalRatio)  * barWidthScale);
                canvas.drawRect((float)0 + labelLeft, quarter * 3, (float)right, lower, barPaint);
            }
        }
    }

    /**
     * Stores the scale and requests a redraw, so repeated calls can grow or shrink the bars.
     */
    public void setBarWidthScale(float barWidthScale) {
        this.barWidthScale = barWidthScale;
        this.invalidate();
    }

}
