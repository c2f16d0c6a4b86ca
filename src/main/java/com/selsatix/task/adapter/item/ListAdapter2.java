package com.selsatix.task.adapter.item;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.selsatix.task.adapter.AdapterDelegate;
import com.selsatix.task.data.Project;
import com.selsatix.task.data.ProjectGroup2;
import com.selsatix.task.data.SidebarNode;
import com.selsatix.task.data.view.ViewKey;
import com.selsatix.task.holders.ProjectDataRow;
import com.selsatix.task.resources.R;
import com.selsatix.task.utils.ThemeUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * The sidebar's rows: the smart lists, the lists in their folders, the tags and the custom filters,
 * each drawn by the delegate of its node type. A header (folder, closed lists, tags, filter group)
 * shows its children below it while it is unfolded. The row of {@link #viewKey} is highlighted.
 */
public class ListAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  final AppCompatActivity activity;
  /** The list the main screen shows. */
  public ViewKey viewKey;
  /** The row whose edit controls show; -1 for none. */
  public int activePosition = -1;
  /** 0 edits a row, 3 marks it as a drop target. */
  public int mode = 0;
  public int selectedPosition = -1;
  /** The top-level nodes; a header holds its rows as children. */
  public List<SidebarNode> items = new ArrayList<>();
  private final List<SidebarNode> shownItems = new ArrayList<>();
  private final SparseArray<AdapterDelegate> delegates = new SparseArray<>();

  public ListAdapter2(AppCompatActivity activity) {
    this.activity = activity;
    setHasStableIds(true);
    AdapterDelegate projects = new ProjectItemAdapter(this);
    delegates.put(0, projects);
    delegates.put(1, projects);
    delegates.put(25, projects);
    delegates.put(3, new FolderAdapter(this));
    delegates.put(4, new AllTasksHeaderAdapter(this));
    delegates.put(9, new SpecialListAdapter(this));
    delegates.put(10, new AddProjectAdapter(this));
    delegates.put(12, new ManageProjectAdapter(this));
    delegates.put(15, new TagListAdapter(this));
    delegates.put(17, new ClosedProjectAdapter(this));
    delegates.put(18, new TagGroupAdapter(this));
    delegates.put(21, new CustomSmartListAdapter(this));
    delegates.put(22, new SmartListAdapter(this));
    // The calendars under the Events row.
    delegates.put(34, new CalendarListAdapter(this));
  }

  /**
   * Shows these nodes. A header keeps the fold state it had in the rows shown before.
   */
  public void setItems(List<SidebarNode> nodes) {
    for (SidebarNode node : nodes) {
      ProjectGroup2 group = headerOf(node);
      if (group == null) {
        continue;
      }
      for (SidebarNode old : items) {
        ProjectGroup2 oldGroup = headerOf(old);
        if (oldGroup != null && old.type == node.type && oldGroup.sid != null
            && oldGroup.sid.equals(group.sid)) {
          group.isFolded = oldGroup.isFolded;
        }
      }
    }
    items = new ArrayList<>(nodes);
    rebuild();
  }

  /**
   * Folds or unfolds the header at this position.
   */
  void toggleFolded(int position) {
    ProjectGroup2 group = headerOf(getItem(position));
    if (group != null) {
      group.isFolded = !group.isFolded;
      rebuild();
    }
  }

  private void rebuild() {
    shownItems.clear();
    for (SidebarNode node : items) {
      shownItems.add(node);
      ProjectGroup2 group = headerOf(node);
      if (group != null && !group.isFolded) {
        shownItems.addAll(node.getChildren());
      }
    }
    notifyDataSetChanged();
  }

  private static ProjectGroup2 headerOf(SidebarNode node) {
    return node != null && node.data instanceof ProjectGroup2 ? (ProjectGroup2) node.data : null;
  }

  /**
   * The shown node at this position, null for a position no row has (a tap on a row being
   * removed reads -1).
   */
  public SidebarNode getItem(int position) {
    if (position < 0 || position >= shownItems.size()) {
      return null;
    }
    return shownItems.get(position);
  }

  /** No row shows its edit controls. */
  public boolean isLocked() {
    return activePosition < 0;
  }

  /** The sidebar opens one list at a time. */
  public boolean isMultiSelect() {
    return false;
  }

  @Override
  public int getItemCount() {
    return shownItems.size();
  }

  @Override
  public int getItemViewType(int position) {
    return shownItems.get(position).type;
  }

  @Override
  public long getItemId(int position) {
    return delegates.get(getItemViewType(position)).getItemId(position);
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    return delegates.get(viewType).onCreateViewHolder2(parent);
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    delegates.get(getItemViewType(position)).onBindViewHolder2(holder, position);
  }

  /**
   * A row of a list (the inbox, a list of a folder, a closed list) with its open task count; a tap
   * posts the row as a {@link ProjectDataRow}.
   */
  static final class ProjectItemAdapter extends AbstractItemAdapter {

    ProjectItemAdapter(ListAdapter2 source) {
      super(source);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder2(ViewGroup parent) {
      final ProjectViewHolder holder = (ProjectViewHolder) super.onCreateViewHolder2(parent);
      holder.clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          SidebarNode node = source.getItem(holder.getAdapterPosition());
          if (node != null) {
            EventBus.getDefault().post(new ProjectDataRow(node));
          }
        }
      };
      holder.leftIconView.setVisibility(View.VISIBLE);
      holder.taskCountView.setVisibility(View.VISIBLE);
      holder.errorInfoView.setVisibility(View.GONE);
      return holder;
    }

    @Override
    public void onBindViewHolder2(RecyclerView.ViewHolder viewHolder, int position) {
      super.onBindViewHolder2(viewHolder, position);
      ProjectViewHolder holder = (ProjectViewHolder) viewHolder;
      SidebarNode node = source.getItem(position);
      Project project = (Project) node.data;
      holder.leftIconView.setText(project.isInbox() ? R.string.ic_svg_inbox : R.string.ic_svg_project);
      holder.taskCountView.setText(project.count == 0 ? "" : String.valueOf(project.count));
      Integer color = project.getColorInt();
      if (color != null) {
        holder.colorView.setVisibility(View.VISIBLE);
        holder.colorView.setBackgroundColor(color);
      } else {
        holder.colorView.setVisibility(View.GONE);
      }
      updateItemState(position, holder, true);
    }

    @Override
    public long getItemId(int position) {
      return ((Project) source.getItem(position).data).projectId;
    }
  }

  /**
   * The header of a folder; a tap folds or unfolds its lists.
   */
  static final class FolderAdapter extends BaseHeaderAdapter {

    FolderAdapter(ListAdapter2 source) {
      super(source);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder2(ViewGroup parent) {
      ProjectViewHolder holder = (ProjectViewHolder) super.onCreateViewHolder2(parent);
      holder.taskCountView.setVisibility(View.GONE);
      holder.errorInfoView.setVisibility(View.GONE);
      holder.leftIconView.setVisibility(View.VISIBLE);
      holder.leftIconView.setText(ThemeUtils.getProjectFoldIcon(true));
      return holder;
    }

    @Override
    public void onBindViewHolder2(RecyclerView.ViewHolder viewHolder, int position) {
      ProjectViewHolder holder = (ProjectViewHolder) viewHolder;
      SidebarNode node = source.getItem(position);
      holder.clearClickListener();
      holder.bindClickListener();
      holder.nameView.setText(node.title);
      holder.rightView.setVisibility(View.VISIBLE);
      updateFoldedState(holder, ((ProjectGroup2) node.data).isFolded);
      updateItemState(position, holder, false);
    }

    @Override
    public long getItemId(int position) {
      return 20000L + ((ProjectGroup2) source.getItem(position).data).projectId;
    }
  }
}
