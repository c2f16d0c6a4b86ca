package com.selsatix.task.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.selsatix.task.model.TaskListShareByTextExtraModel;

/** The share screen's send intent and the picture it renders for an image share. */
public final class ShareIntents {
  public static final ShareIntents INSTANCE = new ShareIntents();

  private Bitmap shareBitmap;

  private ShareIntents() {
  }

  /**
   * A plain-text send carrying the share screen's list ("task_list_share_by_text"): the list's
   * title as subject and heading, then its tasks with their content.
   */
  public Intent buildIntent(Activity activity) {
    Intent intent = new Intent(Intent.ACTION_SEND);
    intent.setType("text/plain");
    TaskListShareByTextExtraModel model = (TaskListShareByTextExtraModel) activity.getIntent()
        .getSerializableExtra("task_list_share_by_text");
    if (model != null) {
      if (!TextUtils.isEmpty(model.getTitle())) {
        intent.putExtra(Intent.EXTRA_SUBJECT, model.getTitle());
      }
      intent.putExtra(Intent.EXTRA_TEXT, getText(model, false));
    }
    return intent;
  }

  /** The title as heading, then the tasks: titles only or with their content. */
  public static String getText(TaskListShareByTextExtraModel model, boolean titlesOnly) {
    String body = titlesOnly ? model.getSimpleContent() : model.getContent();
    StringBuilder text = new StringBuilder();
    if (!TextUtils.isEmpty(model.getTitle())) {
      text.append(model.getTitle()).append("\n\n");
    }
    if (body != null) {
      text.append(body);
    }
    return text.toString();
  }

  public Bitmap getShareBitmap() {
    return shareBitmap;
  }

  public void setShareBitmap(Bitmap bitmap) {
    shareBitmap = bitmap;
  }
}
