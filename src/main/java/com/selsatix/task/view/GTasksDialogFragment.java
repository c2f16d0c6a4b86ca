package com.selsatix.task.view;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

/**
 * Shows a prepared GTasksDialog through the fragment manager. dismissListener, when set, hears
 * every dismissal of the dialog.
 */
public class GTasksDialogFragment extends DialogFragment {

    public DialogInterface.OnDismissListener dismissListener;

    private final GTasksDialog dialog;

    /**
     * Used when the fragment manager restores the fragment. The prepared dialog isn't kept, so the
     * restored fragment closes.
     */
    public GTasksDialogFragment() {
        this(null);
    }

    public GTasksDialogFragment(GTasksDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (dialog == null) {
            setShowsDialog(false);
            dismiss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);
        if (dismissListener != null) {
            dismissListener.onDismiss(dialogInterface);
        }
    }
}
