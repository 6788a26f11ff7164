package sync;

import android.util.Pair;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * One read/write lock per file, shared by every reader and writer of that file (by canonical
 * path). acquire counts a holder and release drops it; the entry is forgotten when the last
 * holder releases it. Callers lock entry.locks.first themselves, and unlock before release.
 */
public final class FileLocks {

    public static final class Entry {
        public final String path;
        /** The file's lock and the number of holders of this entry. */
        public final Pair<ReentrantReadWriteLock, AtomicInteger> locks;

        Entry(String path) {
            this.path = path;
            this.locks = Pair.create(new ReentrantReadWriteLock(), new AtomicInteger(0));
        }
    }

    private static final HashMap<String, Entry> entries = new HashMap<>();

    private FileLocks() {
    }

    /**
     * Returns the file's entry with one more holder, or null when the file's canonical path
     * cannot be resolved; nothing is held then.
     */
    public static Entry acquire(File file) {
        final String path;
        try {
            path = file.getCanonicalPath();
        } catch (IOException e) {
            return null;
        }
        synchronized (entries) {
            Entry entry = entries.get(path);
            if (entry == null) {
                entry = new Entry(path);
                entries.put(path, entry);
            }
            entry.locks.second.incrementAndGet();
            return entry;
        }
    }

    public static void unlockWrite(Entry entry) {
        entry.locks.first.writeLock().unlock();
    }

    public static void unlockRead(Entry entry) {
        entry.locks.first.readLock().unlock();
    }

    public static void release(Entry entry) {
        synchronized (entries) {
            if (entry.locks.second.decrementAndGet() == 0) {
                entries.remove(entry.path);
            }
        }
    }
}
