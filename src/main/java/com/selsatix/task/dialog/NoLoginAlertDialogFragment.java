/*
 * Warns the user that they are not signed in, showing a message from the caller with a sign-in
 * button and a cancel button. showNoLoginAlert builds the fragment with the message in its
 * arguments and the callback in a field, then shows it. The fragment is retained across
 * configuration changes, which keeps that callback field alive, and back presses or outside taps
 * cannot cancel it.
 */
package com.selsatix.task.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.selsatix.task.resources.R;
import com.selsatix.task.utils.HelpLauncher;
import com.selsatix.task.view.GTasksDialog;

public final class NoLoginAlertDialogFragment extends DialogFragment {
  private NoLoginAlertDialogFragment.SignInCallback callback;

  public static void showNoLoginAlert(FragmentManager fm, String message, NoLoginAlertDialogFragment.SignInCallback callback) {
    NoLoginAlertDialogFragment fragment = new NoLoginAlertDialogFragment();
    fragment.callback = callback;
    Bundle bundle = new Bundle();
    bundle.putString("key_message", message);
    fragment.setArguments(bundle);
    androidx.core.app.FragmentDialogUtils.showDialog(fragment, fm, "NoLoginAlertDialogFragment");
  }

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.setCancelable(false);
    this.setRetainInstance(true);
  }

  @Override
  public final void onDestroyView() {
    if (this.getDialog() != null && this.getRetainInstance()) {
      // Clearing the dismiss message stops the teardown of a retained fragment's view from
      // dismissing the dialog, so the dialog survives rotation.
      this.getDialog().setDismissMessage(null);
    }

    super.onDestroyView();
  }

  @Override
  public final Dialog onCreateDialog(Bundle savedInstanceState) {
    GTasksDialog dialog = new GTasksDialog(this.getActivity());
    dialog.setTitle(R.string.dailog_title_sync_remind_selsatix);
    dialog.setMessageText(this.getArguments().getString("key_message"));
    dialog.setPositiveButton(R.string.btn_sgin_in, new View.OnClickListener() {
      public final void onClick(View v) {
        // Sign-in is launched before the callback runs and before the fragment is dismissed.
        HelpLauncher.startSignIn((Activity) NoLoginAlertDialogFragment.this.getActivity(), (String) null);
        if (NoLoginAlertDialogFragment.this.callback != null) {
          NoLoginAlertDialogFragment.this.callback.onSignIn();
        }

        NoLoginAlertDialogFragment.this.dismiss();
      }
    });
    dialog.setNeutralButton(R.string.btn_cancel, null);
    return dialog;
  }

  public interface SignInCallback {
    void onSignIn();
  }
}
