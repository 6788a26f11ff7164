/*
 * Restricts input to unsigned decimals whose digits after the point number at most
 * maxIntegerDigits. filter first lets DigitsKeyListener strip invalid characters, then returns an
 * empty string to reject any edit that would push the fraction past that cap.
 */
package org.ixraro.jstock.gui.portfolio;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.DigitsKeyListener;

public final class DecimalDigitsKeyListener extends DigitsKeyListener {
  public final int maxIntegerDigits;
  
  public DecimalDigitsKeyListener(final int maxIntegerDigits) {
    // No sign, decimal point allowed.
    super(false, true);
    
    this.maxIntegerDigits = maxIntegerDigits;
  }

  @Override
  public CharSequence filter(CharSequence source, int start, int end, final Spanned dest, final int dstart, final int dend) {
    // super returns null when it keeps the source unchanged; otherwise its returned text is what
    // gets inserted, so the indexes are rebased to it.
    CharSequence filtered = super.filter(source, start, end, dest, dstart, dend);
    if (filtered != null) {
      // Filtered source instead.
      end = filtered.length();
      source = filtered;
      start = 0;
    }
    
    final int sourceLength = end - start;
    
    if (sourceLength == 0) {
      return source; // Deletion
    }

    final int destLength = dest.length();

    // If a point lies before the cursor, the fraction becomes the dest text after it plus the
    // inserted text; for example dest "1.23" with a cap of 2 and "4" appended gives 2 + 1 = 3 > 2,
    // so the edit is rejected.
    for (int i = 0; i < dstart; i++) {
      char c = dest.charAt(i);
      if (c == '.') {
        // Digits after the existing decimal point, including the inserted ones.
        if (destLength - (i + 1) + sourceLength <= maxIntegerDigits) {
          return new SpannableStringBuilder(source, start, end);
        } else {
          return "";
        }
      }
    }
    
    // Find (only one) decimal point in the inserted text
    for (int i = start; i < end; ++i) {
      char c = source.charAt(i);
      if (c == '.') {
        if (end - (i + 1) + (destLength - dend) > maxIntegerDigits) {
          return "";
        }
        break;
      }
    }
        
    return new SpannableStringBuilder(source, start, end);
  }
  
}
