/*
 * Shows a GTasksDialog built from a DismissableDialogBuilder: a simple two-button prompt that also
 * reports dismissal and cancellation. The builder's chained setters collect the title, message,
 * button labels, listeners and cancelable flag, and build() copies them into a new builder owned
 * by a new fragment. onCreate applies the cancelable flag, and onCreateDialog adds each part only
 * when its text is non-empty. Each button runs its listener and then dismisses the fragment, and
 * onDismiss and onCancel pass the event to the stored listeners after the superclass has run.
 */
package com.selsatix.task.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import com.selsatix.task.view.GTasksDialog;

public final class DismissableDialogFragment extends DialogFragment {
  /**
   * Defaults to an empty builder. State set through build() lives only in this field and is not in
   * the arguments, so it is not restored if the system recreates the fragment.
   */
  DismissableDialogBuilder builder = new DismissableDialogBuilder();

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // onCreate runs after build() has replaced builder, so the copied flag is the one applied.
    setCancelable(builder.cancelable);
  }

  @Override
  public final Dialog onCreateDialog(Bundle savedInstanceState) {
    final GTasksDialog dialog = new GTasksDialog(getActivity());

    if (!TextUtils.isEmpty(builder.title)) {
      dialog.setTitleText(builder.title);
    }

    if (!TextUtils.isEmpty(builder.message)) {
      dialog.setMessageText(builder.message);
    }

    // TextUtils.isEmpty treats null and "" alike, so an unset label leaves no button.
    if (!TextUtils.isEmpty(builder.positiveText)) {
      dialog.setPositiveButtonText(builder.positiveText, new View.OnClickListener() {
        @Override
        public final void onClick(View v) {
          if (builder.positiveListener != null) {
            builder.positiveListener.onClick(v);
          }

          // dismiss() comes after the listener, so the listener runs while the fragment is still
          // showing.
          dismiss();
        }
      });
    }

    if (!TextUtils.isEmpty(builder.negativeText)) {
      dialog.setNegativeButtonText(builder.negativeText, new View.OnClickListener() {
        @Override
        public final void onClick(View v) {
          if (builder.negativeListener != null) {
            builder.negativeListener.onClick(v);
          }

          dismiss();
        }
      });
    }

    return dialog;
  }

  @Override
  public final void onDismiss(DialogInterface dialog) {
    // super runs first, so the fragment's own dismiss handling finishes before the caller's
    // listener is called.
    super.onDismiss(dialog);

    if (builder.dismissListener != null) {
      builder.dismissListener.onDismiss(dialog);
    }
  }

  @Override
  public final void onCancel(DialogInterface dialog) {
    super.onCancel(dialog);

    if (builder.cancelListener != null) {
      builder.cancelListener.onCancel(dialog);
    }
  }

  public static final class DismissableDialogBuilder {
    public String title;
    public String message;
    String positiveText;
    View.OnClickListener positiveListener;
    String negativeText;
    View.OnClickListener negativeListener;
    public boolean cancelable = false;
    DialogInterface.OnCancelListener cancelListener;
    DialogInterface.OnDismissListener dismissListener;

    public final DismissableDialogBuilder setTitle(String title) {
      this.title = title;
      return this;
    }

    public final DismissableDialogBuilder setMessage(String message) {
      this.message = message;
      return this;
    }

    public final DismissableDialogBuilder setPositiveButton(String text, View.OnClickListener listener) {
      this.positiveText = text;
      this.positiveListener = listener;
      return this;
    }

    public final DismissableDialogBuilder setNegativeButton(String text, View.OnClickListener listener) {
      this.negativeText = text;
      this.negativeListener = listener;
      return this;
    }

    /**
     * Only turns cancelling on; this builder offers no way to set it back to false.
     */
    public final DismissableDialogBuilder setCancelable() {
      this.cancelable = true;
      return this;
    }

    public final DismissableDialogBuilder setOnCancelListener(DialogInterface.OnCancelListener listener) {
      this.cancelListener = listener;
      return this;
    }

    public final DismissableDialogFragment build() {
      DismissableDialogBuilder builder1 = new DismissableDialogBuilder();
      builder1.title = this.title;
      builder1.message = this.message;

      builder1.setPositiveButton(this.positiveText, this.positiveListener)
          .setNegativeButton(this.negativeText, this.negativeListener);

      builder1.cancelable = this.cancelable;
      builder1.cancelListener = this.cancelListener;
      builder1.dismissListener = this.dismissListener;

      DismissableDialogFragment fragment = new DismissableDialogFragment();
      fragment.builder = builder1;
      return fragment;
    }
  }
}
