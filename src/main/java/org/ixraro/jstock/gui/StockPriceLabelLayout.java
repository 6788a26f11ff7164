/*
 * Stacks two right-aligned TextViews in one FrameLayout. textView always holds the current price.
 * animatedTextView is added second, so it sits on top, and carries the coloured copy that
 * setPriceText fades out. The rise and fall colours come from theme attributes at construction and
 * can be replaced through the setters, while originalTextColor tracks the colour last given to
 * textView.
 */
package org.ixraro.jstock.gui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A price label. When a shown price changes, the new price flashes over it for a moment in the
 * positive colour if it rose or the negative colour if it fell, then the label shows it in its
 * normal text colour.
 */
public class StockPriceLabelLayout extends FrameLayout {

    public final TextView textView;
    public final TextView animatedTextView;
    public ColorStateList originalTextColor;
    private int positiveTextViewColor;
    private int negativeTextViewColor;

    public StockPriceLabelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        textView = new TextView(context);
        animatedTextView = new TextView(context);
        animatedTextView.setVisibility(View.GONE);
        final LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL | Gravity.END);
        addView(textView, params);
        // The second view gets a copy of the same parameters, so both texts share one
        // right-aligned, vertically centred position.
        addView(animatedTextView, new LayoutParams(params));
        originalTextColor = textView.getTextColors();

        // One TypedValue serves both lookups; each colour is read from data before the next
        // resolveAttribute overwrites it.
        final TypedValue typedValue = new TypedValue();
        final Resources.Theme theme = context.getTheme();
        theme.resolveAttribute(R.attr.watchlistThirdColumnPositiveTextViewColor, typedValue, true);
        positiveTextViewColor = typedValue.data;
        theme.resolveAttribute(R.attr.watchlistThirdColumnNegativeTextViewColor, typedValue, true);
        negativeTextViewColor = typedValue.data;
    }

    public int getPositiveTextViewColor() {
        return positiveTextViewColor;
    }

    public void setPositiveTextViewColor(int color) {
        positiveTextViewColor = color;
    }

    public int getNegativeTextViewColor() {
        return negativeTextViewColor;
    }

    public void setNegativeTextViewColor(int color) {
        negativeTextViewColor = color;
    }

    /**
     * Only textView takes this colour; animatedTextView always gets the rise or fall colour in
     * setPriceText.
     */
    public void setTextColor(ColorStateList colors) {
        originalTextColor = colors;
        textView.setTextColor(colors);
    }

    public void setTextColor(int color) {
        setTextColor(ColorStateList.valueOf(color));
    }

    /**
     * Both views get the typeface so the overlay matches the text beneath it.
     */
    public void setTypeface(Typeface typeface) {
        textView.setTypeface(typeface);
        animatedTextView.setTypeface(typeface);
    }

    /**
     * Shows text without any animation.
     */
    public void setText(CharSequence text) {
        textView.setText(text);
    }

    public CharSequence getText() {
        return textView.getText();
    }

    /**
     * Shows text. With animate, a change of the price flashes the new text in the rise or fall
     * colour; text that is no number, or an unchanged price, is just shown.
     */
    public void setPriceText(String text, boolean animate) {
        final String oldText = textView.getText().toString();
        textView.setText(text);
        // The text is replaced before the checks, so the label is current even when nothing
        // animates.
        if (!animate || oldText.equals(text)) {
            return;
        }
        final Double oldPrice = parse(oldText);
        final Double newPrice = parse(text);
        // Prices are compared as numbers, so "10.0" replaced by "10.00" differs as a string but
        // gets no flash; "-" replaced by "12.5" gets none either, because "-" does not parse.
        if (oldPrice == null || newPrice == null || oldPrice.equals(newPrice)) {
            return;
        }
        animatedTextView.setText(text);
        // For example, "1,234.50" to "1,240.00" parses to 1234.5 and 1240.0, and the rise picks
        // the positive colour.
        animatedTextView.setTextColor(newPrice > oldPrice ? positiveTextViewColor : negativeTextViewColor);
        // Fades from opaque to transparent over the platform's long animation time.
        final Animation animation = new AlphaAnimation(1f, 0f);
        animation.setDuration(getResources().getInteger(android.R.integer.config_longAnimTime));
        animation.setAnimationListener(new StockPriceLabelAnimationListener(this));
        animatedTextView.startAnimation(animation);
    }

    private static Double parse(String text) {
        try {
            // Commas are dropped so grouped numbers parse, for example "1,234.50" becomes 1234.5.
            return Double.valueOf(text.replace(",", "").trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
