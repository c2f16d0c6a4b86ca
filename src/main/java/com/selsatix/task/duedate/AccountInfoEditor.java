/*
 * Edits the signed-in user's nickname and password. The dialog OK listeners validate the fields
 * and call changeNickname or changePassword, which start a task that first calls the server and
 * only then writes the value onto the current user and saves it. Each task brackets its work with
 * onLoadStart and onLoadEnd on the listener, then reports the change or shows a failure toast.
 * InputWatcher ties each field's text to the dialog's OK button.
 */
package com.selsatix.task.duedate;

import android.app.Activity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.google.android.material.textfield.TextInputLayout;
import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.async.AsyncTaskBase;
import com.selsatix.task.common.AppLog;
import com.selsatix.task.data.Task3;
import com.selsatix.task.dialog.InputDialogFragment;
import com.selsatix.task.promotion.UserStateManager;
import com.selsatix.task.res.R;
import com.selsatix.task.sync.ApiClientManager;
import com.selsatix.task.utils.ViewUtils;

/**
 * The account screen's edits of the nickname and password: each goes to the server and, once
 * taken, to the stored user; the listener hears the start and end of each request and the change.
 */
public class AccountInfoEditor {

  private static final String TAG = "AccountInfoEditor";

  public final Activity activity;
  private final AccountInfoListener listener;

  public AccountInfoEditor(Activity activity, AccountInfoListener listener) {
    this.activity = activity;
    this.listener = listener;
  }

  /** The dialog's OK is enabled while the field has text; typing clears its error. */
  public void setupInputLayout(TextInputLayout layout, InputDialogFragment dialogFragment) {
    // A layout without an EditText gets no watcher, so typing never clears its error or changes
    // the OK state.
    if (layout == null || layout.getEditText() == null) {
      return;
    }
    layout.getEditText().addTextChangedListener(new InputWatcher(layout, dialogFragment));
  }

  /**
   * For an account whose email was generated (signed up through another site): it has no
   * password yet, so the dialog asks only for the new one twice.
   */
  public void showSetPasswordDialog() {
    InputDialogFragment dialogFragment = InputDialogFragment.newInstance(
        activity.getString(R.string.set_password));
    View view = LayoutInflater.from(activity).inflate(R.layout.edit_set_password, null);
    dialogFragment.contentView = view;
    // The current-password field is only hidden, and no layout for it reaches PasswordOkListener,
    // so the change is sent with a null old password.
    view.findViewById(R.id.input_current_password).setVisibility(View.GONE);
    TextInputLayout newPasswordLayout = (TextInputLayout) view.findViewById(R.id.input_new_password);
    setupInputLayout(newPasswordLayout, dialogFragment);
    TextInputLayout confirmPasswordLayout =
        (TextInputLayout) view.findViewById(R.id.input_confirm_password);
    setupInputLayout(confirmPasswordLayout, dialogFragment);
    // The current user's projectId is what goes to the server as the username.
    dialogFragment.setPositiveButton(R.string.btn_ok, new PasswordOkListener(this, null,
        newPasswordLayout, confirmPasswordLayout,
        SelsaTixApplicationBase.getInstance().getAccountManager().getCurrentUser().projectId,
        dialogFragment));
    dialogFragment.setNegativeButton(R.string.btn_cancel);
    dialogFragment.editText = newPasswordLayout.getEditText();
    androidx.core.app.FragmentDialogUtils.showDialog(dialogFragment, activity.getFragmentManager(),
        "CustomAccountInfoDialogFragment");
  }

  /** Sends the new nickname; the user keeps it once the server took it. */
  void changeNickname(String nickname) {
    new NicknameTask(nickname).execute();
  }

  /** Sends the password change; the stored password follows once the server took it. */
  void changePassword(String username, String oldPassword, String newPassword) {
    new PasswordTask(username, oldPassword, newPassword).execute();
  }

  public interface AccountInfoListener {

    void onNicknameChanged();

    void onUserUpdated();

    void onEmailChanged();

    void onLoadStart();

    void onLoadEnd();
  }

  private static final class InputWatcher implements TextWatcher {

    private final TextInputLayout layout;
    private final InputDialogFragment dialogFragment;

    InputWatcher(TextInputLayout layout, InputDialogFragment dialogFragment) {
      this.layout = layout;
      this.dialogFragment = dialogFragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
      layout.setError(null);
      if (dialogFragment.dialog != null) {
        // Skipped while the fragment has not built its dialog. The OK state follows only the field
        // just edited: with two fields, typing in the confirm field enables OK even while the
        // new-password field is empty. PasswordOkListener therefore still checks for an empty
        // password.
        dialogFragment.dialog.setPositiveEnabled(!TextUtils.isEmpty(s));
      }
    }
  }

  private final class NicknameTask extends AsyncTaskBase<Boolean> {

    private final String nickname;

    NicknameTask(String nickname) {
      this.nickname = nickname;
    }

    @Override
    protected void onPreExecute() {
      listener.onLoadStart();
    }

    @Override
    protected Boolean doInBackground() {
      // The server call comes first: if it throws, the stored user is left unchanged.
      ApiClientManager.getInstance().getCommunicator().updateName(nickname);
      UserStateManager accounts = SelsaTixApplicationBase.getInstance().getAccountManager();
      Task3 user = accounts.getCurrentUser();
      // The nickname is kept in the user's content field.
      user.content = nickname;
      accounts.saveUser(user);
      return true;
    }

    @Override
    protected void onPostExecute(Boolean changed) {
      listener.onLoadEnd();
      listener.onNicknameChanged();
    }

    @Override
    protected void onError(Throwable throwable) {
      // A failure ends the loading state without onNicknameChanged; only the toast tells the user.
      AppLog.logError(TAG, throwable.getMessage(), throwable);
      listener.onLoadEnd();
      Toast.makeText(activity, R.string.change_user_name_failed, Toast.LENGTH_SHORT).show();
    }
  }

  private final class PasswordTask extends AsyncTaskBase<Boolean> {

    private final String username;
    private final String oldPassword;
    private final String newPassword;

    PasswordTask(String username, String oldPassword, String newPassword) {
      this.username = username;
      this.oldPassword = oldPassword;
      this.newPassword = newPassword;
    }

    @Override
    protected void onPreExecute() {
      listener.onLoadStart();
    }

    @Override
    protected Boolean doInBackground() {
      // As with the nickname, the local user is updated only after this call returns without
      // throwing.
      ApiClientManager.getInstance().getCommunicator().changePassword(username, oldPassword,
          newPassword);
      UserStateManager accounts = SelsaTixApplicationBase.getInstance().getAccountManager();
      Task3 user = accounts.getCurrentUser();
      // The PASSWORD column is mapped to Task3.parentId.
      user.parentId = newPassword;
      // Set together with the new password before the single saveUser call, so both reach the
      // stored user at once.
      user.isArchived = true;
      accounts.saveUser(user);
      return true;
    }

    @Override
    protected void onPostExecute(Boolean changed) {
      listener.onLoadEnd();
      // A successful change reports onUserUpdated, not a password-specific callback, and confirms
      // with a toast.
      listener.onUserUpdated();
      Toast.makeText(activity, R.string.change_password_success, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onError(Throwable throwable) {
      AppLog.logError(TAG, throwable.getMessage(), throwable);
      listener.onLoadEnd();
      Toast.makeText(activity, R.string.change_password_failed, Toast.LENGTH_SHORT).show();
    }
  }

  /**
   * OK of the nickname dialog: an empty name is refused in the field, an unchanged one only closes
   * the dialog, another one is sent.
   */
  public static class NicknameOkListener implements View.OnClickListener {

    private final AccountInfoEditor editor;
    private final TextInputLayout layout;
    private final String nickname;
    private final InputDialogFragment dialogFragment;

    public NicknameOkListener(AccountInfoEditor editor, TextInputLayout layout, String nickname,
        InputDialogFragment dialogFragment) {
      this.editor = editor;
      this.layout = layout;
      this.nickname = nickname;
      this.dialogFragment = dialogFragment;
    }

    @Override
    public void onClick(View v) {
      // The text is trimmed before both checks, so "  abc " against a stored "abc" only closes the
      // dialog.
      String name = layout.getEditText().getText().toString().trim();
      if (TextUtils.isEmpty(name)) {
        // The dialog stays open with the error shown on the field; a name made only of spaces is
        // refused here too.
        ViewUtils.setError(layout, editor.activity.getString(R.string.user_name_empty));
        return;
      }
      dialogFragment.dismiss();
      // Compared with the nickname given at construction, not re-read from the stored user.
      if (!TextUtils.equals(name, nickname)) {
        editor.changeNickname(name);
      }
    }
  }

  /**
   * OK of the password dialog: the new password must be given and confirmed alike; then the change
   * (with the current password, where the dialog asks for it) is sent.
   */
  public static class PasswordOkListener implements View.OnClickListener {

    private final AccountInfoEditor editor;
    private final TextInputLayout currentPasswordLayout;
    private final TextInputLayout newPasswordLayout;
    private final TextInputLayout confirmPasswordLayout;
    private final String username;
    private final InputDialogFragment dialogFragment;

    public PasswordOkListener(AccountInfoEditor editor, TextInputLayout currentPasswordLayout,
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
      // Unlike the nickname, passwords are not trimmed, so " abc" and "abc" count as different.
      String newPassword = newPasswordLayout.getEditText().getText().toString();
      String confirmPassword = confirmPasswordLayout.getEditText().getText().toString();
      // The empty check runs first, so an empty new password shows its error on the new-password
      // field even when the confirm field differs.
      if (newPassword.isEmpty()) {
        ViewUtils.setError(newPasswordLayout, editor.activity.getString(R.string.toast_password_empty));
        return;
      }
      // For example, "abc" with "abd" puts the mismatch error on the confirm field and leaves the
      // dialog open.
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
}
