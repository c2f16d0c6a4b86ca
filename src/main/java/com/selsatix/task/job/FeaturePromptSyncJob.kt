package com.selsatix.task.job

import android.app.job.JobParameters
import android.app.job.JobService
import com.selsatix.task.SelsaTixApplicationBase

/**
 * Run after a feature prompt record has changed (FeaturePromptHelper.saveRecord). The record is
 * already marked for the server (syncStatus 1) and the app's client has no call of its own for
 * it, so the job just asks for the next sync, leaving the record marked for it.
 */
class FeaturePromptSyncJob : JobService() {

  override fun onStartJob(params: JobParameters?): Boolean {
    SelsaTixApplicationBase.getInstance().setNeedSync(true)
    return false
  }

  override fun onStopJob(params: JobParameters?): Boolean {
    return false
  }
}
