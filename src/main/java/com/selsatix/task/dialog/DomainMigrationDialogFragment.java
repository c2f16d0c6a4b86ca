/*
 * Shows a migration prompt built from a username and a domain stored in the arguments. The message
 * embeds the username, a download button opens the app's store listing, and a migrate button
 * starts DataMigrationGuideActivity with the domain. Unlike the other dialogs here, it extends the
 * framework android.app.DialogFragment rather than the androidx one.
 */
package com.selsatix.task.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.selsatix.task.activity.account.DataMigrationGuideActivity;
import com.selsatix.task.utils.AppUtils;
import com.selsatix.task.view.GTasksDialog;
import com.selsatix.task.resources.R;

public final class DomainMigrationDialogFragment extends DialogFragment {

  private static final java.lang.String KEY_DOMAIN   = "key_domain";
  private static final java.lang.String KEY_USERNAME = "key_username";

  public static DomainMigrationDialogFragment newInstance(String username, String domain) {
    DomainMigrationDialogFragment domainMigrationFragment = new DomainMigrationDialogFragment();
    Bundle bundle = new Bundle();
    // These literal keys match KEY_USERNAME and KEY_DOMAIN, which onCreateDialog reads. Changing
    // one side alone loses the value.
    bundle.putString("key_username", username);
    bundle.putString("key_domain", domain);
    domainMigrationFragment.setArguments(bundle);
    return domainMigrationFragment;
  }

  @Override
  public final Dialog onCreateDialog(Bundle bundle) {
    String string = getArguments().getString(KEY_USERNAME);
    String string2 = getArguments().getString(KEY_DOMAIN);
    GTasksDialog dialog = new GTasksDialog(getActivity());
    dialog.setTitle(R.string.dialog_title_username_not_exist);
    // The username fills the format argument of the message string.
    dialog.setMessageText(getString(R.string.dialog_message_date_migrate2cn, string));
    dialog.setNeutralButton(R.string.dialog_btn_download,
        new AccountSwitchClickListener());
    dialog.setPositiveButton(R.string.dialog_btn_migrate,
        new DomainMigrateClickListener(string2));
    return dialog;
  }

  final class AccountSwitchClickListener implements View.OnClickListener {

    private AccountSwitchClickListener() {
    }

    @Override
    public final void onClick(View view) {
      // Passes the app package and a "switch_account" tag to AppUtils, then dismisses.
      AppUtils.openAppInStore(getActivity(), "com.selsatix.task", "switch_account");
      dismiss();
    }
  }

  final class DomainMigrateClickListener implements View.OnClickListener {

    private String domain;

    public DomainMigrateClickListener(String str) {
      domain = str;
    }

    @Override
    public final void onClick(View view) {
      Intent intent = new Intent(getActivity(), DataMigrationGuideActivity.class);
      intent.putExtra("DOMAIN", domain);
      startActivity(intent);
      dismiss();
    }
  }
}
