/*
 * Sharing helpers for a project: a quota check on the project count, loading the project's
 * accepted members, finding whether the current user owns it, and a three-day throttle for an
 * owner hint. The constructor reads the current user once into user. checkProjectLimit and
 * getTeamWorkers ask the account manager again on each call.
 */
package com.selsatix.task.duedate;

import android.app.Activity;
import android.text.TextUtils;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.data.Task3;
import com.selsatix.task.promotion.QuotaLimitManager;
import com.selsatix.task.service.TeamWorkerService;
import com.selsatix.task.share.data.TeamWorker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ShareMemberManager {

  private static final String TAG = "oc";
  public Task3 user;
  public QuotaLimitManager sharePrompt;
  private TeamWorkerService teamWorkerService;
  public Activity activity;
  public SelsaTixApplicationBase application;

  public ShareMemberManager(Activity activity) {
    this.activity = activity;
    this.sharePrompt = new QuotaLimitManager(activity);
    this.application = SelsaTixApplicationBase.getInstance();
    this.user = application.getAccountManager().getCurrentUser();
    this.teamWorkerService = new TeamWorkerService();
  }


  /**
   * 检查清单数量是否达到上限
   */
  public final boolean checkProjectLimit(int returnTask, boolean canTrace) {
    // When user.isCompleted() is true the check is skipped and false is returned.
    if (!user.isCompleted()) {
      int projectCount = application.getProjectService().getProjectCount(application.getAccountManager().getCurrentUser().title);
      // 如果已超过清单数量限制
      if (exceedsTaskLimit(projectCount - 1, returnTask)) {
        if (canTrace) {
          QuotaLimitManager prompt = new QuotaLimitManager(activity);
          prompt.showTaskLimitDialog();
        }
        return true;
      }
    }
    return false;
  }

  public static boolean exceedsTaskLimit(int tasksCount, int taskToAddCount) {
    return tasksCount + taskToAddCount > LimitManager.getInstance().getLimits(false).projectNumber;
  }

  public final List<TeamWorker> getTeamWorkers(String projectId) {
    String owner = application.getAccountManager().getCurrentUser().title;
    ArrayList<TeamWorker> serverData = teamWorkerService.getWorkers(projectId, owner);
    ArrayList<TeamWorker> localData = teamWorkerService.getSavedWorkerList(projectId, owner);
    // Keyed by uid, so a saved local entry replaces the server entry with the same uid. HashMap
    // order leaves the result order unspecified.
    HashMap<Object, TeamWorker> map = new HashMap<>();
    for (TeamWorker w : serverData) {
      map.put(w.getUid(), w);
    }
    if (localData != null) {
      for (TeamWorker w : localData) {
        map.put(w.getUid(), w);
      }
    }
    ArrayList<TeamWorker> result = new ArrayList<>(map.values());
    // An owner alone is treated as unshared and gives an empty list; otherwise only members with
    // status 0 are kept.
    if (result.size() == 1) {
      TeamWorker owner1 = result.get(0);
      if (owner1.isOwner()) {
        return new ArrayList<>();
      }
    }
    List<TeamWorker> agrees = new ArrayList<>();
    for (TeamWorker teamWorker : result) {
      if (teamWorker.getStatus() == 0) {
        agrees.add(teamWorker);
      }
    }
    return agrees;
  }

  public final boolean isCurrentUserOwner(List<TeamWorker> teamMembers) {
    if (teamMembers == null || teamMembers.isEmpty()) {
      return false;
    }
    for (TeamWorker teamWorker : teamMembers) {
      // Flags the member whose uid matches user.getDesc(), then returns the owner flag of the
      // first member flagged as you.
      if (TextUtils.equals(user.getDesc(), teamWorker.getUid() + "")) {
        teamWorker.setYou(true);
      }
      if (teamWorker.isYou()) {
        return teamWorker.isOwner();
      }
    }
    return false;
  }

  public static boolean shouldShowOwnerShareHint(String projectId) {
    PreferencesHelper settings = PreferencesHelper.getInstance();
    long originLastClickTime = settings.getLong4("show_owner_share_num_exceeded_" + projectId, 0L);
    long currentTime = System.currentTimeMillis();
    // True once at least three days (259,200,000 ms) have passed since the stored time. With
    // nothing stored the default is 0, so the result is always true.
    return (currentTime - originLastClickTime) >= 3 * 24 * 60 * 60 * 1000L;
  }

}
