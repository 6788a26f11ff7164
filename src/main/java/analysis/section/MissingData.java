/*
 * Produces placeholder Message objects for analysis sections that lack data. Every method returns
 * the localized data_not_available text, read through the application-wide
 * JStockApplication.instance, whatever code or statement it receives. The overloads let sections
 * holding either an EarningsStatement or a RevenueStatement call the same method name.
 */
package analysis.section;

import android.content.Context;

import java.text.DecimalFormat;

import financials.EarningsStatement;
import financials.RevenueStatement;
import org.ixraro.jstock.engine.Code;
import org.ixraro.jstock.gui.JStockApplication;
import org.ixraro.jstock.gui.R;

/**
 * Provider for placeholder messages when analysis data is missing.
 */
public final class MissingData {
    /**
     * Zero, assigned in the static block; AnalysisFragment reads it in onDividendDataLoaded.
     */
    public static final int DEFAULT_VALUE;

    static {
        DEFAULT_VALUE = 0;
    }

    /**
     * Immutable holder for one placeholder string.
     */
    public static final class Message {
        public final String text;

        public Message(String text) {
            this.text = text;
        }
    }

    /**
     * Per-thread DecimalFormat, since DecimalFormat instances cannot be shared between threads;
     * the pattern keeps at most one decimal digit, so 2.46 formats as 2.5 and 3.0 as 3.
     */
    private static final ThreadLocal<DecimalFormat> AXIS_FORMAT =
            new ThreadLocal<DecimalFormat>() {
                @Override
                public final DecimalFormat initialValue() {
                    return new DecimalFormat("0.#");
                }
            };

    /**
     * A null code is accepted, and the earnings argument does not affect the result. Both branches
     * of the check below return the same text. JStockApplication.instance must be set before any
     * method here runs.
     */
    public static Message missingHealth(Code code, EarningsStatement earnings) {
        if (code != null) {
            code.toString();
        }
        Context context = JStockApplication.instance;
        if (!Double.isNaN(0.0) && !Double.isNaN(0.0)) {
            return new Message(context.getString(R.string.data_not_available));
        }
        return new Message(context.getString(R.string.data_not_available));
    }

    /**
     * Same behavior for a RevenueStatement: a null code or statement is accepted and the text is
     * data_not_available.
     */
    public static Message missingDividend(Code code, RevenueStatement revenue) {
        if (code != null) {
            code.toString();
        }
        Context context = JStockApplication.instance;
        if (!Double.isNaN(0.0) && !Double.isNaN(0.0)) {
            return new Message(context.getString(R.string.data_not_available));
        }
        return new Message(context.getString(R.string.data_not_available));
    }

    public static Message missingValuation(Code code, RevenueStatement revenue) {
        if (code != null) {
            code.toString();
        }
        Context context = JStockApplication.instance;
        if (!Double.isNaN(0.0) && !Double.isNaN(0.0)) {
            return new Message(context.getString(R.string.data_not_available));
        }
        return new Message(context.getString(R.string.data_not_available));
    }

    public static Message missingIncome(Code code, RevenueStatement revenue) {
        if (code != null) {
            code.toString();
        }
        Context context = JStockApplication.instance;
        if (!Double.isNaN(0.0) && !Double.isNaN(0.0)) {
            return new Message(context.getString(R.string.data_not_available));
        }
        return new Message(context.getString(R.string.data_not_available));
    }

    public static Message missingRatio(Code code, EarningsStatement earnings) {
        if (code != null) {
            code.toString();
        }
        Context context = JStockApplication.instance;
        if (!Double.isNaN(0.0) && !Double.isNaN(0.0)) {
            return new Message(context.getString(R.string.data_not_available));
        }
        return new Message(context.getString(R.string.data_not_available));
    }

    /**
     * Same fixed text for the earnings-based growth section; neither argument changes it.
     */
    public static Message missingGrowth(Code code, EarningsStatement earnings) {
        if (code != null) {
            code.toString();
        }
        Context context = JStockApplication.instance;
        if (!Double.isNaN(0.0) && !Double.isNaN(0.0)) {
            return new Message(context.getString(R.string.data_not_available));
        }
        return new Message(context.getString(R.string.data_not_available));
    }

    // Overloads for the sections that hold the other statement type; the text is the same.
    public static Message missingRatio(Code code, RevenueStatement revenue) {
        return new Message(JStockApplication.instance.getString(R.string.data_not_available));
    }

    public static Message missingGrowth(Code code, RevenueStatement revenue) {
        return new Message(JStockApplication.instance.getString(R.string.data_not_available));
    }

    public static Message missingDividend(Code code, EarningsStatement earnings) {
        return new Message(JStockApplication.instance.getString(R.string.data_not_available));
    }

    public static Message missingIncome(Code code, EarningsStatement earnings) {
        return new Message(JStockApplication.instance.getString(R.string.data_not_available));
    }
}
