/*
 * Flattens a two-level section/item model into the single position list a RecyclerView expects.
 * Subclasses report the section count, the items per section and whether each section has a
 * footer. rebuildIndex then fills four parallel arrays that map each flat position to its section,
 * item index and header/footer flags. The index is rebuilt on attach, on every data-change
 * notification through IndexObserver, and lazily when first queried. The last flat position is
 * always a list-wide footer built by onCreateFooterViewHolder, while section footers get a blank
 * view.
 */
package com.selsatix.task.view.sectioned;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public abstract class SectionedAdapter<SH extends RecyclerView.ViewHolder, VH extends RecyclerView.ViewHolder, SF extends RecyclerView.ViewHolder, F extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The four arrays are parallel, indexed by flat position, and stay null until the first
     * rebuild.
     */
    private boolean[] footerFlags = null;
    private boolean[] headerFlags = null;
    private int[] itemIndices = null;
    private int[] sectionIndices = null;
    /**
     * Stays 0 until the first rebuild, so the adapter reports no items before attach or a data
     * notification.
     */
    private int flatItemCount = 0;

    // Any change to the adapter data invalidates the flattened position index.
    final class IndexObserver extends RecyclerView.AdapterDataObserver {
        IndexObserver() {
        }

        @Override
        public final void onChanged() {
            rebuildIndex();
        }

        @Override
        public final void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            rebuildIndex();
        }

        @Override
        public final void onItemRangeChanged(int positionStart, int itemCount) {
            rebuildIndex();
        }

        @Override
        public final void onItemRangeInserted(int positionStart, int itemCount) {
            rebuildIndex();
        }

        @Override
        public final void onItemRangeRemoved(int positionStart, int itemCount) {
            rebuildIndex();
        }
    }

    public SectionedAdapter() {
        // Registering in the constructor means any notify call on this adapter rebuilds the index.
        registerAdapterDataObserver(new IndexObserver());
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        rebuildIndex();
    }

    @Override
    public int getItemCount() {
        return this.flatItemCount;
    }

    private void rebuildIndex() {
        // The count must come first because the arrays are sized from it and buildIndex writes
        // into them.
        this.flatItemCount = countFlatItems();
        allocateArrays(this.flatItemCount);
        buildIndex();
    }

    // One header per section, its items, an optional section footer, plus one trailing list footer.
    private int countFlatItems() {
        int sectionCount = getSectionCount();
        // Starts at 1 for the trailing list footer. For two sections with 2 and 0 items, the first
        // having a footer: 1 + (2+1+1) + (0+1) = 6.
        int sectionHeight = 0 + 1;
        for (int i = 0; i < sectionCount; i++) {
            sectionHeight += getItemCountInSection(i) + 1;
            if (hasFooter(i)) {
                sectionHeight++;
            }
        }
        return sectionHeight;
    }

    private void buildIndex() {
        int sectionHeight = 0;
        int sectionCount = getSectionCount();
        for (int i = 0; i < sectionCount; i++) {
            // Headers store item index 0; with the example above, positions are 0 header, 1–2
            // items, 3 footer, 4 second header, and 5 is never written, so the trailing slot keeps
            // false flags and is recognised only by isLast.
            setIndexEntry(sectionHeight, true, false, i, 0);
            sectionHeight++;
            // getItemCountInSection must return the same value here as during counting, since the
            // arrays were sized from that count.
            for (int itemCount = 0; itemCount < getItemCountInSection(i); itemCount++) {
                setIndexEntry(sectionHeight, false, false, i, itemCount);
                sectionHeight++;
            }
            if (hasFooter(i)) {
                setIndexEntry(sectionHeight, false, true, i, 0);
                sectionHeight++;
            }
        }
    }

    private void allocateArrays(int size) {
        this.sectionIndices = new int[size];
        this.itemIndices = new int[size];
        this.headerFlags = new boolean[size];
        this.footerFlags = new boolean[size];
    }

    private void setIndexEntry(int position, boolean header, boolean footer, int section, int itemIndex) {
        this.headerFlags[position] = header;
        this.footerFlags[position] = footer;
        this.sectionIndices[position] = section;
        this.itemIndices[position] = itemIndex;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (viewType == -1) {
            return onCreateHeaderViewHolder(viewGroup);
        }
        if (viewType == -2) {
            // Section footers get an empty View, and onBindViewHolder binds nothing for them.
            return new RecyclerView.ViewHolder(new View(viewGroup.getContext())) {
            };
        }
        // -4 goes to the subclass footer holder; any other code, normally -3, becomes an item
        // holder.
        return viewType == -4 ? onCreateFooterViewHolder(viewGroup) : onCreateItemViewHolder(viewGroup);
    }

    protected abstract int getItemCountInSection(int section);

    protected abstract int getSectionCount();

    protected abstract boolean hasFooter(int section);

    protected abstract void onBindHeaderViewHolder(SH holder, int section);

    protected abstract void onBindItemViewHolder(VH holder, int section, int itemIndex);

    protected abstract F onCreateFooterViewHolder(ViewGroup viewGroup);

    protected abstract SH onCreateHeaderViewHolder(ViewGroup viewGroup);

    protected abstract VH onCreateItemViewHolder(ViewGroup viewGroup);

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int section = this.sectionIndices[position];
        int itemIndex = this.itemIndices[position];
        if (isHeader(position)) {
            onBindHeaderViewHolder((SH) holder, section);
        } else if (!isFooter(position) && !isLast(position)) {
            onBindItemViewHolder((VH) holder, section, itemIndex);
        }
    }

    // -1 section header, -2 section footer, -4 trailing list footer, -3 item.
    @Override
    public int getItemViewType(int position) {
        boolean header;
        // getItemViewType can run before attach, so the index is built on demand.
        if (this.sectionIndices == null) {
            rebuildIndex();
        }
        if (isHeader(position)) {
            header = true;
        } else {
            header = false;
        }
        if (header) {
            return -1;
        }
        if (isFooter(position)) {
            return -2;
        }
        if (isLast(position)) {
            return -4;
        }
        return -3;
    }

    private boolean isHeader(int position) {
        if (this.headerFlags == null) {
            rebuildIndex();
        }
        return this.headerFlags[position];
    }

    private boolean isFooter(int position) {
        if (this.footerFlags == null) {
            rebuildIndex();
        }
        return this.footerFlags[position];
    }

    private boolean isLast(int position) {
        // With zero sections flatItemCount is 1, so position 0 is the trailing footer and
        // getItemViewType returns -4.
        return position == this.flatItemCount - 1;
    }
}
