/*
 * Back-to-front view of another list: element i maps to `size - 1 - i`, nothing is copied, and
 * reversing it again returns the original list.
 */
package app.collect;

public final class ReversedList extends ImmutableList {
  public final transient ImmutableList forward;

  public ReversedList(ImmutableList forward) {
    this.forward = forward;
  }

  /**
   * Maps element indexes: with five elements, index 0 maps to 4.
   */
  private int reverseIndex(int index) {
    return (forward.size() - 1) - index;
  }

  /**
   * Maps boundary positions rather than elements: with five elements, position 0 maps to 5.
   */
  private int reversePosition(int index) {
    return forward.size() - index;
  }

  @Override
  public final ImmutableList reverse() {
    return forward;
  }

  @Override
  public final boolean contains(Object object) {
    return forward.contains(object);
  }

  @Override
  public final int indexOf(Object object) {
    // The first match here is the last match in the forward list.
    int index = forward.lastIndexOf(object);
    return (index >= 0) ? reverseIndex(index) : -1;
  }

  @Override
  public final int lastIndexOf(Object object) {
    int index = forward.indexOf(object);
    return (index >= 0) ? reverseIndex(index) : -1;
  }

  @Override
  public final ImmutableList subList(int fromIndex, int toIndex) {
    Preconditions.checkPositionIndexes(fromIndex, toIndex, size());
    // With five elements, subList(1, 3) becomes forward.subList(2, 4), reversed.
    return forward.subList(reversePosition(toIndex), reversePosition(fromIndex)).reverse();
  }

  @Override
  public final Object get(int index) {
    Preconditions.checkElementIndex(index, size());
    return forward.get(reverseIndex(index));
  }

  @Override
  public final int size() {
    return forward.size();
  }
}
