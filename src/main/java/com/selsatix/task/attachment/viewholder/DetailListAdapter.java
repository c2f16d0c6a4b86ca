package com.selsatix.task.attachment.viewholder;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selsatix.task.adapter.AdapterDelegate;
import com.selsatix.task.checklist.ChecklistHelper;
import com.selsatix.task.data.Task2;
import com.selsatix.task.model.DetailListModel;
import com.selsatix.task.selection.Tag2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The list of the task detail screen: the task's checklist items, bound by {@link
 * ChecklistAdapter}, then a row of its tags, bound by {@link TagItemDelegate}.
 */
public final class DetailListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final Context context;
    public final ChecklistAdapter adapter;
    private final TagItemDelegate tagItemDelegate;
    private final Task2 task;
    private final boolean editable;
    private final List<DetailListModel> models = new ArrayList<>();

    public DetailListAdapter(Context context, Task2 task, boolean editable,
            TagItemDelegate.TagListener tagListener) {
        this.context = context;
        this.task = task;
        this.editable = editable;
        this.adapter = new ChecklistAdapter(this, task);
        this.tagItemDelegate = new TagItemDelegate(this, tagListener);
    }

    public void attachTo(RecyclerView list) {
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(this);
        adapter.attachTo(list);
    }

    /**
     * Shows the task's checklist and the given tags; the tag row is left out when there are none.
     */
    public void setData(Collection<Tag2> tags) {
        models.clear();
        models.addAll(ChecklistHelper.getDetailListModels2(task));
        if (!tags.isEmpty()) {
            models.add(new DetailListModel(DetailListModel.TYPE_TAGS, tags));
        }
        tagItemDelegate.selectedPosition = -1;
        notifyDataSetChanged();
    }

    public DetailListModel getModel(int position) {
        return models.get(position);
    }

    /**
     * The number of checklist rows, which come first.
     */
    public int getChecklistCount() {
        int count = 0;
        for (DetailListModel model : models) {
            if (model.isChecklistItem()) {
                count++;
            }
        }
        return count;
    }

    /**
     * A read-only task (shared without edit rights) cannot be changed here.
     */
    public boolean canEdit(boolean byUser) {
        return editable;
    }

    void insert(int position, DetailListModel model) {
        models.add(position, model);
        notifyItemInserted(position);
    }

    void remove(int position) {
        models.remove(position);
        notifyItemRemoved(position);
    }

    void move(int from, int to) {
        models.add(to, models.remove(from));
        notifyItemMoved(from, to);
    }

    List<DetailListModel> getModels() {
        return models;
    }

    private AdapterDelegate getDelegate(int viewType) {
        return viewType == DetailListModel.TYPE_TAGS ? tagItemDelegate : adapter;
    }

    @Override
    public int getItemViewType(int position) {
        return models.get(position).getType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return getDelegate(viewType).onCreateViewHolder2(parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        getDelegate(getItemViewType(position)).onBindViewHolder2(holder, position);
    }

    @Override
    public int getItemCount() {
        return models.size();
    }
}
