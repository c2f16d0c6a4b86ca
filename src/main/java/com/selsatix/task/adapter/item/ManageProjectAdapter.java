/*
 * Delegate for a single sidebar row that opens ProjectManageActivity for a result when tapped.
 * Creating the holder fixes the icon and hides the left text, count and error views. Binding then
 * sets the title from the list item and a selectable background, and re-attaches the click
 * listener.
 */
package com.selsatix.task.adapter.item;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.selsatix.task.activity.ProjectManageActivity;
import com.selsatix.task.adapter.AdapterDelegate;
import com.selsatix.task.common.analytics.AnalyticsHelper;
import com.selsatix.task.resources.R;
import com.selsatix.task.utils.BindingFactory;
import com.selsatix.task.utils.ThemeUtils;

public final class ManageProjectAdapter implements AdapterDelegate {

  final AppCompatActivity activity;

  private final ListAdapter2 adapter;

  /**
   * Overwritten on every onCreateViewHolder2 call, so it refers only to the most recently created
   * holder.
   */
  public ProjectViewHolder holder;

  ManageProjectAdapter(ListAdapter2 adapter) {
    this.adapter = adapter;
    this.activity = adapter.activity;
  }

  @Override
  public final RecyclerView.ViewHolder onCreateViewHolder2(ViewGroup parent) {
    holder = new ProjectViewHolder(BindingFactory.inflateProjectItem(activity.getLayoutInflater()));
    holder.clickListener =  new View.OnClickListener() {
      @Override
      public final void onClick(View view) {
        AnalyticsHelper.getInstance().sendEvent("action", "edit_project");
        Intent intent = new Intent(activity, ProjectManageActivity.class);
        // The caller's onActivityResult must match request code 15 to handle the result of this
        // screen.
        activity.startActivityForResult(intent, 15);
      }
    };

    holder.leftTextView.setVisibility(View.GONE);
    holder.leftIconView.setVisibility(View.VISIBLE);
    holder.leftIconView.setText(R.string.ic_svg_manage_project);

    holder.taskCountView.setVisibility(View.GONE);
    holder.errorInfoView.setVisibility(View.GONE);
    return holder;
  }

  @Override
  public final void onBindViewHolder2(RecyclerView.ViewHolder holder, int position) {
    final ProjectViewHolder holder2 = (ProjectViewHolder) holder;
    // The listener is cleared and then set from the holder's stored clickListener, so the listener
    // created in onCreateViewHolder2 is what the row fires.
    holder2.clearClickListener();
    holder2.bindClickListener();

    holder2.nameView.setText(adapter.getItem(position).title);
    holder2.itemView.setBackgroundResource(ThemeUtils.getItemSelectableBackground(activity));
  }

  @Override
  public final long getItemId(int i) {
    // The id comes from the title's hashCode, so rows with equal titles get the same id.
    return 70000 + adapter.getItem(i).title.hashCode();
  }
}
