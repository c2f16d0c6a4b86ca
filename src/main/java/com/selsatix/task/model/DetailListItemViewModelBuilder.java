package com.selsatix.task.model;

import com.selsatix.task.duedate.DateTextBuilder;
import com.selsatix.task.utils.DateUtils;

import java.util.Calendar;
import java.util.Date;

/**
 * After the base builder runs, fills the date text and overdue flag from DateTextBuilder, and the
 * detail date text with the span of the row: both days of a span over several days, the start and
 * end time of a timed span within one day, and nothing for a row with a single moment or day.
 */
public class DetailListItemViewModelBuilder extends BaseListItemViewModelBuilder {
    @Override
    public ListItemViewModel createItemModelFromTaskAdapterModel(TaskAdapterModel taskAdapterModel,
                                                                 boolean showProjectName, boolean closeDateDefaultFormat) {
        ListItemViewModel listItemViewModel = super.createItemModelFromTaskAdapterModel(taskAdapterModel, showProjectName, closeDateDefaultFormat);
        applyDates(listItemViewModel, taskAdapterModel, closeDateDefaultFormat);
        return listItemViewModel;
    }

    @Override
    public ListItemViewModel createItemModelFromCheckListAdapterModel(ChecklistAdapterModel checkListAdapterModel,
                                                                      boolean showProjectName, boolean closeDateDefaultFormat) {
        ListItemViewModel listItemViewModel = super.createItemModelFromCheckListAdapterModel(checkListAdapterModel, showProjectName, closeDateDefaultFormat);
        applyDates(listItemViewModel, checkListAdapterModel, closeDateDefaultFormat);
        return listItemViewModel;
    }

    @Override
    public ListItemViewModel createItemModelFromCalendarEventAdapterModel(CalendarEventAdapterModel calendarAdapterModel,
                                                                          boolean showProjectName, boolean closeDateDefaultFormat) {
        ListItemViewModel listItemViewModel = super.createItemModelFromCalendarEventAdapterModel(calendarAdapterModel, showProjectName, closeDateDefaultFormat);
        applyDates(listItemViewModel, calendarAdapterModel, closeDateDefaultFormat);
        return listItemViewModel;
    }

    private void applyDates(ListItemViewModel listItemViewModel, AbstractListItemModel itemModel,
                            boolean closeDateDefaultFormat) {
        // Runs after super, so these date values replace any the base builder set.
        ListItemDateTextModel listItemDateTextModel = DateTextBuilder.INSTANCE.buildDateText(itemModel, closeDateDefaultFormat);
        listItemViewModel.setDateText(listItemDateTextModel.getText());
        listItemViewModel.setOverDue(listItemDateTextModel.isOverdue());
        listItemViewModel.setDetailDateText(buildSpanText(itemModel));
    }

    /**
     * For example "Mar 4 – 10, 2024" for a span over days, "09:00 – 10:30" for a meeting, "" for a
     * task due at 09:00.
     */
    private static String buildSpanText(AbstractListItemModel itemModel) {
        Date start = itemModel.getStartDate();
        Date end = itemModel.getFixedDueDate();
        if (start == null || end == null || !end.after(start)) {
            return "";
        }
        if (!DateUtils.isSameDay(Calendar.getInstance(), start, end)) {
            return DateUtils.formatDateRange(start, end);
        }
        if (itemModel.isAllDay()) {
            return "";
        }
        return DateUtils.formatTime(start) + " – " + DateUtils.formatTime(end);
    }
}
