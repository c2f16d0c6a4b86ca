package com.selsatix.task.activity.share;

import android.os.Bundle;

import com.selsatix.task.model.TaskListShareByImageExtraModel;

import java.util.ArrayList;

/**
 * The share sheet of three or seven calendar days: the task list's sheet, with the days' images
 * in the extra "task_list_share_by_images"; the first day stands for the list's picture.
 */
public abstract class BaseThreeOrSevenCalendarShareActivity extends BaseTaskListShareActivity {

  protected ArrayList<TaskListShareByImageExtraModel> projects;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    projects = getIntent().getParcelableArrayListExtra("task_list_share_by_images");
    if (projects != null && !projects.isEmpty()) {
      getIntent().putExtra("task_list_share_by_image", projects.get(0));
    }
    super.onCreate(savedInstanceState);
  }
}
