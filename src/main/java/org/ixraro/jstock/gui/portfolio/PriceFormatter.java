/*
 * Formats an amount as styled text with a sign and a currency symbol. formatPriceForCountry reads
 * the country's local or general symbol option from the app options and hands it to formatPrice.
 * formatPrice builds the sign, digits, optional space and symbol in the order that option asks
 * for. It can then shrink the symbol, the fraction digits or both with a top-aligned superscript
 * span at 0.35.
 */
package org.ixraro.jstock.gui.portfolio;

import android.text.Spannable;
import android.text.SpannableString;

import org.ixraro.jstock.engine.Country;
import org.ixraro.jstock.gui.CurrencySymbolOption;
import org.ixraro.jstock.gui.JStockApplication;
import org.ixraro.jstock.gui.JStockOptions;
import org.ixraro.jstock.portfolio.DecimalPlace;
import org.ixraro.jstock.portfolio.PortfolioUtils;

public final class PriceFormatter {

    public static SpannableString formatPriceForCountry(Country country, DecimalPlace decimalPlace, boolean signed, boolean useLocalCurrency, double d) {
        final JStockOptions jStockOptions = JStockApplication.instance.options;
        final CurrencySymbolOption currencySymbolOption;

        if (useLocalCurrency) {
            currencySymbolOption = jStockOptions.getLocalCurrencySymbolOption(country);
        } else {
            currencySymbolOption = jStockOptions.getCurrencySymbolOption(country);
        }

        return formatPrice(
            currencySymbolOption,
            decimalPlace,
            signed,
            d
        );
    }

    public static SpannableString formatPrice(CurrencySymbolOption option, DecimalPlace decimalPlace, boolean signed, double d) {
        // The digits come from the absolute value so the sign can be placed in front of the symbol
        // and handled on its own.
        final String s1 = PortfolioUtils.formatNumber(decimalPlace, Math.abs(d), false);

        // Zero gets no sign, a positive value gets "+" only when signed is set, and a negative
        // value always gets "-".
        String s0 = "";
        if (d > 0.0) {
            if (signed) {
                s0 = "+";
            }
        } else if (d < 0.0) {
            s0 = "-";
        }

        final StringBuilder sb;
        // stopPos marks the end of the digits, which is what the fraction search below uses; a
        // symbol after the amount lies past it.
        final int stopPos;

        if (option.symbol.isEmpty()) {
            sb = new StringBuilder(s0);
            sb.append(s1);
            stopPos = sb.length();
        } else if (option.afterAmount) {
            if (option.hasSpace) {
                sb = new StringBuilder(s0);
                sb.append(s1);
                stopPos = sb.length();
                sb.append(" ");
                sb.append(option.symbol);

            } else {
                sb = new StringBuilder(s0);
                sb.append(s1);
                stopPos = sb.length();
                sb.append(option.symbol);
            }
        } else {
            // Example: symbol "$" placed before the amount with a space, d = -5, gives "-$ "
            // followed by the digits of 5.
            if (option.hasSpace) {
                sb = new StringBuilder(s0);
                sb.append(option.symbol);
                sb.append(" ");
                sb.append(s1);
                stopPos = sb.length();
            } else {
                sb = new StringBuilder(s0);
                sb.append(option.symbol);
                sb.append(s1);
                stopPos = sb.length();
            }
        }

        final SpannableString ss = new SpannableString(sb);

        if (!option.symbol.isEmpty() && option.smallerSymbol) {
            if (option.afterAmount) {
                final int stop = ss.length();
                final int start = stop - option.symbol.length();
                ss.setSpan(new TopAlignSuperscriptSpan(0.35f), start, stop, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                final int start = 0;
                // A symbol before the amount also sits after the sign, so the span runs from 0 and
                // covers the sign as well as the symbol.
                final int stop = s0.length() + option.symbol.length();
                ss.setSpan(new TopAlignSuperscriptSpan(0.35f), start, stop, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        if (option.smallerDecimalFraction) {
            // Both searches run backward from stopPos, so a separator in a trailing symbol is not
            // found; the later of the period and comma is taken as the decimal point.
            final int lastIndexOfPeriod = sb.lastIndexOf(".", stopPos);
            final int lastIndexOfComma = sb.lastIndexOf(",", stopPos);

            // Shrink the digits after the last decimal separator, if the separator is not the first character.
            final int startPos = 1 + Math.max(lastIndexOfPeriod, lastIndexOfComma);
            // Example: "-12.50" with no symbol has stopPos 6 and the period at 3, so the span
            // covers "50" at 4..6; with no separator startPos is 0 and nothing is shrunk.
            if (startPos > 1 && startPos < stopPos) {
                ss.setSpan(new TopAlignSuperscriptSpan(0.35f), startPos, stopPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        return ss;
    }
}
