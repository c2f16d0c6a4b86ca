package com.selsatix.task.job

import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.app.job.JobService
import android.content.ComponentName
import android.content.Context
import com.selsatix.task.SelsaTixApplicationBase

/**
 * The app's background jobs, run by Android's JobScheduler. A job is a JobService registered in
 * the manifest and known by a tag (its class name, or the tag it is scheduled under), from which
 * its job id is made: scheduling it again replaces it, and the tag cancels it. The jobs talk to
 * the server, so they wait for a network.
 */
class JobScheduler2 private constructor(context: Context) {

  @JvmField
  val jobManager = JobManager(context)

  /** Runs the job once, as soon as a network is there. */
  fun scheduleJob(jobClass: Class<out JobService>) {
    jobManager.schedule(jobClass.name, jobClass, 0L)
  }

  /** Runs the job once a day under the tag. */
  fun scheduleDailyJob(jobClass: Class<out JobService>, tag: String) {
    jobManager.schedule(tag, jobClass, DAY)
  }

  /**
   * Schedules and cancels the jobs by their tags.
   */
  class JobManager(private val context: Context) {

    private val jobScheduler =
      context.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler

    /** A job with a period of 0 runs once. */
    fun schedule(tag: String, jobClass: Class<out JobService>, period: Long) {
      val builder = JobInfo.Builder(tag.hashCode(), ComponentName(context, jobClass))
        .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
      if (period > 0) {
        builder.setPeriodic(period)
      }
      jobScheduler.schedule(builder.build())
    }

    fun cancel(tag: String) {
      jobScheduler.cancel(tag.hashCode())
    }
  }

  companion object {
    private const val DAY = 24 * 60 * 60 * 1000L

    private var instance: JobScheduler2? = null

    fun getInstance(): JobScheduler2 {
      return instance ?: synchronized(this) {
        instance ?: JobScheduler2(SelsaTixApplicationBase.getInstance()).also { instance = it }
      }
    }
  }
}
