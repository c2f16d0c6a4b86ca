package com.selsatix.task.activity.background;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;

import com.selsatix.task.duedate.ActionNames;

/**
 * The periodic job that AutoSyncJobSchedulerCompat schedules: each run hands the auto-sync action
 * to AutoSyncTaskService, as AutoSyncTaskScheduler does for the alarm on older systems.
 */
public class AutoSyncJobService extends JobService {

  @Override
  public boolean onStartJob(JobParameters params) {
    Intent service = new Intent(this, AutoSyncTaskService.class);
    service.putExtra("intent_action", ActionNames.getAutoSyncAction());
    startService(service);
    return false;
  }

  @Override
  public boolean onStopJob(JobParameters params) {
    return false;
  }
}
