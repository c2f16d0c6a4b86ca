/*
 * Builds a dialog with a message from the arguments and a switch button that runs an optional
 * caller-set listener. When requested, it also adds a migrate button that opens
 * DataMigrationGuideActivity with the given domain. newInstance writes the arguments and
 * onCreateDialog reads them back, so the fragment must be made through newInstance. Creation and
 * destruction are reported to FragmentLifecycleUtils.
 */
package com.selsatix.task.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.selsatix.task.activity.account.DataMigrationGuideActivity;
import com.selsatix.task.utils.FragmentLifecycleUtils;
import com.selsatix.task.resources.R;

public final class DataMigrationDialogFragment extends androidx.fragment.app.DialogFragment {

  private static final String     KEY_DOMAIN    = "key_domain";
  private static final String     KEY_MESSAGE   = "key_message";
  private static final String     KEY_MIGRATION = "key_migration";
  /**
   * Assigned directly by the caller. It lives only on this instance, not in the arguments, and
   * when it is null the switch button only dismisses.
   */
  public View.OnClickListener switchListener;

  /**
   * message is the dialog message, domain the domain handed to the migration guide, and
   * showMigration decides whether the migrate button appears.
   */
  public static DataMigrationDialogFragment newInstance(String message, String domain, boolean showMigration) {
    DataMigrationDialogFragment dataMigrationDialogFragment = new DataMigrationDialogFragment();
    Bundle bundle = new Bundle();
    bundle.putString(KEY_MESSAGE, message);
    bundle.putString(KEY_DOMAIN, domain);
    bundle.putBoolean(KEY_MIGRATION, showMigration);
    dataMigrationDialogFragment.setArguments(bundle);
    return dataMigrationDialogFragment;
  }

  @Override
  public void onActivityCreated(Bundle bundle) {
    // Paired with the onDestroyed call in onDestroy.
    FragmentLifecycleUtils.onCreated(this);
    super.onActivityCreated(bundle);
  }

  @Override
  public void onDestroy() {
    FragmentLifecycleUtils.onDestroyed(this);
    super.onDestroy();
  }

  @Override
  public Dialog onCreateDialog(Bundle bundle) {
    String message = getArguments().getString(KEY_MESSAGE);
    String domain = getArguments().getString(KEY_DOMAIN);
    boolean showMigration = getArguments().getBoolean(KEY_MIGRATION);
    final com.selsatix.task.view.GTasksDialog dialog = new com.selsatix.task.view.GTasksDialog(getActivity());
    dialog.setTitle(R.string.dialog_title_username_not_exist);
    dialog.setMessageText(message);
    dialog.setNeutralButton(R.string.dialog_btn_switch, new View.OnClickListener() {

      @Override
      public final void onClick(View view) {
        // The caller's listener runs before the dialog is dismissed.
        if (switchListener != null) {
          switchListener.onClick(view);
        }
        dialog.dismiss();
      }
    });
    // With showMigration false, only the switch button is offered.
    if (showMigration) {
      dialog.setPositiveButton(R.string.dialog_btn_migrate, new MigrateClickListener(
          domain));
    }
    return dialog;
  }

  /**
   * Inner class, so onClick can use the fragment's activity, startActivity and dismiss. It keeps
   * the domain captured when the dialog was built.
   */
  final class MigrateClickListener implements View.OnClickListener {

    private String domain;

    public MigrateClickListener(String targetDomain) {
      domain = targetDomain;
    }

    @Override
    public final void onClick(View view) {
      Intent intent = new Intent(getActivity(), DataMigrationGuideActivity.class);
      // Same "DOMAIN" extra key that DomainMigrationDialogFragment uses when it starts this
      // activity.
      intent.putExtra("DOMAIN", domain);
      startActivity(intent);
      dismiss();
    }
  }
}
