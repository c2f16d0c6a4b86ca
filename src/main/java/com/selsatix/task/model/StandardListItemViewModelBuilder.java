/*
 * Builds list row view models for tasks, checklist items and calendar events. Each method calls
 * the base builder first, then overwrites the date text and overdue flag with the result of
 * DateTextBuilder, passing the same closeDateDefaultFormat flag. Each of the three methods also
 * sets the detail date text to an empty string. Date mode switching is allowed only for items that
 * have a start date.
 */
package com.selsatix.task.model;

import com.selsatix.task.duedate.DateTextBuilder;

public class StandardListItemViewModelBuilder extends BaseListItemViewModelBuilder {
    @Override
    public ListItemViewModel createItemModelFromTaskAdapterModel(TaskAdapterModel taskAdapterModel,
                                                                 boolean showProjectName, boolean closeDateDefaultFormat) {
        ListItemViewModel listItemViewModel = super.createItemModelFromTaskAdapterModel(taskAdapterModel, showProjectName, closeDateDefaultFormat);

        // Runs after the base call, so the date text and overdue flag set here take precedence
        // over any set by the base builder.
        ListItemDateTextModel listItemDateTextModel = DateTextBuilder.INSTANCE.buildDateText(taskAdapterModel, closeDateDefaultFormat);
        listItemViewModel.setDateText(listItemDateTextModel.getText());
        listItemViewModel.setOverDue(listItemDateTextModel.isOverdue());

        // An empty detail text makes the detail-date test in showDateAndSmallIconProjectNameLayout
        // false, so that layout then depends on the icons, the project name and the subtitle.
        String detailDateText = "";
        listItemViewModel.setDetailDateText(detailDateText);
        return listItemViewModel;
    }

    @Override
    public ListItemViewModel createItemModelFromCheckListAdapterModel(ChecklistAdapterModel checkListAdapterModel,
                                                                      boolean showProjectName, boolean closeDateDefaultFormat) {
        ListItemViewModel listItemViewModel = super.createItemModelFromCheckListAdapterModel(checkListAdapterModel, showProjectName, closeDateDefaultFormat);
        ListItemDateTextModel listItemDateTextModel = DateTextBuilder.INSTANCE.buildDateText(checkListAdapterModel, closeDateDefaultFormat);
        listItemViewModel.setDateText(listItemDateTextModel.getText());
        listItemViewModel.setOverDue(listItemDateTextModel.isOverdue());
        String detailDateText = "";
        listItemViewModel.setDetailDateText(detailDateText);
        return listItemViewModel;
    }

    @Override
    public ListItemViewModel createItemModelFromCalendarEventAdapterModel(CalendarEventAdapterModel calendarAdapterModel,
                                                                          boolean showProjectName, boolean closeDateDefaultFormat) {
        ListItemViewModel listItemViewModel = super.createItemModelFromCalendarEventAdapterModel(calendarAdapterModel, showProjectName, closeDateDefaultFormat);
        ListItemDateTextModel listItemDateTextModel = DateTextBuilder.INSTANCE.buildDateText(calendarAdapterModel, closeDateDefaultFormat);
        listItemViewModel.setDateText(listItemDateTextModel.getText());
        listItemViewModel.setOverDue(listItemDateTextModel.isOverdue());
        String detailDateText = "";
        listItemViewModel.setDetailDateText(detailDateText);
        return listItemViewModel;
    }

    /**
     * Example: an item with a due date but a null start date returns false; the same item with a
     * start date returns true.
     */
    @Override
    protected boolean checkCanSwitchDateMode(AbstractListItemModel abstractListItemModel) {
        //存在startDate才可以进行切换日期详情模式
        return abstractListItemModel.getStartDate() != null;
    }
}
