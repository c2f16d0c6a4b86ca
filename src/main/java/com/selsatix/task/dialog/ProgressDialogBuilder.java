/*
 * Builds a progress dialog from the progress_dialog layout. The constructor inflates the layout
 * into a GTasksDialog that a touch outside cannot cancel. setMessage fills its message view and
 * returns the builder for chaining, and getDialog hands back the dialog to show.
 */
package com.selsatix.task.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.selsatix.task.view.GTasksDialog;
import com.selsatix.task.resources.R;

public final class ProgressDialogBuilder {
  private View view;

  public GTasksDialog dialog;

  public ProgressDialogBuilder(Activity context) {
    dialog = new GTasksDialog(context);
    view = context.getLayoutInflater().inflate(R.layout.progress_dialog, null);
    dialog.setViewContent(view);
    dialog.setCanceledOnTouchOutside(false);
  }

  public final ProgressDialogBuilder setMessage(final String msg) {
    final TextView messageView = (TextView) view.findViewById(R.id.message);
    messageView.setText(msg);
    return this;
  }

  public final GTasksDialog getDialog() {
    return dialog;
  }
}
