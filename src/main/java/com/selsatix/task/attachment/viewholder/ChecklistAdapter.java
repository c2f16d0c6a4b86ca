/*
 * Binds the checklist rows of a task's detail list, which DetailListAdapter holds as models, and
 * stores their changes. addItem stores a new item, inserts its row and renumbers the order; the
 * row then takes the caret when bound. On an editable row, typing only updates the title in memory
 * and records it in editedItems, which saveItems flushes. Checking, removing and dragging write
 * through the services at once. Add, toggle, remove and drag set the changed flag that saveItems
 * reports and resets. Dragging needs attachTo first, since the drag handle only works once
 * touchHelper exists.
 */
package com.selsatix.task.attachment.viewholder;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.adapter.AdapterDelegate;
import com.selsatix.task.checklist.WatcherEditText;
import com.selsatix.task.data.ChecklistItem2;
import com.selsatix.task.data.Task2;
import com.selsatix.task.duedate.ChecklistDateText;
import com.selsatix.task.model.DetailChecklistItemModel;
import com.selsatix.task.model.DetailListModel;
import com.selsatix.task.promotion.QuotaLimitManager;
import com.selsatix.task.res.R;
import com.selsatix.task.service.ChecklistItemService;
import com.selsatix.task.service.TaskService;

import java.util.HashSet;
import java.util.Set;

/**
 * The checklist rows of the detail list. An item is stored as soon as it is added, checked,
 * unchecked, dragged to another place or removed; edits of its text are stored by
 * {@link #saveItems()}.
 */
public final class ChecklistAdapter implements AdapterDelegate {
    private final DetailListAdapter host;
    private final Task2 task;
    private final TaskService taskService;
    private final ChecklistItemService checklistItemService;
    /**
     * Items whose title changed since the last saveItems; they are stored only when saveItems
     * runs.
     */
    private final Set<ChecklistItem2> editedItems = new HashSet<>();
    /**
     * Null until attachTo runs; the drag handle's touch listener checks for that.
     */
    private ItemTouchHelper touchHelper;
    /**
     * A new item whose row takes the caret when it is bound.
     */
    private ChecklistItem2 focusItem;
    /**
     * Set by add, toggle, remove and a finished drag; saveItems reports it and clears it.
     */
    private boolean changed = false;

    ChecklistAdapter(DetailListAdapter host, Task2 task) {
        this.host = host;
        this.task = task;
        SelsaTixApplicationBase application = SelsaTixApplicationBase.getInstance();
        this.taskService = application.getTaskService();
        this.checklistItemService = application.getChecklistItemService();
    }

    public boolean isChecklistMode() {
        return task.isChecklistMode();
    }

    void attachTo(RecyclerView list) {
        touchHelper = new ItemTouchHelper(new DragCallback());
        touchHelper.attachToRecyclerView(list);
    }

    /**
     * Adds an item with the title at a position of the list and puts the caret in it. A free
     * user's full checklist gets the upgrade prompt instead, and false is returned.
     */
    public boolean addItem(int position, String title) {
        // A user whose account isCompleted counts as pro for the checklist limit.
        boolean isPro = SelsaTixApplicationBase.getInstance().getAccountManager().getCurrentUser()
                .isCompleted();
        // The limit is checked against the host's current count before anything is created, so
        // nothing is stored when the limit is reached.
        if (new QuotaLimitManager((Activity) host.context)
                .isOverChecklistLimit(host.getChecklistCount(), isPro)) {
            return false;
        }
        ChecklistItem2 item = new ChecklistItem2();
        // The local id restarts with every process; the stored row takes an id of the table.
        item.id = null;
        item.taskId = task.getId();
        item.taskSid = task.getSid();
        item.userId = task.getUserId();
        item.title = title;
        checklistItemService.addChecklistItem(task.getTimeZone(), item);
        // Remembered so that onBindViewHolder2 puts the caret in this row once it is bound.
        focusItem = item;
        host.insert(position, new DetailListModel(DetailListModel.TYPE_CHECKLIST_ITEM,
                new DetailChecklistItemModel(item)));
        // The order is renumbered after the insert. With A at 0 and B at 1, inserting between them
        // gives the new item 1 and B 2, and both are stored.
        saveOrder();
        changed = true;
        return true;
    }

    /**
     * Stores the items whose text was edited. Returns whether the checklist changed since the
     * last call, so that the task saves its content again.
     */
    public boolean saveItems() {
        for (ChecklistItem2 item : editedItems) {
            checklistItemService.checklistItemCache.updateWithTimestamp(item);
        }
        // The result is worked out before editedItems and changed are reset.
        boolean result = changed || !editedItems.isEmpty();
        editedItems.clear();
        changed = false;
        return result;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder2(ViewGroup parent) {
        return new ChecklistItemViewHolder(LayoutInflater.from(host.context).inflate(
                R.layout.detail_list_item_checklist, parent, false));
    }

    @Override
    public void onBindViewHolder2(RecyclerView.ViewHolder viewHolder, int position) {
        final ChecklistItemViewHolder holder = (ChecklistItemViewHolder) viewHolder;
        // Holders are recycled, so the previous item's listeners are removed first; otherwise its
        // watcher would write this row's text into the wrong item.
        holder.clearListeners();
        holder.listModel = host.getModel(position);
        holder.position = position;
        final ChecklistItem2 item = holder.getChecklistItem().getChecklistItem();
        // A row that cannot be edited is shown but gets no listeners, because the method returns
        // before they are set.
        boolean editable = host.canEdit(false);

        holder.editText.setText(item.title);
        holder.editText.setEnabled(editable);
        holder.setChecked(item.isChecked());
        holder.removeButton.setVisibility(View.GONE);
        // The handle shows only for open items of an editable list, the same rule getMovementFlags
        // applies.
        holder.dragView.setVisibility(item.isChecked() || !editable ? View.GONE : View.VISIBLE);
        holder.dateHelper = item.startDate == null ? null : new ChecklistDateText(item);
        holder.timeMillis = System.currentTimeMillis();
        holder.dateView.setVisibility(holder.dateHelper == null ? View.GONE : View.VISIBLE);
        holder.bindDate();
        if (!editable) {
            return;
        }

        holder.textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every change copies the whole text into the item in memory; it reaches storage
                // only through saveItems.
                item.title = s.toString();
                editedItems.add(item);
            }
        };
        holder.editText.addTextChangedListener(holder.textWatcher);
        holder.watcherListener = new WatcherEditText.WatcherListener() {
            @Override
            public void onEnter(int index) {
                // The text after the break goes to a new item below this one.
                Editable text = holder.editText.getText();
                // For "MilkEggs" broken at index 4, rest is "Eggs" and this row keeps "Milk"; the
                // delete also fires the watcher, so the shortened title is marked edited.
                String rest = text.subSequence(index, text.length()).toString();
                text.delete(index, text.length());
                addItem(holder.getAdapterPosition() + 1, rest);
            }
        };
        holder.editText.setWatcherEditTextListener(holder.watcherListener);
        holder.editText.setOnFocusChangeListener(holder.focusChangeListener);
        holder.itemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle(holder, item);
            }
        };
        holder.leftLayout.setOnClickListener(holder.itemClickListener);
        holder.removeClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                remove(holder, item);
            }
        };
        holder.removeButton.setOnClickListener(holder.removeClickListener);
        holder.dragView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A drag starts on the handle's touch down; returning false leaves the event to
                // the other handlers.
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN && touchHelper != null) {
                    touchHelper.startDrag(holder);
                }
                return false;
            }
        });
        // focusItem is cleared so that a later rebind of the same row does not move the caret
        // again.
        if (item == focusItem) {
            focusItem = null;
            int end = holder.editText.length();
            holder.postSelection(end, end, true);
        }
    }

    @Override
    public long getItemId(int position) {
        ChecklistItem2 item = ((DetailChecklistItemModel) host.getModel(position).getData())
                .getChecklistItem();
        // An item without an id reports NO_ID.
        return item.id == null ? RecyclerView.NO_ID : item.id;
    }

    /**
     * Checking an item does not complete the task; unchecking reopens a completed task.
     */
    private void toggle(ChecklistItemViewHolder holder, ChecklistItem2 item) {
        if (item.isChecked()) {
            taskService.uncompleteChecklistItem(item, task);
        } else {
            taskService.completeChecklistItem(item, task, false);
        }
        // The item's pending text edit is dropped from editedItems.
        editedItems.remove(item);
        holder.setChecked(item.isChecked());
        holder.dragView.setVisibility(item.isChecked() ? View.GONE : View.VISIBLE);
        changed = true;
    }

    private void remove(ChecklistItemViewHolder holder, ChecklistItem2 item) {
        // NO_POSITION means the row is not placed in the adapter, and then nothing is deleted.
        int position = holder.getAdapterPosition();
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        // The item is deleted from storage before its row leaves the list.
        checklistItemService.deleteChecklistItem(item);
        editedItems.remove(item);
        host.remove(position);
        changed = true;
    }

    /**
     * Numbers the items in the order the list shows them and stores those whose place changed.
     */
    private void saveOrder() {
        // Numbers start at 0 and count checklist rows only, so a header followed by A and B gives
        // A 0 and B 1.
        long order = 0;
        for (DetailListModel model : host.getModels()) {
            if (!model.isChecklistItem()) {
                continue;
            }
            ChecklistItem2 item = ((DetailChecklistItemModel) model.getData()).getChecklistItem();
            // Only unset or changed numbers are stored, so rows that kept their place are not
            // rewritten.
            if (item.sortOrder == null || item.sortOrder != order) {
                item.sortOrder = order;
                checklistItemService.checklistItemCache.updateWithTimestamp(item);
            }
            order++;
        }
    }

    /**
     * Open items move by their drag handle, among the checklist rows only.
     */
    private final class DragCallback extends ItemTouchHelper.Callback {
        private boolean moved = false;

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // A flag of 0 keeps checked rows and rows that are not checklist rows from being
            // dragged.
            if (!(viewHolder instanceof ChecklistItemViewHolder)
                    || ((ChecklistItemViewHolder) viewHolder).getChecklistItem().isChecked()) {
                return 0;
            }
            return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
        }

        @Override
        public boolean isLongPressDragEnabled() {
            // Drags start only from the handle's touch listener, never from a long press on the
            // row.
            return false;
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder from,
                RecyclerView.ViewHolder to) {
            // A checklist row cannot be moved onto a row of another type, so items stay within the
            // checklist rows.
            if (!(to instanceof ChecklistItemViewHolder)) {
                return false;
            }
            // The host moves the row at each step, but the order is stored only once, in clearView
            // when the gesture ends.
            host.move(from.getAdapterPosition(), to.getAdapterPosition());
            moved = true;
            return true;
        }

        /**
         * No swipe direction is allowed by getMovementFlags, so this is left empty.
         */
        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        }

        @Override
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            super.clearView(recyclerView, viewHolder);
            // clearView runs when each gesture ends; a drag that never moved stores nothing and
            // leaves changed alone.
            if (moved) {
                moved = false;
                saveOrder();
                changed = true;
            }
        }
    }

    /**
     * The listener a checklist row keeps for its edit state; it has no calls yet.
     */
    public interface EditStateListener {
    }
}
