package com.selsatix.task.adapter.group;

import android.app.Activity;
import android.preference.PreferenceManager;
import android.util.SparseArray;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.adapter.AdapterDelegate;
import com.selsatix.task.data.Project;
import com.selsatix.task.data.Task3;
import com.selsatix.task.data.view.ListItemWrapper;
import com.selsatix.task.data.view.label.SectionLabel;
import com.selsatix.task.data.view.label.SectionLabel.LabelType;
import com.selsatix.task.data.view.sort.SortEntry;
import com.selsatix.task.duedate.PreferencesHelper;
import com.selsatix.task.duedate.RatePreferences;
import com.selsatix.task.duedate.ShareMemberManager;
import com.selsatix.task.duedate.TipsPrefs;
import com.selsatix.task.featureprompt.FeaturePromptHelper;
import com.selsatix.task.promotion.PromotionManager;
import com.selsatix.task.promotion.QuotaLimitManager;
import com.selsatix.task.service.LimitsService;

import java.util.List;

/**
 * The tips a task list shows above its rows: which ones the current user gets for a list
 * (insertTips), whether one has been dismissed (isDismissed), and the delegates that draw them,
 * by view type. A tip row has no model; its sortEntry tells which tip it is (see
 * SectionLabel.LabelType).
 */
public final class TaskListTipsManager {

  /**
   * Told after a tip's button has been tapped and the tip marked as dismissed.
   */
  public interface TipsListener {
    void onTipsDismissed();
  }

  /** View types of the tip rows; an adapter keeps its own rows below these. */
  public static final int VIEW_TYPE_LOGIN = 100;
  public static final int VIEW_TYPE_RATE = 101;
  public static final int VIEW_TYPE_RENEWALS = 102;
  public static final int VIEW_TYPE_PROJECT_LIMIT = 103;
  public static final int VIEW_TYPE_TASK_NUM_LIMIT = 104;
  public static final int VIEW_TYPE_SHARE_LIMIT = 105;
  public static final int VIEW_TYPE_SHARE_NUMBER = 106;
  public static final int VIEW_TYPE_DOWNLOAD_GUIDE = 107;
  public static final int VIEW_TYPE_CALENDAR_PROJECTS = 108;
  public static final int VIEW_TYPE_INBOX_PROJECTS = 109;
  public static final int VIEW_TYPE_TODAY_PROJECT = 110;
  public static final int VIEW_TYPE_ANNOUNCEMENT = 111;
  public static final int VIEW_TYPE_SYSTEM_TIPS = 112;
  public static final int VIEW_TYPE_LEARN_PRO_SKILL = 113;
  public static final int VIEW_TYPE_ADVANCE_SKILLS = 114;
  public static final int VIEW_TYPE_PROMOTION = 115;

  /** A dismissed limit tip comes back after three days while the limit is still reached. */
  private static final long SHOW_AGAIN_AFTER = 3 * 24 * 60 * 60 * 1000L;

  private final SparseArray<AdapterDelegate> delegates = new SparseArray<>();

  /**
   * @param adapter the list the tips are shown in; its tipsListener and rateListener get the taps
   *     of the sign-up and rate tips
   * @param listener told when any other tip is dismissed
   */
  public TaskListTipsManager(ShareTaskListAdapter adapter, TipsListener listener) {
    Activity activity = adapter.activity;
    delegates.put(VIEW_TYPE_LOGIN, new TipsAdapter(adapter));
    delegates.put(VIEW_TYPE_RATE, new RateAdapter(adapter));
    delegates.put(VIEW_TYPE_RENEWALS, new RenewalsTipsAdapter(activity, listener));
    delegates.put(VIEW_TYPE_PROJECT_LIMIT, new ProjectLimitTipsAdapter(activity, listener));
    delegates.put(VIEW_TYPE_TASK_NUM_LIMIT, new TaskNumLimitAdapter(adapter, listener));
    delegates.put(VIEW_TYPE_SHARE_LIMIT, new ShareLimitTipsAdapter(adapter, listener));
    delegates.put(VIEW_TYPE_SHARE_NUMBER, new ShareNumberTipsAdapter(adapter, listener));
    delegates.put(VIEW_TYPE_DOWNLOAD_GUIDE, new DownloadGuideTip(activity, listener));
    delegates.put(VIEW_TYPE_CALENDAR_PROJECTS, new CalendarProjectsTipsAdapter(activity, listener));
    delegates.put(VIEW_TYPE_INBOX_PROJECTS, new InboxProjectsTip(activity, listener));
    delegates.put(VIEW_TYPE_TODAY_PROJECT, new TodayProjectTipsAdapter(activity, listener));
    delegates.put(VIEW_TYPE_ANNOUNCEMENT, new AnnouncementTipDelegate(activity,
        listener == null ? null : listener::onTipsDismissed));
    delegates.put(VIEW_TYPE_SYSTEM_TIPS, new SystemTipsAdapter(activity, listener));
    delegates.put(VIEW_TYPE_LEARN_PRO_SKILL, new LearnProSkillTip(activity, listener));
    delegates.put(VIEW_TYPE_ADVANCE_SKILLS, new AdvanceSkillsTipDelegate(activity, listener));
    delegates.put(VIEW_TYPE_PROMOTION, new PromotionTipsAdapter(adapter, listener));
  }

  /**
   * The view type of the row when it is a tip drawn here, or -1.
   */
  public int getViewType(ListItemWrapper row) {
    if (row.model != null) {
      return -1;
    }
    SortEntry entry = row.sortEntry;
    if (entry instanceof SortEntry.TaskNumItem) {
      return VIEW_TYPE_TASK_NUM_LIMIT;
    } else if (entry instanceof SectionLabel.ShareLimitLabel) {
      return VIEW_TYPE_SHARE_LIMIT;
    } else if (entry instanceof SortEntry.ShareLimitData) {
      return VIEW_TYPE_SHARE_NUMBER;
    } else if (entry == LabelType.Login) {
      return VIEW_TYPE_LOGIN;
    } else if (entry == LabelType.Rate) {
      return VIEW_TYPE_RATE;
    } else if (entry == LabelType.Renewals) {
      return VIEW_TYPE_RENEWALS;
    } else if (entry == LabelType.ProjectLimit) {
      return VIEW_TYPE_PROJECT_LIMIT;
    } else if (entry == LabelType.DownloadGuide) {
      return VIEW_TYPE_DOWNLOAD_GUIDE;
    } else if (entry == LabelType.CalendarProjects) {
      return VIEW_TYPE_CALENDAR_PROJECTS;
    } else if (entry == LabelType.InboxProjects) {
      return VIEW_TYPE_INBOX_PROJECTS;
    } else if (entry == LabelType.TodayProject) {
      return VIEW_TYPE_TODAY_PROJECT;
    } else if (entry == LabelType.Announcement) {
      return VIEW_TYPE_ANNOUNCEMENT;
    } else if (entry == LabelType.SystemTips) {
      return VIEW_TYPE_SYSTEM_TIPS;
    } else if (entry == LabelType.LearnProSkill) {
      return VIEW_TYPE_LEARN_PRO_SKILL;
    } else if (entry == LabelType.AdvanceSkills) {
      return VIEW_TYPE_ADVANCE_SKILLS;
    } else if (entry instanceof SortEntry.PromotionData) {
      return VIEW_TYPE_PROMOTION;
    }
    return -1;
  }

  public AdapterDelegate getDelegate(int viewType) {
    return delegates.get(viewType);
  }

  /**
   * Puts at the top of the rows of the project's list the tips the current user gets there:
   * the tip of the promotion that is showing (the annual report), the sign-up tip for the local
   * account, the rate tip, the renewal tip once a Pro plan has ended, for a free account the warnings of a reached limit (lists, tasks of this list, members
   * of this shared list), and in the Inbox the prompt that tells what the Inbox is for. A
   * dismissed tip is left out.
   */
  public static void insertTips(Activity activity, List<ListItemWrapper> items, Project project) {
    SelsaTixApplicationBase application = SelsaTixApplicationBase.getInstance();
    Task3 user = application.getAccountManager().getCurrentUser();
    String userId = user.title;
    // A Pro account (isCompleted) gets no limit warnings.
    boolean isPro = user.isCompleted();
    int index = 0;
    // The promotion of its time (the annual report) until the user opened or closed it.
    if (PromotionManager.getInstance().isPromotionShowing()) {
      SortEntry promotionTip = new SortEntry.PromotionData(
          PromotionManager.getInstance().getPromotion().url);
      if (!isDismissed(promotionTip)) {
        items.add(index++, new ListItemWrapper(promotionTip));
      }
    }
    if (user.isUrgent() && !isDismissed(LabelType.Login)) {
      items.add(index++, new ListItemWrapper(LabelType.Login));
    }
    if (!isDismissed(LabelType.Rate)) {
      items.add(index++, new ListItemWrapper(LabelType.Rate));
    }
    // The end of the Pro plan (PRO_END_TIME) is past; a user who never had Pro has none.
    long proEndTime = user.deletedTime;
    if (proEndTime > 0 && proEndTime < System.currentTimeMillis()
        && !isDismissed(LabelType.Renewals)) {
      items.add(index++, new ListItemWrapper(LabelType.Renewals));
    }
    if (project != null && project.isInbox() && !isDismissed(LabelType.InboxProjects)) {
      items.add(index, new ListItemWrapper(LabelType.InboxProjects));
    }
    if (isPro) {
      return;
    }
    QuotaLimitManager quotaLimitManager = new QuotaLimitManager(activity);
    if (quotaLimitManager.isProjectOverLimit(userId) && !isDismissed(LabelType.ProjectLimit)) {
      items.add(index++, new ListItemWrapper(LabelType.ProjectLimit));
    }
    if (project == null) {
      return;
    }
    SortEntry taskNum = new SortEntry.TaskNumItem(project.projectId);
    if (quotaLimitManager.checkProjectTaskQuota(project.projectId, userId, false, false)
        && !isDismissed(taskNum)) {
      items.add(index++, new ListItemWrapper(taskNum));
    }
    // A shared list with more members than the free plan allows: its owner is asked to upgrade,
    // the other members to remind the owner.
    if (project.isMultiUser() && (project.userCount - 1)
        > new LimitsService().getLimitsByAccountType(false).shareUserNumber) {
      ShareMemberManager shareMemberManager = new ShareMemberManager(activity);
      SortEntry shareTip;
      if (shareMemberManager.isCurrentUserOwner(shareMemberManager.getTeamWorkers(project.sid))) {
        shareTip = new SectionLabel.ShareLimitLabel(project.sid);
      } else {
        shareTip = new SortEntry.ShareLimitData(project.sid);
      }
      if (!isDismissed(shareTip)) {
        items.add(index, new ListItemWrapper(shareTip));
      }
    }
  }

  /**
   * True when the tip has been dismissed by its own buttons (the marks they store), so that it
   * is not shown now; false for anything that is no tip.
   */
  public static boolean isDismissed(SortEntry tip) {
    PreferencesHelper preferences = PreferencesHelper.getInstance();
    long now = System.currentTimeMillis();
    if (tip == LabelType.Login) {
      return !preferences.getBoolean4("show_login_tip", true);
    } else if (tip == LabelType.ProjectLimit) {
      return !preferences.getBoolean4("show_project_num_tips", true);
    } else if (tip == LabelType.Rate) {
      // Rated (RatePreferences.markCommented), or already shown once and put off.
      RatePreferences ratePreferences = RatePreferences.getInstance();
      if (ratePreferences.hasCommented == null) {
        ratePreferences.hasCommented = PreferenceManager.getDefaultSharedPreferences(
            SelsaTixApplicationBase.getInstance()).getBoolean("has_commented", false);
      }
      return ratePreferences.hasCommented || ratePreferences.isRateOneTimeShown();
    } else if (tip == LabelType.Renewals) {
      return !TipsPrefs.getInstance().getFlag("show_renewals_tips");
    } else if (tip == LabelType.InboxProjects) {
      return !FeaturePromptHelper.INSTANCE.shouldShowInboxPrompt();
    } else if (tip == LabelType.TodayProject) {
      return !FeaturePromptHelper.INSTANCE.shouldShowTodayPrompt();
    } else if (tip == LabelType.CalendarProjects) {
      return !FeaturePromptHelper.INSTANCE.shouldShowCalendarPrompt();
    } else if (tip instanceof SortEntry.TaskNumItem) {
      long dismissedAt = preferences.getLong4(
          "show_task_num_exceeded_" + ((SortEntry.TaskNumItem) tip).id, 0L);
      return now - dismissedAt < SHOW_AGAIN_AFTER;
    } else if (tip instanceof SectionLabel.ShareLimitLabel) {
      return !ShareMemberManager.shouldShowOwnerShareHint(((SectionLabel.ShareLimitLabel) tip).sid);
    } else if (tip instanceof SortEntry.PromotionData) {
      return !preferences.getBoolean4("show_promotion_report_2018_"
          + SelsaTixApplicationBase.getInstance().getAccountManager().getCurrentUser().title, true);
    } else if (tip instanceof SortEntry.ShareLimitData) {
      return !preferences.getBoolean4(
          "show_share_number_exceeded_" + ((SortEntry.ShareLimitData) tip).id, true);
    }
    return false;
  }
}
