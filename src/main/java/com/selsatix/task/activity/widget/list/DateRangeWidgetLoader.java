package com.selsatix.task.activity.widget.list;

import android.content.Context;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.data.Task2;
import com.selsatix.task.model.IListItemModel;
import com.selsatix.task.model.TaskAdapterModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads the tasks of a date range (start and end come from the subclass, by the widget's date)
 * grouped by day, under the range's title. A widget of another account gets code 2.
 */
public abstract class DateRangeWidgetLoader extends WidgetLoader {
  protected final int days;

  public DateRangeWidgetLoader(Context context, int widgetId, int days) {
    super(context, widgetId, 5);
    this.days = days;
  }

  protected abstract String getDateTitle();

  protected abstract long getWeekStartMillis();

  protected abstract long getWeekEndMillis();

  @Override
  public Object loadInBackground() {
    SelsaTixApplicationBase application = SelsaTixApplicationBase.getInstance();
    if (!application.getAccountManager().getCurrentUser().title.equals(config.userId)) {
      return new DayItemGroup();
    }
    List<Task2> tasks = application.getTaskService()
        .getAllTasksInRange(getWeekStartMillis(), getWeekEndMillis());
    Map<String, List<IListItemModel>> dayMap = new HashMap<>();
    for (Task2 task : tasks) {
      if (task.getStartDate() != null) {
        DayItemGroup.addToDayMap(task.getStartDate(), new TaskAdapterModel(task), dayMap);
      }
    }
    return new DayItemGroup(dayMap, getDateTitle());
  }
}
