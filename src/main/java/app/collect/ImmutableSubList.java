/*
 * Window of a parent list covering `length` elements from `offset`; reads go through the parent,
 * and backing-array offsets add up along the chain of parents.
 */
package app.collect;

public final class ImmutableSubList extends ImmutableList {

    public final ImmutableList list;

    public final transient int length;
    public final transient int offset;

    public ImmutableSubList(ImmutableList list, int offset, int length) {
        this.list = list;
        this.offset = offset;
        this.length = length;
    }

    /**
     * Parent offset, plus own offset, plus length: with a parent offset of 2, an offset of 3 and a
     * length of 4, the end is 9.
     */
    @Override
    public final int getEndOffset() {
        return list.getOffset() + offset + length;
    }

    @Override
    public final Object get(int index) {
        // The index is checked against this window's length, not the parent's size.
        Preconditions.checkElementIndex(index, length);
        return list.get(index + offset);
    }

    @Override
    public final int getOffset() {
        return list.getOffset() + offset;
    }

    @Override
    public final Object[] internalArray() {
        return list.internalArray();
    }

    @Override
    public final ImmutableList subList(int fromIndex, int toIndex) {
        // Bounds are shifted onto the parent, e.g. offset 2 with subList(1, 3) asks the parent for
        // subList(3, 5).
        Preconditions.checkPositionIndexes(fromIndex, toIndex, length);
        ImmutableList parentList = this.list;
        int start = this.offset;
        return parentList.subList(fromIndex + start, start + toIndex);
    }

    @Override
    public final int size() {
        return this.length;
    }
}
