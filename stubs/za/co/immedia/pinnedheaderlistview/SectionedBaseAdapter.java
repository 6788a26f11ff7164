/*
 * Maps flat list positions onto sections, each taking one header row followed by its items, and
 * caches counts and lookups until notifyDataSetChanged or notifyDataSetInvalidated clears them.
 * For example, with sections of 2 and 3 items, positions 0 and 3 are headers and position 4 is
 * item 0 of section 1. Header rows report view types numbered after all the item view types.
 */
package za.co.immedia.pinnedheaderlistview;

import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Stands in for the SectionedBaseAdapter of the PinnedHeaderListView library (not served by any
 * registry). A list adapter over sections: each section shows one header row followed by its
 * items, and flat list positions are mapped to (section, position in section).
 */
public abstract class SectionedBaseAdapter extends BaseAdapter implements PinnedHeaderListView.PinnedSectionedHeaderAdapter {

    private static final int HEADER_VIEW_TYPE = 0;
    private static final int ITEM_VIEW_TYPE = 0;

    // Caches of the flat layout; cleared whenever the data changes.
    private final SparseIntArray sectionCache = new SparseIntArray();
    private final SparseIntArray positionInSectionCache = new SparseIntArray();
    private final SparseIntArray countForSectionCache = new SparseIntArray();
    private int count = -1;
    private int sectionCount = -1;

    @Override
    public void notifyDataSetChanged() {
        clearCaches();
        super.notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetInvalidated() {
        clearCaches();
        super.notifyDataSetInvalidated();
    }

    private void clearCaches() {
        sectionCache.clear();
        positionInSectionCache.clear();
        countForSectionCache.clear();
        count = -1;
        sectionCount = -1;
    }

    @Override
    public final int getCount() {
        if (count >= 0) {
            return count;
        }
        int total = 0;
        for (int i = 0, n = internalGetSectionCount(); i < n; i++) {
            // One row for the header plus the section's items.
            total += 1 + internalGetCountForSection(i);
        }
        count = total;
        return total;
    }

    @Override
    public final Object getItem(int position) {
        if (isSectionHeader(position)) {
            return null;
        }
        return getItem(getSectionForPosition(position), getPositionInSectionForPosition(position));
    }

    @Override
    public final long getItemId(int position) {
        if (isSectionHeader(position)) {
            return -1;
        }
        return getItemId(getSectionForPosition(position), getPositionInSectionForPosition(position));
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        if (isSectionHeader(position)) {
            return getSectionHeaderView(getSectionForPosition(position), convertView, parent);
        }
        return getItemView(getSectionForPosition(position), getPositionInSectionForPosition(position), convertView, parent);
    }

    @Override
    public final int getItemViewType(int position) {
        if (isSectionHeader(position)) {
            return getItemViewTypeCount() + getSectionHeaderViewType(getSectionForPosition(position));
        }
        return getItemViewType(getSectionForPosition(position), getPositionInSectionForPosition(position));
    }

    @Override
    public final int getViewTypeCount() {
        return getItemViewTypeCount() + getSectionHeaderViewTypeCount();
    }

    @Override
    public boolean isEnabled(int position) {
        // Headers are not clickable or checkable.
        return !isSectionHeader(position);
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public final int getSectionForPosition(int position) {
        final int cached = sectionCache.get(position, -1);
        if (cached >= 0) {
            return cached;
        }
        int start = 0;
        for (int i = 0, n = internalGetSectionCount(); i < n; i++) {
            final int end = start + 1 + internalGetCountForSection(i);
            if (position >= start && position < end) {
                sectionCache.put(position, i);
                return i;
            }
            start = end;
        }
        return 0;
    }

    public int getPositionInSectionForPosition(int position) {
        final int cached = positionInSectionCache.get(position, Integer.MIN_VALUE);
        if (cached != Integer.MIN_VALUE) {
            return cached;
        }
        int start = 0;
        for (int i = 0, n = internalGetSectionCount(); i < n; i++) {
            final int end = start + 1 + internalGetCountForSection(i);
            if (position >= start && position < end) {
                // -1 for the header row itself.
                final int inSection = position - start - 1;
                positionInSectionCache.put(position, inSection);
                return inSection;
            }
            start = end;
        }
        return 0;
    }

    @Override
    public final boolean isSectionHeader(int position) {
        int start = 0;
        for (int i = 0, n = internalGetSectionCount(); i < n; i++) {
            if (position == start) {
                return true;
            }
            if (position < start) {
                return false;
            }
            start += 1 + internalGetCountForSection(i);
        }
        return false;
    }

    public int getItemViewType(int section, int position) {
        return ITEM_VIEW_TYPE;
    }

    public int getItemViewTypeCount() {
        return 1;
    }

    @Override
    public int getSectionHeaderViewType(int section) {
        return HEADER_VIEW_TYPE;
    }

    public int getSectionHeaderViewTypeCount() {
        return 1;
    }

    public abstract Object getItem(int section, int position);

    public abstract long getItemId(int section, int position);

    public abstract int getSectionCount();

    public abstract int getCountForSection(int section);

    public abstract View getItemView(int section, int position, View convertView, ViewGroup parent);

    @Override
    public abstract View getSectionHeaderView(int section, View convertView, ViewGroup parent);

    private int internalGetCountForSection(int section) {
        final int cached = countForSectionCache.get(section, -1);
        if (cached >= 0) {
            return cached;
        }
        final int n = getCountForSection(section);
        countForSectionCache.put(section, n);
        return n;
    }

    private int internalGetSectionCount() {
        if (sectionCount >= 0) {
            return sectionCount;
        }
        sectionCount = getSectionCount();
        return sectionCount;
    }
}
