package com.selsatix.task.activity.widget.identity;

import android.content.Intent;

/**
 * The list a widget shows, as the main screen is told it: the entity type (0 project, 1 filter,
 * 2 tag, 3 folder) and the extra that names the list.
 */
public abstract class ListIdentity {
  public final int entityType;

  protected ListIdentity(int entityType) {
    this.entityType = entityType;
  }

  public void putExtras(Intent intent) {
    intent.putExtra("extra_name_entity_type", entityType);
  }
}
