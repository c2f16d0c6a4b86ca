package com.selsatix.task.activity.widget.item;

import android.graphics.Color;
import android.text.TextUtils;

import com.selsatix.task.activity.widget.item2.WidgetItem;

/**
 * Writes one widget row's data into its row views: title, date (red when overdue), the tap and
 * check intents, the assignee's photo and the detail text.
 */
public final class TaskItemBinder {
  private final TaskViewContract.TaskViewUpdater views;
  private final WidgetItem item;

  public TaskItemBinder(TaskViewContract.TaskViewUpdater views, WidgetItem item) {
    this.views = views;
    this.item = item;
  }

  public void bind() {
    views.setItemText(item.title, item.completed ? Color.GRAY : null, item.textSize);
    views.setItemClickIntent(item.openIntent);
    views.setCheckClickIntent(item.toggleIntent);
    boolean hasDate = !TextUtils.isEmpty(item.dateText) && !item.showCompleted;
    views.setDateVisible(hasDate);
    if (hasDate) {
      views.setItemDate(item.dateText, item.dateState == 1 ? Color.RED : Color.GRAY, item.textSize);
    }
    views.setAssignPhotoVisible(item.avatar != null);
    if (item.avatar != null) {
      views.setAssignPhoto(item.avatar);
    }
    boolean hasContent = item.detailMode && !TextUtils.isEmpty(item.content);
    views.setContentVisible(hasContent);
    if (hasContent) {
      views.setContentText(item.content, null, item.textSize);
    }
  }
}
