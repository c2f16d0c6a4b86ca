/*
 * Imports folders and tasks through AnydoProvider and AnydoImporter on a background thread and
 * reports the outcome on the UI. onPreExecute shows a progress dialog, and doInBackground runs
 * importAnydoData, which drops duplicate folder names and attaches tasks to folders by category
 * name before handing the folders to the importer. onPostExecute then dismisses the dialog and
 * maps the returned Throwable to a toast or dialog. Errors travel as the background result instead
 * of being thrown, and null means success. progressDialog is set in onPreExecute and read in
 * onPostExecute.
 */
package com.selsatix.task.importer.anydo;

import android.app.Activity;
import android.widget.Toast;

import androidx.core.app.FragmentDialogUtils;

import com.selsatix.task.async.ThreadPoolTask;
import com.selsatix.task.common.AppLog;
import com.selsatix.task.common.analytics.AnalyticsHelper;
import com.selsatix.task.dialog.ButtonDialogFragment;
import com.selsatix.task.dialog.ProgressDialogBuilder;
import com.selsatix.task.importer.anydo.exception.NoDataException;
import com.selsatix.task.importer.anydo.exception.ProjectLimitException;
import com.selsatix.task.promotion.QuotaLimitManager;
import com.selsatix.task.res.R;
import com.selsatix.task.view.GTasksDialog;

import java.util.ArrayList;
import java.util.HashMap;

public class AnydoImportTask extends ThreadPoolTask {
    private static final String TAG = "fd";

    /**
     * Serves as the context for the importer and for every string, toast and dialog, and is held
     * for the task's lifetime.
     */
    private Activity activity;
    private GTasksDialog progressDialog;

    public AnydoImportTask(Activity activity) {
        this.activity = activity;
    }


    @Override
    protected Object doInBackground(Object[] args) {
        return importAnydoData();
    }

    @Override
    protected void onPostExecute(Object _e) {
        // importAnydoData returns only null or a Throwable, so this cast cannot fail.
        Throwable e = (Throwable) _e;
        // Dismisses only while the dialog is showing and the activity is not finishing, so it does
        // not dismiss on a window that is going away.
        if (progressDialog != null && progressDialog.isShowing() && !activity.isFinishing()) {
            progressDialog.dismiss();
        }
        if (e == null) {
            Toast.makeText(activity, R.string.toast_import_anydo_success, Toast.LENGTH_LONG).show();
            AnalyticsHelper.getInstance().trackEvent("security_data", "import_anydo");
        } else {
            if (e instanceof SecurityException) {
                ButtonDialogFragment.ButtonDialogBuilder builder = new ButtonDialogFragment.ButtonDialogBuilder();
                builder.title = activity.getString(R.string.dialog_title_import_anydo);
                builder.message = activity.getString(R.string.import_anydo_permission_denial);
                FragmentDialogUtils.showDialog(builder.setPositiveButton(activity.getString(R.string.dialog_i_know), null).build(),
                        activity.getFragmentManager(), "ConfirmDialogFragment");
            } else if (e instanceof NoDataException) {
                Toast.makeText(activity, R.string.toast_import_anydo_no_data, Toast.LENGTH_LONG).show();
            } else {
                // A ProjectLimitException shows the quota dialog and then still gets the generic
                // failure toast.
                if (e instanceof ProjectLimitException) {
                    new QuotaLimitManager(activity).showTaskLimitDialog();
                }
                Toast.makeText(activity, R.string.toast_import_anydo_failed, Toast.LENGTH_LONG).show();
            }
        }
    }

    private Throwable importAnydoData() {
        try {
            AnydoImporter importer = new AnydoImporter(activity);
            // keep only the first folder of each name
            ArrayList<com.selsatix.task.importer.anydo.model.Project> folders = AnydoProvider.getFolders();
            ArrayList<com.selsatix.task.importer.anydo.model.Project> unfoldList = new ArrayList<>();
            ArrayList<String> foldTitleList = new ArrayList<>();
            for (com.selsatix.task.importer.anydo.model.Project f : folders) {
                // For example, folders named Work, Home, Work keep only the first Work. Tasks are
                // matched by name below, so tasks of a dropped duplicate still land on the kept
                // folder of that name.
                if (!foldTitleList.contains(f.name)) {
                    unfoldList.add(f);
                    foldTitleList.add(f.name);
                }
            }
            // get tasks
            ArrayList<com.selsatix.task.importer.anydo.model.Task2> tasks = AnydoImporter.fetchTasksWithNotes();
            HashMap<String, ArrayList<com.selsatix.task.importer.anydo.model.Task2>> taskMap = new HashMap<>();
            ArrayList<com.selsatix.task.importer.anydo.model.Task2> taskList;
            for (com.selsatix.task.importer.anydo.model.Task2 task : tasks) {
                // Groups tasks by categoryName. A null categoryName is a valid HashMap key and
                // forms its own group, which only a folder whose name is also null would match.
                if (taskMap.containsKey(task.categoryName)) {
                    taskList = taskMap.get(task.categoryName);
                    taskList.add(task);
                } else {
                    taskList = new ArrayList<>();
                    taskList.add(task);
                    taskMap.put(task.categoryName, taskList);
                }
            }
            // A folder with no matching category keeps the empty list from the Project
            // constructor, and a task whose category matches no kept folder is attached nowhere.
            for (com.selsatix.task.importer.anydo.model.Project f : unfoldList) {
                if (taskMap.containsKey(f.name)) {
                    f.tasks = taskMap.get(f.name);
                }
            }
            // A false result from importFolders is turned into ProjectLimitException, which
            // onPostExecute answers with the quota dialog.
            if (!importer.importFolders(unfoldList)) {
                return new ProjectLimitException();
            }
        } catch (Exception e) {
            AppLog.logError(TAG, e.getMessage());
            return e;
        }
        // A null result tells onPostExecute that the import succeeded.
        return null;
    }

    @Override
    protected void onPreExecute() {
        // Built and shown on the UI thread before the background work starts.
        progressDialog = new ProgressDialogBuilder(activity).setMessage(activity.getResources().getString(R.string.dialog_title_please_waiting)).dialog;
        progressDialog.show();
    }

}
