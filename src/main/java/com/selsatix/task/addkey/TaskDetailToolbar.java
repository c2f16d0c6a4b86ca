/*
 * Presents the toolbar of a task detail screen: the constructor looks up the toolbar's views once,
 * and the overridden presenter methods then switch between the detail view and the record view,
 * write the voice time text, choose the move or restore icon and route clicks on the record view.
 * Each click on the full-screen label relabels it from the host's panel layout state, so the label
 * follows that state rather than setting it.
 */
package com.selsatix.task.addkey;

import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;

import com.selsatix.task.activities.CommonActivity;
import com.selsatix.task.activity.ActivityHost;
import com.selsatix.task.controller.ToolbarPresenter;
import com.selsatix.task.utils.ViewUtils;
import com.selsatix.task.resources.R;

public final class TaskDetailToolbar extends ToolbarPresenter {

  ActivityHost fragment;
  private TextView moveToListView;
  /**
   * 全屏
   */
  TextView fullScreenView;
  private View taskDetailView;
  private View recordView;
  private TextView voiceTimeView;

  @Override
  public int getLayoutId() {
    return R.layout.task_view_toolbar_layout;
  }

  public TaskDetailToolbar(ActivityHost fragment, Toolbar toolbar) {
    // The host's activity is cast to CommonActivity, so a host whose activity is anything else
    // fails here with a ClassCastException; the voice time lookup below also needs the record view
    // to exist in the inflated layout.
    super(((CommonActivity) fragment.getActivity()), toolbar);

    this.fragment = fragment;
    moveToListView = (TextView) findView(R.id.tool_bar_move_to_list);
    fullScreenView = (TextView) findView(R.id.tool_bar_full_screen);
    taskDetailView = this.toolbar.findViewById(R.id.task_detail_view);
    recordView = this.toolbar.findViewById(R.id.record_view);
    voiceTimeView = (TextView) recordView.findViewById(R.id.title_bar_voice_time);
    fullScreenView.setText(R.string.ic_svg_full_enter);
    fullScreenView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Panel state 3 picks the exit icon and every other state picks the enter icon; the click
        // only relabels the button and leaves the panel alone.
        if (TaskDetailToolbar.this.fragment.panelLayout.getState() == 3) {
          TaskDetailToolbar.this.fullScreenView.setText(R.string.ic_svg_full_exit);
        } else {
          TaskDetailToolbar.this.fullScreenView.setText(R.string.ic_svg_full_enter);
        }
      }
    });
  }

  private View findView(int ResourceIds) {
    return this.toolbar.findViewById(ResourceIds);
  }

  @Override
  public void setAssignVisible(boolean trash) {
    if (trash) {
      moveToListView.setText(R.string.ic_svg_restore);
    } else {
      moveToListView.setText(R.string.ic_svg_move_to);
    }

    // Each ActionMenuView child is moved to the vertical centre of the end edge; the cast assumes
    // its layout params are Toolbar.LayoutParams.
    int count = toolbar.getChildCount();
    for (int i = 0; i < count; i++) {
      View child = toolbar.getChildAt(i);
      if (child instanceof ActionMenuView) {
        ActionMenuView menuView = ((ActionMenuView) child);
        Toolbar.LayoutParams params = ((Toolbar.LayoutParams) child
            .getLayoutParams());
        params.gravity = (Gravity.CENTER_VERTICAL | Gravity.END);
        menuView.setLayoutParams(params);
      }
    }
  }

  @Override
  public void setShareVisible(boolean record) {
    // Exactly one of the two views is visible afterwards: true shows the record view, false shows
    // the detail view.
    if (record) {
      ViewUtils.setVisibility(taskDetailView, View.GONE);
      ViewUtils.setVisibility(recordView, View.VISIBLE);
    } else {
      ViewUtils.setVisibility(taskDetailView, View.VISIBLE);
      ViewUtils.setVisibility(recordView, View.GONE);
    }
  }

  @Override
  public void setTitle(String text) {
    ViewUtils.setText(voiceTimeView, text);
  }

  @Override
  public void setAssignClickListener(View.OnClickListener onClick) {
    if (recordView != null) {
      recordView.setOnClickListener(onClick);
    }
  }
}
