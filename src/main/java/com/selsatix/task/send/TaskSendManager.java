package com.selsatix.task.send;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.selsatix.task.model.TaskListShareByImageExtraModel;
import com.selsatix.task.model.TaskListShareByTextExtraModel;
import com.selsatix.task.resources.R;

/**
 * Sends tasks to other apps through Android's share sheet (ACTION_SEND, plain text). The text
 * starts with the list's title, which is also the subject.
 */
public final class TaskSendManager {

  /**
   * @param withNotes true sends each task's notes too, false the task titles only
   * @param imageModel the same tasks as a share image; the share sheet here sends text only
   */
  public void sendTasks(Context context, boolean withNotes, TaskListShareByTextExtraModel textModel,
      TaskListShareByImageExtraModel imageModel) {
    String title = textModel.getTitle();
    String body = withNotes ? textModel.getContent() : textModel.getSimpleContent();
    StringBuilder text = new StringBuilder();
    if (!TextUtils.isEmpty(title)) {
      text.append(title).append("\n\n");
    }
    if (body != null) {
      text.append(body);
    }

    Intent intent = new Intent(Intent.ACTION_SEND);
    intent.setType("text/plain");
    if (!TextUtils.isEmpty(title)) {
      intent.putExtra(Intent.EXTRA_SUBJECT, title);
    }
    intent.putExtra(Intent.EXTRA_TEXT, text.toString());
    Intent chooser = Intent.createChooser(intent, context.getString(R.string.send_to));
    if (!(context instanceof Activity)) {
      chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
    context.startActivity(chooser);
  }
}
