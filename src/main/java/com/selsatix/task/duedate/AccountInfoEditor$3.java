package com.selsatix.task.duedate;

import android.view.View;

import com.google.android.material.textfield.TextInputLayout;
import com.selsatix.task.dialog.InputDialogFragment;
import com.selsatix.task.res.R;
import com.selsatix.task.utils.ViewUtils;

/**
 * OK of the password dialog: the new password must be given and confirmed alike; then the change
 * (with the current password, where the dialog asks for it) is sent.
 */
public class AccountInfoEditor$3 implements View.OnClickListener {

  private final AccountInfoEditor editor;
  private final TextInputLayout currentPasswordLayout;
  private final TextInputLayout newPasswordLayout;
  private final TextInputLayout confirmPasswordLayout;
  private final String username;
  private final InputDialogFragment dialogFragment;

  public AccountInfoEditor$3(AccountInfoEditor editor, TextInputLayout currentPasswordLayout,
      TextInputLayout newPasswordLayout, TextInputLayout confirmPasswordLayout, String username,
      InputDialogFragment dialogFragment) {
    this.editor = editor;
    this.currentPasswordLayout = currentPasswordLayout;
    this.newPasswordLayout = newPasswordLayout;
    this.confirmPasswordLayout = confirmPasswordLayout;
    this.username = username;
    this.dialogFragment = dialogFragment;
  }

  @Override
  public void onClick(View v) {
    String newPassword = newPasswordLayout.getEditText().getText().toString();
    String confirmPassword = confirmPasswordLayout.getEditText().getText().toString();
    if (newPassword.isEmpty()) {
      ViewUtils.setError(newPasswordLayout, editor.activity.getString(R.string.toast_password_empty));
      return;
    }
    if (!newPassword.equals(confirmPassword)) {
      ViewUtils.setError(confirmPasswordLayout,
          editor.activity.getString(R.string.password_not_match));
      return;
    }
    dialogFragment.dismiss();
    String oldPassword = currentPasswordLayout == null ? null
        : currentPasswordLayout.getEditText().getText().toString();
    editor.changePassword(username, oldPassword, newPassword);
  }
}
