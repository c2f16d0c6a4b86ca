/*
 * Wraps the app's default SharedPreferences as a lazily created singleton holding the Pomodoro
 * timer's settings and running-session state. Most keys are a fixed prefix with the current
 * account id appended, so each signed-in user keeps separate values; widget keys use the widget id
 * instead, and the background-sound keys take a user id argument. Typed getters return a default
 * when a key is missing, and every put goes through an editor applied at once. Companion helpers
 * record the session start time and clear the session fields, and stopping the timer service
 * clears them first.
 */
package com.selsatix.task.duedate

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.preference.PreferenceManager
import com.selsatix.task.SelsaTixApplicationBase
import com.selsatix.task.pomodoro.service.PomodoroTimeService
import com.selsatix.task.utils.NotificationRingtones

class PomodoroPrefs private constructor() {

    /**
     * Cached preferences handle; stays null until settings is first read.
     */
    private var prefs: SharedPreferences? = null

    val settings: SharedPreferences
        get() {
            // Reads the field once into a local so the common path takes no lock; only a null
            // cache enters the synchronized block, which rechecks the field before loading, so a
            // caller that waited on the lock finds the handle already stored.
            val currentPrefs = prefs
            if (currentPrefs == null) {
                synchronized(this) {
                    return prefs ?: PreferenceManager.getDefaultSharedPreferences(
                        SelsaTixApplicationBase.getInstance()
                    ).also { prefs = it }
                }
            } else {
                return currentPrefs
            }
        }

    fun putString(key: String, value: String) {
        // apply() updates the in-memory values at once and writes to disk in the background, so a
        // following get sees the new value.
        settings.edit().putString(key, value).apply()
    }

    /**
     * Asserts a non-null result; every caller in this class passes a non-null default.
     */
    private fun getString(key: String, defValue: String): String = settings.getString(key, defValue)!!

    fun getBoolean(key: String, defValue: Boolean): Boolean = settings.getBoolean(key, defValue)

    fun getInt(key: String, defValue: Int): Int = settings.getInt(key, defValue)

    fun putInt(key: String, value: Int) {
        settings.edit().putInt(key, value).apply()
    }

    fun getLong(key: String, defValue: Long): Long = settings.getLong(key, defValue)

    fun putLong(key: String, value: Long) {
        settings.edit().putLong(key, value).apply()
    }

    fun putBoolean(key: String, value: Boolean) {
        settings.edit().putBoolean(key, value).apply()
    }

    /**
     * 备份各个时间数值
     */
    fun backupDurationsToTemp() {
        // Copies the three current durations into their _temp keys for this user, with the same
        // defaults as the properties (25, 5 and 15 minutes in ms, e.g. 1000*60*25 = 1,500,000), so
        // the *Temp getters later return the values as they were at this call.
        var pomoD = getLong("prefkey_pomo_duration" + currentUserId,
                (1000 * 60 * 25).toLong())
        putLong("prefkey_pomo_duration_temp" + currentUserId, pomoD)

        var shortP = getLong("prefkey_short_break_duration" + currentUserId,
                (1000 * 60 * 5).toLong())
        putLong("prefkey_short_break_duration_temp" + currentUserId, shortP)

        // Reads the long break from the pref_ key that longBreakDuration uses, but writes the
        // prefkey_ _temp key that longBreakDurationTemp reads.
        var longP = getLong("pref_long_break_duration" + currentUserId,
                (1000 * 60 * 15).toLong())
        putLong("prefkey_long_break_duration_temp" + currentUserId, longP)
    }

    companion object {

        /**
         * Evaluated on every access, so each user-scoped key follows whichever account is current
         * at that moment; switching accounts switches every such value.
         */
        @JvmStatic val currentUserId: String
            get() = SelsaTixApplicationBase.getInstance().accountManager.currentUserId

        private var instance: PomodoroPrefs? = null

        /**
         * Creates the instance on the first call and returns that same object afterwards.
         */
        fun getInstance(): PomodoroPrefs {
            if (instance == null) {
                instance = PomodoroPrefs()
            }
            return instance!!
        }

        /**
         * 番茄钟开始时间
         */
        fun markPomoStartTime(pomodoroPrefs: PomodoroPrefs) {
            // Stores wall-clock milliseconds since the epoch.
            pomodoroPrefs.pomoStartTime = (System.currentTimeMillis())
        }


        /**
         * 停止番茄钟服务
         */
        fun stopPomodoroService(context: Context) {
            // Clears the session fields before asking the service to stop.
            resetPomoData()
            context.stopService(Intent(context, PomodoroTimeService::class.java))
        }

        /**
         * 重置番茄数据
         */
        fun resetPomoData() {
            // -1 matches each of these getters' defaults, so after a reset the three fields read
            // as if they had never been set.
            getInstance().pomoStartTime = -1
            getInstance().pomoTaskType = -1
            getInstance().pomoLastSelectedTaskId = -1
        }

    }

    /**
     * Durations are in milliseconds; with nothing stored this returns 25 minutes, 1,500,000 ms.
     */
    var pomoDuration: Long
        set(value) {
            putLong("prefkey_pomo_duration" + currentUserId, value)
        }
        get() = getLong("prefkey_pomo_duration" + currentUserId, (1000 * 60 * 25).toLong())

    /**
     * 临时的时间数值
     */
    val pomoDurationTemp: Long
        get() = getLong("prefkey_pomo_duration_temp" + currentUserId, (1000 * 60 * 25).toLong())

    var shortBreakDuration: Long
        set(value) {
            putLong("prefkey_short_break_duration" + currentUserId, value)
        }
        get() = getLong("prefkey_short_break_duration" + currentUserId, (1000 * 60 * 5).toLong())

    val shortBreakDurationTemp: Long
        get() = getLong("prefkey_short_break_duration_temp" + currentUserId, (1000 * 60 * 5).toLong())


    var longBreakDuration: Long
        set(value) {
            putLong("pref_long_break_duration" + currentUserId, value)
        }
        get() = getLong("pref_long_break_duration" + currentUserId, (1000 * 60 * 15).toLong())

    val longBreakDurationTemp: Long
        get() = getLong("prefkey_long_break_duration_temp" + currentUserId, (1000 * 60 * 15).toLong())


    val isPomoFocusMode: Boolean
        get() = getBoolean("pomo_focus_mode" + currentUserId, false)

    fun setPomoFocusMode(isPomoFocusMode: Boolean) {
        putBoolean("pomo_focus_mode" + currentUserId, isPomoFocusMode)
    }

    /**
     * 番茄提示音
     */
    fun getPomoRingtoneUrl(): String = getString("pomo_customization_ringtone_url" + currentUserId, "")

    /**
     * Without a stored value this returns the default Pomodoro ringtone URI as a string, the same
     * default pomoRelaxRingtone uses.
     */
    val pomoRingtone: String
        get() = getString("prefkey_pomo_ringtone" + currentUserId, NotificationRingtones.getDefaultPomoUri().toString())

    /**
     * 休息提示音
     */
    val pomoRelaxRingtone: String
        get() = getString("prefkey_pomo_relax_ringtone" + currentUserId,
                NotificationRingtones.getDefaultPomoUri().toString())

    /**
     * 目前顺延的番茄次数
     */
    fun setPomoWorkNum(num: Int) {
        putInt("prefkey_pomo_work_num" + currentUserId, num)
    }


    /**
     * Returns 4 when nothing is stored for this user.
     */
    var longBreakEveryPomo: Int
        set(value) {
            putInt("prefkey_long_break_every_pomo" + currentUserId, value)
        }
        get() = getInt("prefkey_long_break_every_pomo" + currentUserId, 4)


    /**
     * 是否自动开始下一个番茄
     */
    val isAutoStartNextPomo: Boolean
        get() = getBoolean("prefkey_auto_start_next_pomo" + currentUserId, false)

    fun setAutoStartNextPomo(autoStartNextBreakAndPomo: Boolean) {
        putBoolean("prefkey_auto_start_next_pomo" + currentUserId, autoStartNextBreakAndPomo)
    }

    /**
     * 是否自动开始休息
     */
    val isAutoStartBreak: Boolean
        get() = getBoolean("prefkey_auto_start_break" + currentUserId, false)

    fun setAutoStartBreak(autoStartBreak: Boolean) {
        putBoolean("prefkey_auto_start_break" + currentUserId, autoStartBreak)
    }

    val isLightsOn: Boolean
        get() = getBoolean("prefkey_lights_on" + currentUserId, false)

    fun setLightsOn(lightsOn: Boolean) {
        putBoolean("prefkey_lights_on" + currentUserId, lightsOn)
    }

    /**
     * Keyed by widget id without the user id, so these widget settings are shared by all accounts;
     * the theme defaults to "Dark" and the alpha to 90.
     */
    fun getWidgetPomoThemeType(widgetId: Int): String = getString("widget_pomo_theme_type" + widgetId, "Dark")

    fun getWidgetPomoAlpha(widgetId: Int): Int = getInt("widget_pomo_alpha" + widgetId, 90)

    /**
     * Returns 4 when nothing is stored for this user.
     */
    var dailyTargetPomo: Int
        set(value) {
            putInt("prefkey_daily_target_pomo" + currentUserId, value)
        }
        get() = getInt("prefkey_daily_target_pomo" + currentUserId, 4)


    var pomoStartTime: Long
        set(value) {
            putLong("pomo_start_time" + currentUserId, value)
        }
        get() = getLong("pomo_start_time" + currentUserId, -1L)


    var pomoTaskType: Int
        get() = getInt("pomo_task_type" + currentUserId, -1)
        set(type) {
            putInt("pomo_task_type" + currentUserId, type)
        }

    /**
     * 上次选中的任务
     */
    var pomoLastSelectedTaskId: Long
        get() = getLong("pomo_last_selected_task_id" + currentUserId, -1L)
        set(id) {
            putLong("pomo_last_selected_task_id" + currentUserId, id)
        }

    /**
     * 番茄专注背景音
     */
    fun getPomoBgSound(userId: String): String = getString("pomo_bg_sound_$userId", "none")

    /**
     * 设置背景音
     */
    fun setPomoBgSound(sound: String, userId: String) {
        // Builds the key from the passed userId with an underscore rather than from currentUserId,
        // so the caller picks whose sound is set; the matching getter defaults to "none".
        putString("pomo_bg_sound_$userId", sound)
    }

    //开始番茄钟 tips
    val isStartPomoTips: Boolean
        get() = getBoolean("task_detail_start_pomo_tips" + currentUserId, true)

    /**
     * Defaults to false and is only turned on by enableStartPomoTipsPrecondition; isStartPomoTips
     * defaults to true and is only turned off by disableStartPomoTips.
     */
    val isStartPomoTipsPrecondition: Boolean
        get() = getBoolean("task_detail_start_pomo_tips_precondition" + currentUserId, false)

    fun enableStartPomoTipsPrecondition() {
        putBoolean("task_detail_start_pomo_tips_precondition" + currentUserId, true)
    }

    fun disableStartPomoTips() {
        putBoolean("task_detail_start_pomo_tips" + currentUserId, false)
    }

    /**
     * 番茄计时最小化
     */
    fun setPomoMinimized(minimized: Boolean) {
        putBoolean("is_pomo_MINIMIZE" + currentUserId, minimized)
    }

    /**
     * Returns 0 when nothing is stored for this user.
     */
    var lastProcessPomoWorkNum: Int
        get() = getInt("last_process_pomo_work_num" + currentUserId, 0)
        set(lastProcessPomoDelta) {
            putInt("last_process_pomo_work_num" + currentUserId, lastProcessPomoDelta)
        }

    val hasGainOnePomo: Boolean
        get() = getBoolean("has_gain_one_pomo" + currentUserId, false)

    val hasShowTapShowStatisticsTips: Boolean
        get() = getBoolean("has_show_tap_show_statistics_tips" + currentUserId, false)

    var needShowInvalidPomoDialog: Boolean
        get() = getBoolean("need_show_invalid_pomo_dialog" + currentUserId, false)
        set(needShowInvalidPomoDialog) {
            putBoolean("need_show_invalid_pomo_dialog" + currentUserId, needShowInvalidPomoDialog)
        }

    fun setAlreadyRecordPomo(isAlreadyRecordPomo: Boolean) {
        putBoolean("is_already_record_pomo" + currentUserId, isAlreadyRecordPomo)
    }
}
