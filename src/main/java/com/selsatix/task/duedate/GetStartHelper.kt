/*
 * Opens help-center pages in HelpCenterWebViewActivity, builds the intent for GetStartReceiver,
 * and decides from the user's day statistics whether the get-start content applies. Pages travel
 * as a Serializable extra under one key shared by openHelpCenterPage and getStartIntent.
 * isUsageExpired has a side effect: when the day count reaches the threshold, it dismisses three
 * TipsPrefs tips.
 */
package com.selsatix.task.duedate

import android.content.Context
import android.content.Intent
import com.selsatix.task.SelsaTixApplicationBase
import com.selsatix.task.activity.preference.HelpCenterWebViewActivity
import com.selsatix.task.activity.preference.HelpCenterWebViewActivity.HelpCenterPage
import com.selsatix.task.receiver.GetStartReceiver
import com.selsatix.task.service.DayStatisticsService
import com.selsatix.task.utils.DateUtils
import java.io.Serializable
import java.util.Calendar

object GetStartHelper {

  @JvmStatic
  fun openHelpCenter(ctx: Context) {
    openHelpCenterPage(ctx, HelpCenterPage.TASK_SYSTEM)
  }

  @JvmStatic
  fun openHelpCenterPage(context: Context, page: HelpCenterPage) {
    Intent(context, HelpCenterWebViewActivity::class.java).apply {
      putExtra("extra_help_center_page", page as Serializable)
      context.startActivity(this)
    }
  }

  fun getStartIntent(ctx: Context): Intent {
    return Intent(ctx, HelpCenterWebViewActivity::class.java).apply {
      putExtra("extra_help_center_page", HelpCenterPage.GET_START as Serializable)
    }
  }

  /**
   * Example: a call on Monday at 14:30 returns Wednesday at 09:00 in the default time zone.
   */
  fun dayAfterTomorrowAt9Millis(): Long {
    val calendar = Calendar.getInstance().apply {
      add(Calendar.DAY_OF_YEAR, 2)
      set(Calendar.HOUR_OF_DAY, 9)
      set(Calendar.MINUTE, 0)
      set(Calendar.SECOND, 0)
    }
    return calendar.timeInMillis
  }

  fun getStartReceiverIntent(): Intent {
    return Intent(ActionNames.getGetStartReceiverAction()).apply {
      setClass(SelsaTixApplicationBase.getInstance(), GetStartReceiver::class.java)
    }
  }

  /**
   * Urgent users get true without any statistics lookup, so only non-urgent users can trigger the
   * tips reset.
   */
  fun shouldShowGetStart(days: Int): Boolean {
    val isUrgentUser = SelsaTixApplicationBase.getInstance().accountManager.currentUser.isUrgent
    return isUrgentUser || isUsageExpired(days)
  }

  fun isUsageExpired(days: Int): Boolean {
    val rankInfo = DayStatisticsService().getRankInfo(SelsaTixApplicationBase.getInstance().currentUserId)
    if (rankInfo == null) return false

    // Example: with days 3, dayCount 2 is at most 2 and counts as expired, while dayCount 3 does
    // not and dismisses the tips. A missing rank record returns false without a reset.
    val isExpired = rankInfo.dayCount <= (days - 1)
    if (!isExpired) {
      resetPromptState()
    }
    return isExpired
  }

  private fun resetPromptState() {
    TipsPrefs.getInstance().dismissGetStartTips()
    TipsPrefs.getInstance().dismissAdvanceSkillsTips()
    TipsPrefs.getInstance().dismissTaskSystemTips()
  }

  fun getDaysSinceFirstShow(): Int {
    val firstShowCalendar = Calendar.getInstance().apply {
      timeInMillis = GetStartPrefs.firstShowTaskListTime
    }
    val firstShowDate = firstShowCalendar.time
    val currentDate = Calendar.getInstance().time
    // The +1 counts the first-show day as day 1. With no stored time, the default 0 puts the start
    // at the epoch.
    return (DateUtils.getDaysBetween(firstShowDate, currentDate) + 1).toInt()
  }
}
