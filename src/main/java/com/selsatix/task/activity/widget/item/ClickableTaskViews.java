/*
 * Fills one task row held in a caller-supplied RemoteViews, addressing each element by a view id
 * passed to the constructor rather than by fixed resource ids. It writes the item text, date,
 * check icon, colour icon, assignee photo and background, and wires two click targets; the other
 * setters of the shared updater interface do nothing. Clicks are broadcast PendingIntents built on
 * the application instance, so no collection-level click template is needed.
 */
package com.selsatix.task.activity.widget.item;

import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.TypedValue;
import android.view.View;
import android.widget.RemoteViews;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.utils.AppUtils;

public final class ClickableTaskViews implements TaskViewContract.TaskViewUpdater {
  /**
   * Target of every action below; each setter only records an operation on it, and nothing changes
   * on screen until the caller hands this RemoteViews to the widget host.
   */
  private final RemoteViews views;
  private final int checkId;
  private final int contentId;
  private final int colorId;
  private final int dateId;
  private final int layoutId;
  private final int photoId;

  /**
   * Arguments arrive in the order layout, check, date, content, colour, photo, which differs from
   * the field order, so callers must follow this parameter order.
   */
  public ClickableTaskViews(RemoteViews views, int layoutId, int checkId, int dateId,
      int contentId, int colorId, int photoId) {
    this.views = views;
    this.layoutId = layoutId;
    this.checkId = checkId;
    this.dateId = dateId;
    this.contentId = contentId;
    this.colorId = colorId;
    this.photoId = photoId;
  }

  @Override
  public final void setItemText(CharSequence text, Integer textColor, float textSize) {
    // The main item text goes into the view named by contentId; a null textColor leaves that
    // view's color as the layout set it.
    views.setTextViewText(contentId, text);
    if (textColor != null) {
      views.setTextColor(contentId, textColor);
    }
    // Size is applied in scaled pixels only when the app reports text size as adjustable;
    // otherwise the layout's own size stays.
    if (AppUtils.isTextSizeAdjustable()) {
      views.setTextViewTextSize(contentId, TypedValue.COMPLEX_UNIT_SP, textSize);
    }
  }

  @Override
  public final void setItemClickIntent(Intent intent) {
    // With request code 0 and FLAG_UPDATE_CURRENT, an intent that matches an earlier one under
    // Intent.filterEquals reuses that PendingIntent and replaces its extras rather than creating a
    // separate one.
    views.setOnClickPendingIntent(layoutId,
        PendingIntent.getBroadcast(SelsaTixApplicationBase.getInstance(), 0, intent,
            PendingIntent.FLAG_UPDATE_CURRENT));
  }

  @Override
  public final void setCheckClickIntent(Intent intent) {
    // Built the same way as the row click, but bound to the check view only.
    views.setOnClickPendingIntent(checkId,
        PendingIntent.getBroadcast(SelsaTixApplicationBase.getInstance(), 0, intent,
            PendingIntent.FLAG_UPDATE_CURRENT));
  }

  @Override
  public final void setCheckIcon(Bitmap bitmap) {
    views.setImageViewBitmap(checkId, bitmap);
  }

  @Override
  public final void setColorIcon(Bitmap color) {
    views.setImageViewBitmap(colorId, color);
  }

  @Override
  public final void setItemDate(String date, int color, float textSize) {
    views.setTextViewText(dateId, date);
    views.setTextColor(dateId, color);
    if (AppUtils.isTextSizeAdjustable()) {
      views.setTextViewTextSize(dateId, TypedValue.COMPLEX_UNIT_SP, textSize);
    }
  }

  @Override
  public final void setDateVisible(boolean visible) {
    // GONE rather than INVISIBLE, so the hidden date leaves no gap in the row.
    views.setViewVisibility(dateId, visible ? View.VISIBLE : View.GONE);
  }

  /**
   * No-op: this form writes no content, tag, line, indicator or project views, and the setters
   * from here through setProjectInfo ignore their arguments.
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
    views.setViewVisibility(photoId, visible ? View.VISIBLE : View.GONE);
  }

  @Override
  public final void setAssignPhoto(Bitmap bitmap) {
    views.setImageViewBitmap(photoId, bitmap);
  }

  @Override
  public final void setItemBackground(int id) {
    // id is a drawable resource id, applied by invoking setBackgroundResource on the root layout
    // view.
    views.setInt(layoutId, "setBackgroundResource", id);
  }
}
