/*
 * Builds the remote view for one widget list item by pushing bitmaps, text, colors, visibility and
 * fill-in click intents onto fixed view ids of the layout given at construction. Only the assignee
 * photo, color, check, background, item click, date and title setters change anything. The other
 * interface methods are empty, so tags, progress, icons, project info and content text are never
 * updated here. Click handling relies on fill-in intents, which Android merges into a pending
 * intent template set on the enclosing collection view.
 */
package com.selsatix.task.activity.widget.item;

import android.content.Intent;
import android.graphics.Bitmap;
import android.util.TypedValue;
import android.view.View;
import android.widget.RemoteViews;

import com.selsatix.task.res.R.id;
import com.selsatix.task.utils.AppUtils;

public final class WidgetItemRemoteViews extends RemoteViews implements TaskViewContract.TaskViewUpdater {
  @Override
  public final void setAssignPhoto(Bitmap assignPhoto) {
    super.setImageViewBitmap(id.widget_assign_photo, assignPhoto);
  }

  @Override
  public final void setAssignPhotoVisible(boolean visible) {
    // GONE rather than INVISIBLE, so a hidden photo takes no space in the row.
    super.setViewVisibility(id.widget_assign_photo, visible ? View.VISIBLE : View.GONE);
  }

  @Override
  public final void addTagView(RemoteViews tv) {

  }

  @Override
  public final void setTagsVisible(boolean visible) {

  }

  @Override
  public final void setProgress(boolean completed, Bitmap progress, int priority, int level) {

  }

  @Override
  public final void setReminderIcon(boolean reminder, Bitmap reminderBitmap) {

  }

  @Override
  public final void setAttachmentIcon(boolean attachment, Bitmap attachmentBitmap) {

  }

  @Override
  public final void setCommentIcon(boolean comment, Bitmap commentBitmap) {

  }

  @Override
  public final void setColorIcon(Bitmap colorIcon) {
    super.setImageViewBitmap(id.widget_color, colorIcon);
  }

  @Override
  public final void setContentVisible(boolean visible) {

  }

  @Override
  public final void setCheckIcon(Bitmap checkIcon) {
    super.setImageViewBitmap(id.widget_item_check, checkIcon);
  }

  @Override
  public final void setCheckClickIntent(Intent intent) {
    // Only the extras and data of this intent are supplied; the collection's template decides what
    // is launched.
    super.setOnClickFillInIntent(id.widget_item_check, intent);
  }

  @Override
  public final void setItemBackground(int backgroundId) {
    // The method name is invoked reflectively when the views are applied on the host side, so a
    // wrong name or id fails only then, not here.
    super.setInt(id.widget_item_layout, "setBackgroundResource", backgroundId);
  }

  @Override
  public final void setItemClickIntent(Intent intent) {
    super.setOnClickFillInIntent(id.widget_item_layout, intent);
  }

  @Override
  public final void setItemDate(String date, int color, float textSize) {
    super.setTextViewText(id.widget_item_date, date);
    super.setTextColor(id.widget_item_date, color);

    // Size is applied only when AppUtils allows adjustable text; otherwise the layout's own size
    // stays, and textSize is ignored.
    if (AppUtils.isTextSizeAdjustable()) {
      super.setTextViewTextSize(id.widget_item_date, TypedValue.COMPLEX_UNIT_SP, textSize);
    }
  }

  @Override
  public final void setDateVisible(boolean visible) {
    super.setViewVisibility(id.widget_item_date, visible ? View.VISIBLE : View.GONE);
  }

  @Override
  public final void setLightLineVisible(boolean visible) {

  }

  @Override
  public final void setDarkLineVisible(boolean visible) {

  }

  @Override
  public final void setItemText(CharSequence title, Integer color, float textSize) {
    super.setTextViewText(id.widget_item_text, title);
    // A null color leaves the title's current color untouched, unlike setItemDate, which always
    // sets one.
    if (color != null) {
      super.setTextColor(id.widget_item_text, color);
    }

    if (AppUtils.isTextSizeAdjustable()) {
      super.setTextViewTextSize(id.widget_item_text, TypedValue.COMPLEX_UNIT_SP, textSize);
    }
  }

  @Override
  public final void setPomodoro(boolean visible, Bitmap icon, String count, int color) {

  }

  @Override
  public final void setProjectInfo(boolean visible, Bitmap projectColor, String content, int contentColor, float textSize) {

  }

  @Override
  public final void setRepeatIcon(boolean visible, Bitmap repeatIcon) {

  }

  @Override
  public final void setContentText(CharSequence content, Integer color, float textSize) {

  }

  @Override
  public final void setLocationIcon(boolean visible, Bitmap locationIcon) {

  }

  /**
   * Every id used by the setters must exist in the layout named by layoutId.
   */
  public WidgetItemRemoteViews(String packageName, int layoutId) {
    super(packageName, layoutId);
  }
}
