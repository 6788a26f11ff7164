/*
 * Abstract read-only list built on index access: subclasses supply `size` and `get`, and
 * searching, equality, hashing and iteration are derived from them. Sublists and reversed lists
 * are views that read through to this list rather than copying it. Iterators are IndexedList
 * objects started at a position, and every mutator throws UnsupportedOperationException.
 */
package app.collect;

import com.google.android.gms.internal.ads.z10;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.RandomAccess;

@SuppressWarnings("serial")
public abstract class ImmutableList extends ImmutableCollection
    implements List, RandomAccess {

  /**
   * The input is cloned before the null check, so later writes to the caller's array cannot alter
   * the result; a null is reported by index, e.g. {"a", null} fails with "at index 1", and an
   * empty input returns the shared EMPTY list.
   */
  public static ImmutableArrayList copyOf(Object[] elements) {
    ImmutableArrayList result;
    if (elements.length == 0) {
      result = ImmutableArrayList.EMPTY;
    } else {
      Object[] array = elements.clone();
      int length = array.length;
      for (int i = 0; i < length; i++) {
        if (array[i] == null) {
          throw new NullPointerException("at index " + i);
        }
      }
      result = construct(length, array);
    }
    return result;
  }

  /**
   * A size of zero returns the shared EMPTY instance instead of allocating a new list.
   */
  public static ImmutableArrayList construct(int size, Object[] contents) {
    if (size == 0) {
      return ImmutableArrayList.EMPTY;
    }
    return new ImmutableArrayList(size, contents);
  }


  /**
   * `dst` must have at least `size()` slots; elements go to the front in order, and the count
   * written is returned.
   */
  @Override
  public int copyIntoArray(Object[] dst) {
    final int size = size();
    for (int i = 0; i < size; i++) {
      dst[i] = get(i);
    }
    return size;
  }

  @Override
  public boolean contains(Object object) {
    return indexOf(object) >= 0;
  }

  @Override
  public final boolean equals(Object obj) {
    if (obj == this) {
      return true;
    }
    // Any List with the same elements in the same order is equal, whatever its class, with
    // elements compared through `z10.j`.
    if (obj instanceof List) {
      List that = (List) obj;
      final int size = size();
      if (size != that.size()) {
        return false;
      }
      // RandomAccess lists are compared by index; other lists are walked with iterators, and the
      // other list must also run out at the same time.
      if (that instanceof RandomAccess) {
        for (int i = 0; i < size; i++) {
          if (!z10.j(get(i), that.get(i))) {
            return false;
          }
        }
        return true;
      } else {
        AbstractIndexedListIterator thisIterator = this.listIterator(0);
        Iterator thatIterator = that.iterator();
        while (thisIterator.hasNext()) {
          if (!thatIterator.hasNext()) {
            return false;
          }
          if (!z10.j(thisIterator.next(), thatIterator.next())) {
            return false;
          }
        }
        return !thatIterator.hasNext();
      }
    }
    return false;
  }

  @Override
  public final int hashCode() {
    int hashCode = 1;
    final int size = size();
    for (int i = 0; i < size; i++) {
      // This is the List hash formula starting from 1: a single element with hash 5 gives 31 * 1 +
      // 5 = 36.
      hashCode = 31 * hashCode + get(i).hashCode();
    }
    return hashCode;
  }

  @Override
  public int indexOf(Object object) {
    // Null is never searched for, so it always yields -1.
    if (object == null) {
      return -1;
    }
    int size = size();
    for (int i = 0; i < size; i++) {
      if (object.equals(get(i))) {
        return i;
      }
    }
    return -1;
  }

  @Override
  public final Iterator iterator() {
    return listIterator(0);
  }

  @Override
  public final UnmodifiableIterator unmodifiableIterator() {
    return listIterator(0);
  }

  @Override
  public int lastIndexOf(Object object) {
    if (object == null) {
      return -1;
    }
    for (int i = size() - 1; i >= 0; i--) {
      if (object.equals(get(i))) {
        return i;
      }
    }
    return -1;
  }

  @Override
  public final ListIterator listIterator() {
    return listIterator(0);
  }


  public ImmutableList reverse() {
    // Lists of zero or one element read the same either way, so they are returned as they are.
    return (this.size() <= 1) ? this : new ReversedList(this);
  }


  @Override
  public ImmutableList subList(int fromIndex, int toIndex) {
    Preconditions.checkPositionIndexes(fromIndex, toIndex, this.size());
    int length = toIndex - fromIndex;
    // The full range returns this list and an empty range returns EMPTY; otherwise a view is made,
    // e.g. on five elements subList(1, 3) gives an ImmutableSubList at offset 1 with length 2.
    if (length == this.size()) {
      return this;
    }
    switch (length) {
      case 0:
        return ImmutableArrayList.EMPTY;
      default:
        return new ImmutableSubList(this, fromIndex, length);
    }
  }

  @Override
  public final IndexedList listIterator(int index) {
    int size = size();
    // An index equal to `size` is allowed, placing the iterator after the last element.
    if (index < 0 || index > size) {
      throw new IndexOutOfBoundsException(Preconditions.badPositionIndex(index, size, "index"));
    }
    // Empty lists share one iterator instead of allocating a new one.
    if (isEmpty()) {
      return EMPTY_ITERATOR;
    }
    return new IndexedList(this, index);
  }

  /**
   * Shared iterator over the empty list, returned for every empty list.
   */
  public static final IndexedList EMPTY_ITERATOR = new IndexedList(ImmutableArrayList.EMPTY, 0);

  /**
   * Each mutator throws, so the contents never change after construction.
   */
  @Override
  @Deprecated
  public final void add(int index, Object element) {
    throw new UnsupportedOperationException();
  }

  @Override
  @Deprecated
  public final boolean addAll(int index, Collection newElements) {
    throw new UnsupportedOperationException();
  }

  @Override
  @Deprecated
  public final Object remove(int index) {
    throw new UnsupportedOperationException();
  }

  @Override
  @Deprecated
  public final Object set(int index, Object element) {
    throw new UnsupportedOperationException();
  }

}
