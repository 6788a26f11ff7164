/*
 * Holds one shared SerializedEmpty instance, created when the class initialises.
 */
package app.collect;

public final class EmptyHolder {
  public static final SerializedEmpty INSTANCE = new SerializedEmpty();
}
