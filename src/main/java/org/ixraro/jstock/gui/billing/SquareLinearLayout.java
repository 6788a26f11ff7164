/*
 * Lays out children like a LinearLayout, then forces the measured height to equal the width taken
 * from the parent's width spec; for example, a 300 px width spec gives a 300 by 300 view.
 */
package org.ixraro.jstock.gui.billing;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A squared Linear Layout.
 */
public class SquareLinearLayout extends LinearLayout {

  public SquareLinearLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    final int width = View.MeasureSpec.getSize(widthMeasureSpec);
    final int height = View.MeasureSpec.getSize(heightMeasureSpec);

    setMeasuredDimension(width, width);
  }

}
