/*
 * Asks the user to confirm an action, with a checkbox to stop asking again, and stores that choice
 * as a boolean in the default SharedPreferences under a key the caller chooses. The two static
 * show methods read that key. While it is absent or true they show the dialog and hand it the
 * callback. Once it is false they call onConfirm at once without any UI. Confirming with the box
 * ticked writes false to the key, and cancelling writes nothing, so the prompt appears again next
 * time.
 */
package com.selsatix.task.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.FragmentDialogUtils;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.resources.R;
import com.selsatix.task.view.GTasksDialog;

public final class ConfirmRememberDialogFragment extends DialogFragment {
  /**
   * Shared lazily by all instances and by the static helpers; see getPrefs().
   */
  private static SharedPreferences prefs;
  /**
   * Held only in this field and not in the arguments, so a fragment recreated by the system has a
   * null callback; each use inside the dialog checks for null.
   */
  private ConfirmRememberDialogFragment.ConfirmRememberCallback callback;
  private String confirmPk;

  private static ConfirmRememberDialogFragment newInstance(String title, String message, String confirmPrefKey, int positiveBtnTextId) {
    ConfirmRememberDialogFragment fragment = new ConfirmRememberDialogFragment();
    Bundle args = new Bundle();
    args.putString("title", title);
    args.putString("key_message", message);
    args.putString("confirm_pk", confirmPrefKey);
    args.putInt("key_positive_btn_text_id", positiveBtnTextId);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public final Dialog onCreateDialog(Bundle savedInstanceState) {
    final View view = LayoutInflater.from(this.getActivity()).inflate(R.layout.delete_confirm_dialog, null);
    final CheckBox checkBox = view.findViewById(R.id.delete_confirm_checkbox);
    final String title = this.getArguments().getString("title");
    final String message = this.getArguments().getString("key_message");
    this.confirmPk = this.getArguments().getString("confirm_pk");
    // Falls back to the project_close string when the argument is absent.
    int positiveBtnTextId = this.getArguments().getInt("key_positive_btn_text_id",
        R.string.project_close);

    final GTasksDialog dialog = new GTasksDialog(this.getActivity());
    dialog.setTitleText(title);
    dialog.setMessageText(message);
    dialog.setViewContent(view);
    dialog.setPositiveButton(positiveBtnTextId, new View.OnClickListener() {
      public void onClick(View v) {
        // The preference is written before onConfirm runs, so the callback already sees the prompt
        // as suppressed.
        if (checkBox.isChecked()) {
          ConfirmRememberDialogFragment.this.getPrefs().edit().putBoolean(ConfirmRememberDialogFragment.this.confirmPk, false).apply();
        }

        if (ConfirmRememberDialogFragment.this.callback != null) {
          ConfirmRememberDialogFragment.this.callback.onConfirm();
        }

        dialog.dismiss();
      }
    });
    dialog.setNeutralButton(R.string.btn_cancel, new View.OnClickListener() {
      public void onClick(View v) {
        if (ConfirmRememberDialogFragment.this.callback != null) {
          // The callback has nothing to do when the prompt is cancelled.
        }
        dialog.cancel();

      }
    });
    return dialog;
  }

  private static SharedPreferences getPrefs() {
    // Built once from the application instance, so it does not depend on any Activity being alive.
    if (prefs == null) {
      prefs = PreferenceManager.getDefaultSharedPreferences(SelsaTixApplicationBase.getInstance());
    }

    return prefs;
  }

  public static void showWithButtonText(AppCompatActivity activity, int titleRes, int messageRes, int positiveBtnTextId, ConfirmRememberDialogFragment.ConfirmRememberCallback callback, String confirmPk) {
    final String title = SelsaTixApplicationBase.getInstance().getString(titleRes);
    final String message = SelsaTixApplicationBase.getInstance().getString(messageRes);
    if (shouldShowPrompt(confirmPk)) {
      ConfirmRememberDialogFragment fragment = newInstance(title, message, confirmPk,
          positiveBtnTextId);
      fragment.callback = callback;
      FragmentDialogUtils.showDialog(fragment, activity.getFragmentManager(),
          "ConfirmRememberDialogFragment");
    } else {
      // Here callback must be non-null, because it is invoked directly.
      callback.onConfirm();
    }
  }

  /**
   * Works the same as showWithButtonText but uses the lockpattern_continue_button_text string as
   * the confirm label.
   */
  public static void showWithDefaultButton(AppCompatActivity activity, int titleRes, int messageRes, ConfirmRememberDialogFragment.ConfirmRememberCallback callback, String confirmPk) {
    final String title = SelsaTixApplicationBase.getInstance().getString(titleRes);
    final String message = SelsaTixApplicationBase.getInstance().getString(messageRes);
    if (shouldShowPrompt(confirmPk)) {
      ConfirmRememberDialogFragment fragment = newInstance(title, message, confirmPk, R.string.lockpattern_continue_button_text);
      fragment.callback = callback;
      FragmentDialogUtils.showDialog(fragment, activity.getFragmentManager(), "ConfirmRememberDialogFragment");
    } else {
      callback.onConfirm();
    }
  }

  private static boolean shouldShowPrompt(String confirmPk) {
    // The default is true, so a key that was never written still shows the prompt.
    return getPrefs().getBoolean(confirmPk, true);
  }

  public interface ConfirmRememberCallback {
    void onConfirm();
  }
}
