/*
 * Orders SpannableStrings by character count, shortest first, and ignores their content; it is a
 * raw Comparator, so any other argument type throws ClassCastException.
 */
package org.ixraro.jstock.notification;

import android.text.SpannableString;

import java.util.Comparator;

public final class SpannableStringLengthComparator implements Comparator {
    @Override
    public final int compare(Object o1, Object o2) {
        SpannableString s1 = (SpannableString)o1;
        SpannableString s2 = (SpannableString)o2;

        final int length1 = s1.length();
        final int length2 = s2.length();
        // Equal lengths return 0, so sorting keeps such strings in their existing relative order.
        if (length1 < length2) {
            return -1;
        }
        else if (length1 > length2) {
            return 1;
        }
        else {
            return 0;
        }
    }
}
