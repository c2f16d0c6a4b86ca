/*
 * Hosts a progress dialog built from the progress_dialog layout inside a DialogFragment, so the
 * fragment manager can recreate the dialog from its argument bundle. The two factories store the
 * message in the arguments, and newInstance also stores an explicit null title. onCreateDialog
 * reads these back, sets the title and message only when they are non-empty, and attaches a cancel
 * listener when one has been set. isDialogShowing reports false while no dialog exists.
 */
package com.selsatix.task.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.selsatix.task.view.GTasksDialog;
import com.selsatix.task.resources.R;

public final class ProgressDialogFragment extends DialogFragment {

  private DialogInterface.OnCancelListener cancelListener;

  public static ProgressDialogFragment newInstance(String message) {
    ProgressDialogFragment fragment = new ProgressDialogFragment();
    Bundle arguments = new Bundle();
    arguments.putString("key_title", null);
    arguments.putString("key_message", message);
    fragment.setArguments(arguments);
    return fragment;
  }

  public static ProgressDialogFragment newMessageOnlyInstance(String message) {
    ProgressDialogFragment fragment = new ProgressDialogFragment();
    Bundle arguments = new Bundle();
    arguments.putString("key_message", message);
    fragment.setArguments(arguments);
    return fragment;
  }

  @Override
  public final Dialog onCreateDialog(Bundle savedInstanceState) {
    GTasksDialog dialog = new GTasksDialog(getActivity());
    String title = getArguments().getString("key_title");
    String mess = getArguments().getString("key_message");
    // Neither factory stores key_cancelable, so this falls back to false and the user cannot
    // cancel the dialog with the back key.
    final boolean cancelable = getArguments().getBoolean("key_cancelable", false);
    dialog.setCancelable(cancelable);
    if (!TextUtils.isEmpty(title)) {
      dialog.setTitleText(title);
    }
    View contentView = getActivity().getLayoutInflater().inflate(R.layout.progress_dialog, null);
    dialog.setViewContent(contentView);
    if (!TextUtils.isEmpty(mess)) {
      TextView message = (TextView) contentView.findViewById(R.id.message);
      message.setText(mess);
    }
    if (cancelListener != null) {
      dialog.setOnCancelListener(cancelListener);
    }
    return dialog;
  }

  public final boolean isDialogShowing() {
    // getDialog returns null until onCreateDialog has run, so this case counts as not showing.
    if (getDialog() == null) {
      return false;
    } else {
      return getDialog().isShowing();
    }
  }
}
