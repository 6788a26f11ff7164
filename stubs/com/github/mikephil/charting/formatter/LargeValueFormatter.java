package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.DecimalFormat;

/*
 * Stands in for MPAndroidChart (com.github.PhilJay:MPAndroidChart 3.0, not served by Maven Central):
 * only the members the app calls, written from its callers.
 */
public class LargeValueFormatter implements IValueFormatter, IAxisValueFormatter {
    private String[] mSuffix = new String[] {
        "", "k", "m", "b", "t"
    };
    private int mMaxLength = 5;
    private DecimalFormat mFormat;
    private String mText = "";

    public LargeValueFormatter() {
        mFormat = new DecimalFormat("###E00");
    }

    public LargeValueFormatter(String appendix) {
        this();
        mText = appendix;
    }

    @Override
    public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
        return makePretty(value) + mText;
    }

    @Override
    public String getFormattedValue(float value, AxisBase axis) {
        return makePretty(value) + mText;
    }

    public void setAppendix(String appendix) { this.mText = appendix; }
    public void setSuffix(String[] suffix) { this.mSuffix = suffix; }
    public void setMaxLength(int maxLength) { this.mMaxLength = maxLength; }

    /** 1200 gives "1.2k", 3500000 gives "3.5m". */
    private String makePretty(double number) {
        String r = mFormat.format(number);
        final int numericValue1 = Character.getNumericValue(r.charAt(r.length() - 1));
        final int numericValue2 = Character.getNumericValue(r.charAt(r.length() - 2));
        final int combined = Integer.valueOf(numericValue2 + "" + numericValue1);
        r = r.replaceAll("E[0-9][0-9]", mSuffix[combined / 3]);
        while (r.length() > mMaxLength || r.matches("[0-9]+\\.[a-z]")) {
            r = r.substring(0, r.length() - 2) + r.substring(r.length() - 1);
        }
        return r;
    }
}
