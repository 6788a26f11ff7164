/*
 * Reduces a moment to three ints when the object is made, reading them from a Calendar in the
 * default time zone, and rebuilds a Calendar only on demand through getCalendar and getTime.
 * Equality, hashing, ordering and parcelling all use the same three fields, so two dates made from
 * different times of the same day are equal.
 */
package org.ixraro.jstock.engine;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Calendar;
import java.util.Date;

/**
 * A calendar day without time of day, in the default time zone. month is 0-based like
 * Calendar.MONTH. Ordered by year, then month, then day.
 */
public final class SimpleDate implements Parcelable, Comparable<SimpleDate> {
    private final int year;
    private final int month;
    private final int date;

    /**
     * Today.
     */
    public SimpleDate() {
        this(Calendar.getInstance());
    }

    public SimpleDate(Date date) {
        this(toCalendar(date));
    }

    /**
     * Reads the fields in the calendar's own zone, so the same Date can give a different day on a
     * device set to another time zone.
     */
    private SimpleDate(Calendar calendar) {
        this(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
    }

    /**
     * No range check: the values are kept as given, and the lenient Calendar that getCalendar
     * builds would roll an out-of-range value over, so month 12 becomes month 0 of the next year.
     */
    public SimpleDate(int year, int month, int date) {
        this.year = year;
        this.month = month;
        this.date = date;
    }

    private static Calendar toCalendar(Date date) {
        final Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDate() {
        return date;
    }

    /**
     * A new Calendar at midnight starting this day.
     */
    public Calendar getCalendar() {
        final Calendar calendar = Calendar.getInstance();
        // clear drops the current time of day that getInstance filled in, so only the year, month
        // and day set next remain.
        calendar.clear();
        calendar.set(year, month, date);
        return calendar;
    }

    public Date getTime() {
        return getCalendar().getTime();
    }

    @Override
    public int compareTo(SimpleDate o) {
        if (year != o.year) return year < o.year ? -1 : 1;
        if (month != o.month) return month < o.month ? -1 : 1;
        if (date != o.date) return date < o.date ? -1 : 1;
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof SimpleDate)) return false;
        final SimpleDate other = (SimpleDate) o;
        return year == other.year && month == other.month && date == other.date;
    }

    @Override
    public int hashCode() {
        // Uses the same three fields as equals, so equal dates always hash alike.
        return (year * 12 + month) * 31 + date;
    }

    public static final Creator<SimpleDate> CREATOR = new Creator<SimpleDate>() {
        @Override
        public SimpleDate createFromParcel(Parcel in) {
            // Java evaluates the arguments left to right, so the reads come in the year, month,
            // day order that writeToParcel writes.
            return new SimpleDate(in.readInt(), in.readInt(), in.readInt());
        }

        @Override
        public SimpleDate[] newArray(int size) {
            return new SimpleDate[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(year);
        dest.writeInt(month);
        dest.writeInt(date);
    }
}
