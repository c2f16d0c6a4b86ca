/*
 * Base RecyclerView adapter for task lists: subclasses supply the rows, models, the viewed item
 * and sort-key handling, while this class holds shared row behaviour. Selection is kept as
 * position-to-id pairs, so restoreSelection can map the saved ids back to current positions after
 * the data changes. Clicks reach the listeners through the position that onBindViewHolder stores
 * in each row's tag. Assignee names are fetched from team members, and section fold states are
 * saved and loaded through SectionFoldedStatusService. Both directions key them by user, a
 * view-kind number and a view name. refreshNetworkState reloads the sorting flags from settings.
 */
package com.selsatix.task.adapter.group;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.adapter.ItemLongClickListener;
import com.selsatix.task.adapter.PopupItemClickListener;
import com.selsatix.task.constant.Constants.SortType;
import com.selsatix.task.data.SortConfig;
import com.selsatix.task.data.view.ListItemWrapper;
import com.selsatix.task.data.view.ProjectTasksListModel;
import com.selsatix.task.data.view.ProjectView;
import com.selsatix.task.data.view.ShareItem;
import com.selsatix.task.data.view.TaskFilterItem;
import com.selsatix.task.data.view.sort.SortEntry;
import com.selsatix.task.duedate.PreferencesHelper;
import com.selsatix.task.helper.SettingsPreferencesHelper;
import com.selsatix.task.model.IListItemModel;
import com.selsatix.task.model.ListItemViewModel;
import com.selsatix.task.service.SectionFoldedStatusService;
import com.selsatix.task.share.data.TeamWorker;
import com.selsatix.task.addkey.HorizontalSwipeHandler;
import com.selsatix.task.team.load.cache.AvatarLoader;
import com.selsatix.task.team.load.cache.TeamWorkerManager;
import com.selsatix.task.view.tasklistitem.TaskListItemView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.TreeMap;

public abstract class ShareTaskListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener, View.OnLongClickListener {
    protected Activity activity;
    protected TeamWorkerManager assigneeService;
    protected boolean hasCustomSort = false;
    public boolean hasDueDateSection = false;
    /**
     * Rows draw a divider under themselves; the last row of a section only in the standard style.
     */
    public boolean hasDivider = true;
    public boolean hasHeaderSection = false;
    boolean hasTopSection = false;
    protected boolean needNetworkCheck = true;
    protected boolean networkReady = false;
    public ItemLongClickListener onItemLongClickListener;
    public PopupItemClickListener onItemClickListener;
    /**
     * Read from settings once, in the constructor.
     */
    protected int sectionCount;
    public boolean selectionMode = false;
    public SelectionChangeListener selectionChangeListener;
    /**
     * Key is the adapter position and value is the item id at toggle time. The TreeMap keeps the
     * positions in ascending order.
     */
    public final TreeMap<Integer, Long> selectedItems = new TreeMap<>();
    private SectionFoldedStatusService sectionFoldedStatusService;
    protected boolean sortingAllowed = false;
    protected AvatarLoader teamService;
    public HorizontalSwipeHandler swipeHandler;
    public ItemUpdateListener itemUpdateListener;
    /**
     * Told when the sign-up tip's buttons are tapped; read at tap time, may be null.
     */
    public LoginTipsListener tipsListener;
    /**
     * Told when the rate tip's buttons are tapped; read at tap time, may be null.
     */
    public RateListener rateListener;
    /**
     * Rows show the name of their project, for lists that gather tasks of several projects.
     */
    public boolean showProjectName = false;
    /**
     * Unselected rows take the header background rather than the selectable one.
     */
    public boolean useHeaderBackground = false;

    public interface ExpandStateListener {
        void completeItem(int position, boolean checked);

        ShareItem getSectionHeader();
    }

    public interface ItemUpdateListener {
        void onItemUpdated(IListItemModel iListItemModel);
    }

    /**
     * The sign-up tip: sign up now, or not (the tip is already hidden when either is called).
     */
    public interface LoginTipsListener {
        void onSignUp();

        void onCancel();
    }

    /**
     * The rate tip: rate the app now, or not.
     */
    public interface RateListener {
        void onRateClick();

        void onCancelClick();
    }

    public interface SelectionChangeListener {
        void onSelectionChanged(int selectedCount);
    }

    protected abstract void applySortKey(String key);

    public abstract ListItemWrapper getItemInfo(int position);

    public abstract IListItemModel getItemModel(int position);

    protected abstract ShareItem getShareItem();

    public void onItemMoved(int position) {
    }

    public abstract void setItemChecked(int position, boolean checked);

    protected abstract void updateItemChecked(int position, boolean checked);

    /**
     * Default for rows of every kind; subclasses override the four checks below as needed.
     */
    boolean isHeaderItem(int position) {
        return false;
    }

    public boolean isItemDraggable(int position) {
        return false;
    }

    public boolean isItemExpandable(int position) {
        return false;
    }

    public boolean isItemSelectable(int position) {
        return false;
    }

    /**
     * True when no row follows the given one in its section: it is the last row, or the next row
     * is a section header (a row without a model).
     */
    public boolean isLastItemOfSection(int position) {
        // With 5 rows, position 4 returns true here without reading a fifth row.
        if (position + 1 >= getItemCount()) {
            return true;
        }
        ListItemWrapper next = getItemInfo(position + 1);
        return next == null || next.model == null;
    }

    public ShareTaskListAdapter(Activity activity) {
        this.activity = activity;
        this.assigneeService = TeamWorkerManager.getInstance(SelsaTixApplicationBase.getInstance());
        this.teamService = new AvatarLoader(activity);
        // Settings are initialised before the section count is read from them.
        SettingsPreferencesHelper.init();
        this.sectionCount = SettingsPreferencesHelper.getSectionCount();
        this.sectionFoldedStatusService = new SectionFoldedStatusService();
    }

    public final void setSelectionMode(boolean enabled) {
        this.selectionMode = enabled;
        // Rebinds every row so that it reflects the new mode.
        notifyDataSetChanged();
    }

    /**
     * Toggles one position and then reports the new count; selecting 2 and 5 and then toggling 2
     * reports 1.
     */
    public final void toggleSelection(int position) {
        if (this.selectedItems.containsKey(Integer.valueOf(position))) {
            this.selectedItems.remove(Integer.valueOf(position));
        } else {
            // The id is captured now so the row can be found again after positions shift.
            this.selectedItems.put(Integer.valueOf(position), Long.valueOf(getItemId(position)));
        }
        SelectionChangeListener listener = this.selectionChangeListener;
        if (listener != null) {
            listener.onSelectionChanged(this.selectedItems.size());
        }
    }

    public final void toggleSelectionById(long id) {
        int positionById = getPositionById(id);
        // Ids with no current row are ignored.
        if (positionById != -1) {
            toggleSelection(positionById);
        }
    }

    public final boolean isSelectedId(long id) {
        // Linear scan over the selected values.
        return this.selectedItems.containsValue(Long.valueOf(id));
    }

    public final void clearSelection() {
        if (this.selectedItems.size() > 0) {
            this.selectedItems.clear();
        }
        // Rows are rebound even when nothing was selected.
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // onClick and onLongClick read the position back from this tag, so overriding subclasses
        // should call this.
        viewHolder.itemView.setTag(Integer.valueOf(position));
    }

    public final int getPositionById(long id) {
        int itemCount = getItemCount();
        // Returns the first position whose id matches, or -1; each call costs one pass over all
        // rows.
        for (int position = 0; position < itemCount; position++) {
            if (getItemId(position) == id) {
                return position;
            }
        }
        return -1;
    }

    final void restoreSelection() {
        // The copy is needed because clearSelection empties the live map before the ids are
        // re-added. Ids that no longer match a row drop out, and the listener fires once for each
        // id that is re-added.
        TreeMap treeMap = new TreeMap(this.selectedItems);
        clearSelection();
        for (Long id : (Collection<Long>) treeMap.values()) {
            toggleSelectionById(id.longValue());
        }
    }

    // Resolves the assignee's display name from the project's team members
    final void bindAssigneeName(IListItemModel iListItemModel, TaskListItemView taskListItemView, ListItemViewModel listItemViewModel) {
        // Runs only when the task has an assignee and a non-empty project sid.
        if (iListItemModel.hasAssignee() && !TextUtils.isEmpty(iListItemModel.getProjectSID())) {
            this.assigneeService.fetchWorkers(iListItemModel.getAssigneeID(), iListItemModel.getProjectSID(), new TeamWorkerManager.WorkersCallback() {
                @Override
                public final void onWorkersLoaded(ArrayList<TeamWorker> arrayList) {
                    // A null list ends the callback without any update dispatch.
                    if (arrayList == null) {
                        return;
                    }
                    for (TeamWorker teamWorker : arrayList) {
                        if (teamWorker.getUid() == iListItemModel.getAssigneeID()) {
                            listItemViewModel.setAssigneeName(teamWorker.getUserName());
                            iListItemModel.setAssigneeName(teamWorker.getUserName());
                            // The name is set on both models and the view is re-rendered only for
                            // the matching member.
                            taskListItemView.setEntity(listItemViewModel);
                            break;
                        }
                    }
                    // Reached whether or not a member matched; dispatchItemUpdate itself checks
                    // whether the name is still null.
                    dispatchItemUpdate(iListItemModel);
                }
            });
        }
    }

    @Override
    public void onClick(View view) {
        PopupItemClickListener popupItemClickListener = this.onItemClickListener;
        if (popupItemClickListener != null) {
            popupItemClickListener.onItemClick(view, (Integer) view.getTag());
        }
    }

    @Override
    public boolean onLongClick(View view) {
        ItemLongClickListener itemLongClickListener = this.onItemLongClickListener;
        // Returns false when no listener is set, so the long click is left unconsumed.
        return itemLongClickListener != null && itemLongClickListener.onItemLongClick((Integer) view.getTag());
    }

    public final boolean isSelectionModeEnabled() {
        // The result is needNetworkCheck as last set by refreshNetworkState.
        return this.needNetworkCheck;
    }

    public final boolean isSortingAllowed() {
        return this.sortingAllowed;
    }

    public final boolean isNetworkReady() {
        return this.networkReady;
    }

    /**
     * Saves one section's fold state; it does nothing when there is no viewed item.
     */
    protected final void saveSortOrder(boolean expanded, ListItemWrapper listItemWrapper) {
        ShareItem shareItem = getShareItem();
        if (shareItem != null) {
            SortType sortType = shareItem.getSortType();
            SortConfig sortConfig = new SortConfig();
            SortEntry sortEntry = listItemWrapper.sortEntry;
            // For user order and lexicographical sorting no section key is stored. For the
            // grouping sort types the section's key goes into color, and any other sort type
            // returns without saving.
            if (sortType != SortType.USER_ORDER && sortType != SortType.LEXICOGRAPHICAL) {
                if (sortType != SortType.PRIORITY && sortType != SortType.DUE_DATE && sortType != SortType.TAG && sortType != SortType.PROJECT && sortType != SortType.ASSIGNEE && sortType != SortType.UNKNOWN) {
                    return;
                }
                if (sortEntry != null) {
                    sortConfig.color = sortEntry.getKey();
                }
            }
            // sid holds the current user id, which loadSortItems uses in its query.
            sortConfig.sid = SelsaTixApplicationBase.getInstance().getCurrentUserId();
            sortConfig.sortType = sortType;
            // The stored flag is the inverse of expanded.
            sortConfig.reversed = !expanded;
            // The order/name mapping must match loadSortItems, or saved states cannot be read
            // back: 2 with the user id for a project task list, 1 with the filter id, 3 with the
            // project sid, and 0 with the view id otherwise.
            if (shareItem instanceof ProjectTasksListModel) {
                sortConfig.order = 2;
                sortConfig.name = ((ProjectTasksListModel) shareItem).project.userId;
            } else if (shareItem instanceof TaskFilterItem) {
                sortConfig.order = 1;
                sortConfig.name = ((TaskFilterItem) shareItem).filter.id + "";
            } else if (shareItem instanceof ProjectView) {
                sortConfig.order = 3;
                sortConfig.name = ((ProjectView) shareItem).project.sid;
            } else {
                sortConfig.order = 0;
                sortConfig.name = shareItem.getViewKey().viewId + "";
            }
            this.sectionFoldedStatusService.saveSectionFoldedStatus(sortConfig);
        }
    }

    protected final void applySortOrder(SortType sortType, List<SortConfig> list) {
        // An empty list changes nothing.
        if (!list.isEmpty()) {
            if (sortType == SortType.USER_ORDER || sortType == SortType.LEXICOGRAPHICAL) {
                // For these two sort types only the first stored entry is consulted.
                if (list.get(0).reversed) {
                    applySortKey("-10");
                }
            } else if (sortType == SortType.PRIORITY || sortType == SortType.ASSIGNEE || sortType == SortType.UNKNOWN || sortType == SortType.PROJECT || sortType == SortType.DUE_DATE || sortType == SortType.TAG) {
                // Each reversed entry's stored section key is passed on; entries "a" reversed and
                // "b" not call applySortKey("a") only.
                for (SortConfig sortConfig : list) {
                    if (sortConfig.reversed) {
                        applySortKey(sortConfig.color);
                    }
                }
            }
        }
    }

    /**
     * Builds the same order/name pair as saveSortOrder and queries by current user, that pair and
     * the sort type.
     */
    protected final List<SortConfig> loadSortItems(ShareItem shareItem, SortType sortType) {
        String name;
        int order;
        if (shareItem instanceof ProjectTasksListModel) {
            order = 2;
            name = ((ProjectTasksListModel) shareItem).project.userId;
        } else if (shareItem instanceof TaskFilterItem) {
            order = 1;
            name = ((TaskFilterItem) shareItem).filter.id + "";
        } else if (shareItem instanceof ProjectView) {
            order = 3;
            name = ((ProjectView) shareItem).project.sid;
        } else {
            order = 0;
            name = shareItem.getViewKey().viewId + "";
        }
        return this.sectionFoldedStatusService.getSectionFoldedStatusList(SelsaTixApplicationBase.getInstance().getCurrentUserId(), order, name, sortType);
    }

    protected final void refreshNetworkState() {
        // Settings are initialised before the sort state is read.
        SettingsPreferencesHelper.init();
        this.sortingAllowed = SettingsPreferencesHelper.getSortState().enabled;
        // True when sorting is off or the date display mode is 1; sorting enabled with mode 0
        // gives false.
        this.needNetworkCheck = !this.sortingAllowed || PreferencesHelper.getInstance().getDateDisplayMode() == 1;
    }

    // Notifies the listener when the assignee name could not be resolved
    private void dispatchItemUpdate(IListItemModel iListItemModel) {
        // Runs after each non-null worker lookup, so the listener hears about every task whose
        // name is still unset.
        if (iListItemModel.getAssigneeName() == null) {
            ItemUpdateListener listener = this.itemUpdateListener;
            if (listener != null) {
                listener.onItemUpdated(iListItemModel);
            }
        }
    }

}
