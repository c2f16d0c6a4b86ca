/*
 * Fans analytics and page events out to two listener lists: AnalyticsListener calls go to
 * analyticsListeners, and EventListener calls go to eventListeners. The three logFeature methods
 * bridge the two lists: they call the analytics listeners first, then a matching page method on
 * the event listeners. The many category helpers and aliases all end in logEvent or logError with
 * a fixed category, so one logEvent call reaches every analytics listener. The static
 * sendEffectiveUserAnalytics keeps a task counter in preferences and sends one event through the
 * application's shared dispatcher.
 */
package com.selsatix.task.common.analytics;

import android.app.Activity;

import com.selsatix.task.duedate.PreferencesHelper;
import com.selsatix.task.utils.AddTaskCountUtils;
import com.selsatix.task.utils.AppUtils;
import com.selsatix.task.utils.DateUtils;

import java.util.Date;
import java.util.List;

public final class AnalyticsDispatcher implements AnalyticsListener, EventListener {

  /**
   * Receives every AnalyticsListener call, in list order; the list is stored as passed, so later
   * changes to it change who is called.
   */
  private final List<AnalyticsListener> analyticsListeners;
  /**
   * Receives the EventListener calls, including the page events that logFeatureUse, logFeatureExit
   * and logFeatureStop forward after their analytics pass.
   */
  private final List<EventListener> eventListeners;

  /**
   * Neither list is copied or checked; a null list makes the first dispatch to it throw
   * NullPointerException.
   */
  public AnalyticsDispatcher(List<AnalyticsListener> analyticsListeners,
                             List<EventListener> eventListeners) {
    this.analyticsListeners = analyticsListeners;
    this.eventListeners = eventListeners;
  }

  /**
   * Each forwarding method loops over its list in order; if one listener throws, the exception
   * leaves the loop and the listeners after it are not called.
   */
  @Override
  public final void onActivityStarted(Activity activity) {
    for (AnalyticsListener listener : analyticsListeners) {
      listener.onActivityStarted(activity);
    }
  }

  @Override
  public final void onActivityStopped(Activity activity) {
    for (AnalyticsListener listener : analyticsListeners) {
      listener.onActivityStopped(activity);
    }
  }

  @Override
  public final void onScreenEnter(String screenName) {
    for (AnalyticsListener listener : analyticsListeners) {
      listener.onScreenEnter(screenName);
    }
  }

  @Override
  public final void onScreenExit(String screenName) {
    for (AnalyticsListener listener : analyticsListeners) {
      listener.onScreenExit(screenName);
    }
  }

  @Override
  public final void flush() {
    for (AnalyticsListener listener : analyticsListeners) {
      listener.flush();
    }
  }

  @Override
  public final void logCount(String key, int count) {
    for (AnalyticsListener listener : analyticsListeners) {
      listener.logCount(key, count);
    }
  }

  @Override
  public final void onAppStart() {
    for (AnalyticsListener listener : analyticsListeners) {
      listener.onAppStart();
    }
  }

  /**
   * Every category helper below ends here, so each of them reaches the same analytics listeners
   * with a fixed category string and the caller's action and label.
   */
  @Override
  public final void logEvent(String category, String action, String label) {
    for (AnalyticsListener listener : analyticsListeners) {
      listener.logEvent(category, action, label);
    }
  }

  @Override
  public final void logError(String action) {
    for (AnalyticsListener listener : analyticsListeners) {
      listener.logError(action);
    }
  }

  /**
   * Two-step dispatch: the analytics listeners log the feature first, then the event listeners
   * receive onPageEnter for the same name.
   */
  @Override
  public final void logFeatureUse(String feature) {
    for (AnalyticsListener listener : analyticsListeners) {
      listener.logFeatureUse(feature);
    }
    onPageEnter(feature);
  }

  /**
   * After the analytics pass, the event listeners receive onPageOpen with the same feature name;
   * logFeatureStop is the one that sends onPageClose.
   */
  @Override
  public final void logFeatureExit(String feature) {
    for (AnalyticsListener listener : analyticsListeners) {
      listener.logFeatureExit(feature);
    }

    onPageOpen(feature);
  }

  @Override
  public final void logFeatureStop(String feature) {
    for (AnalyticsListener listener : analyticsListeners) {
      listener.logFeatureStop(feature);
    }
    onPageClose(feature);
  }

  @Override
  public final void trackResume(Activity activity) {
    for (AnalyticsListener listener : analyticsListeners) {
      listener.trackResume(activity);
    }
  }

  @Override
  public final void trackPause(Activity activity) {
    for (AnalyticsListener listener : analyticsListeners) {
      listener.trackPause(activity);
    }
  }

  @Override
  public final void reportError(String exTrace) {
    for (AnalyticsListener listener : analyticsListeners) {
      listener.reportError(exTrace);
    }
  }

  @Override
  public final void signIn(String accountId, int userType) {
    for (AnalyticsListener listener : analyticsListeners) {
      listener.signIn(accountId, userType);
    }
  }

  @Override
  public final void signOff() {
    for (AnalyticsListener listener : analyticsListeners) {
      listener.signOff();
    }
  }

  @Override
  public final void promptUpgrade(String action) {
    for (AnalyticsListener listener : analyticsListeners) {
      listener.promptUpgrade(action);
    }
  }

  @Override
  public final void showUpgrade(String type) {
    for (AnalyticsListener listener : analyticsListeners) {
      listener.showUpgrade(type);
    }
  }

  @Override
  public final void purchaseUpgrade(String type) {
    for (AnalyticsListener listener : analyticsListeners) {
      listener.purchaseUpgrade(type);
    }
  }

  @Override
  public final void purchaseSucceeded(String type) {
    for (AnalyticsListener listener : analyticsListeners) {
      listener.purchaseSucceeded(type);
    }
  }

  @Override
  public final void startPage(String pageName) {
    for (AnalyticsListener listener : analyticsListeners) {
      listener.startPage(pageName);
    }
  }

  @Override
  public final void endCurrentPage() {
    for (AnalyticsListener listener : analyticsListeners) {
      listener.endCurrentPage();
    }
  }

  /**
   * The EventListener half of the interface: these calls go only to eventListeners, never to the
   * analytics listeners.
   */
  @Override
  public final void onDialogShow(String name) {
    for (EventListener listener : eventListeners) {
      listener.onDialogShow(name);
    }
  }

  @Override
  public final void onPageEnter(String page) {
    for (EventListener listener : eventListeners) {
      listener.onPageEnter(page);
    }
  }

  @Override
  public final void onPageOpen(String page) {
    for (EventListener listener : eventListeners) {
      listener.onPageOpen(page);
    }
  }

  @Override
  public final void onPageClose(String page) {
    for (EventListener listener : eventListeners) {
      listener.onPageClose(page);
    }
  }

  @Override
  public final void onNetworkError(String type) {
    for (EventListener listener : eventListeners) {
      listener.onNetworkError(type);
    }
  }

  @Override
  public final void onNetworkRecover(String dataType) {
    for (EventListener listener : eventListeners) {
      listener.onNetworkRecover(dataType);
    }
  }

  /**
   * Each category helper fixes the first logEvent argument and passes action and label unchanged,
   * e.g. logDrawer("open", "x") becomes logEvent("drawer", "open", "x").
   */
  public final void logLoginUi(String action, String label) {
    logEvent("login_ui", action, label);
  }

  public final void logLoginData(String action, String label) {
    logEvent("login_data", action, label);
  }

  public final void logPromotion(String action, String label) {
    logEvent("promotion", action, label);
  }

  public final void logOtherData(String action, String label) {
    logEvent("other_data", action, label);
  }

  /**
   * Uses the category string as the action too, so only the label varies between these events.
   */
  public final void logCheckTask(String label) {
    logEvent("check_task", "check_task", label);
  }

  public final void logDetailData(String action, String label) {
    logEvent("detail_data", action, label);
  }

  /**
   * Private, reached only from sendEffectiveUserAnalytics in this class, as is logUserguideTick.
   */
  private void logUserguideDida(String action, String label) {
    logEvent("userguide_dida", action, label);
  }

  public final void logUserguideDidaNew(String action, String label) {
    logEvent("userguide_dida_new", action, label);
  }

  private void logUserguideTick(String action, String label) {
    logEvent("userguide_tick", action, label);
  }

  public final void logProjectEditUi(String action, String label) {
    logEvent("project_edit_ui", action, label);
  }

  public final void logFolderEditUi(String action, String label) {
    logEvent("folder_edit_ui", action, label);
  }

  public final void logTagUi(String action, String label) {
    logEvent("tag_ui", action, label);
  }

  public final void logProjectEditData(String action, String label) {
    logEvent("project_edit_data", action, label);
  }

  public final void logSmartlistEdit(String action, String label) {
    logEvent("smartlist_edit", action, label);
  }

  public final void logDrawer(String action, String label) {
    logEvent("drawer", action, label);
  }

  /**
   * The category carries a _1 suffix, unlike its data counterpart tasklist_data.
   */
  public final void logTasklistUi(String action, String label) {
    logEvent("tasklist_ui_1", action, label);
  }

  public final void logTasklistData(String action, String label) {
    logEvent("tasklist_data", action, label);
  }

  public final void logDetailUi(String action, String label) {
    logEvent("detail_ui", action, label);
  }

  public final void logDueDateUi(String action, String label) {
    logEvent("due_date_ui", action, label);
  }

  public final void logDueDateData(String action, String label) {
    logEvent("due_date_data", action, label);
  }

  public final void logReminderUi(String action, String label) {
    logEvent("reminder_ui", action, label);
  }

  public final void logReminderData(String action, String label) {
    logEvent("reminder_data", action, label);
  }

  public final void logSettings1(String action, String label) {
    logEvent("settings1", action, label);
  }

  public final void logSettings2(String action, String label) {
    logEvent("settings2", action, label);
  }

  public final void logSwipeConfig(String action, String label) {
    logEvent("swipe_config", action, label);
  }

  public final void logSmartDateConfig(String action, String label) {
    logEvent("smart_date_config", action, label);
  }

  public final void logAccount(String action, String label) {
    logEvent("account", action, label);
  }

  public final void logWidgetData(String action, String label) {
    logEvent("widget_data", action, label);
  }

  public final void logShareListUi(String action, String label) {
    logEvent("share_list_ui", action, label);
  }

  public final void logUpgradeData(String action, String label) {
    logEvent("upgrade_data", action, label);
  }

  public final void logCalendarViewUi(String action, String label) {
    logEvent("calendar_view_ui", action, label);
  }

  public final void logPermission(String action, String label) {
    logEvent("permission", action, label);
  }

  public final void logPlan(String action, String label) {
    logEvent("plan", action, label);
  }

  public final void logSendChannel(String action, String label) {
    logEvent("send_channel", action, label);
  }

  public final void logRegisterData(String action, String label) {
    logEvent("register_data", action, label);
  }

  public final void logWidgetUi(String action, String label) {
    logEvent("widget_ui", action, label);
  }

  /**
   * Same category as logPromotion, so the two calls produce identical events.
   */
  public final void logPromotionAlt(String action, String label) {
    logEvent("promotion", action, label);
  }

  public final void logAppShortcut(String action, String label) {
    logEvent("app_shortcut", action, label);
  }

  public final void logTestGroup(String action, String label) {
    logEvent("test_group", action, label);
  }

  public final void logGlobalData(String action, String label) {
    logEvent("global_data", action, label);
  }

  public final void logPomo(String action, String label) {
    logEvent("pomo", action, label);
  }

  public final void logSearchData(String action, String label) {
    logEvent("search_data", action, label);
  }

  public final void logCalendarViewData(String action, String label) {
    logEvent("calendar_view_data", action, label);
  }

  // Counts added tasks and reports the "effective_user" event once, within a day of install.
  public static void sendEffectiveUserAnalytics() {
    // The stored count is both the counter and the stop point: once it reaches threshold plus 3,
    // counting ends for good; with a threshold of 5 it stops at 8.
    int taskCount = PreferencesHelper.getInstance()
        .getInt4("add_task_count_effective_user", 0);

    if (taskCount >= (AddTaskCountUtils.getInstance().getCountThreshold() + 3)) {
      return;
    }

    // The count is saved before the time and flag checks, so tasks added after the first day still
    // advance it.
    int newTaskCount = taskCount + 1;
    PreferencesHelper.getInstance().setInt(
        "add_task_count_effective_user", newTaskCount);

    // 86400000 ms is one day; past it the event can no longer be sent, though the flag stays
    // unset.
    if (AppUtils.getTimeSinceInstall() > 86400000L) {
      return;
    }

    if (PreferencesHelper.getInstance().getBoolean4(
        "is_send_effective_analytics", false)) {
      return;
    }

    // Passes on exactly one count: with a threshold of 5, only the sixth counted task gets past
    // here, and later counts never match again.
    if (newTaskCount != AddTaskCountUtils.getInstance().getCountThreshold() + 1) {
      return;
    }

    Date firstUseDate = new Date(PreferencesHelper.getInstance().getFirstUseTime());
    Date currentDate = new Date();
    // The event goes only if first use and now are at most one day apart; the category depends on
    // which app build is running.
    if (DateUtils.getDaysBetween(firstUseDate, currentDate) <= 1) {
      if (AppUtils.isSelsaTixApp()) {
        AnalyticsHelper.getAnalyticsDispatcher2().logUserguideTick(
            "data", "effective_user");
      } else {
        AnalyticsHelper.getAnalyticsDispatcher2().logUserguideDida(
            "data", "effective_user");
      }
    }
    // Set even when the day check above failed, so reaching threshold plus 1 is a single chance
    // either way.
    PreferencesHelper.getInstance().setBoolean(
        "is_send_effective_analytics", true);
  }

  public final void logRepeatEditDone(String repeatText) {
    logEvent("repeat_edit_data", "edit_done", repeatText);
  }

  public final void logBetaTest(String action, String label) {
    logEvent("beta_test", action, label);
  }

  public final void logHabitUi(String action, String label) {
    logEvent("habit_ui", action, label);
  }

  public final void logHabitData(String action, String label) {
    logEvent("habit_data", action, label);
  }

  /**
   * The application's dispatcher, the same one AnalyticsHelper hands out.
   */
  public static AnalyticsDispatcher getAnalyticsDispatcher2() {
    return AnalyticsHelper.getAnalyticsDispatcher2();
  }

  /**
   * An event with no label. A listener that needs a value takes the action instead.
   */
  public final void logEvent(String category, String action) {
    logEvent(category, action, null);
  }

  /**
   * Like trackEvent, trackClickEvent and logSwipeEvent, this is logEvent with a null label under
   * another name; the category comes from the caller, not from a fixed string.
   */
  public final void sendEvent(String category, String action) {
    logEvent(category, action, null);
  }

  public final void trackEvent(String category, String action) {
    logEvent(category, action, null);
  }

  public final void trackClickEvent(String category, String action) {
    logEvent(category, action, null);
  }

  public final void logSwipeEvent(String category, String action) {
    logEvent(category, action, null);
  }

  /**
   * A one-argument event is an error report: the message goes to logError.
   */
  public final void sendEvent(String message) {
    logError(message);
  }

  /**
   * sendError, trackError and track behave the same as the one-argument sendEvent, each sending
   * its message through logError to every analytics listener.
   */
  public final void sendError(String message) {
    logError(message);
  }

  public final void trackError(String message) {
    logError(message);
  }

  public final void track(String message) {
    logError(message);
  }

  /**
   * The source becomes the action and the channel the label of a send_channel event.
   */
  public final void trackShare(String source, String channel) {
    logSendChannel(source, channel);
  }

  public final void trackGuideClick(String action, String label) {
    logUserguideDidaNew(action, label);
  }

  /**
   * Routes to detail_ui; the aliases below likewise each pick one category helper, and both widget
   * config and widget events end in widget_data.
   */
  public final void sendAttachmentEvent(String action, String label) {
    logDetailUi(action, label);
  }

  public final void logPopupEvent(String action, String label) {
    logReminderUi(action, label);
  }

  public final void logWidgetEvent(String action, String label) {
    logWidgetData(action, label);
  }

  public final void sendWidgetConfigEvent(String action, String label) {
    logWidgetData(action, label);
  }

  /**
   * Unlike sendWidgetConfigEvent, this one goes to widget_ui.
   */
  public final void sendWidgetEvent(String action, String label) {
    logWidgetUi(action, label);
  }

  public final void trackPomoEvent(String action, String label) {
    logPomo(action, label);
  }

  public final void sendPomoEvent(String action, String label) {
    logPomo(action, label);
  }

  /**
   * Sent after the app switched to another account.
   */
  public final void trackAccountChanged() {
    // The label is null, so the event carries only the category account and the action
    // account_changed.
    logAccount("account_changed", null);
  }

  /**
   * Sent when an action changed the dates of a repeating task; the label names the action.
   */
  public final void finishRepeat(String label) {
    logEvent("repeat_edit_data", "finish_repeat", label);
  }

  /**
   * The sign-in bookkeeping of AnalyticsHelper, reached through the dispatcher.
   */
  public final void setLastClickedSubscriptionItem(String item) {
    // Nothing here reaches the listeners; the value only lands in default shared preferences.
    AnalyticsHelper.setLastClickedSubscriptionItem(item);
  }

  public final void setLastSignInMethod(String loginMethod) {
    AnalyticsHelper.setLastSignInMethod(loginMethod);
  }

  public final void saveSignMethods(String method) {
    // Writes the method as both the last sign-in and the last sign-up method.
    AnalyticsHelper.saveSignMethods(method);
  }
}
