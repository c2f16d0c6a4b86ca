package com.selsatix.task.controller;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.selsatix.task.resources.R;
import com.selsatix.task.view.GTasksDialog;

/**
 * The priority picker: high, medium, low or none. The picked priority (5, 3, 1 or 0) goes to the
 * parent fragment, or else the activity, when it implements {@link Callback}; so does a close
 * without a pick.
 */
public final class DueRule extends DialogFragment {

  private static final String KEY_PRIORITY = "key_priority";

  /**
   * Task priorities in the order of the labels in R.array.priority_label_selsatix.
   */
  private static final int[] PRIORITIES = {5, 3, 1, 0};

  private boolean picked;

  /**
   * @param priority the priority to show as checked; -1 checks none (a batch of mixed tasks).
   */
  public static DueRule newInstance(int priority) {
    DueRule fragment = new DueRule();
    Bundle args = new Bundle();
    args.putInt(KEY_PRIORITY, priority);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    int priority = getArguments().getInt(KEY_PRIORITY, -1);
    int checked = -1;
    for (int i = 0; i < PRIORITIES.length; i++) {
      if (PRIORITIES[i] == priority) {
        checked = i;
      }
    }
    String[] labels = getResources().getStringArray(R.array.priority_label_selsatix);
    CharSequence[] items = new CharSequence[PRIORITIES.length];
    System.arraycopy(labels, 0, items, 0, PRIORITIES.length);

    GTasksDialog dialog = new GTasksDialog(getActivity());
    dialog.setTitle(R.string.priority);
    dialog.setSingleChoiceItems(items, checked, new GTasksDialog.ItemClickListener() {
      @Override
      public void onClick(Dialog d, int which) {
        picked = true;
        Callback callback = getCallback();
        if (callback != null) {
          callback.onPrioritySelected(PRIORITIES[which]);
        }
        d.dismiss();
      }
    });
    dialog.setNegativeButton(android.R.string.cancel, null);
    return dialog;
  }

  @Override
  public void onDismiss(@NonNull DialogInterface dialog) {
    super.onDismiss(dialog);
    // Closing the dialog any way other than a pick (Cancel, back) counts as a cancel.
    Callback callback = getCallback();
    if (!picked && callback != null) {
      callback.onPriorityCancelled();
    }
  }

  private Callback getCallback() {
    Fragment parent = getParentFragment();
    if (parent instanceof Callback) {
      return (Callback) parent;
    }
    if (getActivity() instanceof Callback) {
      return (Callback) getActivity();
    }
    return null;
  }

  /**
   * Receives the picked priority, and the close without a pick.
   */
  public interface Callback {
    void onPrioritySelected(int priority);

    default void onPriorityCancelled() {
    }
  }
}
