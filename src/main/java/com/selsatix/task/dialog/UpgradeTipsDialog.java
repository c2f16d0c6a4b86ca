package com.selsatix.task.dialog;

import android.app.Activity;
import android.view.View;

import com.selsatix.task.resources.R;
import com.selsatix.task.view.GTasksDialog;

/**
 * The tip shown on the first tap on a row's date after the countdown date display arrived (or
 * once a new user is due for it): tapping a date switches every list between the date and the
 * days left.
 */
public final class UpgradeTipsDialog {

  private UpgradeTipsDialog() {
  }

  public static void show(Activity activity) {
    final GTasksDialog dialog = new GTasksDialog(activity);
    dialog.setTitle(R.string.countdown_tips_title);
    dialog.setMessageResId(R.string.countdown_tips_message);
    dialog.setPositiveButton(R.string.got_it, new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dialog.dismiss();
      }
    });
    dialog.show();
  }
}
