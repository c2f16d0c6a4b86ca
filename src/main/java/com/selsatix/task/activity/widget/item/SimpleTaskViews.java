/*
 * Renders a compact task row for a widget collection as a RemoteViews subclass inflated from the
 * constructor's layout. It writes only the title, date, check icon, colour icon, assignee photo
 * and background to fixed view ids, and sets two fill-in click targets; the content, tag, line,
 * indicator and project setters are no-ops. Because clicks are fill-in intents, the enclosing
 * collection view must supply the pending intent template they merge into.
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

public final class SimpleTaskViews extends RemoteViews implements TaskViewContract.TaskViewUpdater {
  public SimpleTaskViews(String packageName, int id) {
    super(packageName, id);
  }

  @Override
  public final void setItemText(CharSequence text, Integer color, float textSize) {
    setTextViewText(id.widget_item_text, text);
    // A null color leaves the title's color as the layout set it.
    if (color != null) {
      setTextColor(id.widget_item_text, color);
    }
    // The text size is applied in sp only if the app reports it as adjustable.
    if (AppUtils.isTextSizeAdjustable()) {
      setTextViewTextSize(id.widget_item_text, TypedValue.COMPLEX_UNIT_SP, textSize);
    }
  }

  @Override
  public final void setItemClickIntent(Intent intent) {
    // Fill-in intent for the whole row, merged by the host into the collection's template.
    setOnClickFillInIntent(id.widget_item_layout, intent);
  }

  @Override
  public final void setCheckClickIntent(Intent intent) {
    // The check click is bound to the check image itself, the same view that setCheckIcon draws
    // into.
    setOnClickFillInIntent(id.widget_item_check, intent);
  }

  @Override
  public final void setCheckIcon(Bitmap bitmap) {
    setImageViewBitmap(id.widget_item_check, bitmap);
  }

  @Override
  public final void setColorIcon(Bitmap color) {
    setImageViewBitmap(id.widget_color, color);
  }

  @Override
  public final void setItemDate(String text, int color, float textSize) {
    setTextViewText(id.widget_item_date, text);
    setTextColor(id.widget_item_date, color);
    if (AppUtils.isTextSizeAdjustable()) {
      setTextViewTextSize(id.widget_item_date, TypedValue.COMPLEX_UNIT_SP, textSize);
    }
  }

  @Override
  public final void setDateVisible(boolean visible) {
    // GONE removes the date from the layout rather than leaving a blank gap.
    setViewVisibility(id.widget_item_date, visible ? View.VISIBLE : View.GONE);
  }

  /**
   * No-op; this row writes none of the content, tag, line, indicator or project views, and the
   * same holds through setProjectInfo.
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
    // Visibility and bitmap are separate calls; hiding the photo leaves its bitmap set.
    setViewVisibility(id.widget_assign_photo, visible ? View.VISIBLE : View.GONE);
  }

  @Override
  public final void setAssignPhoto(Bitmap bitmap) {
    setImageViewBitmap(id.widget_assign_photo, bitmap);
  }

  @Override
  public final void setItemBackground(int id) {
    // The parameter id obscures the imported id class, so the layout id is qualified through
    // R.
    setInt(R.id.widget_item_layout, "setBackgroundResource", id);
  }
}
