/*
 * Binds task, checklist and calendar-event rows of a list owned by ShareTaskListAdapter, which
 * supplies the activity, avatar loader and a view-type number at construction. onCreateViewHolder2
 * picks the row view class and, with it, the builder that onBindViewHolder2 later uses to turn
 * each row's model into a ListItemViewModel. Binding reads the row wrapper and the selection,
 * divider and section state from the controller, so the controller must already hold data for the
 * position being bound. Assignee avatars load asynchronously and are pushed into the bound view
 * model when they arrive.
 */
package com.selsatix.task.adapter.group;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.selsatix.task.adapter.AdapterDelegate;
import com.selsatix.task.data.view.ListItemWrapper;
import com.selsatix.task.duedate.PreferencesHelper;
import com.selsatix.task.holders.EventBusHelper;
import com.selsatix.task.holders.RefreshListEvent;
import com.selsatix.task.model.BaseListItemViewModelBuilder;
import com.selsatix.task.model.CalendarEventAdapterModel;
import com.selsatix.task.model.ChecklistAdapterModel;
import com.selsatix.task.model.DetailListItemViewModelBuilder;
import com.selsatix.task.model.IListItemModel;
import com.selsatix.task.model.ListItemViewModel;
import com.selsatix.task.model.StandardListItemViewModelBuilder;
import com.selsatix.task.model.TaskAdapterModel;
import com.selsatix.task.team.load.cache.AvatarLoader;
import com.selsatix.task.tips.CountdownTips;
import com.selsatix.task.utils.ThemeUtils;
import com.selsatix.task.view.tasklistitem.DetailTaskListItemView;
import com.selsatix.task.view.tasklistitem.StandardTaskListItemView;
import com.selsatix.task.view.tasklistitem.TaskListItemView;

public final class TaskListAdapter implements AdapterDelegate {
  /**
   * Notified after an item view has been bound.
   */
  public interface ItemBoundListener {
    void onItemBound(View view);
  }
  
  /**
   * Optional. When set, it receives the row view as the last step of every bind that does not exit
   * early.
   */
  ItemBoundListener boundListener;
  
  /**
   * One instance is shared by all rows. A tap first offers the countdown tip. Only when that tip
   * is not shown does it flip the date display mode and post a refresh so the list redraws. It
   * reads activity at tap time, after the constructor has set it.
   */
  private TaskListItemView.OnDateTextClickListener dateTextClickListener = new TaskListItemView.OnDateTextClickListener() {
  
    @Override
    public final void onDateTextClick() {
      if (!CountdownTips.getInstance().tryShowTips(activity)) {
        PreferencesHelper.getInstance().toggleDateDisplayMode();
        EventBusHelper.post(new RefreshListEvent());
      }
    }
  };
  
  private AvatarLoader avatarLoader;
  
  /**
   * Set in onCreateViewHolder2 and read in onBindViewHolder2, so a holder must be created on this
   * instance before any bind. It always matches the view class chosen for viewType.
   */
  private BaseListItemViewModelBuilder itemModelBuilder;
  
  /**
   * Copied from the controller's sectionCount and never changed here. A value of 0 selects detail
   * rows, 1 selects standard rows, and any other value, for example 2, selects the base row view
   * with the standard builder.
   */
  private int viewType;
  
  private ShareTaskListAdapter controller;
  
  Activity activity;
  
  public TaskListAdapter(ShareTaskListAdapter shareTaskListAdapter) {
    this.controller = shareTaskListAdapter;
    this.activity = shareTaskListAdapter.activity;
    this.avatarLoader = shareTaskListAdapter.teamService;
    this.viewType = shareTaskListAdapter.sectionCount;
  }
  
  @Override
  public final RecyclerView.ViewHolder onCreateViewHolder2(ViewGroup parent) {
    switch (viewType) {
      case 0:
        itemModelBuilder = new DetailListItemViewModelBuilder();
        return new TaskListItemViewHolder(new DetailTaskListItemView(activity));
      case 1:
        itemModelBuilder = new StandardListItemViewModelBuilder();
        return new TaskListItemViewHolder(new StandardTaskListItemView(activity));
    }
    itemModelBuilder = new StandardListItemViewModelBuilder();
    return new TaskListItemViewHolder(new TaskListItemView(activity));
  }
  
  @Override
  public final void onBindViewHolder2(RecyclerView.ViewHolder holder, int position) {
    TaskListItemViewHolder taskListItemViewHolder = (TaskListItemViewHolder)holder;
    ListItemWrapper listItemWrapper = controller.getItemInfo(position);
    // When there is no wrapper, the bind ends with nothing set, so a recycled view keeps whatever
    // it showed before.
    if (listItemWrapper == null)
      return; 
    IListItemModel iListItemModel = listItemWrapper.model;
    TaskListItemView taskListItemView = (TaskListItemView)taskListItemViewHolder.itemView;
    // A new checked-change callback is created on each bind so that it carries this row's
    // position.
    taskListItemView.setOnCheckedChangeListener(new DelayedCallback(controller, position));
    taskListItemView.setOnDateTextClickListener(dateTextClickListener);
    taskListItemView.setSelected(controller.isSelectedId(getItemId(position)));
    taskListItemView.setHasDivider(controller.hasDivider);
    taskListItemView.setShowProjectName(controller.showProjectName);
    taskListItemView.bindViewInit(controller);
    // Detail rows draw a bottom divider except on the last item of a section.
    if (taskListItemView instanceof DetailTaskListItemView) {
      ((DetailTaskListItemView)taskListItemView).setHasBottomDivider(!controller.isLastItemOfSection(position));
    }
    taskListItemView.isCompleted = iListItemModel.isCompleted();
    boolean selected = controller.isSelectedId(getItemId(position));
    boolean useHeaderBackground = controller.useHeaderBackground;
    // Background precedence: the selection color wins first, then the header background when the
    // controller asks for it, and otherwise the normal selectable background.
    if (selected) {
      taskListItemView.setBackgroundColor(ThemeUtils.getItemSelectedColor(activity));
    } else if (useHeaderBackground) {
      taskListItemView.setBackgroundResource(ThemeUtils.getHeaderBgResource(activity));
    } else {
      taskListItemView.setBackgroundResource(ThemeUtils.getItemSelectableBackground(activity));
    } 
    taskListItemView.setHasCoverView(listItemWrapper.hasCoverView);
    // Calendar events go straight to the view. Tasks and checklists also get assignee handling.
    // Any other model type gets no entity here.
    if (iListItemModel instanceof CalendarEventAdapterModel) {
      CalendarEventAdapterModel calendarEventAdapterModel = (CalendarEventAdapterModel)iListItemModel;
      taskListItemView.setEntity(itemModelBuilder.createItemModelFromCalendarEventAdapterModel(calendarEventAdapterModel, controller.showProjectName, controller.isSelectionModeEnabled()));
    } else if (iListItemModel instanceof TaskAdapterModel || iListItemModel instanceof ChecklistAdapterModel) {
      ListItemViewModel listItemViewModel;
      if (iListItemModel instanceof ChecklistAdapterModel) {
        ChecklistAdapterModel checklistAdapterModel = (ChecklistAdapterModel)iListItemModel;
        listItemViewModel = itemModelBuilder.createItemModelFromCheckListAdapterModel(checklistAdapterModel, controller.showProjectName, controller.isSelectionModeEnabled());
      } else {
        TaskAdapterModel taskAdapterModel = (TaskAdapterModel)iListItemModel;
        listItemViewModel = itemModelBuilder.createItemModelFromTaskAdapterModel(taskAdapterModel, controller.showProjectName, controller.isSelectionModeEnabled());
      } 
      listItemViewModel.setHasAssignee(iListItemModel.hasAssignee());
      taskListItemView.setEntity(listItemViewModel);
      // When the model has an assignee but no name yet, the controller is asked to fill in the
      // name for this view.
      if (iListItemModel.hasAssignee() && iListItemModel.getAssigneeName() == null)
        controller.bindAssigneeName(iListItemModel, taskListItemView, listItemViewModel); 
      // When there is an assignee but no photo, the avatar is requested by project id and assignee
      // id. The callback stores the bitmap in the same view model the view now holds and then
      // invalidates the view so it redraws.
      if (iListItemModel.hasAssignee() && listItemViewModel.getShareUserPhoto() == null) {
        ListItemViewModel callbackViewModel = listItemViewModel;
        this.avatarLoader.loadAvatar(iListItemModel.getProjectSID(), iListItemModel.getAssigneeID(), new AvatarLoader.BitmapCallback() {
              @Override
              public final void onBitmapLoaded(Bitmap bitmap) {
                callbackViewModel.setShareUserPhoto(bitmap);
                taskListItemView.invalidate();
              }
            });
      } 
    } 
    if (this.boundListener != null)
      this.boundListener.onItemBound(taskListItemView); 
  }
  
  @Override
  public final long getItemId(int position) {
    // Calendar events and checklist items use their view id, and other models use their own id. A
    // position with no model gives -1. onBindViewHolder2 uses this id to test selection.
    IListItemModel iListItemModel = controller.getItemModel(position);
    if (iListItemModel != null) {
      if (iListItemModel instanceof CalendarEventAdapterModel)
        return ((CalendarEventAdapterModel)iListItemModel).getViewId();
      if (iListItemModel instanceof ChecklistAdapterModel)
        return ((ChecklistAdapterModel)iListItemModel).getViewId();
      return iListItemModel.getId();
    }
    return -1L;
  }
}
