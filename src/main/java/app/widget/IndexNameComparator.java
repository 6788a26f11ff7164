package app.widget;

import java.util.Comparator;

import org.ixraro.jstock.engine.Index;

/**
 * Compares indices by name. An order of 1 sorts ascending and -1 descending.
 */
public final class IndexNameComparator implements Comparator<Index> {

    public final int order;

    public IndexNameComparator(int order) {
        this.order = order;
    }

    @Override
    public final int compare(Index index, Index index2) {
        return this.order * index.name.compareTo(index2.name);
    }
}
