/*
 * Imports Astrid tasks into the app for one user, but only after a project-limit check. It reads
 * Astrid metadata, runs the check, then reads tasks, builds projects, and saves the tasks, in that
 * order.
 */
package com.selsatix.task.importer2;

import android.app.Activity;

import com.selsatix.task.duedate.ShareMemberManager;
import com.selsatix.task.data.Task3;

import java.util.HashMap;
import java.util.List;

public final class AstridImportRunner extends AstridImporter {
  private Activity activity;

  public AstridImportRunner(Activity activity) {
    super(activity);
    this.activity = activity;
  }

  public final boolean importAstrid(Task3 user) {
    List metadataRows = this.queryMetadata();
    int checkProjectNum = metadataRows.size() == 0?1:metadataRows.size();
    ShareMemberManager memberManager = new ShareMemberManager(this.activity);
    // The check counts every metadata row, deleted ones included, and never less than 1: 0 rows
    // gives 1 and 3 rows gives 3. If checkProjectLimit returns true, nothing is read or written
    // and the method returns false.
    boolean isConditionValid = memberManager.checkProjectLimit(checkProjectNum, false);
    if(isConditionValid) {
      return false;
    } else {
      List taskRows = this.queryTasks();
      // The Task3's title serves as the username for both the projects and the tasks.
      HashMap projectMap = this.createProjects(metadataRows, user.title);
      this.saveTasks(user.title, taskRows, projectMap);
      return true;
    }
  }
}
