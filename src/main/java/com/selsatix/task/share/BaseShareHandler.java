package com.selsatix.task.share;

import android.content.Intent;

import com.selsatix.task.send.ShareModel.ShareTarget;

import java.util.ArrayList;

/** The platform helpers of one share screen. */
public abstract class BaseShareHandler {

  /** Releases the platform registrations. */
  public abstract void onDestroy();

  /** Lets the user pick one of the apps that take the intent. */
  public abstract void shareAllItems(ArrayList<ShareTarget> shareTargets, String sendFrom,
      Intent intent);
}
