/*
 * Supplies team members to the ListPopupPresenter base: each row uses the team_worker_mention_item
 * layout, and the member's display name is both the row text and its single value.
 */
package com.selsatix.task.controller;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.selsatix.task.resources.R;
import com.selsatix.task.share.data.TeamWorker;

import java.util.Collections;
import java.util.List;

/**
 * The popup of team members offered for an @-mention: one row per member, showing the name.
 */
public class TeamWorkerAdapter extends ListPopupPresenter<TeamWorker> {

  public TeamWorkerAdapter(Context context) {
    super(context);
  }

  @Override
  protected int getItemLayout() {
    return R.layout.team_worker_mention_item;
  }

  @Override
  public List<String> getValues(TeamWorker item) {
    // One value per member: the display name, the same text the row shows.
    return Collections.singletonList(item.getDisplayName());
  }

  @Override
  public void bindView(int position, TeamWorker item, View view) {
    ((TextView) view.findViewById(R.id.name)).setText(item.getDisplayName());
  }
}
