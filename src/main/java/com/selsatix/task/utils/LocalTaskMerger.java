package com.selsatix.task.utils;

import com.selsatix.task.data.ChecklistItem2;
import com.selsatix.task.data.Task2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps a local task consistent before it is written, and merges a server change into a task that
 * was also edited locally (three-way: the last synced copy, the server copy and the local copy).
 */
public final class LocalTaskMerger {

  private LocalTaskMerger() {
  }

  /**
   * Called before a task is saved: a checklist task's content is rebuilt from its description and
   * item titles, so that content always matches the items.
   */
  public static void prepareTask(Task2 task) {
    if (task.isChecklistMode()) {
      task.setContentByItemsInner();
    }
  }

  /**
   * Every field the server changed since the synced copy (old differs from new) is taken into the
   * local task; fields only the user changed keep the local value. With mergeChecklist the
   * checklist items are merged the same way, matched by sid.
   */
  public static void merge(Task2 oldTask, Task2 newTask, Task2 localTask, boolean mergeChecklist) {
    if (changed(oldTask.getTitle(), newTask.getTitle())) {
      localTask.setTitle(newTask.getTitle());
    }
    if (changed(oldTask.getContent(), newTask.getContent())) {
      localTask.setContent(newTask.getContent());
    }
    if (changed(oldTask.getDesc(), newTask.getDesc())) {
      localTask.setDesc(newTask.getDesc());
    }
    if (changed(oldTask.getStartDate(), newTask.getStartDate())
        || changed(oldTask.getDueDate(), newTask.getDueDate())
        || oldTask.getIsAllDay() != newTask.getIsAllDay()
        || changed(oldTask.getTimeZone(), newTask.getTimeZone())) {
      // the dates of a task move together
      localTask.setStartDate(newTask.getStartDate());
      localTask.setDueDate(newTask.getDueDate());
      localTask.setServerStartDate(newTask.getServerStartDate());
      localTask.setServerDueDate(newTask.getServerDueDate());
      localTask.setIsAllDay(newTask.getIsAllDay());
      localTask.setTimeZone(newTask.getTimeZone());
    }
    if (changed(oldTask.getRepeatFlag(), newTask.getRepeatFlag())
        || changed(oldTask.getRepeatFrom(), newTask.getRepeatFrom())
        || changed(oldTask.getRepeatFirstDate(), newTask.getRepeatFirstDate())) {
      localTask.setRepeatFlag(newTask.getRepeatFlag());
      localTask.setRepeatFrom(newTask.getRepeatFrom());
      localTask.setRepeatFirstDate(newTask.getRepeatFirstDate());
    }
    if (changed(oldTask.getExDate(), newTask.getExDate())) {
      localTask.setExDate(newTask.getExDate());
    }
    if (changed(oldTask.getReminder(), newTask.getReminder())) {
      localTask.setReminder(newTask.getReminder());
    }
    if (changed(oldTask.getPriority(), newTask.getPriority())) {
      localTask.setPriority(newTask.getPriority());
    }
    if (oldTask.getTaskStatus() != newTask.getTaskStatus()
        || changed(oldTask.getCompletedTime(), newTask.getCompletedTime())) {
      localTask.setTaskStatus(newTask.getTaskStatus());
      localTask.setCompletedTime(newTask.getCompletedTime());
      localTask.setCompletedUserId(newTask.getCompletedUserId());
    }
    if (changed(oldTask.getSortOrder(), newTask.getSortOrder())) {
      localTask.setSortOrder(newTask.getSortOrder());
    }
    if (changed(oldTask.getTags(), newTask.getTags())) {
      localTask.setTags(newTask.getTags());
    }
    if (changed(oldTask.getProgress(), newTask.getProgress())) {
      localTask.setProgress(newTask.getProgress());
    }
    if (changed(oldTask.getKind(), newTask.getKind())) {
      localTask.setKind(newTask.getKind());
    }
    if (mergeChecklist) {
      mergeChecklist(oldTask.getChecklistItems(), newTask.getChecklistItems(), localTask);
    }
  }

  /**
   * Items the server added are added, items it removed are removed and items it changed take the
   * server's values; items only the user touched stay as they are.
   */
  private static void mergeChecklist(List<ChecklistItem2> oldItems, List<ChecklistItem2> newItems, Task2 localTask) {
    Map<String, ChecklistItem2> oldMap = bySid(oldItems);
    Map<String, ChecklistItem2> newMap = bySid(newItems);
    Map<String, ChecklistItem2> localMap = bySid(localTask.getChecklistItems());
    List<ChecklistItem2> result = new ArrayList<>();
    for (ChecklistItem2 local : localTask.getChecklistItems()) {
      ChecklistItem2 oldItem = oldMap.get(local.sid);
      ChecklistItem2 newItem = newMap.get(local.sid);
      if (oldItem != null && newItem == null) {
        // removed on the server
        continue;
      }
      if (oldItem != null && itemChanged(oldItem, newItem)) {
        copyItem(newItem, local);
      }
      result.add(local);
    }
    for (ChecklistItem2 newItem : newItems) {
      if (!oldMap.containsKey(newItem.sid) && !localMap.containsKey(newItem.sid)) {
        ChecklistItem2 added = new ChecklistItem2(newItem);
        added.id = null;
        added.taskId = localTask.getId() == null ? 0 : localTask.getId();
        added.taskSid = localTask.getSid();
        result.add(added);
      }
    }
    localTask.setChecklistItems(result);
  }

  private static Map<String, ChecklistItem2> bySid(List<ChecklistItem2> items) {
    Map<String, ChecklistItem2> map = new HashMap<>();
    for (ChecklistItem2 item : items) {
      map.put(item.sid, item);
    }
    return map;
  }

  private static boolean itemChanged(ChecklistItem2 oldItem, ChecklistItem2 newItem) {
    return changed(oldItem.title, newItem.title)
        || oldItem.checked != newItem.checked
        || changed(oldItem.sortOrder, newItem.sortOrder)
        || changed(oldItem.startDate, newItem.startDate)
        || oldItem.allDay != newItem.allDay
        || changed(oldItem.completedTime, newItem.completedTime);
  }

  private static void copyItem(ChecklistItem2 from, ChecklistItem2 to) {
    to.title = from.title;
    to.checked = from.checked;
    to.sortOrder = from.sortOrder;
    to.startDate = from.startDate;
    to.serverStartDate = from.serverStartDate;
    to.allDay = from.allDay;
    to.completedTime = from.completedTime;
    to.timeZone = from.timeZone;
  }

  private static boolean changed(Object a, Object b) {
    return a == null ? b != null : !a.equals(b);
  }
}
