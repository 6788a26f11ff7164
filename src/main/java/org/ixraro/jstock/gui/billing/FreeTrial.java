/*
 * Describes a free-trial window by its length, the user's start timestamp, a server timestamp and
 * an email, and derives how much of the trial is left. The no-arg constructor yields an all-zero
 * trial with no email, which isValidInstance rejects because user_timestamp is not positive.
 */
package org.ixraro.jstock.gui.billing;

import android.content.Context;
import android.content.res.Resources;
import android.os.Parcel;
import android.os.Parcelable;

import org.ixraro.jstock.gui.GuiUtils;
import org.ixraro.jstock.gui.R;

public class FreeTrial implements Parcelable {
    public final long free_trial_duration;
    public final long user_timestamp;
    public final long server_timestamp;
    public final String email;

    public FreeTrial() {
        this.free_trial_duration = 0;
        this.user_timestamp = 0;
        this.server_timestamp = 0;
        this.email = null;
    }

    public static boolean isValidInstance(FreeTrial trial) {
        return (trial != null) && trial.isValidInstance();
    }

    private boolean isValidInstance() {
        return this.user_timestamp > 0 && !GuiUtils.isNullOrEmpty(this.email) &&
               this.server_timestamp >= this.user_timestamp;
    }

    /**
     * Duration minus the time elapsed between the two timestamps, e.g. duration 1000, user 100,
     * server 600 gives 500; the result goes negative once elapsed time passes the duration.
     */
    public long remain() {
        return free_trial_duration - (server_timestamp - user_timestamp);
    }

    public boolean isExpired() {
        // Exactly zero remaining still counts as not expired.
        return remain() < 0L;
    }

    public String toString(Context context) {
        final Resources resources = context.getResources();
        final int remain = (int)remain();
        // Round up to whole days.
        int day = remain / 86400;
        // e.g. 90000 divides to 1, and since 86400 is less than 90000 it becomes 2; exactly 86400
        // stays 1.
        if (86400 * day < remain) {
            day++;
        }
        return resources.getQuantityString(R.plurals.free_trial_remain_message_template, day, day);
    }

    public static final Creator<FreeTrial> CREATOR = new FreeTrialCreator();

    /**
     * Reads the four fields in the order writeToParcel writes them; changing one order without the
     * other scrambles the values.
     */
    FreeTrial(Parcel dest) {
        this.free_trial_duration = dest.readLong();
        this.user_timestamp = dest.readLong();
        this.server_timestamp = dest.readLong();
        this.email = dest.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.free_trial_duration);
        dest.writeLong(this.user_timestamp);
        dest.writeLong(this.server_timestamp);
        dest.writeString(this.email);
    }
}
