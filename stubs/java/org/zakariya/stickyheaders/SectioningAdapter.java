// Stand-in for SectioningAdapter of org.zakariya.stickyheaders 0.7.10 (not served by any registry):
// a RecyclerView adapter that lists, for each section, its header (when the section has one) and
// then its items. Subclasses describe the sections through the overridable methods below and call
// notifyAllSectionsDataSetChanged() after changing them. Footers and ghost headers are not laid out:
// StickyHeaderLayoutManager here is a plain list, so headers are ordinary rows.
package org.zakariya.stickyheaders;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public class SectioningAdapter extends RecyclerView.Adapter<SectioningAdapter.ViewHolder> {

    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;

    /** For each adapter position: its section, and its item index in the section (-1 for a header). */
    private int[] positionSection;
    private int[] positionItem;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static class ItemViewHolder extends ViewHolder {
        public ItemViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static class HeaderViewHolder extends ViewHolder {
        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static class GhostHeaderViewHolder extends ViewHolder {
        public GhostHeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    public int getNumberOfSections() {
        return 0;
    }

    public int getNumberOfItemsInSection(int sectionIndex) {
        return 0;
    }

    public boolean doesSectionHaveHeader(int sectionIndex) {
        return false;
    }

    public boolean doesSectionHaveFooter(int sectionIndex) {
        return false;
    }

    public ItemViewHolder onCreateItemViewHolder(ViewGroup parent, int itemUserType) {
        return null;
    }

    public HeaderViewHolder onCreateHeaderViewHolder(ViewGroup parent, int headerUserType) {
        return null;
    }

    public GhostHeaderViewHolder onCreateGhostHeaderViewHolder(ViewGroup parent) {
        return new GhostHeaderViewHolder(new View(parent.getContext()));
    }

    public void onBindItemViewHolder(ItemViewHolder viewHolder, int sectionIndex, int itemIndex, int itemUserType) {
    }

    public void onBindHeaderViewHolder(HeaderViewHolder viewHolder, int sectionIndex, int headerUserType) {
    }

    /**
     * Re-reads the section structure and redraws every row.
     */
    public void notifyAllSectionsDataSetChanged() {
        positionSection = null;
        positionItem = null;
        notifyDataSetChanged();
    }

    private void buildIndex() {
        int sections = getNumberOfSections();
        int count = 0;
        for (int s = 0; s < sections; s++) {
            count += (doesSectionHaveHeader(s) ? 1 : 0) + getNumberOfItemsInSection(s);
        }
        positionSection = new int[count];
        positionItem = new int[count];
        int position = 0;
        for (int s = 0; s < sections; s++) {
            if (doesSectionHaveHeader(s)) {
                positionSection[position] = s;
                positionItem[position] = -1;
                position++;
            }
            int items = getNumberOfItemsInSection(s);
            for (int i = 0; i < items; i++) {
                positionSection[position] = s;
                positionItem[position] = i;
                position++;
            }
        }
    }

    @Override
    public int getItemCount() {
        if (positionSection == null) {
            buildIndex();
        }
        return positionSection.length;
    }

    @Override
    public int getItemViewType(int position) {
        if (positionSection == null) {
            buildIndex();
        }
        return positionItem[position] < 0 ? TYPE_HEADER : TYPE_ITEM;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            return onCreateHeaderViewHolder(parent, 0);
        }
        return onCreateItemViewHolder(parent, 0);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        if (positionSection == null) {
            buildIndex();
        }
        int section = positionSection[position];
        int item = positionItem[position];
        if (item < 0) {
            onBindHeaderViewHolder((HeaderViewHolder) holder, section, 0);
        } else {
            onBindItemViewHolder((ItemViewHolder) holder, section, item, 0);
        }
    }
}
