/*
 * Keeps codes in groups keyed by their providers' key characters and lays all groups out as one
 * global page sequence. Each group is a PagedList of 20 codes per page. groupOrder holds one entry
 * per global page, naming the group that owns it, and each group's pages are contiguous.
 * offsetPairs lists groups in creation order with the global page where each starts, and
 * groupOffsets maps a group key to its position in offsetPairs. add and remove keep these in step,
 * and getCodes resolves a global page through them.
 */
package org.ixraro.jstock.engine;

public final class GroupedCodeCache {
    public final java.util.concurrent.ConcurrentHashMap<String, PagedList<Code>> groups;
    public final java.util.concurrent.CopyOnWriteArrayList<String> groupOrder;
    public final java.util.concurrent.ConcurrentHashMap<String, Integer> groupOffsets;
    public final java.util.concurrent.CopyOnWriteArrayList<android.util.Pair<String, Integer>> offsetPairs;
    public final int groupSize;
    public final java.util.concurrent.locks.Lock readLock, writeLock;

    public GroupedCodeCache() {
        this.groups = new java.util.concurrent.ConcurrentHashMap<>();
        this.groupOrder = new java.util.concurrent.CopyOnWriteArrayList<>();
        this.groupOffsets = new java.util.concurrent.ConcurrentHashMap<>();
        this.offsetPairs = new java.util.concurrent.CopyOnWriteArrayList<>();

        this.groupSize = 20;

        java.util.concurrent.locks.ReadWriteLock rwLock = new java.util.concurrent.locks.ReentrantReadWriteLock();
        readLock = rwLock.readLock();
        writeLock = rwLock.writeLock();
    }

    /**
     * Concatenates each provider's key character in list order, so a code whose only provider is
     * HistoryProvider gets key "a".
     */
    public static String providerBuilder(Code k) {
        final java.util.List<PriceProvider> providers =
                CodeSplitter.getPriceProviders(k);
        final StringBuilder sb = new StringBuilder();
        for (PriceProvider provider : providers) sb.append(provider.getKeyChar());
        return sb.toString();
    }

    public synchronized boolean add(Code k) {
        writeLock.lock();
        try {
        final String s = providerBuilder(k);
        PagedList<Code> group = groups.get(s);
        if (group == null) {
            group = new PagedList<>(groupSize);
            groups.put(s, group);
        }
        final int oc = group.getPageCount();
        final boolean added = group.add(k);
        if (!added) return added;
        final int nc = group.getPageCount();
        // One added code grows a group by at most one page, and only that case shifts the global
        // layout; a duplicate is rejected by the PagedList and changes nothing.
        if (nc == oc) return true;

        int offset; //page count of the group has changed
        Integer offsetIndex = groupOffsets.get(s);
        // A new group goes after the last group, starting at that group's start plus its page
        // count. For example, if the last group starts at page 3 with 2 pages, the new group
        // starts at page 5.
        if (offsetIndex == null) { //group has no offset
            final java.util.concurrent.CopyOnWriteArrayList<android.util.Pair<String, Integer>> offsetPairs = this.offsetPairs;
            final int nextIndex = offsetPairs.size();
            groupOffsets.put(s, nextIndex);
            if (nextIndex == 0) {
                offset = 0;
            } else {
                final android.util.Pair<String, Integer> previous = offsetPairs.get(nextIndex - 1);
                final int previousGroupPageCount = groups.get(previous.first).getPageCount();
                offset = previous.second + previousGroupPageCount;
            }
            offsetPairs.add(android.util.Pair.create(s, offset));
        } else { //group already exists
            // An existing group gained a page, so every later group starts one page later. The
            // extra entry is inserted at this group's start, which works because all of its
            // entries hold the same key. With A on pages 0-1 and B on page 2, a third page for A
            // gives groupOrder A, A, A, B.
            final java.util.concurrent.CopyOnWriteArrayList<android.util.Pair<String, Integer>> offsetPairs = this.offsetPairs;
            offset = offsetPairs.get(offsetIndex).second;
            for (int i = offsetIndex + 1, n = offsetPairs.size(); i < n; i++) { //following groups need updating
                final android.util.Pair<String, Integer> pair = offsetPairs.get(i);
                offsetPairs.set(i, android.util.Pair.create(pair.first, pair.second + 1));
            }
        }
        groupOrder.add(offset, s);
        return true;
        } finally {
            writeLock.unlock();
        }
    }

    public synchronized void clear() {
        writeLock.lock();
        try {
            groups.clear();
            groupOrder.clear();
            groupOffsets.clear();
            offsetPairs.clear();
        } finally {
            writeLock.unlock();
        }
    }

    public java.util.List<Code> getCodes(int page) {
        readLock.lock();
        try {
            final java.util.concurrent.CopyOnWriteArrayList<String> groupOrder = this.groupOrder;
            final int n = groupOrder.size();
            // Pages past the end, and any page of an empty cache, yield an empty list.
            if (page >= n) return java.util.Collections.emptyList();

            final String s = groupOrder.get(page);
            final Integer offsetIndex = groupOffsets.get(s);
            final android.util.Pair<String, Integer> pair = offsetPairs.get(offsetIndex);
            PagedList<Code> group = groups.get(s);
            // Subtracts the group's start to get its own page number; for example, global page 4
            // in a group starting at 3 is its page 1.
            return group.getPage(page - pair.second);
        } finally {
            readLock.unlock();
        }
    }

    //rebuilds the cache from its current contents
    public synchronized void reindex() {
        // Collects every code page by page before clearing, then re-adds them in that order,
        // rebuilding groups, offsets and page order from scratch.
        final java.util.ArrayList<Code> codes = new java.util.ArrayList<>();
        for (int i = 0, n = groupOrder.size(); i < n; i++) {
            codes.addAll(getCodes(i));
        }
        clear();
        for (Code code : codes) add(code);
    }

    public synchronized boolean remove(Code k) {
        writeLock.lock();
        try {
            final String s = providerBuilder(k);
            PagedList<Code> group = groups.get(s);
            if (group == null) return false;
            final int oc = group.getPageCount();
            final boolean removed = group.remove(k);
            if (!removed) return removed;
            final int nc = group.getPageCount();
            if (nc == oc) return true;

            // The group lost a page, so later groups start one page earlier and one of this
            // group's entries is taken out of groupOrder at its start.
            final Integer offsetIndex = groupOffsets.get(s);
            final int offset = offsetPairs.get(offsetIndex).second;
            for (int i = offsetIndex + 1, n = offsetPairs.size(); i < n; i++) { //following groups need updating
                final android.util.Pair<String, Integer> pair = offsetPairs.get(i);
                offsetPairs.set(i, android.util.Pair.create(pair.first, pair.second - 1));
            }
            groupOrder.remove(offset);
            final boolean groupRemoved = (nc == 0);
            // An empty group is dropped. Later groups move down one place in offsetPairs, so their
            // groupOffsets indexes are decremented before the pair is removed.
            if (groupRemoved) {
                for (int i = offsetIndex + 1, n = offsetPairs.size(); i < n; i++) {
                    final String string = offsetPairs.get(i).first;
                    groupOffsets.put(string, groupOffsets.get(string) - 1);
                }
                groups.remove(s);
                groupOffsets.remove(s);
                offsetPairs.remove(offsetIndex.intValue());
            }
        } finally {
            writeLock.unlock();
        }
        return true;
    }
}
