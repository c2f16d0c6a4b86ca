package com.selsatix.task.layoutmanager;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * The layout manager of the paged calendar list, kept by PagedScrollManager.
 */
public class DisableScrollLayoutManager extends LinearLayoutManager {

  public DisableScrollLayoutManager(Context context) {
    super(context);
  }
}
