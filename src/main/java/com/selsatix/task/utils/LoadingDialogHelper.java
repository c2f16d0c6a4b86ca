package com.selsatix.task.utils;

import android.app.Activity;

import com.selsatix.task.dialog.ProgressDialogBuilder;
import com.selsatix.task.resources.R;
import com.selsatix.task.view.GTasksDialog;

/**
 * The "please wait" dialog an activity shows while a task runs in the background: show() puts it
 * up unless it is already up, hide() takes it down.
 */
public final class LoadingDialogHelper {

  private final Activity activity;
  private GTasksDialog dialog;

  public LoadingDialogHelper(Activity activity) {
    this.activity = activity;
  }

  public void show(boolean cancelable) {
    if (dialog != null && dialog.isShowing()) {
      return;
    }
    dialog = new ProgressDialogBuilder(activity)
        .setMessage(activity.getString(R.string.progressing_wait)).getDialog();
    dialog.setCancelable(cancelable);
    dialog.show();
  }

  public void hide() {
    if (dialog != null && dialog.isShowing()) {
      dialog.dismiss();
    }
    dialog = null;
  }
}
