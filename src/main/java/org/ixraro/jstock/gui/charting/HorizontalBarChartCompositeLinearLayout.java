/*
 * Compound portfolio summary card. The constructor inflates its child layout into this vertical
 * LinearLayout, keeps references to the title, profit, XIRR and buy, sell and dividend text views
 * and the HorizontalBarChart, and assigns their fonts. It also resolves the colours that colorFor
 * returns for gain, loss and zero, and tints the legend swatches with the same theme colours the
 * bar chart uses for its segments. Callers fill the text views and chart data directly and drive
 * the bars through setBarWidthScale.
 */
package org.ixraro.jstock.gui.charting;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.portfolio.PortfolioSummary;
import org.ixraro.jstock.engine.CountryUtils;
import org.ixraro.jstock.gui.GuiUtils;
import org.ixraro.jstock.gui.R;

public class HorizontalBarChartCompositeLinearLayout extends LinearLayout {
    public final TextView titleTextView;
    public final TextView soldTextView;

    public final TextView profitTextView;
    public final TextView profitPercentageTextView;
    public final TextView highestProfitTextView;

    public final TextView xirrTextView;
    public final TextView xirrPeriodTextView;
    public final TextView highestXirrTextView;

    public final TextView buyValueTextView;
    public final TextView sellValueTextView;
    public final TextView dividendValueTextView;

    public final HorizontalBarChart barChart;

    public final int positiveColor;
    public final int negativeColor;
    public final int nilColor;

    public HorizontalBarChartCompositeLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.setOrientation(VERTICAL);

        // With attachToRoot true the inflated views sit under this layout, so the findViewById
        // calls below search them; the layout must contain every id looked up.
        LayoutInflater.from(getContext()).inflate(R.layout.horizontal_bar_chart_composite_linear_layout, this, true);

        titleTextView = (TextView)this.findViewById(R.id.title_text_view);
        soldTextView = (TextView)this.findViewById(R.id.sold_text_view);

        // Label views are only styled here and stay local; the value views are kept as fields for
        // callers to fill.
        final TextView profitLabelTextView = (TextView)this.findViewById(R.id.profit_label_text_view);
        profitTextView = (TextView)this.findViewById(R.id.profit_text_view);
        profitPercentageTextView = (TextView)this.findViewById(R.id.profit_percentage_text_view);
        highestProfitTextView = (TextView)this.findViewById(R.id.highest_profit_text_view);

        final TextView xirrLabelTextView = (TextView)this.findViewById(R.id.xirr_label_text_view);
        xirrTextView = (TextView)this.findViewById(R.id.xirr_text_view);
        xirrPeriodTextView = (TextView)this.findViewById(R.id.xirr_period_text_view);
        highestXirrTextView = (TextView)this.findViewById(R.id.highest_xirr_text_view);

        this.buyValueTextView = (TextView)this.findViewById(R.id.buy_value_text_view);
        final TextView buyLabelTextView = (TextView)this.findViewById(R.id.buy_label_text_view);

        this.sellValueTextView = (TextView)this.findViewById(R.id.sell_value_text_view);
        final TextView sellLabelTextView = (TextView)this.findViewById(R.id.sell_label_text_view);

        this.dividendValueTextView = (TextView)this.findViewById(R.id.dividend_value_text_view);
        final TextView dividendLabelTextView = (TextView)this.findViewById(R.id.dividend_label_text_view);

        this.barChart = (HorizontalBarChart)this.findViewById(R.id.horizontal_bar_chart);

        {
            // Labels use the light face and values the regular face, except the buy, sell and
            // dividend legend, which is light throughout.
            GuiUtils.setTypefaceRecursive(titleTextView, GuiUtils.robotoRegular);
            GuiUtils.setTypefaceRecursive(soldTextView, GuiUtils.robotoRegular);

            GuiUtils.setTypefaceRecursive(profitLabelTextView, GuiUtils.robotoLight);
            GuiUtils.setTypefaceRecursive(profitTextView, GuiUtils.robotoRegular);
            GuiUtils.setTypefaceRecursive(profitPercentageTextView, GuiUtils.robotoRegular);
            GuiUtils.setTypefaceRecursive(highestProfitTextView, GuiUtils.robotoRegular);

            GuiUtils.setTypefaceRecursive(xirrLabelTextView, GuiUtils.robotoLight);
            GuiUtils.setTypefaceRecursive(xirrTextView, GuiUtils.robotoRegular);
            GuiUtils.setTypefaceRecursive(xirrPeriodTextView, GuiUtils.robotoRegular);
            GuiUtils.setTypefaceRecursive(highestXirrTextView, GuiUtils.robotoRegular);

            GuiUtils.setTypefaceRecursive(buyValueTextView, GuiUtils.robotoLight);
            GuiUtils.setTypefaceRecursive(buyLabelTextView, GuiUtils.robotoLight);
            GuiUtils.setTypefaceRecursive(sellValueTextView, GuiUtils.robotoLight);
            GuiUtils.setTypefaceRecursive(sellLabelTextView, GuiUtils.robotoLight);
            GuiUtils.setTypefaceRecursive(dividendValueTextView, GuiUtils.robotoLight);
            GuiUtils.setTypefaceRecursive(dividendLabelTextView, GuiUtils.robotoLight);
        }

        {
            TypedValue typedValue = new TypedValue();
            Resources.Theme theme = context.getTheme();

            // Colours for positive, negative and zero net totals, read by colorFor.
            theme.resolveAttribute(R.attr.horizontalBarChartPositiveColor, typedValue, true);
            this.positiveColor = typedValue.data;

            theme.resolveAttribute(R.attr.horizontalBarChartNegativeColor, typedValue, true);
            this.negativeColor = typedValue.data;

            theme.resolveAttribute(R.attr.horizontalBarChartNilColor, typedValue, true);
            this.nilColor = typedValue.data;

            // Same buy, sell and dividend attributes that HorizontalBarChart paints its upper-bar
            // segments with, so the legend matches the bars; each label's first compound drawable,
            // the left one, must be a GradientDrawable, which is recoloured as its swatch.
            theme.resolveAttribute(R.attr.horozontalBarChartBuyColor, typedValue, true);
            final int buyColor = typedValue.data;

            theme.resolveAttribute(R.attr.horozontalBarChartSellColor, typedValue, true);
            final int sellColor = typedValue.data;

            theme.resolveAttribute(R.attr.horozontalBarChartDividendColor, typedValue, true);
            final int dividendColor = typedValue.data;

            ((GradientDrawable)buyLabelTextView.getCompoundDrawables()[0]).setColor(buyColor);
            ((GradientDrawable)sellLabelTextView.getCompoundDrawables()[0]).setColor(sellColor);
            ((GradientDrawable)dividendLabelTextView.getCompoundDrawables()[0]).setColor(dividendColor);
        }
    }

    // Some countries show gains in the negative color and losses in the positive one.
    public final int colorFor(PortfolioSummary portfolioSummary) {
        // A positive net total takes positiveColor and a negative one negativeColor, swapped for
        // countries with reversed colours; e.g. netTotal -50 in such a country gives
        // positiveColor. Zero, and NaN because both comparisons fail, give nilColor.
        final boolean local = CountryUtils.isColorReversed(portfolioSummary.country);
        int c;
        if (portfolioSummary.netTotal > 0.0)
        {
            if (local)
                c = this.negativeColor;
            else
                c = this.positiveColor;
        }
        else if (portfolioSummary.netTotal < 0.0)
        {
            if (local)
                c = this.positiveColor;
            else
                c = this.negativeColor;
        }
        else
            c = this.nilColor;
        return c;
    }

    public void setBarWidthScale(float barWidthScale) {
        // Forwards to the chart, which stores the scale and redraws.
        this.barChart.setBarWidthScale(barWidthScale);
    }
}
