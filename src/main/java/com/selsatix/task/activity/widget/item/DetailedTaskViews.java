/*
 * Renders the full task row for a widget collection: the class is itself the RemoteViews, inflated
 * from the constructor's layout, and each setter writes to a fixed view id in that layout. Besides
 * title, date, check and colour, it fills content text, a tag strip, two divider lines, pomodoro,
 * progress, repeat, reminder, location, attachment and comment indicators, project info and the
 * assignee photo. Clicks use fill-in intents, which the host merges into the click template set on
 * the enclosing collection view, so each row carries only its own extras.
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

public final class DetailedTaskViews extends RemoteViews implements TaskViewContract.TaskViewUpdater {
  public DetailedTaskViews(String packageName, int id) {
    // packageName and id name the layout to inflate; every fixed id used by the setters below is
    // looked up in that layout.
    super(packageName, id);
  }

  @Override
  public final void setItemText(CharSequence text, Integer textColor, float textSize) {
    setTextViewText(id.widget_item_text, text);
    if (textColor != null) {
      setTextColor(id.widget_item_text, textColor);
    }
    if (AppUtils.isTextSizeAdjustable()) {
      setTextViewTextSize(id.widget_item_text, TypedValue.COMPLEX_UNIT_SP, textSize);
    }
  }

  @Override
  public final void setItemClickIntent(Intent intent) {
    // Fill-in intent on the whole row; it takes effect only if the owning collection view has a
    // pending intent template set.
    setOnClickFillInIntent(id.widget_item_layout, intent);
  }

  @Override
  public final void setCheckClickIntent(Intent intent) {
    // The click target is the check's container, widget_item_check_layout, while setCheckIcon
    // draws into the inner widget_item_check image.
    setOnClickFillInIntent(id.widget_item_check_layout, intent);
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
  public final void setItemDate(String text, int textColor, float textSize) {
    setTextViewText(id.widget_item_date, text);
    setTextColor(id.widget_item_date, textColor);
    if (AppUtils.isTextSizeAdjustable()) {
      setTextViewTextSize(id.widget_item_date, TypedValue.COMPLEX_UNIT_SP, textSize);
    }
  }

  @Override
  public final void setDateVisible(boolean visible) {
    setViewVisibility(id.widget_item_date, visible ? View.VISIBLE : View.GONE);
  }

  @Override
  public final void setContentText(CharSequence text, Integer textColor, float textSize) {
    // Secondary text under the title, with the same null-color and adjustable-size rules as
    // setItemText.
    setTextViewText(id.widget_item_content, text);
    if (textColor != null) {
      setTextColor(id.widget_item_content, textColor);
    }
    if (AppUtils.isTextSizeAdjustable()) {
      setTextViewTextSize(id.widget_item_content, TypedValue.COMPLEX_UNIT_SP, textSize);
    }
  }

  @Override
  public final void setContentVisible(boolean visible) {
    setViewVisibility(id.widget_item_content, visible ? View.VISIBLE : View.GONE);
  }

  @Override
  public final void setTagsVisible(boolean visible) {
    // Clearing the children first stops tags added earlier on this RemoteViews from piling up, so
    // every addTagView call must come after this one or its view is removed.
    removeAllViews(id.tags_layout);
    setViewVisibility(id.tags_layout, visible ? View.VISIBLE : View.GONE);
  }

  @Override
  public final void addTagView(RemoteViews remoteViews) {
    // Appends one tag's own RemoteViews as a child of the tag strip; tags appear in the order they
    // are added.
    addView(id.tags_layout, remoteViews);
  }

  @Override
  public final void setDarkLineVisible(boolean visible) {
    setViewVisibility(id.line_dark, visible ? View.VISIBLE : View.GONE);
  }

  @Override
  public final void setLightLineVisible(boolean visible) {
    setViewVisibility(id.line_light, visible ? View.VISIBLE : View.GONE);
  }

  @Override
  public final void setPomodoro(boolean visible, Bitmap icon, String text, int textColor) {
    // When hidden, only visibility changes; the icon and text set before stay in place but are not
    // shown.
    if (visible) {
      setViewVisibility(id.pomo_icon, View.VISIBLE);
      setViewVisibility(id.pomo_text, View.VISIBLE);
      setImageViewBitmap(id.pomo_icon, icon);
      setTextViewText(id.pomo_text, text);
      setTextColor(id.pomo_text, textColor);
    } else {
      setViewVisibility(id.pomo_icon, View.GONE);
      setViewVisibility(id.pomo_text, View.GONE);
    }
  }

  @Override
  public final void setProgress(boolean visible, Bitmap icon, int progress, int textColor) {
    if (visible) {
      setViewVisibility(id.progress, View.VISIBLE);
      setViewVisibility(id.progress_text, View.VISIBLE);
      setImageViewBitmap(id.progress, icon);
      // Progress is shown as a plain percentage, e.g. 40 becomes "40%"; the value is not clamped,
      // so 130 shows "130%".
      setTextViewText(id.progress_text, progress + "%");
      setTextColor(id.progress_text, textColor);
    } else {
      setViewVisibility(id.progress, View.GONE);
      setViewVisibility(id.progress_text, View.GONE);
    }
  }

  @Override
  public final void setRepeatIcon(boolean visible, Bitmap icon) {
    // The repeat, reminder, location, attachment and comment indicators all follow this pattern:
    // show the view and set its bitmap, or hide it without touching the bitmap.
    if (visible) {
      setViewVisibility(id.repeat_icon, View.VISIBLE);
      setImageViewBitmap(id.repeat_icon, icon);
    } else {
      setViewVisibility(id.repeat_icon, View.GONE);
    }
  }

  @Override
  public final void setReminderIcon(boolean visible, Bitmap icon) {
    if (visible) {
      setViewVisibility(id.reminder_icon, View.VISIBLE);
      setImageViewBitmap(id.reminder_icon, icon);
    } else {
      setViewVisibility(id.reminder_icon, View.GONE);
    }
  }

  @Override
  public final void setLocationIcon(boolean visible, Bitmap icon) {
    if (visible) {
      setViewVisibility(id.location_icon, View.VISIBLE);
      setImageViewBitmap(id.location_icon, icon);
    } else {
      setViewVisibility(id.location_icon, View.GONE);
    }
  }

  @Override
  public final void setAttachmentIcon(boolean visible, Bitmap icon) {
    if (visible) {
      setViewVisibility(id.attachment_icon, View.VISIBLE);
      setImageViewBitmap(id.attachment_icon, icon);
    } else {
      setViewVisibility(id.attachment_icon, View.GONE);
    }
  }

  @Override
  public final void setCommentIcon(boolean visible, Bitmap icon) {
    if (visible) {
      setViewVisibility(id.comment_icon, View.VISIBLE);
      setImageViewBitmap(id.comment_icon, icon);
    } else {
      setViewVisibility(id.comment_icon, View.GONE);
    }
  }

  @Override
  public final void setProjectInfo(boolean visible, Bitmap color, String name, int textColor,
      float textSize) {
    // project_color takes the project's color as a bitmap and project_name takes its name; the
    // size is applied only when adjustable, and both views are hidden together.
    if (visible) {
      setViewVisibility(id.project_color, View.VISIBLE);
      setViewVisibility(id.project_name, View.VISIBLE);
      setImageViewBitmap(id.project_color, color);
      setTextViewText(id.project_name, name);
      if (AppUtils.isTextSizeAdjustable()) {
        setTextViewTextSize(id.project_name, TypedValue.COMPLEX_UNIT_SP, textSize);
      }
      setTextColor(id.project_name, textColor);
    } else {
      setViewVisibility(id.project_color, View.GONE);
      setViewVisibility(id.project_name, View.GONE);
    }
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
    // The parameter named id hides the imported id class inside this method, so the layout id is
    // reached through R.id.
    setInt(R.id.widget_item_layout, "setBackgroundResource", id);
  }
}
