/*
 * Implements a callback whose single method ignores its argument.
 */
package app.settings;

public final class ResultMapListener implements g6.a_2.a_3 {
    @Override
    public final void a(g6.c_2 resultMap) {
        // Nothing to do.
    }
}
