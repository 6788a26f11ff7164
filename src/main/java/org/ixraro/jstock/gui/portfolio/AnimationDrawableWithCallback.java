/*
 * Copies the frames and durations of a given AnimationDrawable and reports to finishedListener
 * once playback reaches the last frame. start clears finished; selectDrawable then calls the
 * listener the first time an index at or past the last frame is requested, and sets finished so
 * that later requests stay silent.
 */
package org.ixraro.jstock.gui.portfolio;

import android.graphics.drawable.AnimationDrawable;

public final class AnimationDrawableWithCallback extends AnimationDrawable {
  public boolean finished = true;
  public OnAnimationFinishedListener finishedListener;
  
  public interface OnAnimationFinishedListener {
    public void onAnimationFinished();
  }
  
  public AnimationDrawableWithCallback(AnimationDrawable drawable) {
    for (int i = 0; i < drawable.getNumberOfFrames(); i++)
      addFrame(drawable.getFrame(i), drawable.getDuration(i));
  }
  
  @Override 
  public boolean selectDrawable(int idx) { 
    // With 5 frames, indexes 0 to 3 go to super, while index 4 or higher returns false without
    // selecting a drawable.
    if (idx >= getNumberOfFrames() - 1) {
      if (!finished) {
        finished = true;
        OnAnimationFinishedListener listener = finishedListener;
        if (listener != null)
          listener.onAnimationFinished();
      }
      return false;
    }
    return super.selectDrawable(idx); 
  } 
  
  @Override
  public void start() {
    finished = false;
    super.start();
  }
}
