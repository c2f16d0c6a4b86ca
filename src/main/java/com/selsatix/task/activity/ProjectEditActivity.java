package com.selsatix.task.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.Toolbar;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.activities.CommonActivity;
import com.selsatix.task.activity.share.InviteShareMemberActivity;
import com.selsatix.task.adapter.ProjectGroupAdapter;
import com.selsatix.task.controller.ProjectNameEditor;
import com.selsatix.task.data.Project;
import com.selsatix.task.data.ProjectGroup2;
import com.selsatix.task.data.SidebarNode;
import com.selsatix.task.data.Task2;
import com.selsatix.task.data.Task3;
import com.selsatix.task.promotion.QuotaLimitManager;
import com.selsatix.task.resources.R;
import com.selsatix.task.service.ProjectService;
import com.selsatix.task.service.TaskService;
import com.selsatix.task.service.TaskService2;
import com.selsatix.task.utils.DensityUtils;
import com.selsatix.task.utils.ThemeUtils;
import com.selsatix.task.view.GTasksDialog;
import com.selsatix.task.view.ProjectColorDialog;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The screen of one list, opened with the list's id in "tasklist_id" (0 for a new list, as the
 * sidebar's add row opens it). It edits the name, the colour, the folder and whether the list is
 * closed (archived); "done" saves, and delete removes the list and moves its tasks to the trash.
 * The choices are kept on the list object and written only on save. A saved or deleted list gives
 * RESULT_OK with its id in "tasklist_id".
 */
public class ProjectEditActivity extends CommonActivity {

  private SelsaTixApplicationBase application;
  private ProjectService projectService;
  private TaskService2 folderService;
  private Project project;
  private boolean isNew;
  /** The folder the list was in when the screen opened; a change places the list anew. */
  private String originalFolderSid;
  private ProjectNameEditor nameEditor;
  private View colorView;
  private TextView folderView;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    ThemeUtils.applyNoActionBarStyle(this);
    super.onCreate(savedInstanceState);
    application = SelsaTixApplicationBase.getInstance();
    projectService = application.getProjectService();
    folderService = new TaskService2();
    String userId = application.getCurrentUserId();
    long projectId = getIntent().getLongExtra("tasklist_id", 0L);
    if (projectId == 0L) {
      isNew = true;
      project = new Project();
      project.userId = userId;
    } else {
      project = projectService.getProjectById(projectId, false);
      if (project == null || !TextUtils.equals(project.userId, userId)) {
        finish();
        return;
      }
    }
    originalFolderSid = project.isShared() ? project.shareId : null;

    setContentView(R.layout.project_edit_activity);
    Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
    toolbar.setTitle(isNew ? R.string.add_list : R.string.edit_list);
    toolbar.setNavigationIcon(ThemeUtils.getNavigationBackIcon(this));
    toolbar.setNavigationOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });
    Menu menu = toolbar.getMenu();
    menu.add(Menu.NONE, R.id.project_save, 0, R.string.action_bar_done)
        .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    // A new list has nothing to delete, and the Inbox can't be deleted.
    if (!isNew && !project.isInbox()) {
      menu.add(Menu.NONE, R.id.project_delete, 1, R.string.delete);
      menu.add(Menu.NONE, R.id.project_invite, 2, R.string.invite_members);
    }
    toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
      @Override
      public boolean onMenuItemClick(MenuItem item) {
        if (item.getItemId() == R.id.project_save) {
          save();
        } else if (item.getItemId() == R.id.project_delete) {
          confirmDelete();
        } else if (item.getItemId() == R.id.project_invite) {
          startActivity(new Intent(ProjectEditActivity.this, InviteShareMemberActivity.class)
              .putExtra(InviteShareMemberActivity.EXTRA_SHARE_ID, project.projectId));
        } else {
          return false;
        }
        return true;
      }
    });

    nameEditor = new ProjectNameEditor(this);
    nameEditor.bindEditText((AppCompatEditText) findViewById(R.id.project_name_edit),
        isNew ? "" : project.name, isNew);

    colorView = findViewById(R.id.project_color);
    showColor();
    findViewById(R.id.project_color_item).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        ProjectColorDialog dialog = new ProjectColorDialog(ProjectEditActivity.this);
        dialog.setColor(project.getColorInt());
        dialog.setColorSelectListener(new ProjectColorDialog.ColorSelectListener() {
          @Override
          public void onColorSelected(Integer color) {
            project.color = DensityUtils.colorToString(color);
            showColor();
          }
        });
        dialog.show();
      }
    });

    folderView = (TextView) findViewById(R.id.project_folder_name);
    showFolder();
    findViewById(R.id.project_folder_item).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        showFolderDialog();
      }
    });

    // The Inbox stays open.
    CompoundButton closedSwitch = (CompoundButton) findViewById(R.id.project_closed_switch);
    closedSwitch.setVisibility(project.isInbox() ? View.GONE : View.VISIBLE);
    closedSwitch.setChecked(project.closed);
    closedSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        project.closed = isChecked;
      }
    });
  }

  private void showColor() {
    Integer color = project.getColorInt();
    if (color == null) {
      colorView.setVisibility(View.INVISIBLE);
    } else {
      colorView.setVisibility(View.VISIBLE);
      colorView.setBackgroundColor(color);
    }
  }

  private void showFolder() {
    String name = getString(R.string.project_group_none);
    for (ProjectGroup2 folder : folderService.getTasksByProject(application.getCurrentUserId())) {
      if (project.isShared() && TextUtils.equals(folder.sid, project.shareId)) {
        name = folder.name;
      }
    }
    folderView.setText(name);
  }

  /**
   * The folders to choose from, "none" first (the adapter checks the first row for a list in no
   * folder), and a button that makes a new folder for the list.
   */
  private void showFolderDialog() {
    final List<ProjectGroup2> folders = new ArrayList<>();
    ProjectGroup2 none = new ProjectGroup2();
    none.sid = "NONE";
    none.name = getString(R.string.project_group_none);
    folders.add(none);
    folders.addAll(folderService.getTasksByProject(application.getCurrentUserId()));
    ProjectGroupAdapter adapter = new ProjectGroupAdapter(this);
    adapter.groups = folders;
    adapter.selectedProject = project;
    final GTasksDialog dialog = new GTasksDialog(this);
    dialog.setTitle(R.string.select_folder);
    dialog.setListAdapter(adapter, new GTasksDialog.ItemClickListener() {
      @Override
      public void onClick(android.app.Dialog d, int which) {
        project.shareId = folders.get(which).sid;
        showFolder();
        d.dismiss();
      }
    });
    dialog.setPositiveButton(R.string.add_folder, new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dialog.dismiss();
        showNewFolderDialog();
      }
    });
    dialog.setNeutralButton(R.string.btn_cancel, null);
    dialog.show();
  }

  /** Asks for a name and makes a folder, ahead of every list and folder, with this list in it. */
  private void showNewFolderDialog() {
    final GTasksDialog dialog = new GTasksDialog(this);
    dialog.setTitle(R.string.add_folder);
    View content = getLayoutInflater().inflate(R.layout.create_tasklist, null);
    final AppCompatEditText nameText =
        (AppCompatEditText) content.findViewById(R.id.text_create_tasklist);
    dialog.setViewContent(content);
    dialog.setPositiveButton(R.string.btn_ok, new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        String name = nameText.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
          ProjectNameEditor.showError(getString(R.string.msg_fail_name_can_t_be_empty));
          return;
        }
        ProjectGroup2 folder = folderService.createTask(application.getCurrentUserId(), name,
            Long.MIN_VALUE, false);
        project.shareId = folder.sid;
        showFolder();
        application.setNeedSync(true);
        dialog.dismiss();
      }
    });
    dialog.setNeutralButton(R.string.btn_cancel, null);
    dialog.show();
  }

  /**
   * Stores the list. A new list must pass the free user's list limit first; a list that changed
   * folder goes to the end of its new folder, or to the top when it left one.
   */
  private void save() {
    if (nameEditor.validateName(true, true)) {
      return;
    }
    String userId = application.getCurrentUserId();
    if (isNew) {
      Task3 user = application.getAccountManager().getCurrentUser();
      if (new QuotaLimitManager(this).checkProjectLimit(user.title, user.isCompleted())) {
        return;
      }
    }
    project.name = nameEditor.getName();
    String folderSid = project.isShared() ? project.shareId : null;
    if (!TextUtils.equals(folderSid, originalFolderSid)) {
      project.sortOrder = SidebarNode.computeSortOrder(project, "NONE");
    } else if (isNew) {
      project.sortOrder = projectService.getNewProjectSortOrder(userId);
    }
    project.modifiedTime = new Date();
    if (isNew) {
      project.createdTime = project.modifiedTime;
      project.showInAll = true;
      project.muted = false;
      projectService.createProject(project);
    } else {
      // A list the server has gets sent again as an update.
      if (project.status == 2) {
        project.status = 1;
      }
      projectService.projectRepository.updateProject(project);
    }
    application.setNeedSync(true);
    finishWithResult();
  }

  private void confirmDelete() {
    final GTasksDialog dialog = new GTasksDialog(this);
    dialog.setTitle(R.string.delete);
    dialog.setMessageText(getString(R.string.delete_list_message, project.getDisplayName()));
    dialog.setPositiveButton(R.string.delete, new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dialog.dismiss();
        delete();
      }
    });
    dialog.setNeutralButton(R.string.btn_cancel, null);
    dialog.show();
  }

  /**
   * Moves the list's tasks to the trash and deletes the list: a list the server has (it has an
   * etag) is marked deleted for the next sync, any other one is removed at once.
   */
  private void delete() {
    TaskService taskService = application.getTaskService();
    for (Task2 task : new ArrayList<>(project.getTasks())) {
      if (task.getDeleted() == null || task.getDeleted() == 0) {
        taskService.deleteTask(task);
      }
    }
    if (project.hasFolderId()) {
      project.syncStatus = 1;
      project.status = 1;
      project.modifiedTime = new Date();
      projectService.projectRepository.updateProject(project);
    } else {
      projectService.projectRepository.deleteProject(project);
    }
    application.setNeedSync(true);
    finishWithResult();
  }

  private void finishWithResult() {
    setResult(RESULT_OK, new Intent().putExtra("tasklist_id", project.projectId));
    finish();
  }
}
