package com.selsatix.task.sync.attachment.job;

/** Where an attachment transfer stands. */
public enum JobStatus {
  PENDING, RUNNING, SUCCESS, FAILED
}
