/*
 * Shows a GTasksDialog whose title, message and up to two buttons come from a ButtonDialogBuilder
 * held by the fragment. Callers fill a builder, call build() to get a fragment carrying its own
 * copy of that builder, and show the fragment. onCreate then applies the cancelable flag and
 * onCreateDialog reads the rest. A button click runs the caller's listener and then dismisses the
 * fragment, and a cancel is passed on to the builder's cancel listener.
 */
package com.selsatix.task.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.selsatix.task.view.GTasksDialog;

public final class ButtonDialogFragment extends DialogFragment {
  /**
   * The default builder has cancelable false and no texts, so a fragment made without build() gets
   * an empty dialog that cannot be cancelled. This state lives only in this field and is not
   * stored in the arguments.
   */
  ButtonDialogBuilder builder = new ButtonDialogBuilder();

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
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

    // A null or empty label leaves the button out entirely.
    if (!TextUtils.isEmpty(builder.positiveText)) {
      dialog.setPositiveButtonText(builder.positiveText, new View.OnClickListener() {
        @Override
        public final void onClick(View v) {
          // The listener runs before dismiss(), so it still sees the fragment attached, and a null
          // listener just closes the dialog.
          if (builder.positiveListener != null) {
            builder.positiveListener.onClick(v);
          }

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
  public final void onCancel(DialogInterface dialog) {
    super.onCancel(dialog);

    if (builder.cancelListener != null) {
      builder.cancelListener.onCancel(dialog);
    }
  }

  public static final class ButtonDialogBuilder {
    public String title;
    public String message;
    String positiveText;
    View.OnClickListener positiveListener;
    String negativeText;
    View.OnClickListener negativeListener;
    public boolean cancelable = false;
    DialogInterface.OnCancelListener cancelListener;

    public final ButtonDialogBuilder setPositiveButton(String text, View.OnClickListener listener) {
      this.positiveText = text;
      this.positiveListener = listener;
      return this;
    }

    public final ButtonDialogBuilder setNegativeButton(String text, View.OnClickListener listener) {
      this.negativeText = text;
      this.negativeListener = listener;
      return this;
    }

    public final ButtonDialogFragment build() {
      // Copying into a fresh builder means later edits to this builder do not reach a fragment
      // that was already built.
      ButtonDialogBuilder builder1 = new ButtonDialogBuilder();
      builder1.title = this.title;
      builder1.message = this.message;

      builder1.setPositiveButton(this.positiveText, this.positiveListener)
          .setNegativeButton(this.negativeText, this.negativeListener);

      builder1.cancelable = this.cancelable;
      builder1.cancelListener = this.cancelListener;

      ButtonDialogFragment fragment = new ButtonDialogFragment();
      fragment.builder = builder1;
      return fragment;
    }
  }
}
