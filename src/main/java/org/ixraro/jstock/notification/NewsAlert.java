/*
 * Immutable news alert with Gson field names and Parcelable support. The date is always derived
 * from time by both constructors. getSpannableString builds the display row on first use, with the
 * stock code coloured, and then returns the cached copy.
 */
package org.ixraro.jstock.notification;

import com.google.gson.annotations.SerializedName;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import java.util.Date;

import org.ixraro.jstock.gui.R;

public class NewsAlert implements Parcelable {
    public NewsAlert(String code, long time, String title, String description, String link, String sentiment, double score) {
        this.code = code;
        this.time = time;
        this.title = title;
        this.description = description;
        this.link = link;
        this.sentiment = sentiment;
        this.score = score;
        // The transient date is rebuilt here and in the Parcel constructor, because it is neither
        // parcelled nor serialized.
        this.date = new Date(time);
    }

    public SpannableString getSpannableString(Context context) {
        // The cache ignores the context passed on later calls, so a theme or locale change does
        // not rebuild the text. Being volatile, two threads may each build it once, but they
        // produce the same text.
        if (null != spannableString) {
            return spannableString;
        }

        final int color;
        // The colour is the textColor of the NotificationTitle style, falling back to
        // notification_symbol_name; the finally block recycles the TypedArray even if getColor
        // throws.
        final TypedArray typedArray = context.obtainStyledAttributes(R.style.NotificationTitle, new int[]{android.R.attr.textColor});
        try {
            color = typedArray.getColor(0, context.getResources().getColor(R.color.notification_symbol_name));
        } finally {
            typedArray.recycle();
        }

        final String strIn = context.getString(R.string.news_notification_row_template, code, title);

        spannableString = new SpannableString(strIn);
        final ForegroundColorSpan fcsBlue = new ForegroundColorSpan(color);
        // The span covers the first code.length() characters, so it colours the code only while
        // the row template starts with the code.
        spannableString.setSpan(fcsBlue, 0, code.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannableString;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the Parcel constructor field for field, or
        // the values shift into the wrong fields.
        dest.writeString(this.code);
        dest.writeLong(this.time);
        dest.writeString(this.title);
        dest.writeString(this.description);
        dest.writeString(this.link);
        dest.writeString(this.sentiment);
        dest.writeDouble(this.score);
    }

    private NewsAlert(Parcel in) {
        this.code = in.readString();
        this.time = in.readLong();
        this.title = in.readString();
        this.description = in.readString();
        this.link = in.readString();
        this.sentiment = in.readString();
        this.score = in.readDouble();
        this.date = new Date(time);
    }

    public static final Parcelable.Creator<NewsAlert> CREATOR = new Parcelable.Creator<NewsAlert>() {
        public NewsAlert createFromParcel(Parcel source) {
            return new NewsAlert(source);
        }

        public NewsAlert[] newArray(int size) {
            return new NewsAlert[size];
        }
    };

    @SerializedName("code")
    public final String code;

    @SerializedName("time")
    public final long time;

    @SerializedName("title")
    public final String title;

    @SerializedName("description")
    public final String description;

    @SerializedName("link")
    public final String link;

    @SerializedName("sentiment")
    public final String sentiment;

    @SerializedName("score")
    public final double score;

    /**
     * transient keeps date out of Gson output; the Parcel constructor recomputes it instead of
     * reading it.
     */
    public final transient Date date;

    /**
     * The two sentiment values a NewsAlert may carry in sentiment.
     */
    public static final String POSITIVE = "positive";

    public static final String NEGATIVE = "negative";

    private transient volatile SpannableString spannableString;
}
