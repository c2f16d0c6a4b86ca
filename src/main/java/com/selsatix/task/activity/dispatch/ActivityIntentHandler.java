/*
 * Contract for code that acts on one dispatched intent within an activity.
 */
package com.selsatix.task.activity.dispatch;

import android.app.Activity;
import android.content.Intent;

public interface ActivityIntentHandler {
  void handle(Activity activity, Intent intent);
}
