/*
 * Opens the list share sheet for one task by building the two extras it reads: a text model and a
 * picture model. The task is looked up by id and wrapped as a one-item list so the list-model
 * builders can be reused. The picture row is then rebuilt so its date is the one the caller
 * passes.
 */
package cn.selsatix.task.share;

import android.content.Context;
import android.content.Intent;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.data.Task2;
import com.selsatix.task.model.TaskListShareByImageExtraModel;
import com.selsatix.task.model.TaskListShareByImageItemModel;
import com.selsatix.task.model.TaskListShareByTextExtraModel;
import com.selsatix.task.utils.ShareModelUtils;

import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * The share sheet of one task, as the list's sheet shows it: the task as text, or as a picture
 * under its list's name dated as the task screen showed it.
 */
public class TaskShareActivity extends TaskListShareActivity {

  public static void start(Context context, long taskId, Date shownDate) {
    Task2 task = SelsaTixApplicationBase.getInstance().getTaskService().getTaskById(taskId);
    // An id with no task opens nothing.
    if (task == null) {
      return;
    }
    List<Task2> tasks = Collections.singletonList(task);
    TaskListShareByImageExtraModel listModel = ShareModelUtils.buildImageModel(
        task.getProjectId(), tasks);
    // The row built from the task is read back only for its title, completion and priority.
    TaskListShareByImageItemModel item = listModel.getTaskListShareByImageItemModels().get(0);
    // The shown date takes the place of the task's due date; when it is null the due date is kept.
    TaskListShareByImageExtraModel imageModel = new TaskListShareByImageExtraModel(
        listModel.getProjectName(), Collections.singletonList(new TaskListShareByImageItemModel(
            item.getTitle(), item.isCompleted(), item.getPriority(),
            shownDate == null ? task.getDueDate() : shownDate)));
    Intent intent = new Intent(context, TaskShareActivity.class);
    // The list name and both text contents come from the same one-task list.
    intent.putExtra("task_list_share_by_text", new TaskListShareByTextExtraModel(
        listModel.getProjectName(), ShareModelUtils.buildShareContent(tasks),
        ShareModelUtils.buildSecondaryShareContent(tasks)));
    intent.putExtra("task_list_share_by_image", imageModel);
    context.startActivity(intent);
  }
}
