package com.selsatix.task.duedate;

import android.text.TextUtils;
import android.view.View;

import com.google.android.material.textfield.TextInputLayout;
import com.selsatix.task.dialog.InputDialogFragment;
import com.selsatix.task.res.R;
import com.selsatix.task.utils.ViewUtils;

/**
 * OK of the nickname dialog: an empty name is refused in the field, an unchanged one only closes
 * the dialog, another one is sent.
 */
public class AccountInfoEditor$1 implements View.OnClickListener {

  private final AccountInfoEditor editor;
  private final TextInputLayout layout;
  private final String nickname;
  private final InputDialogFragment dialogFragment;

  public AccountInfoEditor$1(AccountInfoEditor editor, TextInputLayout layout, String nickname,
      InputDialogFragment dialogFragment) {
    this.editor = editor;
    this.layout = layout;
    this.nickname = nickname;
    this.dialogFragment = dialogFragment;
  }

  @Override
  public void onClick(View v) {
    String name = layout.getEditText().getText().toString().trim();
    if (TextUtils.isEmpty(name)) {
      ViewUtils.setError(layout, editor.activity.getString(R.string.user_name_empty));
      return;
    }
    dialogFragment.dismiss();
    if (!TextUtils.equals(name, nickname)) {
      editor.changeNickname(name);
    }
  }
}
