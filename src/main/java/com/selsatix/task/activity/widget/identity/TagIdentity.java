/*
 * Names a tag as entity type 2, writing its name under extra_name_tag after the base entity-type
 * extra.
 */
package com.selsatix.task.activity.widget.identity;

import android.content.Intent;

/** A tag by its name. */
public final class TagIdentity extends ListIdentity {
  public final String id;

  public TagIdentity(String id) {
    super(2);
    this.id = id;
  }

  @Override
  public void putExtras(Intent intent) {
    super.putExtras(intent);
    intent.putExtra("extra_name_tag", id);
  }
}
