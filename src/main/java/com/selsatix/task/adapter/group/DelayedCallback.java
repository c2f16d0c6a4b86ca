/*
 * Listens for a task row's check toggle and records a metric at once. About 50 ms later it passes
 * the new state to ShareTaskListAdapter.setItemChecked, using the position fixed when this
 * listener was built.
 */
package com.selsatix.task.adapter.group;

import android.os.Handler;

import com.selsatix.task.utils.TaskAddMetrics;
import com.selsatix.task.view.tasklistitem.TaskListItemView;

final class DelayedCallback implements TaskListItemView.OnCheckedChangeListener {
  int position;
  ShareTaskListAdapter adapter;

  public DelayedCallback(ShareTaskListAdapter adapter, int position) {
    this.position = position;
    this.adapter = adapter;
  }

  @Override
  public final void onCheckedChanged(final boolean checked) {
    TaskAddMetrics.trackCheck();
    // Hand the new state to the adapter shortly after the change
    new Handler().postDelayed(new Runnable() {
      @Override
      public void run() {
        adapter.setItemChecked(position, checked);
      }
    }, 50);
  }
}
