/*
 * Lays out the visible sections one after another in insertion order, and walks them, summing
 * getSectionItemsTotal, to find a row's section, kind and content position. A view type is the
 * section's index in viewTypeSections times six plus its kind, and onCreateViewHolder splits it
 * back: for the third section added, a header row is type 12, where 12 / 6 = 2 picks that section
 * and 12 % 6 = 0 picks its header layout.
 */
package io.github.luizgrp.sectionedrecyclerviewadapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for SectionedRecyclerViewAdapter (io.github.luizgrp, not served by a registry): a
 * RecyclerView adapter made of sections, shown one after the other; hidden sections take no rows.
 * Each section gets six view types: header, footer, item, loading, failed, empty.
 */
public class SectionedRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public static final int VIEW_TYPE_HEADER = 0;
    public static final int VIEW_TYPE_FOOTER = 1;
    public static final int VIEW_TYPE_ITEM_LOADED = 2;
    public static final int VIEW_TYPE_LOADING = 3;
    public static final int VIEW_TYPE_FAILED = 4;
    public static final int VIEW_TYPE_EMPTY = 5;
    private static final int VIEW_TYPE_QTY = 6;

    private final LinkedHashMap<String, Section> sections = new LinkedHashMap<>();
    private final List<Section> viewTypeSections = new ArrayList<>();

    public String addSection(Section section) {
        final String tag = UUID.randomUUID().toString();
        addSection(tag, section);
        return tag;
    }

    public void addSection(String tag, Section section) {
        sections.put(tag, section);
        viewTypeSections.add(section);
    }

    public Section getSection(String tag) {
        return sections.get(tag);
    }

    public void removeSection(String tag) {
        sections.remove(tag);
    }

    public void removeSection(Section section) {
        sections.values().remove(section);
    }

    public void removeAllSections() {
        sections.clear();
    }

    public Map<String, Section> getSectionsMap() {
        return sections;
    }

    /**
     * Rebinds the rows after a section's items, state or visibility changed; its row count may
     * have changed, so every position is refreshed.
     */
    public void refreshSection(Section section) {
        notifyDataSetChanged();
    }

    /**
     * The adapter position of a section's first row (its header if it has one), or -1 if the
     * section is not visible here.
     */
    public int getSectionPosition(Section section) {
        int currentPos = 0;
        for (Section s : sections.values()) {
            if (!s.isVisible()) {
                continue;
            }
            if (s == section) {
                return currentPos;
            }
            currentPos += s.getSectionItemsTotal();
        }
        // A section that is hidden or not added gives -1 here, where the library throws
        // IllegalArgumentException.
        return -1;
    }

    private int contentPosition(Section section, int position) {
        return getSectionPosition(section) + (section.hasHeader() ? 1 : 0) + position;
    }

    /**
     * The adapter position of the item at position within the section's content.
     */
    public int getPositionInAdapter(Section section, int position) {
        return contentPosition(section, position);
    }

    public void notifyItemChangedInSection(Section section, int position) {
        notifyItemChanged(contentPosition(section, position));
    }

    public void notifyItemRangeChangedInSection(Section section, int positionStart, int itemCount) {
        notifyItemRangeChanged(contentPosition(section, positionStart), itemCount);
    }

    public void notifyItemRangeRemovedFromSection(Section section, int positionStart, int itemCount) {
        notifyItemRangeRemoved(contentPosition(section, positionStart), itemCount);
    }

    public void notifyItemRangeInsertedInSection(Section section, int positionStart, int itemCount) {
        notifyItemRangeInserted(contentPosition(section, positionStart), itemCount);
    }

    /**
     * Tells the adapter a section left one of the loading, failed or empty states; its row count
     * may have changed, so every position is refreshed.
     */
    public void notifyNotLoadedStateChanged(Section section, Section.State previousState) {
        // previousState is ignored and the whole list rebinds; the library instead checks the
        // states and sends the exact row changes for the new state.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (Section section : sections.values()) {
            if (section.isVisible()) {
                count += section.getSectionItemsTotal();
            }
        }
        return count;
    }

    /**
     * The section holding the row at position.
     */
    public Section getSectionForPosition(int position) {
        int currentPos = 0;
        for (Section section : sections.values()) {
            if (!section.isVisible()) {
                continue;
            }
            final int sectionTotal = section.getSectionItemsTotal();
            if (position >= currentPos && position <= currentPos + sectionTotal - 1) {
                return section;
            }
            currentPos += sectionTotal;
        }
        throw new IndexOutOfBoundsException("Invalid position");
    }

    /**
     * The position of a row inside its section's content, not counting the header.
     */
    public int getPositionInSection(int position) {
        int currentPos = 0;
        for (Section section : sections.values()) {
            if (!section.isVisible()) {
                continue;
            }
            final int sectionTotal = section.getSectionItemsTotal();
            if (position >= currentPos && position <= currentPos + sectionTotal - 1) {
                return position - currentPos - (section.hasHeader() ? 1 : 0);
            }
            currentPos += sectionTotal;
        }
        throw new IndexOutOfBoundsException("Invalid position");
    }

    @Override
    public int getItemViewType(int position) {
        int currentPos = 0;
        for (Section section : sections.values()) {
            if (!section.isVisible()) {
                continue;
            }
            final int sectionTotal = section.getSectionItemsTotal();
            if (position >= currentPos && position <= currentPos + sectionTotal - 1) {
                final int viewType = viewTypeSections.indexOf(section) * VIEW_TYPE_QTY;
                if (section.hasHeader() && position == currentPos) {
                    return viewType + VIEW_TYPE_HEADER;
                }
                if (section.hasFooter() && position == currentPos + sectionTotal - 1) {
                    return viewType + VIEW_TYPE_FOOTER;
                }
                switch (section.getState()) {
                    case LOADING:
                        return viewType + VIEW_TYPE_LOADING;
                    case FAILED:
                        return viewType + VIEW_TYPE_FAILED;
                    case EMPTY:
                        return viewType + VIEW_TYPE_EMPTY;
                    default:
                        return viewType + VIEW_TYPE_ITEM_LOADED;
                }
            }
            currentPos += sectionTotal;
        }
        throw new IndexOutOfBoundsException("Invalid position");
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final Section section = viewTypeSections.get(viewType / VIEW_TYPE_QTY);
        switch (viewType % VIEW_TYPE_QTY) {
            case VIEW_TYPE_HEADER:
                return section.getHeaderViewHolder(inflate(section.headerResourceId, parent));
            case VIEW_TYPE_FOOTER:
                return section.getFooterViewHolder(inflate(section.footerResourceId, parent));
            case VIEW_TYPE_LOADING:
                return section.getLoadingViewHolder(inflate(section.loadingResourceId, parent));
            case VIEW_TYPE_FAILED:
                return section.getFailedViewHolder(inflate(section.failedResourceId, parent));
            case VIEW_TYPE_EMPTY:
                return section.getEmptyViewHolder(inflate(section.emptyResourceId, parent));
            default:
                return section.getItemViewHolder(inflate(section.itemResourceId, parent));
        }
    }

    private static View inflate(Integer layoutResourceId, ViewGroup parent) {
        if (layoutResourceId == null) {
            throw new NullPointerException("Missing layout resource of a section view type");
        }
        return LayoutInflater.from(parent.getContext()).inflate(layoutResourceId, parent, false);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final Section section = getSectionForPosition(position);
        switch (getItemViewType(position) % VIEW_TYPE_QTY) {
            case VIEW_TYPE_HEADER:
                section.onBindHeaderViewHolder(holder);
                break;
            case VIEW_TYPE_FOOTER:
                section.onBindFooterViewHolder(holder);
                break;
            case VIEW_TYPE_LOADING:
                section.onBindLoadingViewHolder(holder);
                break;
            case VIEW_TYPE_FAILED:
                section.onBindFailedViewHolder(holder);
                break;
            case VIEW_TYPE_EMPTY:
                section.onBindEmptyViewHolder(holder);
                break;
            default:
                section.onBindItemViewHolder(holder, getPositionInSection(position));
                break;
        }
    }
}
