/*
 * Callback that receives a result and an error in the same call.
 */
package org.ixraro.jstock.engine;

public interface ResultCallback<R, E> {
    void accept(R result, E error);
}
