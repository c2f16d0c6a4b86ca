package com.selsatix.task.controller;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.selsatix.task.resources.R;
import com.selsatix.task.utils.ThemeUtils;
import com.selsatix.task.view.GTasksDialog;

/**
 * The frame of the repeat-end pickers: a dialog in the "theme_type" theme with a title and the
 * picker; OK hands the picked value to the callback, the parent fragment or else the activity,
 * and closes; cancel closes.
 */
abstract class RepeatEndPickerDialogFragment<C> extends DialogFragment {

  private final int title;
  private final Class<C> callbackType;

  RepeatEndPickerDialogFragment(int title, Class<C> callbackType) {
    this.title = title;
    this.callbackType = callbackType;
  }

  /**
   * The picker, set from the arguments.
   */
  abstract View createPicker(Bundle args);

  /**
   * Hands the picked value to the callback.
   */
  abstract void deliver(C callback);

  @NonNull
  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    Bundle args = requireArguments();
    GTasksDialog dialog = new GTasksDialog(requireActivity(),
        ThemeUtils.getDialogThemeResFor(args.getInt("theme_type", ThemeUtils.getCurrentThemeType())));
    dialog.setTitle(title);
    dialog.setViewContent(createPicker(args));
    dialog.setPositiveButton(R.string.btn_ok, new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        C callback = getCallback();
        if (callback != null) {
          deliver(callback);
        }
        dismiss();
      }
    });
    dialog.setNegativeButton(R.string.btn_cancel, null);
    return dialog;
  }

  private C getCallback() {
    if (callbackType.isInstance(getParentFragment())) {
      return callbackType.cast(getParentFragment());
    }
    if (callbackType.isInstance(getActivity())) {
      return callbackType.cast(getActivity());
    }
    return null;
  }
}
