/*
 * Renders the single "add project" row in the sidebar list. Clicking it checks the current user's
 * project quota, logs an analytics event and starts ProjectEditActivity for a result. The holder's
 * icon and hidden views are set once when it is created. Each bind re-attaches the click listener
 * and fills the name and background from the parent's item at that position, and the row always
 * reports the same id.
 */
package com.selsatix.task.adapter.item;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.activity.ProjectEditActivity;
import com.selsatix.task.adapter.AdapterDelegate;
import com.selsatix.task.common.analytics.AnalyticsHelper;
import com.selsatix.task.data.SidebarNode;
import com.selsatix.task.data.Task3;
import com.selsatix.task.promotion.QuotaLimitManager;
import com.selsatix.task.resource.R;
import com.selsatix.task.utils.BindingFactory;
import com.selsatix.task.utils.ThemeUtils;

public final class AddProjectAdapter implements AdapterDelegate {

  /**
   * Taken from the parent adapter at construction. It is used to inflate rows, build the quota
   * manager and start the editor.
   */
  final AppCompatActivity activity;
  private final ListAdapter2 parent;

  AddProjectAdapter(ListAdapter2 parent) {
    this.parent = parent;
    this.activity = parent.activity;
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder2(ViewGroup parent) {
    final ProjectViewHolder holder = new ProjectViewHolder(BindingFactory.inflateProjectItem(activity.getLayoutInflater()));
    holder.clickListener = new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The user is looked up on each click rather than when the holder is built, so the quota
        // check uses whoever is signed in at that moment.
        Task3 user = SelsaTixApplicationBase.getInstance().getAccountManager().getCurrentUser();
        QuotaLimitManager quotaLimitManager = new QuotaLimitManager(activity);
        // When checkProjectLimit returns true the click ends here, with no analytics event and no
        // editor started.
        if(quotaLimitManager.checkProjectLimit(user.title, user.isCompleted())) return;
        AnalyticsHelper.getInstance().sendEvent("action", "add_project");
        Intent intent = new Intent(activity, ProjectEditActivity.class);
        intent.putExtra("tasklist_id", 0L);
        // The result reaches the activity's onActivityResult with request code 5, so any handler
        // there must match this value.
        activity.startActivityForResult(
            intent, 5);
      }
    };
    // These views look the same on every row of this delegate, so they are set once here and
    // onBindViewHolder2 leaves them alone.
    holder.leftTextView.setVisibility(View.GONE);
    holder.leftIconView.setVisibility(View.VISIBLE);
    holder.leftIconView.setText(R.string.ic_svg_add_project);
    holder.taskCountView.setVisibility(View.GONE);
    return holder;
  }

  @Override
  public void onBindViewHolder2(RecyclerView.ViewHolder viewHolder, int position) {
    ProjectViewHolder holder = (ProjectViewHolder) viewHolder;
    // Holders are recycled between positions, so the listener is cleared and bound again on every
    // bind.
    holder.clearClickListener();
    holder.bindClickListener();
    SidebarNode item = parent.getItem(position);
    holder.nameView.setText(item.title);
    holder.itemView.setBackgroundResource(ThemeUtils.getItemSelectableBackground(activity));
  }

  @Override
  public long getItemId(int position) {
    // This is a fixed stable id, which stays unique only while the list holds at most one
    // add-project row.
    return 90000L;
  }
}
