package com.selsatix.task.activity.share;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.selsatix.task.model.TaskListShareByImageExtraModel;
import com.selsatix.task.model.TaskListShareByImageItemModel;
import com.selsatix.task.utils.ShareImageUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The share sheet of three or seven calendar days: the task list's sheet, with the days' images
 * in the extra "task_list_share_by_images"; the first day stands for the list, and the picture
 * shows every day.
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

  /** Each day's name, then its tasks, in day order. */
  @Override
  protected Bitmap createShareImage() {
    Map<String, List<TaskListShareByImageItemModel>> days = new LinkedHashMap<>();
    for (TaskListShareByImageExtraModel day : projects) {
      days.put(day.getProjectName(), day.getTaskListShareByImageItemModels());
    }
    return ShareImageUtils.createImage(this, days);
  }
}
