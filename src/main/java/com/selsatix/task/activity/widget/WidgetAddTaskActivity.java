package com.selsatix.task.activity.widget;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.activities.LockCommonActivity;
import com.selsatix.task.data.Project;
import com.selsatix.task.data.Task2;
import com.selsatix.task.data.view.ViewKey;
import com.selsatix.task.promotion.QuotaLimitManager;
import com.selsatix.task.resources.R;
import com.selsatix.task.service.ProjectService;
import com.selsatix.task.service.TitleTaskCreator;
import com.selsatix.task.utils.ThemeUtils;

/**
 * The add-task screen opened from outside the app (ACTION_INSERT from the quick-settings tile, a
 * shortcut or a widget's add button): a title, saved as a new task of the list given in
 * "extra_name_project_id", else of the Inbox. The screen closes after the save.
 */
public class WidgetAddTaskActivity extends LockCommonActivity {

  private EditText titleInput;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    ThemeUtils.applyNoActionBarStyle(this);
    super.onCreate(savedInstanceState);
    setContentView(R.layout.widget_add_task_activity);
    titleInput = findViewById(R.id.widget_add_task_title);
    findViewById(R.id.widget_add_task_save).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (saveTask() != null) {
          finish();
        }
      }
    });
  }

  /** The new task, or null when the title is empty or the list is over its task quota. */
  private Task2 saveTask() {
    String title = titleInput.getText().toString().trim();
    if (title.isEmpty()) {
      return null;
    }
    SelsaTixApplicationBase application = SelsaTixApplicationBase.getInstance();
    ProjectService projectService = application.getProjectService();
    String userId = application.getCurrentUserId();
    Project project = projectService.getProjectById(
        getIntent().getLongExtra("extra_name_project_id", -1L), false);
    if (project == null || !userId.equals(project.userId)) {
      project = projectService.getDefaultProject(userId);
    }
    if (new QuotaLimitManager(this).canAddTaskInView(ViewKey.of(project.projectId), true)) {
      return null;
    }
    return TitleTaskCreator.create(project, title);
  }
}
