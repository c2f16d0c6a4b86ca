package com.selsatix.task.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.activities.CommonActivity;
import com.selsatix.task.data.Task2;
import com.selsatix.task.duedate.ReminderUtils;
import com.selsatix.task.resource.R;
import com.selsatix.task.service.TaskService;
import com.selsatix.task.utils.ThemeUtils;

/**
 * The screen of one task, opened from a list or a widget with the task in "extra_task_context".
 * It shows the title and content for editing and saves them when the screen is left. A read-only
 * task (shared without edit rights) is shown but cannot be edited; a task that no longer exists
 * closes the screen.
 */
public class TaskActivity extends CommonActivity {

  private TaskService taskService;
  private Task2 task;
  private EditText titleView;
  private EditText contentView;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    ThemeUtils.applyNoActionBarStyle(this);
    super.onCreate(savedInstanceState);
    taskService = SelsaTixApplicationBase.getInstance().getTaskService();
    IntentParams params = getIntent().getParcelableExtra("extra_task_context");
    task = params == null ? null : taskService.getTaskById(params.entityId.getHabitId());
    if (task == null || task.isDeletedForever()) {
      finish();
      return;
    }

    setContentView(R.layout.task_activity);
    Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
    toolbar.setNavigationIcon(ThemeUtils.getNavigationBackIcon(this));
    toolbar.setNavigationOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });
    titleView = (EditText) findViewById(R.id.task_title);
    contentView = (EditText) findViewById(R.id.task_content);
    titleView.setText(task.getTitle());
    contentView.setText(task.getContent());
    boolean editable = !ReminderUtils.isReadOnly(task);
    titleView.setEnabled(editable);
    contentView.setEnabled(editable);
  }

  @Override
  protected void onPause() {
    super.onPause();
    if (task != null) {
      saveTask();
    }
  }

  /**
   * Writes the title and content back when they changed, for the next sync and the widgets.
   */
  private void saveTask() {
    if (ReminderUtils.isReadOnly(task)) {
      return;
    }
    String title = titleView.getText().toString();
    String content = contentView.getText().toString();
    if (TextUtils.equals(title, nullToEmpty(task.getTitle()))
        && TextUtils.equals(content, nullToEmpty(task.getContent()))) {
      return;
    }
    task.setTitle(title);
    task.setContent(content);
    taskService.updateTask(task);
    SelsaTixApplicationBase application = SelsaTixApplicationBase.getInstance();
    application.setNeedSync(true);
    application.tryToSendBroadcast();
  }

  private static String nullToEmpty(String text) {
    return text == null ? "" : text;
  }
}
