/*
 * Duplicate-free list split into fixed-size pages. A map from each item to its position lets
 * membership checks and removal skip a scan. add appends, remove deletes and renumbers later
 * items, and getPage copies one page out.
 */
package org.ixraro.jstock.engine;

public final class PagedList<E> {
    public final java.util.concurrent.CopyOnWriteArrayList<E> items;
    public final java.util.HashMap<E, Integer> indexOf;
    public final int pageSize;
    public final java.util.concurrent.locks.Lock readLock, writeLock;

    public PagedList(int pageSize) {
        this.items = new java.util.concurrent.CopyOnWriteArrayList<>();
        this.indexOf = new java.util.HashMap<>();

        // Page counts divide by pageSize, so zero and negative sizes are rejected.
        if (pageSize <= 0) throw new IllegalArgumentException();
        this.pageSize = pageSize;

        java.util.concurrent.locks.ReadWriteLock rwLock = new java.util.concurrent.locks.ReentrantReadWriteLock();
        readLock = rwLock.readLock();
        writeLock = rwLock.writeLock();
    }

    public synchronized boolean add(E item) {
        if (indexOf.containsKey(item)) return false;
        boolean result = items.add(item);
        indexOf.put(item, items.size() - 1);
        return result;
    }

    public java.util.List<E> getPage(int pageIndex) {
        java.util.ListIterator<E> iterator = null;
        readLock.lock();
        try {
            final int pageCount = getPageCount(), pageSize = this.pageSize;
            if (pageIndex >= 0 && pageIndex < pageCount) {
                iterator = items.listIterator(pageIndex * pageSize);
            }
        } finally {
            readLock.unlock();
        }
        if (iterator != null) {
            java.util.ArrayList<E> page = new java.util.ArrayList<>();
            for (int i = 0; iterator.hasNext() && i < pageSize; i++) {
                page.add(iterator.next());
            }
            return page;
        } else return java.util.Collections.emptyList();
    }

    public synchronized boolean remove(E item) {
        boolean result = false;
        writeLock.lock();
        try {
            Integer index = indexOf.get(item);
            if (index == null) return false;
            result = items.remove(index.intValue()) != null;
            indexOf.remove(item);
            // Every item after the removed one shifts left by one, so stored positions are
            // rewritten from the removal point onward.
            for (int i = index, n = items.size(); i < n; i++) {
                indexOf.put(items.get(i), i);
            }
        } finally {
            writeLock.unlock();
        }
        return result;
    }

    public int getPageCount() {
        // Rounds up: with pageSize 20, 45 items give 2 full pages plus one of 5, so 3; 40 items
        // give 2, and an empty list gives 0.
        final int size = items.size(), count = size / pageSize;
        return count + ((size % pageSize == 0) ? 0 : 1);
    }
}
