/*
 * Holds one message with a title, link, description, date and source. It can be copied, compared
 * by value, sorted newest first and passed through an Android Parcel. Dates are parsed and
 * formatted with an English-locale "EEE, dd MMM yyyy HH:mm:ss Z" pattern, and writeToParcel and
 * the Parcel constructor must keep the same field order.
 */
package org.pribezo.android;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Message implements Comparable<Message>, Parcelable {

    /**
     * SimpleDateFormat is not thread-safe, so each thread gets its own instance. Locale.ENGLISH
     * keeps day and month names parseable whatever the device locale.
     */
    private static final ThreadLocal<SimpleDateFormat> FORMATTER = new ThreadLocal<SimpleDateFormat>() {
        @Override
        public SimpleDateFormat initialValue() {
            return new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.ENGLISH);
        }
    };

    private String title;
    private String link;
    private String description;
    private Date date;
    private String source;

    public Message(){}

    /**
     * Shallow copy: the new message shares the same Date object as this one.
     */
    public Message copy() {
        Message copy = new Message();
        copy.title = this.title;
        copy.link = this.link;
        copy.description = this.description;
        copy.date = this.date;
        copy.source = this.source;

        return copy;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Message message = (Message) o;

        // All five fields take part, and null equals only null. hashCode combines the same fields,
        // so equal messages hash alike.
        if (title != null ? !title.equals(message.title) : message.title != null) return false;
        if (link != null ? !link.equals(message.link) : message.link != null) return false;
        if (description != null ? !description.equals(message.description) : message.description != null)
            return false;
        if (date != null ? !date.equals(message.date) : message.date != null) return false;
        return source != null ? source.equals(message.source) : message.source == null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Returns an empty string when no date is set.
     */
    public String getDateAsString() {
        if (date == null) {
            return "";
        }
        return FORMATTER.get().format(date);
    }

    public Date getDate() {
        return date;
    }

    public String getDescription() {
        return description;
    }

    public String getLink() {
        return link;
    }

    public String getSource() {
        return source;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public int hashCode() {
        int result = title != null ? title.hashCode() : 0;
        result = 31 * result + (link != null ? link.hashCode() : 0);
        result = 31 * result + (description != null ? description.hashCode() : 0);
        result = 31 * result + (date != null ? date.hashCode() : 0);
        result = 31 * result + (source != null ? source.hashCode() : 0);
        return result;
    }

    public void setDate(Date date) {
        // Stores its own Date built from the millisecond value, so later changes to the caller's
        // Date do not reach this message. The argument must not be null.
        this.date = new Date(date.getTime());
    }

    public void setDate(String date) {
        // Pads the string with "0" until it ends in "00": a zone of "+01" becomes "+010" and then
        // "+0100", the four-digit form the Z pattern parses. At most two zeros are added, and the
        // input must not be null.
        while (!date.endsWith("00")) {
            date = date + "0";
        }
        try {
            // An unparseable string clears the date instead of throwing.
            this.date = FORMATTER.get().parse(date.trim());
        }
        catch (ParseException ex) {
            this.date = null;
        }
    }

    public void setDescription(String description) {
        if (description == null) {
            this.description = null;
        }
        else {
            this.description = description.trim();
        }
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setTitle(String title) {
        // Unlike setDescription, this calls trim() directly, so a null title throws
        // NullPointerException.
        this.title = title.trim();
    }

    public String toString() {
        return "Title: " + title + "\nDate: " + getDate() + "\nLink: " + link + "\nDescription: " + description + "Source: " + source;
    }

    public void writeToParcel(Parcel out, int flags) {
        out.writeString(title);
        out.writeString(link);
        out.writeString(description);
        out.writeString(source);
        // A missing date is written as 0.
        out.writeLong(date == null ? 0 : date.getTime());
    }

    public static final Parcelable.Creator<Message> CREATOR = new Parcelable.Creator<Message>() {
        public Message createFromParcel(Parcel in) {
            return new Message(in);
        }

        public Message[] newArray(int size) {
            return new Message[size];
        }
    };

    public Message(Parcel in) {
        title = in.readString();
        link = in.readString();
        description = in.readString();
        source = in.readString();
        long time = in.readLong();
        // Only a positive time restores a date, so both a null date and any date at or before the
        // epoch come back as null.
        if (time > 0) {
            date = new Date(time);
        }
    }

    @Override
    public int compareTo(Message another) {
        // Against a null argument, this message compares greater.
        if (another == null) return 1;
        // sort descending, most recent first
        if (another.getDate() == null) return getDate() == null ? 0 : 1;
        if (getDate() == null) return -1;
        // The arguments are swapped to reverse the natural Date order, so a later date compares
        // lower and is placed earlier.
        return another.getDate().compareTo(getDate());
    }
}
