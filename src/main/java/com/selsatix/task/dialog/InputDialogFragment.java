/*
 * Shows a GTasksDialog around a content view the caller supplies, with a title from the arguments
 * and configurable positive and neutral buttons. Callers create it with newInstance and set
 * contentView, editText and the buttons before it is shown, since onCreateDialog reads those
 * fields once. The positive button starts disabled, and the soft keyboard opens on editText when
 * the dialog appears.
 */
package com.selsatix.task.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.selsatix.task.resources.R;
import com.selsatix.task.utils.DensityUtils;
import com.selsatix.task.view.GTasksDialog;

public final class InputDialogFragment extends DialogFragment {
  public GTasksDialog dialog;
  public View contentView;
  public EditText editText;
  /**
   * -1 marks the label as not set, and onCreateDialog then uses an OK button with no listener.
   */
  private int positiveTextId = -1;
  private View.OnClickListener positiveListener;
  /**
   * -1 means no neutral button is added.
   */
  private int negativeTextId = -1;
  private View.OnClickListener negativeListener;

  public static InputDialogFragment newInstance(String title) {
    InputDialogFragment fragment = new InputDialogFragment();
    Bundle args = new Bundle();
    args.putString("key_title", title);
    fragment.setArguments(args);
    return fragment;
  }

  public final void setPositiveButton(int text, View.OnClickListener listener) {
    this.positiveTextId = text;
    this.positiveListener = listener;
  }

  public final void setNegativeButton(int text) {
    this.negativeTextId = text;
    // The neutral button therefore has no listener of its own.
    this.negativeListener = null;
  }

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public final Dialog onCreateDialog(Bundle savedInstanceState) {
    String title = this.getArguments().getString("key_title");
    this.dialog = new GTasksDialog(this.getActivity());
    this.dialog.setViewContent(this.contentView);
    if (!TextUtils.isEmpty(title)) {
      this.dialog.setTitleText(title);
    }

    if (this.positiveTextId == -1) {
      this.dialog.setPositiveButton(R.string.btn_ok, null);
    } else {
      this.dialog.setPositiveButton(this.positiveTextId, new View.OnClickListener() {
        public final void onClick(View v) {
          InputDialogFragment.this.positiveListener.onClick(v);
        }
      });
    }

    if (this.negativeTextId != -1) {
      this.dialog.setNeutralButton(this.negativeTextId, this.negativeListener);
    }

    // The button stays disabled until setPositiveEnabled(true) is called on the public dialog
    // field.
    this.dialog.setPositiveEnabled(false);
    this.dialog.showListener = new GTasksDialog.ShowCallback() {
      @Override
      public final void onShow() {
        if (InputDialogFragment.this.editText != null) {
          DensityUtils.showSoftInput(InputDialogFragment.this.editText);
        }
      }
    };
    return this.dialog;
  }
}
