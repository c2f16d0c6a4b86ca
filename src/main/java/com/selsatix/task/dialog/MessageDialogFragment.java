/*
 * Shows a GTasksDialog that cannot be cancelled, with an optional title and message taken from the
 * arguments and a single OK button. Because newInstance stores both strings in the arguments, the
 * dialog can be rebuilt from them after the fragment is recreated.
 */
package com.selsatix.task.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.DialogFragment;

import com.selsatix.task.resources.R;
import com.selsatix.task.view.GTasksDialog;

public final class MessageDialogFragment extends DialogFragment {
  public static MessageDialogFragment newInstance(String title, String message) {
    MessageDialogFragment fragment = new MessageDialogFragment();
    Bundle args = new Bundle();
    args.putString("key_title", title);
    args.putString("key_message", message);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Back presses and outside taps cannot close the dialog, which leaves only its button.
    setCancelable(false);
  }

  @Override
  public final Dialog onCreateDialog(Bundle savedInstanceState) {
    String title = this.getArguments().getString("key_title");
    String message = this.getArguments().getString("key_message");
    GTasksDialog dialog = new GTasksDialog(this.getActivity());
    if (!TextUtils.isEmpty(title)) {
      dialog.setTitleText(title);
    }

    if (!TextUtils.isEmpty(message)) {
      dialog.setMessageText(message);
    }

    dialog.setPositiveButton(R.string.btn_ok, null);
    return dialog;
  }
}
