/*
 * Pairs an Activity with a timestamp that stays zero until a caller sets it.
 */
package com.selsatix.task.controller;

import android.app.Activity;

/**
 * 活动时间表
 */
public final class ActivityTimestamp {
    public Activity activity;
    public long timestamp = 0;

    public ActivityTimestamp(Activity act) {
        activity = act;
    }
}
