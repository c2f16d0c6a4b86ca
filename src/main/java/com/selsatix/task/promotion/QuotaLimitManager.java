/*
 * Checks per-user quotas by comparing counts from the project and task services with the limits
 * from LimitManager, and shows a limit dialog when one is reached. The quotas cover projects,
 * tasks per project, checklist items, shared members, shares, accounts and weekly reminders. Most
 * checks return true on reaching a limit and call showLimitDialog with a numeric code. That method
 * shows an in-app dialog with a message chosen by the code when its flag is true, and otherwise
 * opens the help screen for that code. The message array is static and reloaded by each
 * constructor. Two background tasks call the remote API: one fetches a project's share count for a
 * callback, and the other sends a payment reminder.
 */
package com.selsatix.task.promotion;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.preference.PreferenceManager;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.duedate.LimitManager;
import com.selsatix.task.duedate.PreferencesHelper;
import com.selsatix.task.duedate.ShareMemberManager;
import com.selsatix.task.common.analytics.AnalyticsHelper;
import com.selsatix.task.common.AppLog;
import com.selsatix.task.constant.Constants;
import com.selsatix.task.data.Limits;
import com.selsatix.task.data.Project;
import com.selsatix.task.data.Task2;
import com.selsatix.task.data.Task3;
import com.selsatix.task.data.Filter2;
import com.selsatix.task.data.view.ViewKey;
import com.selsatix.task.filter.FilterDefaultCalculator;
import com.selsatix.task.filter.tests.FilterTaskDefault;
import com.selsatix.task.service.TaskService;
import com.selsatix.task.service.ProjectService;
import com.selsatix.task.service.FilterService;
import com.selsatix.task.share.data.TeamWorker;
import com.selsatix.task.share.manager.ShareLinkManager;
import com.selsatix.task.upgrade.UpgradeMessages;
import com.selsatix.task.utils.SpecialListIds;
import com.selsatix.task.utils.DateUtils;
import com.selsatix.task.utils.HelpLauncher;
import com.selsatix.task.view.GTasksDialog;
import com.selsatix.task.view.GTasksDialogFragment;
import com.selsatix.task.view.ReminderPayProDialog;
import com.selsatix.task.async.AsyncTaskBase;
import com.selsatix.task.storage.FileUtils;
import com.selsatix.task.holders.EventBusHelper;
import com.selsatix.task.holders.LimitDismissEvent;
import com.selsatix.task.sync.ApiClientManager;
import com.selsatix.task.resources.R;

import java.util.Date;
import java.util.List;

public class QuotaLimitManager {

  private static final String TAG = "oq";
  public ProjectService projectService;
  public TaskService    taskService;
  public UserStateManager accountManager;
  public Activity activity;
  private SelsaTixApplicationBase   application;
  /**
   * Kept so cancelPendingTask can cancel it; loadShareCountAsync creates it once and reuses it on
   * later calls.
   */
  private AsyncTaskBase             shareCountTask;
  /**
   * Static, so all instances share it and each constructor overwrites it; getLimitMessage reads
   * indices up to 7, so the array resource needs at least eight entries.
   */
  private static String[]           dialogMessages;

  public QuotaLimitManager(Activity activity) {
    this.activity = activity;
    application = SelsaTixApplicationBase.getInstance();
    accountManager = application.getAccountManager();
    projectService = application.getProjectService();
    taskService = application.getTaskService();

    dialogMessages = activity.getResources().getStringArray(R.array.dialog_message_over_limit_pro);
  }

  public final void cancelPendingTask() {
    if (shareCountTask != null) {
      shareCountTask.cancel(true);
    }
  }

  /**
   * Returns true and shows the dialog with code 220 when isOverTaskLimit reports the limit is
   * reached.
   */
  public final boolean checkProjectLimit(String userId, boolean isPro) {
    if (isOverTaskLimit(userId, isPro)) {
      showLimitDialog(isPro, 220);
      return true;
    }
    return false;
  }

  public final void showTaskLimitDialog() {
    showLimitDialog(false, 220);
  }

  /**
   * The count minus one is compared with >=; e.g. with projectNumber 9, a count of 10 gives 9 >= 9
   * and is over the limit, while a count of 9 is not. The isPro flag selects both the count method
   * and the limit set.
   */
  public final boolean isOverTaskLimit(String userId, boolean isPro) {
    int count;
    if (isPro) {
      count = projectService.getProjectTaskCountPro(userId);
    } else {
      count = projectService.getProjectTaskCount(userId);
    }

    return (count - 1) >= LimitManager.getInstance().getLimits(isPro).projectNumber;
  }

  /**
   * Uses strict > with the non-pro count and limits, unlike isOverTaskLimit; with projectNumber 9,
   * a count of 10 is not over but 11 is.
   */
  public final boolean isProjectOverLimit(String userId) {
    return (projectService.getProjectTaskCount(userId) - 1) > LimitManager.getInstance().getLimits(false).projectNumber;
  }

  /**
   * Counts the current user's projects whose open tasks exceed the non-pro projectTaskNumber; e.g.
   * with a limit of 99, a project with 100 such tasks counts and one with 99 does not.
   */
  public final int countOverLimitProjects() {
    int count = 0;

    Task3 currentUser = application.getAccountManager().getCurrentUser();
    ProjectService projecService = application.getProjectService();
    // currentUser.title is passed as the user id, as in the other lookups in this class.
    List<Project> projectList = projecService.getAllProjectsByUserId(currentUser.title);
    for (Project project : projectList) {
      int taskCount = 0;
      for (Task2 task : project.getTasks()) {
        // A task counts only when its deleted value is 0 and it is not completed.
        if (task.getDeleted().intValue() == 0 && !task.isCompleted()) {
          taskCount++;
        }
      }
      if (taskCount > LimitManager.getInstance().getLimits(false).projectTaskNumber) {
        count++;
      }
    }
    return count;
  }

  /**
   * Example: with shareUserNumber 1, a shared project with 3 users gives 2 > 1 and counts if the
   * owner check also passes.
   */
  public final int countRestrictedProjects() {
    int count = 0;

    Task3 currentUser = application.getAccountManager().getCurrentUser();
    ProjectService projecService = application.getProjectService();
    List<Project> projectList = projecService.getAllProjectsByUserId(currentUser.title);
    LimitManager limits = LimitManager.getInstance();
    Limits userLimit = limits.getLimits(false);
    ShareMemberManager shareMemerManager = new ShareMemberManager(activity);
    for (Project project : projectList) {
      // 目前项目成员数大于限制
      // 且当前用户是项目拥有者
      if (project.isMultiUser() && (project.userCount - 1) > userLimit.shareUserNumber
          && shareMemerManager.isCurrentUserOwner(shareMemerManager.getTeamWorkers(project.sid))) {
        count++;
      }
    }
    return count;
  }

  /**
   * autoCheck is passed through as the isPro argument, and the dialog is always requested.
   */
  public final boolean canAddTaskToProject(long projectId, String userCode, boolean autoCheck) {
    return checkProjectTaskQuota(projectId, userCode, autoCheck, true);
  }

  /**
   * For users whose isCompleted() is true this returns false with no check. Otherwise it resolves
   * the project that a new task in the view would go to and checks that project's quota.
   */
  public final boolean canAddTaskInView(ViewKey view, boolean showDialog) {
    if (!application.getAccountManager().getCurrentUser().isCompleted()) {
      long projectId = SpecialListIds.noneId;
      if (SpecialListIds.isInboxId(view.viewId)) {
        Project inbox = application.getProjectService().getDefaultProject(application.getAccountManager().getCurrentUser().title);
        projectId = inbox.projectId;
      } else if (SpecialListIds.isFilterId(view.viewId)) {
        // If the filter is missing or its defaults name no project, projectId stays noneId and is
        // checked like any other id.
        Filter2 newF = (new FilterService()).getFilterById(view.sortKey);
        if (null != newF) {
          FilterTaskDefault defaultTaskData = FilterDefaultCalculator
              .calculateDefault(newF);
          if (defaultTaskData.getProject() != null) {
            projectId = defaultTaskData.getProject().projectId;
          }
        }
      } else if (SpecialListIds.isGroupListId(view.viewId)) {
        projectId = view.groupId;
      } else {
        // A view id with no matching project falls back to the user's default project.
        Project project = application.getProjectService().getProjectById(view.viewId, false);
        if (project == null) {
          project = application.getProjectService().getDefaultProject(application.getAccountManager().getCurrentUser().title);
        }
        projectId = project.projectId;
      }

      // The check runs on a new instance with the same activity, with isPro fixed to false.
      QuotaLimitManager quotaLimitManager = new QuotaLimitManager(activity);
      if (quotaLimitManager.checkProjectTaskQuota(projectId, application.getAccountManager().getCurrentUser().title, false, showDialog)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Returns true when the target already holds projectTaskNumber tasks or more; e.g. with a limit
   * of 99, a project holding 99 tasks is full. The inbox with isPro true is never limited. The
   * inbox or defaultId is measured against the pro limits, and any other project against the
   * limits for isPro. The dialog uses code 210.
   */
  public final boolean checkProjectTaskQuota(long projectId, String userCode, boolean isPro, boolean showDialog) {
    Project defaultProject = projectService.getDefaultProject(userCode);
    long inboxId = defaultProject.projectId;
    boolean isInboxPro = (inboxId == projectId && isPro);

    if (isInboxPro) {
      return false;
    }

    if (projectId == Constants.Ids.defaultId || projectId == inboxId) {
      if (taskService.countTasks(inboxId, userCode) >= LimitManager.getInstance().getLimits(true).projectTaskNumber) {
        if (showDialog) {
          showLimitDialog(isPro, 210);
        }
        return true;
      }
    } else {
      if (taskService.countTasks(projectId, userCode) >= LimitManager.getInstance().getLimits(isPro).projectTaskNumber) {
        if (showDialog) {
          showLimitDialog(isPro, 210);
        }
        return true;
      }
    }

    return false;
  }

  /**
   * Checked before an item is added: with subTaskNumber 19, a list already holding 19 items is
   * full and code 180 is shown.
   */
  public final boolean isOverChecklistLimit(int checkItemSize, boolean isPro) {
    if (checkItemSize >= LimitManager.getInstance().getLimits(isPro).subTaskNumber) {
      showLimitDialog(isPro, 180);
      return true;
    }
    return false;
  }

  /**
   * Returns the remote count, or logs and returns null when the call throws, so callers see
   * failure as null.
   */
  private static Integer getShareCount(String projectSid) {
    try {
      return ApiClientManager.getInstance().getApi().checkShareCountQuota(projectSid);
    } catch (Exception e) {
      AppLog.logErrorThrowable(TAG, e.getMessage(), e);
      return null;
    }
  }

  /**
   * Check the share count via remote api request.
   */
  public final void loadShareCountAsync(final long projectId,
      final ShareLinkManager.ShareCallback<Integer> callback) {

    // The task is built once, so it keeps the projectId and callback from the first call; later
    // calls only execute that same task again.
    if (shareCountTask == null) {
      shareCountTask = new AsyncTaskBase() {
        @Override
        public Object doInBackground() {
          // Cancellation is checked before the database lookup and again before the network call,
          // so a cancelled task skips both.
          if (cancelRequested.get()) {
            return null;
          }

          ProjectService projecService = new ProjectService(
              application);
          Project project = projecService.getProjectById(projectId, false);
          if (project == null) {
            return null;
          }

          if (cancelRequested.get()) {
            return null;
          }

          return getShareCount(project.sid);
        }

        @Override
        public void onPostExecute(Object result) {
          // result is null when the project is missing, the task was cancelled early, or the API
          // call failed; onResult receives that null as is.
          Integer res = (Integer) result;
          if (!cancelRequested.get()) {
            callback.onResult(res);
          }
        }

        @Override
        public void onCancelled() {
          // Cancellation reaches the callback as a CancellationException through onError, not
          // through onResult.
          callback.onError(new java.util.concurrent.CancellationException());
        }
      };
    }

    // Once the reused task is marked cancelled, this method no longer executes it.
    if (!shareCountTask.cancelled.get()) {
      shareCountTask.execute();
    }
  }

  /**
   * The flag comes from the current user's isCompleted(). Code 190 falls to the default branch of
   * getLimitMessage, so the in-app dialog gets an empty message string.
   */
  public final boolean showUnavailableDialog() {
    if (FileUtils.isStorageUnavailable()) {
      showLimitDialog(accountManager.getCurrentUser().isCompleted(), 190);
      return true;
    }
    return false;
  }

  /**
   * Users whose isCompleted() is true get false; everyone else is sent to the help screen with
   * code 50 and gets true.
   */
  public final boolean showUpgradeDialogIfNotPro() {
    if (SelsaTixApplicationBase.getInstance().getAccountManager()
        .getCurrentUser().isCompleted()) {
      return false;
    }
    showLimitDialog(false, 50);
    return true;
  }

  /**
   * A missing preference reads as 0. When the stored time falls outside the current week, the
   * marker is set to now and the user's reminder count is reset. This happens before the completed
   * check, so it runs for every user.
   */
  public final boolean checkWeeklyShareLimit() {
    long time = PreferenceManager.getDefaultSharedPreferences(activity).getLong("current_week_in_year", 0);
    Date weeklyTime = new Date(time);
    if (!DateUtils.isInCurrentWeek(weeklyTime)) {
      PreferenceManager.getDefaultSharedPreferences(activity).edit()
              .putLong("current_week_in_year", new Date().getTime()).apply();
      PreferencesHelper.getInstance().resetDailyReminderUseTime(accountManager.getCurrentUser().title);
    }

    if (accountManager.getCurrentUser().isCompleted()) {
      return false;
    }
    PreferencesHelper instance = PreferencesHelper.getInstance();
    long timeLimit = instance.getDailyReminderUseTime(accountManager.getCurrentUser().title);
    // Example: a stored count of 2 or more shows code 230 and returns true.
    if (timeLimit >= 2L) {
      showLimitDialog(false, 230);
      return true;
    }

    return false;
  }

  /**
   * A configured shareLimit below 2 is replaced by 5 for pro and 2 otherwise; e.g. shareLimit 0
   * with isPro false gives 2, so a count of 2 shows code 240.
   */
  public final boolean isReachedLimit(int listPublishCount, boolean isPro) {
    Limits limits = LimitManager.getInstance().getLimits(isPro);
    int maxShareSize = limits.shareLimit;
    if (maxShareSize < 2) {
      maxShareSize = isPro ? 5 : 2;
    }

    if (listPublishCount >= maxShareSize) {
      showLimitDialog(isPro, 240);
      return true;
    } else {
      return false;
    }
  }

  public final boolean isReachedAccountLimit(int accountCount) {
    // The pro flag comes from the current user's isCompleted(); reaching accountLimit shows code
    // 300.
    boolean isPro = accountManager.getCurrentUser().isCompleted();
    Limits limits = LimitManager.getInstance().getLimits(isPro);
    int maxAccountSize = limits.accountLimit;
    if (accountCount >= maxAccountSize) {
      showLimitDialog(isPro, 300);
      return true;
    } else {
      return false;
    }
  }

  /**
   * With no worker, or with the current user as the worker, code 280 is shown using the current
   * user's flag. A pro caller with another worker gets the code 280 dialog. Otherwise an analytics
   * event is saved and a dialog offers to send a payment reminder for projectSid.
   */
  public final void showShareRemindDialog(TeamWorker remindWorker,
      final String projectSid, boolean isPro) {
    Task3 currentUser = SelsaTixApplicationBase.getInstance().getAccountManager().getCurrentUser();
    if (remindWorker == null || remindWorker.isYou()) {
      showLimitDialog(currentUser.isCompleted(), 280);
    } else {
      if (isPro) {
        showLimitDialog(true, 280);
      } else {
        AnalyticsHelper.getInstance().saveSignMethods("share_count_remind");
        ReminderPayProDialog sendAsTaskDialog = new ReminderPayProDialog(activity,
                new ReminderPayProDialog.OnRemindListener() {
                  @Override
                  public void onRemind() {
                    remindToPay(projectSid);
                  }
                },
                activity.getString(R.string.pro_share_notification_hint, "1", remindWorker.getUserName()),
                R.string.ic_pro_dialog_share_user,
                activity.getString(R.string.remind_now));
        sendAsTaskDialog.show();
      }
    }
  }

  /**
   * The toast is shown in onPostExecute whatever the result, including null after a logged
   * failure.
   */
  public final void remindToPay(final String projectSid) {
    new AsyncTaskBase() {
      @Override
      public Object doInBackground() {
        return requestRemindToPay();
      }

      private String requestRemindToPay() {
        try {
          return ApiClientManager.getInstance().getApi().reminderToPay(projectSid);
        } catch (Exception e) {
          AppLog.logError(TAG, e.getMessage());
        }

        return null;
      }

      @Override
      public void onPostExecute(Object result) {
        Toast.makeText(activity, R.string.already_reminded,
                Toast.LENGTH_SHORT)
                .show();
      }
    }.start();
  }

  /**
   * When isPro is true, an in-app dialog with the code's message is shown. Inside a
   * FragmentActivity it is wrapped in a fragment under the tag limit_dialog; otherwise it is shown
   * directly. Both paths post a LimitDismissEvent on dismiss. When false, the help screen opens
   * for the code and a preference records that it was shown.
   */
  public final void showLimitDialog(boolean isPro, int type) {

    if (isPro) {
      GTasksDialog dialog = new GTasksDialog(activity);
      dialog.setTitle(R.string.dialog_title_over_limit);
      String message = getLimitMessage(type);
      dialog.setMessageText(message);
      dialog.setNeutralButton(R.string.btn_ok, null);

      if (activity instanceof FragmentActivity) {
        GTasksDialogFragment dialogFragment = new GTasksDialogFragment(dialog);
        dialogFragment.dismissListener = new DialogInterface.OnDismissListener() {
          @Override
          public void onDismiss(DialogInterface dialog) {
            EventBusHelper.post(new LimitDismissEvent());
          }
        };
        dialogFragment
            .show(((FragmentActivity) activity).getSupportFragmentManager(), "limit_dialog");
      } else {
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
          @Override
          public void onDismiss(DialogInterface dialog) {
            EventBusHelper.post(new LimitDismissEvent());
          }
        });
        dialog.show();
      }
    } else {
      HelpLauncher.showHelp(activity, type,
        UpgradeMessages.getMessage(type));
      PreferencesHelper.getInstance().setBoolean("is_showed_over_limit_dialog", true);
    }
  }

  // Maps a limit code to its entry in the over-limit message array.
  @SuppressLint("StringFormatMatches")
  private static String getLimitMessage(int type) {
    // Codes 220, 210, 180, 150, 140, 200, 240 and 300 map to indices 0 to 7 in that order; any
    // other code, such as 190, 230, 280 or 50, gives an empty string.
    switch (type) {
      case 220:
        return dialogMessages[0];
      case 210:
        return dialogMessages[1];
      case 180:
        return dialogMessages[2];
      case 150:
        return dialogMessages[3];
      case 140:
        return dialogMessages[4];
      case 200:
        return dialogMessages[5];
      case 240:
        return dialogMessages[6];
      case 300:
        return dialogMessages[7];
      default:
        return "";
    }
  }

}
