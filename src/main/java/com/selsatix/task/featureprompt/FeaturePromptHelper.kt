/*
 * Answers whether each feature prompt should still be shown, and records prompt flags and level
 * for the current user. Reads go through the FeaturePromptRecordService flags. Writes fetch the
 * user's record, change it and pass it to saveRecord, which sets sync status 1 before saving.
 * syncPromptRecord copies service flags that are true onto the record and saves only when
 * something changed.
 */
package com.selsatix.task.featureprompt

import com.selsatix.task.SelsaTixApplicationBase
import com.selsatix.task.data.FeaturePromptRecord
import com.selsatix.task.job.FeaturePromptSyncJob
import com.selsatix.task.job.JobScheduler2
import com.selsatix.task.service.FeaturePromptRecordService

object FeaturePromptHelper {

  /**
   * Each shouldShow method negates the matching shown flag, so a prompt keeps showing until its
   * flag turns true.
   */
  fun shouldShowTodayPrompt(): Boolean {
    return !FeaturePromptRecordService().isTodayPromptShown
  }

  fun shouldShowInboxPrompt(): Boolean {
    return !FeaturePromptRecordService().isInboxPromptShown
  }

  fun shouldShowCalendarPrompt(): Boolean {
    return !FeaturePromptRecordService().isCalendarPromptShown
  }

  @JvmStatic
  fun shouldShowPomoTaskPrompt(): Boolean {
    return !FeaturePromptRecordService().isPomoTaskPromptShown
  }

  @JvmStatic
  fun markTodayPromptShown() {
    val currentUserId = SelsaTixApplicationBase.getInstance().currentUserId
    val featurePromptRecord = FeaturePromptRecordService().getFeaturePromptRecord(currentUserId)
    featurePromptRecord.pomoTaskPrompt = true
    saveRecord(featurePromptRecord)
  }

  fun getPromptLevel(): Int {
    val currentUserId = SelsaTixApplicationBase.getInstance().currentUserId
    return FeaturePromptRecordService().getPromptLevel(currentUserId)
  }

  fun setPromptLevel(level: Int) {
    val currentUserId = SelsaTixApplicationBase.getInstance().currentUserId
    val featurePromptRecord = FeaturePromptRecordService().getFeaturePromptRecord(currentUserId)
    featurePromptRecord.level = level
    saveRecord(featurePromptRecord)
  }

  fun syncPromptRecord() {
    val currentUserId = SelsaTixApplicationBase.getInstance().currentUserId
    val service = FeaturePromptRecordService()
    val record = service.getFeaturePromptRecord(currentUserId)
    val pomoTaskPromptShown = service.isPomoTaskPromptShown
    val calendarPromptShown = service.isCalendarPromptShown
    val inboxPromptShown = service.isInboxPromptShown
    val todayPromptShow = service.isTodayPromptShown

    // Set when any flag is copied, so a record that already matches is not rewritten or
    // rescheduled for sync.
    var isUpdate = false

    // Only true flags are copied, so a false service flag never clears a true record flag.
    if (pomoTaskPromptShown && record.pomoTaskPrompt != pomoTaskPromptShown) {
      record.pomoTaskPrompt = pomoTaskPromptShown
      isUpdate = true
    }
    if (calendarPromptShown && record.calendarPrompt != calendarPromptShown) {
      record.calendarPrompt = calendarPromptShown
      isUpdate = true
    }
    if (inboxPromptShown && record.inboxPrompt != inboxPromptShown) {
      record.inboxPrompt = inboxPromptShown
      isUpdate = true
    }
    if (todayPromptShow && record.todayPrompt != todayPromptShow) {
      record.todayPrompt = todayPromptShow
      isUpdate = true
    }
    if (isUpdate) {
      saveRecord(record)
    }
  }

  @JvmStatic
  fun saveRecord(record: FeaturePromptRecord) {
    // Status 1 is set on every save made through this method, including those from setPromptLevel
    // and syncPromptRecord.
    record.syncStatus = 1
    FeaturePromptRecordService().saveFeaturePromptRecord(record)
    val application = SelsaTixApplicationBase.getInstance()
    if (!application.accountManager.isSignedIn) {
      JobScheduler2.getInstance().scheduleJob(FeaturePromptSyncJob::class.java)
    }
  }
}
