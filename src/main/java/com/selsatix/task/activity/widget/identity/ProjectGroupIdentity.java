/*
 * Names a folder as entity type 3, writing its sid under extra_name_project_group_all_task_sid
 * after the base entity-type extra.
 */
package com.selsatix.task.activity.widget.identity;

import android.content.Intent;

/** A folder by its sid. */
public final class ProjectGroupIdentity extends ListIdentity {
  public final String id;

  public ProjectGroupIdentity(String id) {
    super(3);
    this.id = id;
  }

  @Override
  public void putExtras(Intent intent) {
    super.putExtras(intent);
    intent.putExtra("extra_name_project_group_all_task_sid", id);
  }
}
