/*
 * Exposes an ImmutableList as an IndexedSource, passing its size to the superclass and reading
 * items straight from the list.
 */
package app.collect;

public final class IndexedList extends IndexedSource {
    public final ImmutableList items;

    public IndexedList(ImmutableList immutableList, int i) {
        super(immutableList.size(), i);
        this.items = immutableList;
    }

    @Override // app.collect.IndexedSource
    public final Object getItem(int i) {
        return this.items.get(i);
    }
}
