/*
 * Defines look-back windows, each a Calendar field, an amount and a label string resource.
 * getStartDate subtracts the amount from the current time, toString resolves the label through the
 * application instance, and the Parcelable members write and read the constant by its name so a
 * window can be put in a Bundle.
 */
package org.ixraro.jstock.gui.insider;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Calendar;
import java.util.Date;

import org.ixraro.jstock.gui.JStockApplication;
import org.ixraro.jstock.gui.R;

/**
 * {@link Parcelable} allows us to pass Period around in a easier way.
 *
 * Period here is define as "1 Month", "3 Months", "10 Years" ... etc.
 */
public enum Period implements Parcelable {
    
    Month1(Calendar.MONTH, 1, R.string.month_1),
    Months3(Calendar.MONTH, 3, R.string.months_3),
    /**
     * The widest window is labelled with the R.string.all resource, so it is presented as the
     * whole range rather than as ten years.
     */
    Years10(Calendar.YEAR, 10, R.string.all);
        
    Period(int calendar, int count, int stringId) {
        this.calendar = calendar;
        this.count = count;
        this.stringId = stringId;
    }
    
    public Date getStartDate() {
        // The end date is always 'now'.
        final Calendar calendar = Calendar.getInstance();
        // Subtracting the amount moves the current time back; for Months3 the MONTH field drops by
        // 3 while the time of day stays the same.
        calendar.add(this.calendar, -this.count);
        return calendar.getTime();
    }
    
    @Override
    public String toString() {
        return JStockApplication.instance.getString(this.stringId);
    }
    
    public static final Creator<Period> CREATOR = new Creator<Period>() {
        @Override
        public Period[] newArray(int size) {
            return new Period[size];
        }
        
        @Override
        public Period createFromParcel(Parcel parcel) {
            final String name = parcel.readString();
            // The name must match a current constant exactly, or valueOf throws
            // IllegalArgumentException.
            return Period.valueOf(name);
        }
    };
    
    @Override
    public int describeContents() {
        return 0;
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the constant's name is written; createFromParcel reads that one string back.
        dest.writeString(this.name());
    }
    
    private final int calendar;
    private final int count;
    private final int stringId;
}
