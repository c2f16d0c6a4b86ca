package com.selsatix.task.activity.widget.identity;

import android.content.Intent;

/** A project or special list by its id. */
public final class ProjectIdentity extends ListIdentity {
  public final long id;

  public ProjectIdentity(long id) {
    super(0);
    this.id = id;
  }

  @Override
  public void putExtras(Intent intent) {
    super.putExtras(intent);
    intent.putExtra("extra_name_project_id", id);
  }
}
