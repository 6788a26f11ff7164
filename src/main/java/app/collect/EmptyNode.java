/*
 * Shared instance of a CborNode type that has no state of its own.
 */
package app.collect;

public final class EmptyNode  implements CborNode {
  public static final EmptyNode INSTANCE = new EmptyNode();
}
