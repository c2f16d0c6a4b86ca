/*
 * Sets up an hourly background sync: where the platform job scheduler is supported it registers a
 * periodic job that runs AutoSyncJobService, and otherwise it broadcasts the update-schedule
 * action so the alarm-based path sets a repeating alarm instead.
 */
package com.selsatix.task.activity.background;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Intent;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.duedate.ActionNames;
import com.selsatix.task.common.AppLog;
import com.selsatix.task.receiver.ReceiverUtils;
import com.selsatix.task.utils.AppUtils;

public class AutoSyncJobSchedulerCompat {

  private AutoSyncJobSchedulerCompat() {
  }

  public static void schedule() {
    if (AppUtils.supportsJobScheduler()) {
      JobScheduler jobScheduler = (JobScheduler) SelsaTixApplicationBase.getInstance()
              .getSystemService("jobscheduler");

      if (jobScheduler == null) {
        return;
      }

      ComponentName component = new ComponentName(SelsaTixApplicationBase.getInstance().getPackageName(), AutoSyncJobService.class.getName());

      // Scheduling with the same job id 100 again replaces the earlier periodic job instead of
      // adding another.
      JobInfo.Builder b = new JobInfo.Builder(100, component);
      // 3600_000 ms is one hour.
      b.setPeriodic(3600_000);

      try {
        jobScheduler.schedule(b.build());
      } catch (Exception e) {
        AppLog.logError("AutoSyncJobSchedulerCompat", e.getMessage(), e);
      }
    } else {
      ReceiverUtils.sendBroadcast(new Intent(ActionNames.getUpdateAutoSyncScheduleAction()));
    }

  }
}
