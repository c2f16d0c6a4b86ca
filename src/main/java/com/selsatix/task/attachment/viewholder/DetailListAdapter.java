/*
 * Drives the task detail RecyclerView from two lists: models, which holds the checklist rows and
 * an optional tags row, and attachments, which fills every position after them. setData rebuilds
 * models from the task and the given tags, then refreshAttachments reloads the attachments and
 * notifies the whole list. Model rows are created and bound by the checklist adapter or the tag
 * delegate, chosen by view type, while attachment rows are built and bound here.
 */
package com.selsatix.task.attachment.viewholder;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selsatix.task.adapter.AdapterDelegate;
import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.checklist.ChecklistHelper;
import com.selsatix.task.data.Attachment2;
import com.selsatix.task.data.Task2;
import com.selsatix.task.files.FileUtils;
import com.selsatix.task.model.DetailListModel;
import com.selsatix.task.resources.R;
import com.selsatix.task.service.AttachmentService;
import com.selsatix.task.selection.Tag2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The list of the task detail screen: the task's checklist items, bound by {@link
 * ChecklistAdapter}, then a row of its tags, bound by {@link TagItemDelegate}, then its
 * attachments, each in an {@link AttachmentViewHolder2}.
 */
public final class DetailListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Must be an Activity, because attachment rows and the attachment click both cast it.
     */
    public final Context context;
    /**
     * Gets this adapter at construction, as the tag delegate does; getDelegate hands it every
     * model row whose type is not TYPE_TAGS.
     */
    public final ChecklistAdapter adapter;
    private final TagItemDelegate tagItemDelegate;
    private final Task2 task;
    private final boolean editable;
    private final List<DetailListModel> models = new ArrayList<>();
    /**
     * View type of the positions past the model rows; getItemViewType returns it before it looks
     * at models.
     */
    private static final int TYPE_ATTACHMENT = -1;
    /**
     * Replaced, not edited, on each reload; it is empty until the first refresh, so the item count
     * is 0 before setData.
     */
    private List<Attachment2> attachments = new ArrayList<>();

    public DetailListAdapter(Context context, Task2 task, boolean editable,
            TagItemDelegate.TagListener tagListener) {
        this.context = context;
        this.task = task;
        this.editable = editable;
        this.adapter = new ChecklistAdapter(this, task);
        this.tagItemDelegate = new TagItemDelegate(this, tagListener);
        // The attachment rows load their pictures through the image loader.
        com.selsatix.task.utils.AppUtils.prepare();
    }

    public void attachTo(RecyclerView list) {
        // Sets a vertical linear layout and this adapter on the list, then hands the list to the
        // checklist adapter.
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(this);
        adapter.attachTo(list);
    }

    /**
     * Shows the task's checklist and the given tags; the tag row is left out when there are none.
     */
    public void setData(Collection<Tag2> tags) {
        // models is rebuilt in place without a notify of its own; the refreshAttachments call at
        // the end notifies the whole list.
        models.clear();
        models.addAll(ChecklistHelper.getDetailListModels2(task));
        if (!tags.isEmpty()) {
            models.add(new DetailListModel(DetailListModel.TYPE_TAGS, tags));
        }
        // Resets the tag delegate's selected position once the rows are rebuilt.
        tagItemDelegate.selectedPosition = -1;
        refreshAttachments();
    }

    /** Reloads the task's attachments, as they are stored, after a change or a transfer. */
    public void refreshAttachments() {
        // Lists the task's undeleted attachments for the signed-in user and replaces the old list.
        attachments = AttachmentService.getInstance().attachmentDao.listTaskUndeleted(task.getId(),
                SelsaTixApplicationBase.getInstance().getCurrentUserId());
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
        // Counts checklist rows wherever they are in models, not only a leading run.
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
        // Answers with the flag given to the constructor; byUser is not read.
        return editable;
    }

    void insert(int position, DetailListModel model) {
        // Attachments follow the models, so a model index is also the adapter position to notify.
        models.add(position, model);
        notifyItemInserted(position);
    }

    void remove(int position) {
        models.remove(position);
        notifyItemRemoved(position);
    }

    void move(int from, int to) {
        // The item is removed first, which shifts later items down, then added at to; from 0 to 2
        // in [a, b, c] gives [b, c, a].
        models.add(to, models.remove(from));
        notifyItemMoved(from, to);
    }

    List<DetailListModel> getModels() {
        // Returns the live list, not a copy; changes made through it are not notified to the view.
        return models;
    }

    private AdapterDelegate getDelegate(int viewType) {
        return viewType == DetailListModel.TYPE_TAGS ? tagItemDelegate : adapter;
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 checklist rows and a tags row there are 4 models, so with 2 attachments positions
        // 4 and 5 are attachments.
        if (position >= models.size()) {
            return TYPE_ATTACHMENT;
        }
        return models.get(position).getType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_ATTACHMENT) {
            return new AttachmentViewHolder2(LayoutInflater.from(context)
                    .inflate(R.layout.attachment_gallery_item, parent, false), (Activity) context);
        }
        return getDelegate(viewType).onCreateViewHolder2(parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Attachment rows are recognized by holder class here, not by view type.
        if (holder instanceof AttachmentViewHolder2) {
            final AttachmentViewHolder2 attachmentHolder = (AttachmentViewHolder2) holder;
            // Offset by the model count: position 5 with 4 models is attachment 1.
            attachmentHolder.attachment = attachments.get(position - models.size());
            // A new callback on each bind; it reloads all attachments and redraws the list.
            attachmentHolder.listener = new AttachmentRefreshCallback() {
                @Override
                public void refresh() {
                    refreshAttachments();
                }
            };
            attachmentHolder.getUploadHelper();
            attachmentHolder.updateStatusView();
            attachmentHolder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FileUtils.openAttachment((Activity) context, attachmentHolder.attachment);
                }
            });
            return;
        }
        // Model rows keep their adapter position, and the delegate receives it unchanged.
        getDelegate(getItemViewType(position)).onBindViewHolder2(holder, position);
    }

    @Override
    public int getItemCount() {
        return models.size() + attachments.size();
    }
}
