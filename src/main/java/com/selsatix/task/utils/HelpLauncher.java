package com.selsatix.task.utils;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.google.android.material.textfield.TextInputLayout;

import com.selsatix.task.activities.ActivityCallbacks;
import com.selsatix.task.async.AsyncTaskBase;
import com.selsatix.task.common.analytics.AnalyticsHelper;
import com.selsatix.task.dialog.InputDialogFragment;
import com.selsatix.task.promotion.ProfileSyncHelper;
import com.selsatix.task.sync.ApiClientManager;
import com.selsatix.task.resources.R;
import com.selsatix.task.upgrade.UpgradeMessages;
import com.selsatix.task.view.GTasksDialog;

/**
 * Opens help, upgrade and account screens, and restarts a screen.
 */
public final class HelpLauncher {

  private HelpLauncher() {
  }

  /**
   * Rebuilds the activity from its own intent, so that a changed theme takes effect.
   */
  public static void restartActivity(Activity activity) {
    activity.recreate();
  }

  /**
   * The upgrade prompt for a limit code: tells a free user what Pro would allow; Upgrade takes
   * the upgrade path (startUpgradePro).
   */
  public static void showHelp(final Activity activity, int type, String message) {
    final GTasksDialog dialog = new GTasksDialog(activity);
    dialog.setTitle(R.string.dialog_title_upgrade_pro);
    dialog.setMessageText(message);
    dialog.setNeutralButton(R.string.btn_ok, null);
    dialog.setPositiveButton(R.string.btn_upgrade, new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dialog.dismiss();
        startUpgradePro(activity, "limit_dialog",
            activity instanceof ActivityCallbacks ? (ActivityCallbacks) activity : null);
      }
    });
    dialog.show();
  }

  public static void launchHelp(Activity activity, int type) {
    showHelp(activity, type, UpgradeMessages.getMessage(type));
  }

  /**
   * The upgrade prompt opened from a tip or a promotion, by where it came from (label, e.g.
   * "exceed_task_count"): records the label and tells the free user what Pro would allow, with
   * the way to upgrade; callbacks (the activity's progress dialog) is not used here and may be
   * null.
   */
  public static void launchHelp(Activity activity, String label, ActivityCallbacks callbacks) {
    AnalyticsHelper.getAnalyticsDispatcher2().logUpgradeData("show", label);
    int type;
    if ("exceed_list_count".equals(label)) {
      type = 120;
    } else if ("exceed_task_count".equals(label)) {
      type = 210;
    } else if ("exceed_share_count".equals(label)) {
      type = 280;
    } else {
      type = 50;
    }
    showHelp(activity, type, UpgradeMessages.getMessage(type));
  }

  /**
   * As launchHelp, and records where the prompt came from (label, e.g. "list_count").
   */
  public static void launchListLimitHelp(Activity activity, int type, String label) {
    AnalyticsHelper.getAnalyticsDispatcher2().logUpgradeData("show", label);
    launchHelp(activity, type);
  }

  /**
   * Opens the sign-in screen; resultTo names where the login leads (null: the main screen).
   */
  public static void startSignIn(Activity activity, String resultTo) {
    android.content.Intent intent = new android.content.Intent(activity,
        cn.selsatix.task.account.LoginMainActivity.class);
    intent.putExtra(com.selsatix.task.activity.account.BaseLoginMainActivity.EXTRA_RESULT_TO, resultTo);
    activity.startActivity(intent);
  }

  /**
   * Opens the main screen anew, in place of the screens before it, on the current user's last
   * list (its Inbox at first): after a sign-in or sign-out.
   */
  public static void startMainScreen(Activity activity) {
    activity.startActivity(new android.content.Intent(activity,
        com.selsatix.task.activity.MeTaskActivity.class).addFlags(
        android.content.Intent.FLAG_ACTIVITY_NEW_TASK | android.content.Intent.FLAG_ACTIVITY_CLEAR_TASK));
    activity.finish();
  }

  /**
   * The upgrade path, opened from the account screen's Pro entries and the limit prompts, by
   * where it came from (label): records the label, then the user picks a Pro plan and pays for
   * it (UpgradeProDialog); callbacks, when given, shows the progress while the payment runs.
   */
  public static void startUpgradePro(Context context, String label, ActivityCallbacks callbacks) {
    AnalyticsHelper.getAnalyticsDispatcher2().logUpgradeData("show", label);
    cn.selsatix.task.payfor.UpgradeProDialog.show((Activity) context, callbacks);
  }

  /**
   * Asks for the account's new email and sends it to the server; once taken, the account is
   * loaded again (ProfileSyncHelper), which shows the new email.
   */
  public static void startChangeEmail(final Activity activity) {
    final InputDialogFragment dialogFragment = InputDialogFragment.newInstance(
        activity.getString(R.string.change_user_email));
    View view = LayoutInflater.from(activity).inflate(R.layout.edit_change_email, null);
    dialogFragment.contentView = view;
    final TextInputLayout layout = (TextInputLayout) view.findViewById(R.id.input_email);
    dialogFragment.editText = layout.getEditText();
    dialogFragment.setPositiveButton(R.string.btn_ok, new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        final String email = layout.getEditText().getText().toString().trim();
        if (!DensityUtils.isEmail(email)) {
          ViewUtils.setError(layout, activity.getString(R.string.email_invalid));
          return;
        }
        dialogFragment.dismiss();
        new AsyncTaskBase<Boolean>() {
          @Override
          protected Boolean doInBackground() {
            ApiClientManager.getInstance().getCommunicator().changeEmail(email);
            return true;
          }

          @Override
          protected void onPostExecute(Boolean changed) {
            ProfileSyncHelper.LoadTask load = new ProfileSyncHelper(activity, null).new LoadTask();
            load.force = true;
            load.execute();
          }

          @Override
          protected void onError(Throwable throwable) {
            Toast.makeText(activity, R.string.change_email_failed, Toast.LENGTH_SHORT).show();
          }
        }.execute();
      }
    });
    dialogFragment.setNegativeButton(R.string.btn_cancel);
    androidx.core.app.FragmentDialogUtils.showDialog(dialogFragment, activity.getFragmentManager(),
        "ChangeEmailDialogFragment");
    layout.getEditText().addTextChangedListener(new android.text.TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void afterTextChanged(android.text.Editable s) {
        dialogFragment.dialog.setPositiveEnabled(s.length() > 0);
      }
    });
  }

  /** The beta page of the app's server, for a user who may join, in the browser. */
  public static void openBetaPage(Activity activity) {
    openServerPage(activity, "/beta");
  }

  /** The page of the app's server where a user asks to join the beta, in the browser. */
  public static void openJoinBetaPage(Activity activity) {
    openServerPage(activity, "/beta/join");
  }

  private static void openServerPage(Activity activity, String path) {
    String baseUrl = com.selsatix.task.SelsaTixApplicationBase.getInstance().getHttpUrlBuilder()
        .buildBaseUrl();
    activity.startActivity(new android.content.Intent(android.content.Intent.ACTION_VIEW,
        android.net.Uri.parse(baseUrl + path)));
  }
}
