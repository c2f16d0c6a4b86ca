package com.selsatix.task.job;

import android.app.job.JobParameters;
import android.app.job.JobService;

/**
 * Brings the user's pomodoro config (PomodoroConfigService; state 1 = changed here) in step with
 * the server. The app's server client has no pomodoro-config call, so the config stays stored on
 * the device, still marked changed; the job finishes at once.
 */
public class UpdatePomodoroConfigJob extends JobService {

  @Override
  public boolean onStartJob(JobParameters params) {
    return false;
  }

  @Override
  public boolean onStopJob(JobParameters params) {
    return false;
  }
}
