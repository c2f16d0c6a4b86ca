/*
 * Declares the types shared by the widget task rows: a binder callback type, and the updater
 * interface whose setters each row class either maps onto its own views or ignores.
 */
package com.selsatix.task.activity.widget.item;

import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.RemoteViews;

import com.selsatix.task.mvp.BaseCallback;

public interface TaskViewContract {
  /**
   * Adds no members to BaseCallback and serves only as a named callback type.
   */
  interface ViewBinder extends BaseCallback { }

  interface TaskViewUpdater {
    /**
     * id is a drawable resource id, applied as the row background.
     */
    void setItemBackground(int id);

    void setAssignPhotoVisible(boolean visible);

    void setAssignPhoto(Bitmap bitmap);

    void setItemText(CharSequence text, Integer textColor, float textSize);

    void setItemClickIntent(Intent intent);

    void setCheckClickIntent(Intent intent);

    void setCheckIcon(Bitmap bitmap);

    void setColorIcon(Bitmap color);

    void setItemDate(String date, int color, float textSize);

    void setDateVisible(boolean visible);

    void setContentText(CharSequence text, Integer textColor, float textSize);

    void setContentVisible(boolean visible);

    /**
     * Implementations that hold tags clear them here, so call this before any addTagView.
     */
    void setTagsVisible(boolean visible);

    void addTagView(RemoteViews remoteViews);

    void setDarkLineVisible(boolean visible);

    void setLightLineVisible(boolean visible);

    void setPomodoro(boolean visible, Bitmap icon, String text, int textColor);

    void setProgress(boolean visible, Bitmap icon, int progress, int textColor);

    void setRepeatIcon(boolean visible, Bitmap icon);

    void setReminderIcon(boolean visible, Bitmap icon);

    void setLocationIcon(boolean visible, Bitmap icon);

    void setAttachmentIcon(boolean visible, Bitmap icon);

    void setCommentIcon(boolean visible, Bitmap icon);

    void setProjectInfo(boolean visible, Bitmap icon, String text, int textColor, float textSize);
  }
}
