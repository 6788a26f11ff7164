/*
 * Superscript span that shrinks text by fontScale and shifts its baseline so the smaller glyphs'
 * tops align with the full-size text, lowered by shiftPercentage of that gap. Measuring repeats
 * the drawing adjustment so that layout and rendering agree.
 */
package org.ixraro.jstock.gui.portfolio;

import android.text.TextPaint;
import android.text.style.SuperscriptSpan;

public class TopAlignSuperscriptSpan extends SuperscriptSpan {
  protected float fontScale = 1.333333333F;
  protected float shiftPercentage = 0;
  public TopAlignSuperscriptSpan(float shiftPercentage) {
    // Values outside (0, 1) are ignored, leaving the shift at 0.
    if (shiftPercentage > 0 && shiftPercentage < 1.0) {
      this.shiftPercentage = shiftPercentage;
    }
  }
  
  public TopAlignSuperscriptSpan() {}
  
  @Override
  public void updateDrawState(TextPaint tp) {    
    final float ascent = tp.ascent();
    // Similar to scale x = 0.75;
    tp.setTextSize(tp.getTextSize() / fontScale);
    final float newAscent = tp.getFontMetrics().ascent;
    // Ascents are negative: ascent -40, shift 0 and new ascent -30 give -40 - (-30) = -10, which
    // raises the text 10 pixels on top of any existing shift.
    tp.baselineShift = (int) (ascent - ascent * shiftPercentage - (newAscent - newAscent * shiftPercentage) + tp.baselineShift);
  }
  
  @Override
  public void updateMeasureState(TextPaint p) {
    updateDrawState(p);
  }
}
