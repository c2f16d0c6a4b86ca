/*
 * Shows a picker of the four smart lists followed by the current user's open projects, and writes
 * the chosen list's id into the widget's stored config. addList appends ids and labels in step, so
 * a dialog position indexes listIds directly. Choosing saves the config and broadcasts a widget
 * update before closing; cancelling closes without saving.
 */
package com.selsatix.task.activity.widget;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.activities.LockCommonActivity;
import com.selsatix.task.data.Project;
import com.selsatix.task.data.WidgetConfig;
import com.selsatix.task.resources.R;
import com.selsatix.task.service.TagDataService;
import com.selsatix.task.utils.SpecialListIds;
import com.selsatix.task.utils.ThemeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The list a widget shows, picked from the smart lists and the user's open lists (a tap on the
 * widget's title). The pick is stored in the widget's config and the widgets are redrawn.
 */
public class WidgetTaskListChoiceActivity extends LockCommonActivity {

  protected int appWidgetId;
  protected WidgetConfig config;
  private final List<Long> listIds = new ArrayList<>();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    ThemeUtils.applyNoActionBarStyle(this);
    super.onCreate(savedInstanceState);
    appWidgetId = getWidgetId();
    config = new TagDataService().getWidgetConfig(appWidgetId);
    // A widget with no stored config has nothing to change, so the screen closes before the dialog
    // is built.
    if (config == null) {
      finish();
      return;
    }
    SelsaTixApplicationBase application = SelsaTixApplicationBase.getInstance();
    List<String> names = new ArrayList<>();
    addList(names, SpecialListIds.ALL_LIST_ID, getString(R.string.widget_tasklist_all_label));
    addList(names, SpecialListIds.TODAY_LIST_ID, getString(R.string.project_name_today));
    addList(names, SpecialListIds.TOMORROW_ID, getString(R.string.date_tomorrow));
    addList(names, SpecialListIds.WEEK_ID, getString(R.string.project_name_week));
    for (Project project : application.getProjectService()
        .getAllProjectsByUserId(application.getCurrentUserId())) {
      if (!project.closed) {
        addList(names, project.projectId, project.getDisplayName());
      }
    }
    new AlertDialog.Builder(this)
        .setItems(names.toArray(new CharSequence[0]), new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            // Every choice, whether a smart list or a project, is stored as entity type 0 with its
            // id as text. For example, the fifth row is the first open project.
            config.entityType = 0;
            config.entityId = String.valueOf(listIds.get(which));
            onListChosen();
          }
        })
        .setOnCancelListener(new DialogInterface.OnCancelListener() {
          @Override
          public void onCancel(DialogInterface dialog) {
            finish();
          }
        })
        .show();
  }

  /**
   * This default returns -1 when the extra is missing. AppWidgetStandardConfigActivity reads the
   * launcher's EXTRA_APPWIDGET_ID instead.
   */
  protected int getWidgetId() {
    return getIntent().getIntExtra("extra_widget_id", -1);
  }

  private void addList(List<String> names, long listId, String name) {
    listIds.add(listId);
    names.add(name);
  }

  /** Stores the config and redraws the widgets. */
  protected void onListChosen() {
    // Subclasses that add a result must set it before calling this, because finish here ends the
    // activity.
    new TagDataService().saveWidgetConfig(config);
    SelsaTixApplicationBase.getInstance().sendWidgetUpdateBroadcast();
    finish();
  }
}
