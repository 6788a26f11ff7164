package app.callback;

import o7.d_2;

/**
 * Callback interface for reporting results.
 */
public interface ResultCallback
{
  /**
   * Called when a result is available.
   *
   * @param result the result.
   */
  void onResult(d_2 result);
}
