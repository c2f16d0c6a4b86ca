/*
 * Fills a ListItemViewModel in two steps. First, createCommon copies what every row shares (id,
 * title, both date texts, priority, completion, assignee, project) and asks checkCanSwitchDateMode
 * whether the date may switch. Then each create method sets the icon, content and marks for its
 * kind of row. Task rows get every mark, checklist-item rows only the alarm mark and the project
 * color, and calendar-event rows only the repeat mark. Subclasses change the result by overriding
 * checkCanSwitchDateMode, which createCommon calls for every kind.
 */
package com.selsatix.task.model;

import android.text.TextUtils;

import com.selsatix.task.data.Location;

/**
 * Builds the view model of a list row from its adapter model: header icon, title, content,
 * marks, project, priority, assignee and the date text the model carries. Subclasses replace the
 * date text and decide when the date can switch to its detail form.
 */
public class BaseListItemViewModelBuilder {

    public ListItemViewModel createItemModelFromTaskAdapterModel(TaskAdapterModel taskAdapterModel,
                                                                 boolean showProjectName, boolean closeDateDefaultFormat) {
        ListItemViewModel model = createCommon(taskAdapterModel, showProjectName);
        // The icon depends on isChecklistMode: a checklist task shows the checklist icon, and any
        // other task shows the note icon.
        model.setIconType(taskAdapterModel.isChecklistMode()
                ? ListItemViewModel.HeaderIconType.CHECKLIST
                : ListItemViewModel.HeaderIconType.NOTE);
        // A checklist task with a description shows it; otherwise the items or the text.
        if (taskAdapterModel.isChecklistMode() && !TextUtils.isEmpty(taskAdapterModel.getDesc())) {
            model.setContent(taskAdapterModel.getDesc());
        } else {
            model.setContent(taskAdapterModel.getDetailDisplayContent());
        }
        model.setShowAttachmentMark(taskAdapterModel.hasAttachment());
        model.setShowCommentMark(taskAdapterModel.hasComment());
        model.setShowAlarmMark(taskAdapterModel.isReminder());
        model.setShowRepeatMark(taskAdapterModel.isRepeatTask());
        // The recursion flag is set only when the wrapped task is a RecurringTask instance. This
        // is separate from the repeat mark, which is read from isRepeatTask.
        model.setRecursionTask(taskAdapterModel.getTask() instanceof RecurringTask);
        Location location = taskAdapterModel.getLocation();
        model.setShowLocationMark(location != null);
        if (location != null) {
            // The alias is preferred, and an empty or null alias falls back to shortAddress. For
            // example, alias "" with shortAddress "Office" shows "Office".
            model.setLocationText(TextUtils.isEmpty(location.alias) ? location.shortAddress : location.alias);
        }
        model.setTaskProgress(taskAdapterModel.getProgress());
        model.setProjectColor(taskAdapterModel.getProjectColorInt());
        model.setPomoCount(taskAdapterModel.getPomoCount());
        return model;
    }

    public ListItemViewModel createItemModelFromCheckListAdapterModel(ChecklistAdapterModel checkListAdapterModel,
                                                                      boolean showProjectName, boolean closeDateDefaultFormat) {
        ListItemViewModel model = createCommon(checkListAdapterModel, showProjectName);
        model.setIconType(ListItemViewModel.HeaderIconType.CHECKLIST_ITEM);
        model.setContent(checkListAdapterModel.getDetailDisplayContent());
        model.setShowAlarmMark(checkListAdapterModel.isReminder());
        model.setProjectColor(checkListAdapterModel.getProjectColorInt());
        return model;
    }

    public ListItemViewModel createItemModelFromCalendarEventAdapterModel(CalendarEventAdapterModel calendarAdapterModel,
                                                                          boolean showProjectName, boolean closeDateDefaultFormat) {
        ListItemViewModel model = createCommon(calendarAdapterModel, showProjectName);
        // The same isRepeatTask value picks the repeat icon and turns on the repeat mark, so a
        // repeating event shows both.
        model.setIconType(calendarAdapterModel.isRepeatTask()
                ? ListItemViewModel.HeaderIconType.SCHEDULE_REPEAT
                : ListItemViewModel.HeaderIconType.CALENDAR);
        model.setContent(calendarAdapterModel.getContent());
        model.setShowRepeatMark(calendarAdapterModel.isRepeatTask());
        return model;
    }

    /**
     * Only a row with a span (start and due) has a detail form of its date.
     */
    protected boolean checkCanSwitchDateMode(AbstractListItemModel abstractListItemModel) {
        // A row with only a start date or only a due date answers false, so its view model is
        // marked as unable to switch date mode.
        return abstractListItemModel.getStartDate() != null && abstractListItemModel.getDueDate() != null;
    }

    private ListItemViewModel createCommon(AbstractListItemModel itemModel, boolean showProjectName) {
        ListItemViewModel model = new ListItemViewModel();
        model.setId(itemModel.getId());
        model.setTitle(itemModel.getTitle());
        model.setDateText(itemModel.getDateText());
        model.setDetailDateText(itemModel.getDetailDateText());
        // This is called for every row kind, so a subclass override applies to tasks, checklist
        // items and events alike.
        model.setCanSwitchDateMode(checkCanSwitchDateMode(itemModel));
        model.setPriority(itemModel.getPriority());
        model.setCompleted(itemModel.isCompleted());
        model.setHasAssignee(itemModel.hasAssignee());
        model.setAssigneeName(itemModel.getAssigneeName());
        model.setProjectName(itemModel.getProjectName());
        // The project name is always copied; showProjectName only tells the view whether to
        // display it.
        model.setShowProjectName(showProjectName);
        return model;
    }
}
