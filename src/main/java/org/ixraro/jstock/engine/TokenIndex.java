/*
 * Search index that derives pinyin search keys from each item's toString. It stores the keys in a
 * PrefixMultiMap and keeps a posting list of items per key. search asks the key map for the tokens
 * matching the query and merges their posting lists.
 */
package org.ixraro.jstock.engine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.ixraro.jstock.gui.GuiUtils;

public final class TokenIndex<E> {
    public final PrefixMultiMap<String> tokens;
    public final HashMap<String, List<E>> postings;

    public TokenIndex(ArrayList<E> items) {
        this.tokens = new PrefixMultiMap<>();
        this.postings = new HashMap<>();
        for (E item : items) {
            index(item);
        }
    }

    public void index(E item) {
        final String s = item.toString();
        for (String token : GuiUtils.buildPinyinSearchKeys(s)) {
            tokens.put(token);
            HashMap<String, List<E>> postings = this.postings;
            List<E> items = postings.get(token);
            if (items == null) {
                items = new ArrayList<>();
                postings.put(token, items);
            }
            // An item that yields the same token twice is listed only once.
            if (!items.contains(item)) items.add(item);
        }
    }

    public List<E> search(String key) {
        final PrefixMultiMap<String> tokens = this.tokens;
        final HashMap<String, List<E>> postings = this.postings;
        final List<String> matchedTokens = tokens.search(key);
        final ArrayList<E> results = new ArrayList<>();

        // Results keep the order in which items first appear across matched tokens, with
        // duplicates dropped.
        for (String token : matchedTokens) {
            final List<E> postingItems = postings.get(token);
            for (E item : postingItems) {
                if (!results.contains(item)) results.add(item);
            }
        }
        return results;
    }
}
