/*
 * Stores onboarding progress flags in the app's default SharedPreferences, which are opened lazily
 * on first access, so the application instance must exist by then. Writes go through apply, so
 * they are persisted asynchronously.
 */
package com.selsatix.task.duedate

import android.content.SharedPreferences
import androidx.preference.PreferenceManager
import com.selsatix.task.SelsaTixApplicationBase

object GetStartPrefs {

  private val spDelegate = lazy {
    PreferenceManager.getDefaultSharedPreferences(SelsaTixApplicationBase.getInstance())
  }

  private val sp2: SharedPreferences
    get() = spDelegate.value

  fun markReminderSet() {
    sp2.edit().putBoolean("pk_has_set_reminder", true).apply()
  }

  fun hasSetReminder(): Boolean {
    return sp2.getBoolean("pk_has_set_reminder", false)
  }

  /**
   * Only read here, and it returns 0 when the key was never written.
   */
  val firstShowTaskListTime: Long
    get() = sp2.getLong("pk_first_show_task_list_view", 0L)

  fun markProjectCreated() {
    sp2.edit().putBoolean("pk_has_created_project", true).apply()
  }

  fun hasCreatedProject(): Boolean {
    return sp2.getBoolean("pk_has_created_project", false)
  }

  fun hasGotoGetStartPage(): Boolean {
    return sp2.getBoolean("pk_has_goto_get_start_page", false)
  }
}
