/*
 * Joins the ValueHandler and Combiner contracts and adds an onCompleted notification.
 */
package app.observable;

import combine.Combiner;

public interface ValueObserver<D, E, V> extends ValueHandler<V>, Combiner<D, E, V>
{
  public void onCompleted();
}
