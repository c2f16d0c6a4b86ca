/*
 * Builds the display records that widget rows are drawn from, with one factory per source: tasks,
 * habits, calendar events and checklist items. Each factory copies the title and widget config
 * values, sets a date state through ThemeUtils, sets a numeric itemType and attaches the intents
 * fired on tap and on toggle. The detail factories first call the matching list factory, then
 * overwrite the date text and date state and fill in content, tags and indicator flags. Items are
 * plain mutable objects with no shared state between them.
 */
package com.selsatix.task.activity.widget.item2;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.selsatix.task.utils.ThemeUtils;
import com.selsatix.task.constant.Constants;
import com.selsatix.task.data.WidgetConfig;
import com.selsatix.task.duedate.LockNotifier;
import com.selsatix.task.duedate.ReminderUtils;
import com.selsatix.task.model.CalendarEventAdapterModel;
import com.selsatix.task.model.ChecklistAdapterModel;
import com.selsatix.task.model.HabitAdapterModel;
import com.selsatix.task.model.TaskAdapterModel;
import com.selsatix.task.utils.HabitIconUtils;
import com.selsatix.task.utils.DateUtils;
import com.selsatix.task.team.load.cache.AvatarLoader;

import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/**
 * Fields are public and set directly by the factories below; any field a factory leaves untouched
 * keeps its Java default or the initializer shown.
 */
public final class WidgetItem {
  /**
   * Comes from ThemeUtils.getDateState in list factories and getDetailDateState in detail
   * factories.
   */
  public int dateState;
  public String title;
  public String dateText;
  public Intent openIntent;
  public Intent toggleIntent;
  public Bitmap avatar;
  /**
   * Every factory starts it as the empty string; only the task and checklist detail factories
   * change it.
   */
  public String content = "";
  /**
   * Every factory fills this with config.widgetTheme, not with a week-start setting.
   */
  public int weekStart;
  public int priority;
  /**
   * Filled from config.isHideDate in every factory except fromHabit, which also sets it from
   * isHideDate.
   */
  public boolean showCompleted = false;
  public boolean isRepeat;
  /**
   * Codes set here: 0 task, 1 checklist-mode task, 2 calendar event, 3 checklist item, 4 habit, 5
   * note task.
   */
  public int itemType = 0;
  public boolean completed = false;
  public int projectColor;
  public int textSize;
  public int iconSize;
  public boolean hasComment;
  /**
   * Holds config.fontSize.
   */
  public int mode;
  public boolean hasReminder;
  public boolean hasAttachment;
  public boolean hasProgress;
  public String pomoText;
  /**
   * Stays null unless hasProgress is true.
   */
  public Integer progress;
  public boolean hasLocation;
  /**
   * Nullable copy of the project color, set only by detail factories, unlike projectColor, which
   * stays 0 when the color is null.
   */
  public Integer projectColorValue;
  public String projectName;
  /**
   * Null means no tags; the detail factories never store an empty set.
   */
  public Set<String> tags = null;
  public boolean detailMode;
  public boolean hasPomo;
  /**
   * -1 means no icon; only habits set a resource.
   */
  public int iconRes = -1;
  /**
   * Stays 0 unless a detail factory sets it to 12.
   */
  public int maxLines;
  public boolean canDrag = false;

  /**
   * Create a item for task.
   */
  public static WidgetItem fromTask(
          TaskAdapterModel task,
          AvatarLoader avatarLoader,
          WidgetConfig config,
          int position,
          int iconSize,
          int textSize) {
    WidgetItem item = new WidgetItem();
    item.title = task.getTitle();
    item.mode = config.fontSize;
    item.weekStart = config.widgetTheme;
    // Checking first avoids unboxing a null Integer, so a task without a project color keeps
    // projectColor at 0.
    if (task.getProjectColorInt() != null) {
      item.projectColor = task.getProjectColorInt();
    }
    item.iconSize = iconSize;
    item.textSize = textSize;
    item.showCompleted = config.isHideDate;
    item.priority = task.getPriority();
    item.dateText = task.getDateText();
    item.dateState = ThemeUtils.getDateState(config.widgetTheme,
        task.getStartDate(),
        task.getFixedDueDate(),
        task.isCompleted(),
        task.isAllDay());
    // A note task or a task in a note project gets 5 even in checklist mode, because the note test
    // runs first.
    item.itemType = (ReminderUtils.isNoteTask(task.getTask())
            || ReminderUtils.isInNoteProject(task.getTask()))
            ? 5
            : task.isChecklistMode() ? 1 : 0;
    item.completed = task.isCompleted();
    // The flag passed is the inverse of completion, so an open task yields true.
    item.openIntent = LockNotifier.createTaskOpenIntent(
            config.appWidgetId, task.getTaskIdentity(),
            !task.isCompleted(),
            position);
    item.toggleIntent = LockNotifier.createToggleIntent(
            config, task.getTaskIdentity()
    );
    // With no loader the avatar stays null.
    if (avatarLoader != null) {
      item.avatar = avatarLoader.getAvatar(task.getProjectSID(), task.getAssigneeID());
    }
    item.canDrag = ReminderUtils.canDrag(task.getTask());
    return item;
  }

  public static WidgetItem fromHabit(HabitAdapterModel habit, WidgetConfig config) {
    WidgetItem item = new WidgetItem();
    item.title = habit.getTitle();
    item.mode = config.fontSize;
    item.weekStart = config.widgetTheme;
    item.itemType = 4;
    HabitIconUtils habitIconUtils = HabitIconUtils.INSTANCE;
    item.iconRes = HabitIconUtils.getIconRes(habit.getIconName());
    // Habit rows use fixed sizes 15 and 12 instead of caller-supplied ones.
    item.iconSize = 15;
    item.showCompleted = config.isHideDate;
    item.textSize = 12;
    item.dateText = habit.getDateText();
    // Uses the current time as start with no due date, not completed and all-day, so the state
    // follows today rather than any habit date.
    item.dateState = ThemeUtils.getDateState(config.widgetTheme,
        Calendar.getInstance().getTime(), null, false, true);
    item.completed = false;
    item.openIntent = LockNotifier.createHabitOpenIntent(habit.getServerId());
    item.toggleIntent = LockNotifier.createHabitToggleIntent(habit.getServerId());
    return item;
  }

  /**
   * Counts both zero gives null; estimate 0 with 3 done gives "3"; 2 done of 4 estimated gives
   * "2/4".
   */
  private static String formatPomoCount(TaskAdapterModel task) {
    if (task.getTask() == null) {
      return null;
    }
    int pomoCount = task.getPomoCount();
    int estimatePomoCount = task.getEstimatePomoCount();
    if (pomoCount == 0 && estimatePomoCount == 0) {
      return null;
    }
    if (estimatePomoCount == 0) {
      return String.valueOf(pomoCount);
    } else {
      return pomoCount + "/" + estimatePomoCount;
    }
  }

  public static WidgetItem fromTaskDetail(
          TaskAdapterModel task,
          AvatarLoader avatarLoader,
          WidgetConfig config,
          boolean detailMode) {
    // Reuses the list builder with position 1, icon size 15 and text size 12, then overwrites the
    // date fields with their detail forms.
    WidgetItem item = fromTask(task, avatarLoader, config, 1, 15, 12);
    item.dateText = task.getDetailDateText();
    item.dateState = ThemeUtils.getDetailDateState(config.widgetTheme,
        task.getStartDate(),
        task.getFixedDueDate(),
        task.isCompleted(),
        task.isAllDay());
    // A checklist-mode task with a non-empty description shows that description; otherwise the
    // model's detail content is shown.
    if (task.isChecklistMode() && !TextUtils.isEmpty(task.getDesc())) {
      item.content = task.getDesc();
    } else {
      item.content = task.getDetailDisplayContent();
    }
    item.maxLines = 12;
    if (task.getTask() != null && task.getTask().getTags() != null &&
            !task.getTask().getTags().isEmpty()) {
      // Copies the tags into a new set, so the item does not hold the task's own set.
      item.tags = new HashSet<String>(task.getTask().getTags());
    } else {
      item.tags = null;
    }
    item.pomoText = formatPomoCount(task);
    // hasPomo is true exactly when formatPomoCount returned non-empty text.
    item.hasPomo = !TextUtils.isEmpty(item.pomoText);
    item.hasAttachment = task.hasAttachment();
    item.hasReminder = task.isReminder();
    // Progress shows only for uncompleted tasks with non-null, nonzero progress: 40 sets
    // hasProgress and progress to 40, while 0 leaves progress null.
    item.hasProgress = task.getTask() != null && !task.getTask().isCompleted() &&
            task.getTask().getProgress() != null && task.getTask().getProgress() != 0;
    if (item.hasProgress) {
      item.progress = task.getTask().getProgress();
    }
    item.isRepeat = task.isRepeatTask();
    item.hasComment = task.hasComment();
    if (task.getLocation() != null) {
      item.hasLocation = true;
    } else {
      item.hasLocation = false;
    }
    item.detailMode = detailMode;
    item.projectColorValue = task.getProjectColorInt();
    item.projectName = task.getProjectName();
    return item;
  }

  public static WidgetItem fromCalendarEvent(
          CalendarEventAdapterModel eventAdapterModel, WidgetConfig config, int iconSize, int textSize) {
    WidgetItem item = new WidgetItem();
    item.avatar = null;
    item.title = eventAdapterModel.getTitle();
    item.mode = config.fontSize;
    item.iconSize = iconSize;
    item.textSize = textSize;
    item.weekStart = config.widgetTheme;
    item.itemType = 2;
    item.showCompleted = config.isHideDate;
    item.priority = eventAdapterModel.getPriority();
    item.dateText = eventAdapterModel.getDateText();
    item.dateState = ThemeUtils.getDateState(config.widgetTheme,
        eventAdapterModel.getStartDate(),
        eventAdapterModel.getFixedDueDate(),
        eventAdapterModel.isCompleted(),
        eventAdapterModel.isAllDay());
    Intent mIntent = null;
    // Subscribed-calendar events get an intent keyed by id and start date; all other events get
    // start and end times in milliseconds.
    if (Constants.CalendarEventType.SUBSCRIBE ==
            eventAdapterModel.getCalendarEvent().getCalendarEventType()) {
      mIntent = LockNotifier.createSubscribeEventIntent(eventAdapterModel.getId(),
          eventAdapterModel.getStartDate());
    } else {
      Date startDate = eventAdapterModel.getStartDate();
      // All-day events are moved to the start of their day so the times sent mark day boundaries.
      if (eventAdapterModel.isAllDay()) {
        startDate = DateUtils.startOfDay(startDate);
      }
      // -1 is passed when there is no start date; the end time below does the same.
      long startTime = startDate != null ? startDate.getTime() : -1;

      Date endDate = eventAdapterModel.getDueDate();
      if (eventAdapterModel.isAllDay()) {
        endDate = DateUtils.startOfDay(endDate);
      }
      long endTime = endDate != null ? endDate.getTime() : -1;

      mIntent = LockNotifier.createCalendarEventIntent(eventAdapterModel.getId(),
          startTime, endTime);
    }
    // Tapping or toggling an event row fires the same intent; events have no completion toggle of
    // their own.
    item.toggleIntent = mIntent;
    item.openIntent = mIntent;
    return item;
  }

  public static WidgetItem fromCalendarEventDetail(
          CalendarEventAdapterModel event,
          WidgetConfig config,
          boolean detailMode) {
    // Sizes 15 and 12 match the other detail factories; content stays empty for events.
    WidgetItem item = fromCalendarEvent(event, config, 15, 12);
    item.dateState = ThemeUtils.getDetailDateState(config.widgetTheme,
        event.getStartDate(),
        event.getFixedDueDate(),
        event.isCompleted(),
        event.isAllDay());
    item.dateText = event.getDetailDateText();
    item.isRepeat = event.isRepeatTask();
    item.projectName = event.getProjectName();
    item.detailMode = detailMode;
    return item;
  }

  public static WidgetItem fromChecklistDetail(
          ChecklistAdapterModel checklist,
          WidgetConfig config,
          boolean detailMode) {
    // Starts from the checklist list item, so itemType 3 and the checklist toggle intent are kept.
    WidgetItem item = fromChecklistItem(checklist, config, 15, 12);
    item.dateText = checklist.getDetailDateText();
    item.dateState = ThemeUtils.getDetailDateState(config.widgetTheme,
        checklist.getStartDate(),
        checklist.getFixedDueDate(),
        checklist.isCompleted(),
        checklist.isAllDay());
    item.content = checklist.getDetailDisplayContent();
    item.maxLines = 12;
    if (checklist.getTask() != null &&
        checklist.getTask().getTags() != null &&
        !checklist.getTask().getTags().isEmpty()) {
      item.tags = new HashSet<String>(checklist.getTask().getTags());
    } else {
      item.tags = null;
    }
    // Checklist items carry no attachment, progress, repeat, comment or location indicators, so
    // these are set false; pomo fields stay unset.
    item.hasAttachment = false;
    item.hasReminder = checklist.isReminder();
    item.hasProgress = false;
    item.isRepeat = false;
    item.hasComment = false;
    item.hasLocation = false;
    item.detailMode = detailMode;
    item.projectColorValue = checklist.getProjectColorInt();
    item.projectName = checklist.getProjectName();
    return item;
  }

  /**
   * Create a item for checklist.
   */
  public static WidgetItem fromChecklistItem(
          ChecklistAdapterModel checklistAdapterModel,
          WidgetConfig config,
          int iconSize,
          int textSize) {
    WidgetItem item = new WidgetItem();
    item.title = checklistAdapterModel.getTitle();
    item.mode = config.fontSize;
    item.weekStart = config.widgetTheme;
    if (checklistAdapterModel.getProjectColorInt() != null) {
      item.projectColor = checklistAdapterModel.getProjectColorInt();
    }
    item.iconSize = iconSize;
    item.textSize = textSize;
    item.showCompleted = config.isHideDate;
    item.priority = checklistAdapterModel.getPriority();
    item.dateText = checklistAdapterModel.getDateText();
    item.dateState = ThemeUtils.getDateState(
            config.widgetTheme,
            checklistAdapterModel.getStartDate(),
            checklistAdapterModel.getFixedDueDate(),
            checklistAdapterModel.isCompleted(),
            checklistAdapterModel.isAllDay());
    item.itemType = 3;
    item.completed = checklistAdapterModel.isCompleted();
    // As with tasks, the flag passed is the inverse of the item's completion.
    item.openIntent = LockNotifier.createChecklistOpenIntent(
            config.appWidgetId, checklistAdapterModel.getId(),
            !checklistAdapterModel.isCompleted());
    // The check box checks or unchecks this checklist item, not its task.
    item.toggleIntent = new Intent("action_widget_checklist_check");
    item.toggleIntent.putExtra("extra_appwidget_id", config.appWidgetId);
    item.toggleIntent.putExtra("extra_checklist_id", checklistAdapterModel.getId());
    // Carries the state to set, the inverse of the current one: a completed item sends false.
    item.toggleIntent.putExtra("extra_checklist_checked", !checklistAdapterModel.isCompleted());
    return item;
  }
}
