/*
 * Tracks focus intervals per task and turns them into per-user summaries and pomodoro records.
 * startTomato closes the previous interval through endLastTomato and opens a new TomatoDuration.
 * saveDurationSummaries sums the intervals per task and raises the count on the current user's
 * ItemSnapshot, while recordFocusMinutes adds minutes to that same snapshot's timestamp. Both then
 * queue a sync for the task and set needSync. stopPomodoro resets focusedTime and plannedTime to
 * -1 and passes their old values to finishPomodoro, which may insert a ReminderRecord through
 * PomodoroStats.
 */
package com.selsatix.task.pomodoro

import android.text.TextUtils
import com.selsatix.task.SelsaTixApplicationBase
import com.selsatix.task.data.ItemSnapshot
import com.selsatix.task.data.ReminderRecord
import com.selsatix.task.duedate.PomodoroPrefs
import com.selsatix.task.service.PomodoroStats
import com.selsatix.task.service.PomodoroSummaryService
import com.selsatix.task.service.SyncOperationHandler
import com.selsatix.task.utils.DensityUtils

/**
 * 番茄钟记录
 *
 * 单个任务每个用户的耗时是PomodoroSummary（List）
 *
 * 番茄数至少120000ms
 */
class PomodoroManager private constructor() {

    /**
     * stopPomodoro passes this as the start argument of finishPomodoro.
     */
    @JvmField
    var focusedTime: Long = 0
    /**
     * stopPomodoro passes this as the total argument of finishPomodoro.
     */
    @JvmField
    var plannedTime: Long = 0
    /**
     * saveCurrentFocus measures elapsed whole minutes from this value.
     */
    @JvmField
    var startTime: Long = 0
    private val application = SelsaTixApplicationBase.getInstance()
    private val pomodoroSummaryService = PomodoroSummaryService()
    private val taskService = SelsaTixApplicationBase.getInstance().taskService
    private val pomodoroStats = PomodoroStats()
    private val taskSaver = SyncOperationHandler()

    /**
     * endTime stays null while the interval is open and is set by endLastTomato.
     */
    data class TomatoDuration(
        val taskId: Long,
        val startTime: Long,
        var endTime: Long? = null
    )

    /**
     * The value -1 means no task: startTomato adds an interval only when the id is zero or more,
     * and finishPomodoro looks up a task only then.
     */
    @JvmField
    var currentTaskId: Long = -1
    @JvmField
    val tomatoDurations = ArrayList<TomatoDuration>()

    fun startTomato(taskId: Long) {
        this.currentTaskId = taskId
        endLastTomato()
        if (currentTaskId >= 0) {
            tomatoDurations.add(TomatoDuration(this.currentTaskId, System.currentTimeMillis()))
        }
    }

    /**
     * Only the last entry is checked, and an end time already set is kept, so repeated calls
     * change nothing.
     */
    fun endLastTomato() {
        if (tomatoDurations.size > 0) {
            val tomatoDuration = tomatoDurations[tomatoDurations.size - 1]
            if (tomatoDuration.endTime == null) {
                tomatoDuration.endTime = System.currentTimeMillis()
            }
        }
    }

    /**
     * 记录专注的时间
     */
    fun recordFocusMinutes(taskId: Long, minute: Long) {
        // saveCurrentFocus passes floor-divided minutes, so 119 seconds gives 1 and 59 seconds
        // gives 0, which records nothing.
        if (minute <= 0 || taskId < 0) // 小于一分钟不记录
            return

        val nowUserValue = application.accountManager.currentUser.`desc` // 当前用户的值

        // 寻找对应的Summary
        var targetSummary: ItemSnapshot? = null
        val summaries = pomodoroSummaryService.getSummariesByTaskId(taskId)
        if (summaries != null && summaries.isNotEmpty()) {
            for (summary in summaries) {
                // The first summary whose name equals the user's desc value is used;
                // TextUtils.equals also matches two nulls.
                if (TextUtils.equals(summary.name, nowUserValue)) {
                    targetSummary = summary
                    break
                }
            }
        }

        // A new summary keeps the task id in sortOrder, a count of 0 and the minutes in timestamp;
        // otherwise the minutes add up, so 5 then 3 give 8.
        if (targetSummary == null) {
            val summary = ItemSnapshot()
            summary.sortOrder = taskId
            summary.name = nowUserValue
            summary.count = 0
            summary.timestamp = minute
            pomodoroSummaryService.insert(summary)
        } else {
            targetSummary.timestamp = targetSummary.timestamp + minute
            pomodoroSummaryService.update(targetSummary)
        }
        // record sync action for the task
        val task = taskService.getTaskById(taskId)
        if (task != null) {
            task.resetPomodoroSummaries()
            taskSaver.recordSyncAction(task, 0)
        }
        application.needSync = true
    }

    // 保存所有专注时间
    fun saveDurationSummaries() {
        // 判断总时间
        if (PomodoroPrefs.getInstance().pomoDurationTemp < 1000 * 60 * 2) {
            // The saved session length must reach 120000 ms, two minutes, before any interval is
            // summed.
            return
        }

        val nowUserValue = application.accountManager.currentUser.`desc` // 当前用户的值
        val taskDurations = HashMap<Long, Long>()
        for (tomatoDuration in tomatoDurations) {
            var duration = taskDurations[tomatoDuration.taskId]
            // An interval that is still open is measured up to now.
            val endTime = tomatoDuration.endTime ?: System.currentTimeMillis()
            val singleDuration = endTime - tomatoDuration.startTime
            // Intervals for the same task add up: 90 s and 60 s on one task give 150000 ms, which
            // passes the per-task check below, though neither interval would alone.
            if (duration == null) {
                taskDurations[tomatoDuration.taskId] = singleDuration
            } else {
                duration += singleDuration
                taskDurations[tomatoDuration.taskId] = duration
            }
        }

        for ((taskId, totalDuration) in taskDurations) {
            if (totalDuration < 1000 * 60 * 2) {
                continue // 小于两分钟不统计
            }

            // 寻找对应的Summary
            var targetSummary: ItemSnapshot? = null
            val summaries = pomodoroSummaryService.getSummariesByTaskId(taskId)
            if (summaries != null && summaries.isNotEmpty()) {
                for (summary in summaries) {
                    if (TextUtils.equals(summary.name, nowUserValue)) {
                        targetSummary = summary
                        break
                    }
                }
            }

            // Each task that passes adds one to count and leaves the minutes in timestamp
            // untouched; a new summary starts at count 1 and timestamp 0.
            if (targetSummary == null) {
                val summary = ItemSnapshot()
                summary.sortOrder = taskId
                summary.name = nowUserValue
                summary.count = 1
                summary.timestamp = 0
                pomodoroSummaryService.insert(summary)
            } else {
                targetSummary.count += 1
                pomodoroSummaryService.update(targetSummary)
            }
            // record sync action for the task
            val task = taskService.getTaskById(taskId)
            if (task != null) {
                task.resetPomodoroSummaries()
                taskSaver.recordSyncAction(task, 0)
            }
            // needSync is set only when at least one task passes the two-minute check.
            application.needSync = true
        }
    }

    fun stopPomodoro(isSkipBreak: Boolean) {
        val tempStart = focusedTime
        val tempTolal = plannedTime
        // The old values are copied first so finishPomodoro still receives them after both fields
        // become -1.
        plannedTime = -1
        focusedTime = plannedTime

        finishPomodoro(tempStart, tempTolal, isSkipBreak)
    }

    /**
     * Synchronized on the instance, so concurrent calls cannot interleave building and inserting a
     * record.
     */
    @Synchronized
    fun finishPomodoro(_startTime: Long, _totalTime: Long, isSkipbreak: Boolean) {
        // This flag is set on every call, even when no record is written.
        PomodoroPrefs.getInstance().setAlreadyRecordPomo(true)
        // With no skip, start 1000 and total 1000 write nothing; a second stop sees -1 and -1, so
        // it writes only when the break is skipped.
        if (isSkipbreak || _startTime < _totalTime) {
            val pomodoroRecord = ReminderRecord()
            if (currentTaskId >= 0) {
                val task = application.taskService.getTaskById(currentTaskId)
                if (task != null) {
                    pomodoroRecord.taskSid = task.sid
                }
            }
            pomodoroRecord.setTitle(application.accountManager.currentUserId)
            pomodoroRecord.setDescription(DensityUtils.getDeviceInfo())
            // A skipped session gets status 0 and ends now; any other session gets status 1 and
            // ends at _totalTime.
            pomodoroRecord.setStatus(if (isSkipbreak) 0 else 1)
            pomodoroRecord.setStartTime(_startTime)
            pomodoroRecord.endTime = if (isSkipbreak) System.currentTimeMillis() else _totalTime
            pomodoroRecord.markDeleted()

            pomodoroStats.insert(pomodoroRecord)
        }
    }

    companion object {
        private var instance: PomodoroManager? = null

        private val TAG = PomodoroManager::class.java.simpleName

        fun saveCurrentFocus(pomoManager: PomodoroManager) {
            // The result is truncated to whole minutes from startTime.
            val minute = (System.currentTimeMillis() - pomoManager.startTime) / 1000 / 60
            pomoManager.recordFocusMinutes(pomoManager.currentTaskId, minute)
        }

        fun getInstance(): PomodoroManager {
            // The first check skips the lock once the instance exists; the second check inside the
            // lock stops two threads from both creating one.
            if (instance == null) {
                synchronized(PomodoroManager::class.java) {
                    if (instance == null) {
                        instance = PomodoroManager()
                    }
                }
            }
            return instance!!
        }
    }
}
