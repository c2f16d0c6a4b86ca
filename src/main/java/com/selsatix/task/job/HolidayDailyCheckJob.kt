package com.selsatix.task.job

import android.app.job.JobParameters
import android.app.job.JobService
import com.selsatix.task.SelsaTixApplicationBase

/**
 * The daily holiday check scheduled when the user turns holidays on. The holidays come with the
 * user's data from the server, so the job asks for the next sync.
 */
class HolidayDailyCheckJob : JobService() {

  override fun onStartJob(params: JobParameters?): Boolean {
    SelsaTixApplicationBase.getInstance().setNeedSync(true)
    return false
  }

  override fun onStopJob(params: JobParameters?): Boolean {
    return false
  }
}
