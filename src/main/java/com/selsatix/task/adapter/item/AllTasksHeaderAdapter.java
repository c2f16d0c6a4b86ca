/*
 * Sidebar header row that reuses the parent adapter's holder and gives it a click action, an icon,
 * an indent and a count. On click, the row's ChecklistGroup name is matched against the sid of
 * project-group rows in the shared source list. The first project of the first matching group that
 * has children is chosen, and it is posted with the node on the default EventBus. Binding fills
 * the count view from the group's sortOrder.
 */
package com.selsatix.task.adapter.item;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.selsatix.task.common.analytics.AnalyticsHelper;
import com.selsatix.task.data.ChecklistGroup;
import com.selsatix.task.data.Project;
import com.selsatix.task.data.ProjectGroup2;
import com.selsatix.task.data.SidebarNode;
import com.selsatix.task.holders.TaskIdHolder;
import com.selsatix.task.resources.R;
import com.selsatix.task.utils.AppUtils;
import com.selsatix.task.utils.DensityUtils;
import com.selsatix.task.utils.SpecialListIds;

import org.greenrobot.eventbus.EventBus;

public final class AllTasksHeaderAdapter extends AbstractItemAdapter {

  AllTasksHeaderAdapter(final ListAdapter2 adapter) {
    super(adapter);
  }

  @Override
  public final RecyclerView.ViewHolder onCreateViewHolder2(ViewGroup parent) {
    // The cast assumes the parent's factory returns a ProjectViewHolder.
    final ProjectViewHolder holder = (ProjectViewHolder) super.onCreateViewHolder2(parent);
    holder.clickListener = new View.OnClickListener() {
      @Override
      public final void onClick(View view) {
        // The position is read when the click happens, so it follows whatever row the recycled
        // holder is bound to now.
        final SidebarNode node = source.getItem(holder.getAdapterPosition());
        if (node == null || node.data == null) {
          return;
        }

        final String groupName = ((ChecklistGroup) node.data).groupName;
        // This value is kept when no group matches, or when every matching group has no children.
        long projectId = SpecialListIds.ALL_LIST_ID;

        // Select the first project of the matching non-empty group, if any
        for (SidebarNode item : source.items) {
          if (item.isProject()) {
            if (TextUtils.equals(groupName, ((ProjectGroup2) item.data).sid)) {
              // A matching but empty group does not stop the scan, so a later group with the same
              // sid can still supply the project.
              if (item.children.size() > 0) {
                // For example, a group with sid equal to groupName and children [A, B] yields A's
                // projectId.
                projectId = ((Project) item.children.get(0).data).projectId;
                break;
              }
            }
          }
        }

        EventBus.getDefault().post(new TaskIdHolder(node, projectId));
        AnalyticsHelper.getInstance().sendEvent("select", "list_all_tasks");
      }
    };

    holder.leftIconView.setVisibility(View.VISIBLE);

    final View itemView = holder.itemView;
    // On platforms that support it, the 38dp inset is applied as start padding; otherwise it is
    // set as left padding.
    if (AppUtils.supportsRelativePadding()) {
      itemView.setPaddingRelative(
          DensityUtils.dpToPx(activity, 38.f),
          itemView.getPaddingTop(), itemView.getPaddingRight(), itemView.getPaddingBottom());
    } else {
      itemView.setPadding(
          DensityUtils.dpToPx(activity, 38.f),
          itemView.getPaddingTop(), itemView.getPaddingRight(), itemView.getPaddingBottom());
    }
    holder.leftIconView.setText(R.string.ic_svg_project_group_all);
    return holder;
  }

  @Override
  public final void onBindViewHolder2(RecyclerView.ViewHolder holder, int position) {
    super.onBindViewHolder2(holder, position);
    final ProjectViewHolder holder2 = (ProjectViewHolder) holder;
    final SidebarNode node = source.getItem(position);
    final int sortOrder = ((ChecklistGroup) node.data).sortOrder;
    // Zero or negative values leave the count view blank rather than showing "0".
    if (sortOrder > 0) {
      holder2.taskCountView.setText(String.valueOf(sortOrder));
    } else {
      holder2.taskCountView.setText("");
    }

    holder2.errorInfoView.setVisibility(View.GONE);
  }

  @Override
  public final long getItemId(int position) {
    // The id is the group's taskId offset by 30000, so taskId 5 gives 30005.
    return 30000L + ((ChecklistGroup) source.getItem(position).data).taskId;
  }
}
