/*
 * Builds the placeholder shown for an empty task list: a title, a summary and a lower and upper
 * icon resource in an EmptyViewForListModel. forProjectData picks the content by the runtime type
 * of the list item. The all-tasks and today cases ask the task service about the current user's
 * tasks, and the today and tomorrow cases read the clock and HolidayManager's holiday map for the
 * year. Items of none of those types go to an inbox check and then to a generic view. The other
 * public methods return fixed models for other screens.
 */
package com.selsatix.task.duedate

import com.selsatix.task.SelsaTixApplicationBase
import com.selsatix.task.data.Holiday
import com.selsatix.task.data.SmartListFilters
import com.selsatix.task.data.view.AllProjectsSource
import com.selsatix.task.data.view.ShareItem
import com.selsatix.task.data.view.ProjectView
import com.selsatix.task.data.view.TaskFilterItem
import com.selsatix.task.data.view.TodayListModel
import com.selsatix.task.data.view.TomorrowListModel
import com.selsatix.task.data.view.WeekProject
import com.selsatix.task.model.EmptyViewForListModel
import com.selsatix.task.promotion.HolidayManager
import com.selsatix.task.resources.R.drawable.*
import com.selsatix.task.resources.R.string.*
import java.util.Calendar
import java.util.Date

object EmptyViewFactory {

  /**
   * Types are checked in the order written and each typed branch returns at once, so the code
   * after the when runs only for items that match none of them.
   */
  fun forProjectData(projectData: ShareItem): EmptyViewForListModel {
    when (projectData) {
      is AllProjectsSource -> {
        val taskService = SelsaTixApplicationBase.getInstance().taskService
        val currentUser = SelsaTixApplicationBase.getInstance().accountManager.currentUser
        val emptyViewForListModel = EmptyViewForListModel()
        // Having no incomplete tasks at all selects the nothing-added text and icons. Otherwise
        // the list is treated as empty because everything is done. Both cases share the summary
        // set below.
        if (taskService.countIncompleteTasks(currentUser.title, currentUser.desc) == 0) {
          emptyViewForListModel.titleRes = tips_have_not_added_any_tasks
          emptyViewForListModel.iconLowerRes = icon_empty_all_a1_inbox_a1_normal
          emptyViewForListModel.iconUpperRes = ic_svg_empty_all_a1_inbox_a1_normal
        } else {
          emptyViewForListModel.titleRes = tips_have_completed_all_tasks
          emptyViewForListModel.iconLowerRes = icon_empty_all_a2
          emptyViewForListModel.iconUpperRes = ic_svg_empty_all_a2
        }
        emptyViewForListModel.summaryRes = tips_ready_to_add_tasks
        return emptyViewForListModel
      }
      is TodayListModel    -> {
        val taskService2 = SelsaTixApplicationBase.getInstance().taskService
        val currentUser2 = SelsaTixApplicationBase.getInstance().accountManager.currentUser
        val emptyViewForListModel2 = EmptyViewForListModel().apply {
          // An empty result from getTasksForView with argument 1 selects the no-tasks title, and
          // anything else selects the all-done title.
          titleRes = if (taskService2.getTasksForView(currentUser2.title, currentUser2.desc, 1).isEmpty()) {
            tips_no_tasks_today
          } else {
            tips_all_done_today
          }
        }
        // One snapshot feeds both the weekend check and the hour buckets, so they agree even if
        // the call crosses an hour boundary.
        val todayCalendar = Calendar.getInstance()
        // The weekend summary needs a Saturday or Sunday without a type 1 entry and an hour from 5
        // to 17, and HOUR_OF_DAY <= 17 keeps the whole 17 o'clock hour. Example: Saturday 17:40
        // gives hour 17 and the weekend view, while 18:05 falls to the hour buckets and the
        // evening text.
        val showBasedOnCalendar = if (isWeekend(todayCalendar)) {
          val holidays: Map<Date, Holiday> = HolidayManager().getHolidays(todayCalendar.get(Calendar.YEAR))
          // Holidays are keyed by the date at midnight
          val calendar = Calendar.getInstance()
          // Zeroing every field below the date, milliseconds included, yields the exact Date used
          // as a map key. Any leftover field would miss the entry, since Date equality compares
          // milliseconds.
          calendar.set(Calendar.YEAR, todayCalendar.get(Calendar.YEAR))
          calendar.set(Calendar.MONTH, todayCalendar.get(Calendar.MONTH))
          calendar.set(Calendar.DATE, todayCalendar.get(Calendar.DATE))
          calendar.set(Calendar.HOUR_OF_DAY, 0)
          calendar.set(Calendar.MINUTE, 0)
          calendar.set(Calendar.SECOND, 0)
          calendar.set(Calendar.MILLISECOND, 0)
          val holidayInfo = holidays[calendar.time]
          val isWorkday = holidayInfo != null && holidayInfo.type == 1
          !isWorkday && todayCalendar.get(Calendar.HOUR_OF_DAY) >= 5 && todayCalendar.get(Calendar.HOUR_OF_DAY) <= 17
        } else {
          false
        }

        if (showBasedOnCalendar) {
          emptyViewForListModel2.summaryRes = tips_have_a_great_weekend
          emptyViewForListModel2.iconLowerRes = icon_empty_today_b6
          emptyViewForListModel2.iconUpperRes = ic_svg_empty_today_b6
        } else {
          // The buckets cover every hour: 5–11, 12, 13–17 and 18–22, and the else branch takes 23
          // and 0–4. Example: 02:30 gives hour 2, which reaches the getting-late summary.
          val hourOfDay = todayCalendar.get(Calendar.HOUR_OF_DAY)
          when {
            hourOfDay in 5..11  -> {
              emptyViewForListModel2.summaryRes = tips_have_a_great_one
              emptyViewForListModel2.iconLowerRes = icon_empty_today_b1_b2
              emptyViewForListModel2.iconUpperRes = ic_svg_empty_today_b1_b2
            }
            hourOfDay == 12     -> {
              emptyViewForListModel2.summaryRes = tips_taking_a_nap
              emptyViewForListModel2.iconLowerRes = icon_empty_today_b1_b2
              emptyViewForListModel2.iconUpperRes = ic_svg_empty_today_b1_b2
            }
            hourOfDay in 13..17 -> {
              emptyViewForListModel2.summaryRes = tips_accomplish_more
              emptyViewForListModel2.iconLowerRes = icon_empty_today_b3
              emptyViewForListModel2.iconUpperRes = ic_svg_empty_today_b3
            }
            hourOfDay in 18..22 -> {
              emptyViewForListModel2.summaryRes = tips_enjoy_your_evening
              emptyViewForListModel2.iconLowerRes = icon_empty_today_b4_b5
              emptyViewForListModel2.iconUpperRes = ic_svg_empty_today_b4_b5
            }
            else                -> {
              emptyViewForListModel2.summaryRes = tips_getting_late
              emptyViewForListModel2.iconLowerRes = icon_empty_today_b4_b5
              emptyViewForListModel2.iconUpperRes = ic_svg_empty_today_b4_b5
            }
          }
        }
        return emptyViewForListModel2
      }
      is TomorrowListModel -> {
        return EmptyViewForListModel().apply {
          titleRes = tips_no_tasks_tomorrow
          // Adding a DAY_OF_YEAR rolls over month and year ends, so on the last day of a year the
          // holiday map comes from the next year.
          val tomorrowCalendar = Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, 1) }
          val holidays: Map<Date, Holiday> = HolidayManager().getHolidays(tomorrowCalendar.get(Calendar.YEAR))
          val tomorrow = Calendar.getInstance().apply {
            set(Calendar.YEAR, tomorrowCalendar.get(Calendar.YEAR))
            set(Calendar.MONTH, tomorrowCalendar.get(Calendar.MONTH))
            set(Calendar.DATE, tomorrowCalendar.get(Calendar.DATE))
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
          }
          val holidayInfo: Holiday? = holidays[tomorrow.time]
          // A type 0 holiday or a weekend day counts as rest, but a weekend day marked type 1 is a
          // workday, as in the today branch.
          val isRestDay = (holidayInfo != null && holidayInfo.type == 0) ||
              (isWeekend(tomorrowCalendar) && !(holidayInfo != null && holidayInfo.type == 1))
          // Example: a Sunday without an entry is a rest day, a Sunday with a type 1 entry is not,
          // and a Tuesday with a type 0 entry is.
          if (isRestDay) {
            summaryRes = tips_take_some_rest
            iconLowerRes = icon_empty_tomorrow_b2
            iconUpperRes = ic_svg_empty_tomorrow_b2
          } else {
            summaryRes = tips_planning_ahead
            iconLowerRes = icon_empty_tomorrow_b1
            iconUpperRes = ic_svg_empty_tomorrow_b1
          }
        }
      }
      is WeekProject       -> {
        return EmptyViewForListModel().apply {
          titleRes = tips_no_tasks_in_n7ds
          summaryRes = tips_time_to_relax
          iconLowerRes = icon_empty_n7ds_calendar_event
          iconUpperRes = ic_svg_empty_n7ds_calendar_event
        }
      }
      is TaskFilterItem    -> {
        val filterProject = projectData
        return EmptyViewForListModel().apply {
          iconLowerRes = icon_empty_csl
          iconUpperRes = ic_svg_empty_csl
          titleRes = tips_no_valid_tasks
          // Only the summary depends on whether SmartListFilters.matchesProjects accepts the
          // item's filter rule. The icons and title stay the same.
          if (SmartListFilters.matchesProjects(filterProject.filterRule)) {
            summaryRes = tips_valid_tasks_will_appear_here
          } else {
            summaryRes = tips_invalid_filters
          }
        }
      }
    }

    // An item that is not a ProjectView casts to null, keeps isInboxProject false and ends at the
    // generic view.
    val projectView = projectData as? ProjectView
    var isInboxProject = false
    if (projectView != null) {
      val data = projectView.project
      isInboxProject = data.isInbox
    }

    if (isInboxProject) {
      return EmptyViewForListModel().apply {
        val signedUser = SelsaTixApplicationBase.getInstance().accountManager.isSignedIn
        // Inside this block the inbox part is already true, so the choice rests on the signed-in
        // flag. Signed-in users get the cloud title and summary, and others get the add-tasks
        // text.
        val isSignedInCloudInbox = signedUser && (projectData as? ProjectView)?.project?.isInbox == true
        if (isSignedInCloudInbox) {
          titleRes = tips_save_to_cloud
          summaryRes = tips_try_sign_in
          iconLowerRes = icon_empty_inbox_a2
          iconUpperRes = ic_svg_empty_inbox_a2
        } else {
          titleRes = tips_no_tasks_here
          summaryRes = tips_ready_to_add_tasks
          iconLowerRes = icon_empty_all_a1_inbox_a1_normal
          iconUpperRes = ic_svg_empty_all_a1_inbox_a1_normal
        }
      }
    }
    return emptyNoTasksHere()
  }

  fun emptyUpcoming(): EmptyViewForListModel {
    // Each positional constructor call here passes the plain icon, the svg icon, the title and the
    // summary in that order.
    return EmptyViewForListModel(icon_empty_n7ds_calendar_event,
        ic_svg_empty_n7ds_calendar_event, tips_no_events_in_the_next_3_months, tips_enjoy_your_life)
  }

  private fun emptyNoTasksHere(): EmptyViewForListModel {
    return EmptyViewForListModel(icon_empty_all_a1_inbox_a1_normal,
        ic_svg_empty_all_a1_inbox_a1_normal, tips_no_tasks_here, tips_ready_to_add_tasks)
  }

  fun emptyCompleted(): EmptyViewForListModel {
    return EmptyViewForListModel(icon_empty_completed, ic_svg_empty_completed,
        tips_no_completed_tasks_yet, tips_work_hard)
  }

  fun emptyTag(): EmptyViewForListModel {
    return EmptyViewForListModel(icon_empty_tag, ic_svg_empty_tag, tips_no_tasks_here,
        tips_ready_to_add_tasks)
  }

  fun emptyTrash(): EmptyViewForListModel {
    return EmptyViewForListModel(icon_empty_trash, ic_svg_empty_trash, empty_view_trash_text,
        empty_view_trash_summary)
  }

  fun emptyAssignedToMe(): EmptyViewForListModel {
    return EmptyViewForListModel().apply {
      titleRes = tips_no_tasks_assigned_to_me
      summaryRes = tips_time_to_chill
      iconLowerRes = icon_empty_assgined_me
      iconUpperRes = ic_svg_empty_assigned_me
    }
  }

  /**
   * Reads DAY_OF_WEEK from the given calendar, so tomorrow's calendar is judged by its own date,
   * not today's.
   */
  private fun isWeekend(calendar: Calendar): Boolean {
    val dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK)
    return dayOfWeek == Calendar.SATURDAY || dayOfWeek == Calendar.SUNDAY
  }
}
