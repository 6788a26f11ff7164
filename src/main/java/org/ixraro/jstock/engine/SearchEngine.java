package org.ixraro.jstock.engine;

import java.util.List;

/**
 * Finds the entries that match a query.
 */
public interface SearchEngine<E> {
    List<E> search(String query);
}
