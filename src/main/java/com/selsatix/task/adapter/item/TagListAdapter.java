/*
 * Renders one tag per sidebar row. A click reads the tag name from the item's Project, looks the
 * tag up in a TagManager for the current user, wraps it in ViewKey.ofTag and posts it as a
 * ViewModeRefHolder. It then logs a select/tag event. Binding runs the base bind first and then
 * sets the task count, an optional colour swatch and the left margin.
 */
package com.selsatix.task.adapter.item;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.common.analytics.AnalyticsHelper;
import com.selsatix.task.data.Project;
import com.selsatix.task.data.SidebarNode;
import com.selsatix.task.data.view.ViewKey;
import com.selsatix.task.holders.EventBusHelper;
import com.selsatix.task.holders.ViewModeRefHolder;
import com.selsatix.task.resource.R;
import com.selsatix.task.selection.TagManager;
import com.selsatix.task.utils.BindingFactory;

public final class TagListAdapter extends AbstractItemAdapter {

  /**
   * Created once per adapter and used only when resolving a clicked tag.
   */
  TagManager tagStore = new TagManager();

  TagListAdapter(ListAdapter2 parent) {
    super(parent);
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder2(ViewGroup parent) {
    final ProjectViewHolder holder = new ProjectViewHolder(BindingFactory.inflateProjectItem(activity.getLayoutInflater()));
    holder.clickListener = new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The position is read at click time because the holder may have moved since creation. A
        // null item ends the click.
        SidebarNode item = source.getItem(holder.getAdapterPosition());
        if (item == null) {
          return;
        }
        Project project = (Project) item.data;
        // The tag name is taken from project.extra.userId, and the same field feeds getItemId.
        String tagName = project.extra.userId;
        ViewKey viewKey = ViewKey.ofTag(
            tagStore.getTag(tagName,
                SelsaTixApplicationBase.getInstance().getCurrentUserId()));
        EventBusHelper.post(
            new ViewModeRefHolder(viewKey));
        AnalyticsHelper.getInstance().sendEvent("select", "tag");
      }
    };
    holder.leftIconView.setText(R.string.ic_svg_special_tag);
    holder.taskCountView.setVisibility(View.VISIBLE);
    holder.errorInfoView.setVisibility(View.GONE);
    holder.marginLeftView.setVisibility(View.VISIBLE);

    return holder;
  }

  @Override
  public void onBindViewHolder2(RecyclerView.ViewHolder viewHolder, int position) {
    // The base bind runs first, so the values set below override anything it sets on these views.
    super.onBindViewHolder2(viewHolder, position);
    ProjectViewHolder holder = (ProjectViewHolder) viewHolder;
    Project project = (Project) source.getItem(position).data;

    int count = project.count;

    if (holder.taskCountView.getVisibility() != View.VISIBLE) {
      holder.taskCountView.setVisibility(View.VISIBLE);
    }

    // A zero count shows as an empty label rather than "0".
    holder.taskCountView.setText(count == 0 ? "" : String.valueOf(count));

    Integer color = project.getColorInt();
    // Both branches set colorView's visibility, because a recycled holder may still show the
    // previous tag's colour.
    if (color != null) {
      holder.colorView.setVisibility(View.VISIBLE);
      holder.colorView.setBackgroundColor(color);
    } else {
      holder.colorView.setVisibility(View.GONE);
    }

    holder.marginLeftView.setVisibility(View.VISIBLE);
    // updateItemState is called with true here, where the special-list and tag-group rows pass
    // false.
    updateItemState(position, holder, true);
  }

  @Override
  public long getItemId(int position) {
    SidebarNode item = source.getItem(position);
    Project project = (Project) item.data;
    // The id is 80000 plus the tag name's hash, added in int arithmetic and then widened to long.
    // For example, a name hashing to 5 gives 80005.
    return 80000 + project.extra.userId.hashCode();
  }

}
