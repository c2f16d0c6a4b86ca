/*
 * Names a custom filter as entity type 1, adding its id under extra_filter_id after the base type
 * extra.
 */
package com.selsatix.task.activity.widget.identity;

import android.content.Intent;

/** A custom filter by its id. */
public final class FilterIdentity extends ListIdentity {
  public final long id;

  public FilterIdentity(long id) {
    super(1);
    this.id = id;
  }

  @Override
  public void putExtras(Intent intent) {
    super.putExtras(intent);
    intent.putExtra("extra_filter_id", id);
  }
}
