/*
 * Gives each thread its own English medium-style DateFormat, used as GuiUtils.mediumDateFormat.
 */
package org.ixraro.jstock.gui;

import java.text.DateFormat;
import java.util.Locale;

public final class MediumDateFormatLocal extends ThreadLocal {
    @Override
    public final Object initialValue() {
        return DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.ENGLISH);
    }

}
