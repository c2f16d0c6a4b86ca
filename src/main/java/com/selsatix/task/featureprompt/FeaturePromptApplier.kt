/*
 * Merges a remote feature-prompt state into the local record and saves it; flags and level only
 * move forward.
 */
package com.selsatix.task.featureprompt

import com.selsatix.task.data.FeaturePromptRecord
import com.selsatix.task.network.sync.entity.user.FeaturePrompt
import com.selsatix.task.service.FeaturePromptRecordService

object FeaturePromptApplier {
  fun applyRemotePrompt(localRecord: FeaturePromptRecord, remotePrompt: FeaturePrompt?) {
    // A null remote leaves the record unchanged, but it is still saved below.
    remotePrompt?.also { remote ->
      if (remote.today ?: false) {
        localRecord.todayPrompt = true
      }
      if (remote.inbox ?: false) {
        localRecord.inboxPrompt = true
      }
      if (remote.calendar ?: false) {
        localRecord.calendarPrompt = true
      }
      if (remote.pomoTask ?: false) {
        localRecord.pomoTaskPrompt = true
      }
      val remoteLevel = remote.level ?: -1
      // -1 marks a missing remote level; local 2 with remote 3 gives 3, with remote 1 keeps 2.
      if (remoteLevel != -1 && remoteLevel > localRecord.level) {
        localRecord.level = remoteLevel
      }
    }
    FeaturePromptRecordService().saveFeaturePromptRecord(localRecord)
  }
}
