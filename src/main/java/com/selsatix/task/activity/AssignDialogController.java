package com.selsatix.task.activity;

import android.app.Dialog;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.activities.CommonActivity;
import com.selsatix.task.data.Task2;
import com.selsatix.task.resources.R;
import com.selsatix.task.service.TeamWorkerService;
import com.selsatix.task.share.data.TeamWorker;
import com.selsatix.task.view.GTasksDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Assigns tasks of one shared list to a member of that list. The members are the ones stored for
 * the list; picking one sets them as assignee of every task, saves the tasks and tells the
 * callback.
 */
public final class AssignDialogController {

  private final SelsaTixApplicationBase application;
  private final CommonActivity activity;

  public AssignDialogController(SelsaTixApplicationBase application, CommonActivity activity) {
    this.application = application;
    this.activity = activity;
  }

  /**
   * The tasks must all belong to the same list. Nothing is shown when no members are stored for
   * it.
   */
  public void show(final List<Task2> tasks, final Callback callback) {
    if (tasks.isEmpty()) {
      return;
    }
    String projectSid = tasks.get(0).getProjectSid();
    ArrayList<TeamWorker> stored = projectSid == null ? null
        : new TeamWorkerService().getSavedWorkerList(projectSid,
            application.getAccountManager().getCurrentUser().title);
    if (stored == null || stored.isEmpty()) {
      return;
    }
    final List<TeamWorker> workers = new ArrayList<>(stored);
    Collections.sort(workers, TeamWorker.meFirstComparator);

    // The current assignee is checked when all tasks share one.
    long assignee = tasks.get(0).getAssignee();
    for (Task2 task : tasks) {
      if (task.getAssignee() != assignee) {
        assignee = -1;
        break;
      }
    }
    CharSequence[] names = new CharSequence[workers.size()];
    int checked = -1;
    for (int i = 0; i < workers.size(); i++) {
      TeamWorker worker = workers.get(i);
      names[i] = worker.getDisplayName();
      if (worker.getUid() == assignee) {
        checked = i;
      }
    }

    GTasksDialog dialog = new GTasksDialog(activity);
    dialog.setTitle(R.string.assign_to);
    dialog.setSingleChoiceItems(names, checked, new GTasksDialog.ItemClickListener() {
      @Override
      public void onClick(Dialog d, int which) {
        TeamWorker worker = workers.get(which);
        for (Task2 task : tasks) {
          task.setAssignee(worker.getUid());
        }
        application.getTaskService().saveTasks(tasks);
        d.dismiss();
        callback.onWorkerSelected(worker);
      }
    });
    dialog.setNegativeButton(android.R.string.cancel, null);
    dialog.show();
  }

  /**
   * Told which member the tasks were assigned to.
   */
  public interface Callback {
    void onWorkerSelected(TeamWorker worker);
  }
}
