/*
 * Renders a minimal task row for a widget collection as a RemoteViews subclass, using its own view
 * ids (widget_task_item, widget_task_date_item, widget_color_view) for the title, date and colour.
 * It has no check mark: both check setters and all content, tag, line, indicator and project
 * setters do nothing. The row click is a fill-in intent merged into the collection's template, and
 * the background drawable is applied to two layout views.
 */
package com.selsatix.task.activity.widget.item;

import android.content.Intent;
import android.graphics.Bitmap;
import android.util.TypedValue;
import android.view.View;
import android.widget.RemoteViews;

import com.selsatix.task.utils.AppUtils;
import com.selsatix.task.resources.R;
import com.selsatix.task.resources.R.id;

public final class TaskItemViews extends RemoteViews implements TaskViewContract.TaskViewUpdater {
  public TaskItemViews(String packageName, int layoutId) {
    // setItemBackground targets both widget_task_item_layout and widget_item_layout in the layout
    // inflated here.
    super(packageName, layoutId);
  }

  @Override
  public final void setItemText(CharSequence text, Integer textColor, float textSize) {
    // The title goes into widget_task_item; a null color keeps the layout's color, and the size is
    // set in sp only when adjustable.
    setTextViewText(id.widget_task_item, text);
    if (textColor != null) {
      setTextColor(id.widget_task_item, textColor);
    }
    if (AppUtils.isTextSizeAdjustable()) {
      setTextViewTextSize(id.widget_task_item, TypedValue.COMPLEX_UNIT_SP, textSize);
    }
  }

  @Override
  public final void setItemClickIntent(Intent intent) {
    // Only the row click exists; the collection view's template supplies the PendingIntent that
    // this intent fills.
    setOnClickFillInIntent(id.widget_task_item_layout, intent);
  }

  /**
   * No-op: this row writes no check click target or check icon.
   */
  @Override
  public final void setCheckClickIntent(Intent intent) {
    // empty
  }

  @Override
  public final void setCheckIcon(Bitmap bitmap) {
    // empty
  }

  @Override
  public final void setColorIcon(Bitmap color) {
    // The colour bitmap goes to widget_color_view, not the widget_color id that the other row
    // classes use.
    setImageViewBitmap(id.widget_color_view, color);
  }

  @Override
  public final void setItemDate(String text, int textColor, float textSize) {
    setTextViewText(id.widget_task_date_item, text);
    setTextColor(id.widget_task_date_item, textColor);
    if (AppUtils.isTextSizeAdjustable()) {
      setTextViewTextSize(id.widget_task_date_item, TypedValue.COMPLEX_UNIT_SP, textSize);
    }
  }

  @Override
  public final void setDateVisible(boolean visible) {
    setViewVisibility(id.widget_task_date_item, visible ? View.VISIBLE : View.GONE);
  }

  /**
   * No-op, as are the setters through setProjectInfo: no content, tag, line, indicator or project
   * views are written.
   */
  @Override
  public final void setContentText(CharSequence text, Integer textColor, float textSize) {
    // empty
  }

  @Override
  public final void setContentVisible(boolean visible) {
    // empty
  }

  @Override
  public final void setTagsVisible(boolean visible) {
    // empty
  }

  @Override
  public final void addTagView(RemoteViews remoteViews) {
    // empty
  }

  @Override
  public final void setDarkLineVisible(boolean visible) {
    // empty
  }

  @Override
  public final void setLightLineVisible(boolean visible) {
    // empty
  }

  @Override
  public final void setPomodoro(boolean visible, Bitmap src, String text, int textColor) {
    // empty
  }

  @Override
  public final void setProgress(boolean visible, Bitmap src, int progress, int textColor) {
    // empty
  }

  @Override
  public final void setRepeatIcon(boolean visible, Bitmap src) {
    // empty
  }

  @Override
  public final void setReminderIcon(boolean visible, Bitmap src) {
    // empty
  }

  @Override
  public final void setLocationIcon(boolean visible, Bitmap src) {
    // empty
  }

  @Override
  public final void setAttachmentIcon(boolean visible, Bitmap src) {
    // empty
  }

  @Override
  public final void setCommentIcon(boolean visible, Bitmap src) {
    // empty
  }

  @Override
  public final void setProjectInfo(boolean visible, Bitmap src, String text, int textColor,
      float textSize) {
    // empty
  }

  @Override
  public final void setAssignPhotoVisible(boolean visible) {
    setViewVisibility(id.widget_assign_photo, visible ? View.VISIBLE : View.GONE);
  }

  @Override
  public final void setAssignPhoto(Bitmap bitmap) {
    setImageViewBitmap(id.widget_assign_photo, bitmap);
  }

  @Override
  public final void setItemBackground(int id) {
    // The parameter id obscures the imported id class, hence the R qualifier. The same
    // drawable goes on both the inner and the outer layout.
    setInt(R.id.widget_task_item_layout, "setBackgroundResource", id);
    setInt(R.id.widget_item_layout, "setBackgroundResource", id);
  }
}
