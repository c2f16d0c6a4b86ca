/*
 * Asks the user to type a password and compares it with the current user's parentId from the
 * application's account manager, allowing a limited number of attempts. onCreateDialog builds a
 * GTasksDialog whose Verify button starts disabled. onShow, which runs once the dialog's view
 * exists, finds the text field, attaches a watcher that enables Verify only while text is present,
 * and opens the soft keyboard. Each Verify click either reports success or uses up one attempt and
 * reports how many remain; when none remain it reports failure. Success and failure both dismiss
 * the dialog. The attempt count survives recreation through saved state, stored under the same key
 * as the argument.
 */
package com.selsatix.task.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.google.android.material.textfield.TextInputLayout;
import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.utils.DensityUtils;
import com.selsatix.task.utils.ViewUtils;
import com.selsatix.task.view.GTasksDialog;
import com.selsatix.task.resources.R;

public final class VerifyPasswordDialog extends DialogFragment implements DialogInterface.OnShowListener {
    /**
     * No-op fallback when neither the parent fragment nor the activity implements
     * VerifyPasswordListener.
     */
    private static VerifyPasswordListener emptyListener = new VerifyPasswordListener() {
        @Override
        public final void onRetriesLeft(int retriesLeft) {
        }

        @Override
        public final void onVerified(boolean ok) {
        }
    };
    /**
     * Assigned in onCreateDialog; the click listener uses it to dismiss and to relabel the
     * positive button.
     */
    private GTasksDialog dialog;
    /**
     * This field and passwordLayout are set in onShow, so the click listener and text watcher
     * depend on onShow having run first.
     */
    private TextView passwordText;
    private TextInputLayout passwordLayout;
    /**
     * Overwritten in onCreateDialog from saved state or the argument, with 3 as the default in
     * both cases.
     */
    private int retriesLeft = 3;

    final class ConfirmClickListener implements View.OnClickListener {
        private ConfirmClickListener() {
        }

        @Override
        public final void onClick(View v) {
            VerifyPasswordListener listener;
            String password = VerifyPasswordDialog.this.passwordText.getText().toString();
            if (TextUtils.isEmpty(password)) {
                ViewUtils.setError(VerifyPasswordDialog.this.passwordLayout, VerifyPasswordDialog.this.getString(R.string.toast_password_empty));
            }
            // On a match, onVerified(true) is sent and the dialog closes without touching the
            // attempt count. Each listener lookup here and below tries the parent fragment first,
            // then the activity.
            if (TextUtils.equals(SelsaTixApplicationBase.getInstance().getAccountManager().getCurrentUser().parentId, password)) {
                if (VerifyPasswordDialog.this.getParentFragment() != null && (VerifyPasswordDialog.this.getParentFragment() instanceof VerifyPasswordListener)) {
                    listener = (VerifyPasswordListener) VerifyPasswordDialog.this.getParentFragment();
                } else  if (VerifyPasswordDialog.this.getActivity() instanceof VerifyPasswordListener) {
                    listener = (VerifyPasswordListener) VerifyPasswordDialog.this.getActivity();
                } else {
                    listener = VerifyPasswordDialog.emptyListener;
                }
                listener.onVerified(true);
                VerifyPasswordDialog.this.dialog.dismiss();
                return;
            }
            // Each mismatch uses up one attempt. Starting from 3, the third wrong entry brings the
            // count to 0, which sends onRetriesLeft(0) and then takes the failure path below.
            VerifyPasswordDialog.this.retriesLeft--;
            if (VerifyPasswordDialog.this.getParentFragment() != null && (VerifyPasswordDialog.this.getParentFragment() instanceof VerifyPasswordListener)) {
                listener = (VerifyPasswordListener) VerifyPasswordDialog.this.getParentFragment();
            } else  if (VerifyPasswordDialog.this.getActivity() instanceof VerifyPasswordListener) {
                listener = (VerifyPasswordListener) VerifyPasswordDialog.this.getActivity();
            } else {
                listener = VerifyPasswordDialog.emptyListener;
            }
            listener.onRetriesLeft(VerifyPasswordDialog.this.retriesLeft);
            // The check uses <= rather than ==, so a count of zero or less passed to newInstance
            // ends the dialog after the first wrong entry. For example, with 0 the count becomes
            // -1, onRetriesLeft(-1) is sent, then onVerified(false).
            if (VerifyPasswordDialog.this.retriesLeft <= 0) {
                if (VerifyPasswordDialog.this.getParentFragment() != null && (VerifyPasswordDialog.this.getParentFragment() instanceof VerifyPasswordListener)) {
                    listener = (VerifyPasswordListener) VerifyPasswordDialog.this.getParentFragment();
                } else  if (VerifyPasswordDialog.this.getActivity() instanceof VerifyPasswordListener) {
                    listener = (VerifyPasswordListener) VerifyPasswordDialog.this.getActivity();
                } else {
                    listener = VerifyPasswordDialog.emptyListener;
                }
                listener.onVerified(false);
                VerifyPasswordDialog.this.dialog.dismiss();
                return;
            }
            // The field must be cleared before the error is set. Clearing fires
            // PasswordTextWatcher, which removes any error and disables Verify, so doing it in the
            // other order would erase the new message at once. The plural string uses the
            // remaining count both to pick its form and as its value, for example 2.
            VerifyPasswordDialog.this.passwordText.setText("");
            ViewUtils.setError(VerifyPasswordDialog.this.passwordLayout, VerifyPasswordDialog.this.getResources().getQuantityString(R.plurals.verification_failed_content, VerifyPasswordDialog.this.retriesLeft, new Object[]{Integer.valueOf(VerifyPasswordDialog.this.retriesLeft)}));
            GTasksDialog gTasksDialog = VerifyPasswordDialog.this.dialog;
            // After a failed attempt the positive button reads Retry instead of Verify.
            gTasksDialog.positiveButton.setText(VerifyPasswordDialog.this.getString(R.string.retry));
        }
    }

    /**
     * Clears a stale error on every edit and keeps Verify enabled only while the field is
     * non-empty.
     */
    final class PasswordTextWatcher implements TextWatcher {
        private PasswordTextWatcher() {
        }

        @Override
        public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public final void onTextChanged(CharSequence s, int start, int before, int count) {
            VerifyPasswordDialog.this.passwordLayout.setError(null);
            VerifyPasswordDialog.this.dialog.setPositiveEnabled(!TextUtils.isEmpty(s));
        }

        @Override
        public final void afterTextChanged(Editable s) {
        }
    }

    public interface VerifyPasswordListener {
        void onRetriesLeft(int retriesLeft);

        void onVerified(boolean ok);
    }

    /**
     * retryTime is the number of attempts allowed; it is read back in onCreateDialog under the
     * same key.
     */
    public static VerifyPasswordDialog newInstance(int retryTime) {
        VerifyPasswordDialog dialog = new VerifyPasswordDialog();
        Bundle args = new Bundle();
        args.putInt("arg_retry_time", retryTime);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        // Saved state takes priority, so recreating the dialog does not restore the full count
        // from the arguments.
        if (savedInstanceState != null) {
            this.retriesLeft = savedInstanceState.getInt("arg_retry_time", 3);
        } else {
            this.retriesLeft = getArguments().getInt("arg_retry_time", 3);
        }
        String dialogTitle = getString(R.string.dialog_verify_password_title);
        String positiveText = getString(R.string.verify);
        String negativeText = getString(android.R.string.cancel);
        this.dialog = new GTasksDialog(getActivity());
        this.dialog.setViewResId(R.layout.dialog_verify_password_layout);
        this.dialog.setTitleText(dialogTitle);
        this.dialog.setPositiveButtonText(positiveText, new ConfirmClickListener());
        this.dialog.setNegativeButtonText(negativeText, null);
        // Verify stays disabled until the watcher sees text.
        this.dialog.setPositiveEnabled(false);
        // The layout's views are looked up in onShow because they are only available once the
        // dialog is shown.
        this.dialog.setOnShowListener(this);
        return this.dialog;
    }

    @Override
    public final void onShow(DialogInterface dialog) {
        // Ignores show events from any other dialog.
        if (dialog == this.dialog) {
            View root = this.dialog.setViewContainer;
            this.passwordText = (TextView) root.findViewById(R.id.password_text);
            this.passwordText.addTextChangedListener(new PasswordTextWatcher());
            this.passwordLayout = (TextInputLayout) root.findViewById(R.id.password_layout);
            DensityUtils.showSoftInput((View) this.passwordText);
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the argument's key so that onCreateDialog reads either source the same way.
        outState.putInt("arg_retry_time", this.retriesLeft);
    }
}
