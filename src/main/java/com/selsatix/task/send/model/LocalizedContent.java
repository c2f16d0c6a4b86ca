package com.selsatix.task.send.model;

import android.content.Context;

/** A link whose title and summary are string resources, read in the language of the device. */
public class LocalizedContent extends ShareSendable {

  public int titleRes;
  public int summaryRes;

  public String getTitle(Context context) {
    return context.getString(titleRes);
  }

  public String getSummary(Context context) {
    return context.getString(summaryRes);
  }
}
