package com.selsatix.task.duedate;

import android.content.Context;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.data.CalendarEvent;
import com.selsatix.task.data.CalendarSubscribeProfile;
import com.selsatix.task.data.Task3;
import com.selsatix.task.data.view.DueProject;
import com.selsatix.task.data.view.ShareItem;
import com.selsatix.task.data.view.UserOrderView;
import com.selsatix.task.data.view.ViewKey;
import com.selsatix.task.model.CalendarEventAdapterModel;
import com.selsatix.task.model.IListItemModel;
import com.selsatix.task.model.TaskAdapterModel;
import com.selsatix.task.resources.R;
import com.selsatix.task.service.CalendarEventService;
import com.selsatix.task.utils.SpecialListIds;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the model of a list from its key. The calendar list (the scheduled list) is the open
 * tasks of the current user that have a date and the occurrences of the repeating ones in the next
 * 90 days, in sections by day, with the events of the next 90
 * days of the device calendars that are shown (also those shown in the calendar only) and of the
 * subscribed calendars that are not hidden; its model is a DueProject.
 */
public class DataLoader {

  /** The list that shows what this loader loads. */
  public interface DataSource {
    /** Told the model just loaded. */
    void setViewKey(ShareItem viewKey);

    void onDataChanged();

    ViewKey getViewKey();
  }

  private final DataSource source;

  /** The context may be null (a fragment makes its loader before it is attached). */
  public DataLoader(Context context, DataSource source) {
    this.source = source;
  }

  /** The model of the key's list; a key this loader does not load gives an empty list. */
  public ShareItem load(ViewKey key) {
    ShareItem model = new UserOrderView();
    if (SpecialListIds.isCalendarViewSpecialId(key.viewId)) {
      SelsaTixApplicationBase application = SelsaTixApplicationBase.getInstance();
      Task3 user = application.getAccountManager().getCurrentUser();
      List<IListItemModel> items = new ArrayList<>();
      List<TaskAdapterModel> tasks = application.getTaskService().getTaskModels(user.title,
          user.getUserId());
      for (TaskAdapterModel task : tasks) {
        if (task.getStartDate() != null) {
          items.add(task);
        }
      }
      items.addAll(application.getTaskService().getOccurrenceItems(tasks, 0, 90));
      for (CalendarEvent event : CalendarEventService.getDefaultRangeEvents()) {
        items.add(new CalendarEventAdapterModel(event));
      }
      for (CalendarSubscribeProfile profile
          : application.getCalendarEventService().getBindCalendarsWithEvents()) {
        for (CalendarEvent event : profile.events) {
          items.add(new CalendarEventAdapterModel(event));
        }
      }
      model = new DueProject(items, key, application.getString(R.string.calendar_list_label),
          false, false, false);
    }
    source.setViewKey(model);
    return model;
  }
}
