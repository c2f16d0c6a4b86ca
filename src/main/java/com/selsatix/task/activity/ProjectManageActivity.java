package com.selsatix.task.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.activities.CommonActivity;
import com.selsatix.task.activity.quickdate.HostFragment;
import com.selsatix.task.adapter.ProjectEditAdapter;
import com.selsatix.task.data.Filter2;
import com.selsatix.task.data.Project;
import com.selsatix.task.data.ProjectGroup2;
import com.selsatix.task.data.SidebarNode;
import com.selsatix.task.data.view.DraggableListAdapter;
import com.selsatix.task.data.view.ListItemDragCallback;
import com.selsatix.task.data.view.OnItemClickListener;
import com.selsatix.task.duedate.SmartProjectsLoader;
import com.selsatix.task.filter.FilterEditActivity;
import com.selsatix.task.resources.R;
import com.selsatix.task.service.ProjectService;
import com.selsatix.task.service.TaskService2;
import com.selsatix.task.utils.DensityUtils;
import com.selsatix.task.utils.ThemeUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The sidebar's "manage lists" screen. On top, the smart lists with their show status (auto, show
 * or hide; a tap chooses, see {@link ProjectEditAdapter}) and the custom filters (a tap edits one,
 * the add row makes one). Below, the user's open lists and folders, in sidebar order, each list of
 * a folder under it. A tap on a list opens it in {@link ProjectEditActivity}; a long press drags a
 * list. A drag moves the list among its neighbours: moved onto a folder's row it goes into that
 * folder, moved up past its folder's row or down past the folder's last list it comes out. When the
 * drag ends the order and the folders are stored ({@link SidebarNode#saveSortOrders}).
 */
public class ProjectManageActivity extends CommonActivity {

  private SelsaTixApplicationBase application;
  private ProjectService projectService;
  private TaskService2 folderService;
  /** The rows: folders (type 3) and lists (type 0); a list's inGroup marks it in a folder. */
  private final List<SidebarNode> rows = new ArrayList<>();
  private ManageAdapter adapter;
  private ItemTouchHelper touchHelper;
  private ProjectEditAdapter smartListAdapter;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    ThemeUtils.applyNoActionBarStyle(this);
    super.onCreate(savedInstanceState);
    application = SelsaTixApplicationBase.getInstance();
    projectService = application.getProjectService();
    folderService = new TaskService2();
    setContentView(R.layout.project_manage_activity);
    Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
    toolbar.setTitle(R.string.manage_lists);
    toolbar.setNavigationIcon(ThemeUtils.getNavigationBackIcon(this));
    toolbar.setNavigationOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });
    RecyclerView smartLists = (RecyclerView) findViewById(R.id.smart_project_list);
    smartLists.setLayoutManager(new LinearLayoutManager(this));
    smartListAdapter = new ProjectEditAdapter(this, new OnItemClickListener() {
      @Override
      public void onItemClick(View view, int position) {
        SidebarNode node = smartListAdapter.getItem(position);
        if (node == null) {
          return;
        }
        if (node.isFilterItem()) {
          openFilter(((Filter2) node.getData()).id);
        } else if (node.isCalendarEvent()) {
          HostFragment.addFilter(ProjectManageActivity.this);
        }
      }
    });
    smartLists.setAdapter(smartListAdapter);
    RecyclerView list = (RecyclerView) findViewById(R.id.list);
    list.setLayoutManager(new LinearLayoutManager(this));
    adapter = new ManageAdapter();
    list.setAdapter(adapter);
    touchHelper = new ItemTouchHelper(new ListItemDragCallback(adapter));
    touchHelper.attachToRecyclerView(list);
  }

  @Override
  protected void onResume() {
    super.onResume();
    // A list edited, closed or deleted in its own screen, or a filter edited, shows as it is now.
    smartListAdapter.setItems(new SmartProjectsLoader().getSmartProjects());
    loadRows();
  }

  private void openFilter(long filterId) {
    startActivity(new Intent(this, FilterEditActivity.class).putExtra("extra_filter_id", filterId));
  }

  private void loadRows() {
    String userId = application.getCurrentUserId();
    List<Project> projects = new ArrayList<>();
    for (Project project : projectService.projectRepository.listForUser(userId, false, false)) {
      if (!project.isInbox()) {
        projects.add(project);
      }
    }
    rows.clear();
    for (SidebarNode node : SidebarNode.createBasicItems(projects,
        folderService.getTasksByProject(userId))) {
      rows.add(node);
      for (SidebarNode child : node.getChildren()) {
        child.inGroup = true;
        rows.add(child);
      }
      node.children.clear();
    }
    adapter.notifyDataSetChanged();
  }

  /** The folder row above a list row of a folder. */
  private SidebarNode folderOf(int position) {
    for (int i = position - 1; i >= 0; i--) {
      if (rows.get(i).isProject()) {
        return rows.get(i);
      }
    }
    return null;
  }

  /**
   * Stores the order of the rows and each list's folder: the rows become the sidebar's tree again
   * (the lists of a folder under it) and are numbered in order.
   */
  private void saveRows() {
    List<SidebarNode> topLevel = new ArrayList<>();
    SidebarNode folder = null;
    for (int i = 0; i < rows.size(); i++) {
      SidebarNode node = rows.get(i);
      if (node.isProject()) {
        node.children.clear();
        folder = node;
        topLevel.add(node);
        continue;
      }
      Project project = (Project) node.getData();
      String folderSid = node.inGroup ? ((ProjectGroup2) folder.getData()).sid : "NONE";
      if (!folderSid.equals(project.isShared() ? project.shareId : "NONE")) {
        project.shareId = folderSid;
        if (project.status == 2) {
          project.status = 1;
        }
      }
      if (node.inGroup) {
        folder.addChild(node);
      } else {
        topLevel.add(node);
      }
    }
    SidebarNode.saveSortOrders(topLevel);
    application.setNeedSync(true);
  }

  final class ManageAdapter extends RecyclerView.Adapter<ManageAdapter.RowHolder>
      implements DraggableListAdapter {

    @Override
    public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      return new RowHolder(LayoutInflater.from(ProjectManageActivity.this)
          .inflate(R.layout.project_edit_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RowHolder holder, int position) {
      SidebarNode node = rows.get(position);
      holder.nameText.setText(node.title);
      holder.leftText.setText(node.isProject() ? R.string.ic_svg_project_group_all
          : R.string.ic_svg_project);
      // The lists of a folder stand in under it.
      holder.itemView.setPaddingRelative(
          DensityUtils.dpToPx(ProjectManageActivity.this, node.inGroup ? 32 : 0),
          holder.itemView.getPaddingTop(), holder.itemView.getPaddingEnd(),
          holder.itemView.getPaddingBottom());
    }

    @Override
    public int getItemCount() {
      return rows.size();
    }

    @Override
    public boolean isDraggable(int position) {
      return position >= 0 && position < rows.size() && rows.get(position).isTask();
    }

    /**
     * The dragged list at fromPosition meets its neighbour at toPosition: it passes a list of its
     * own level, goes into the folder whose row or last list it meets, and comes out of its folder
     * past the folder's row or past the folder's last list.
     */
    @Override
    public void swapItems(int fromPosition, int toPosition) {
      SidebarNode moved = rows.get(fromPosition);
      SidebarNode other = rows.get(toPosition);
      boolean down = toPosition > fromPosition;
      if (down && moved.inGroup && !other.inGroup) {
        // Past the folder's last list: out of the folder, in place.
        moved.inGroup = false;
        notifyItemChanged(fromPosition, moved);
        return;
      } else if (down && other.isProject()) {
        // Onto a folder's row from above: the list becomes the folder's first.
        moved.inGroup = true;
      } else if (!down && other.isProject() && moved.inGroup) {
        // Up past its folder's row: out of the folder, above it.
        moved.inGroup = false;
      } else if (!down && other.inGroup && !moved.inGroup) {
        // Up onto a folder's last list: into that folder, as its last.
        moved.inGroup = true;
        notifyItemChanged(fromPosition, moved);
        return;
      }
      Collections.swap(rows, fromPosition, toPosition);
      notifyItemMoved(fromPosition, toPosition);
      // With a payload the held row is bound again in its own holder, so the drag keeps it.
      notifyItemChanged(toPosition, moved);
    }

    @Override
    public void dropOnto(int fromPosition, int toPosition) {
    }

    @Override
    public boolean canHoverOver(int fromPosition, int toPosition) {
      return false;
    }

    @Override
    public boolean canDropOnto(int fromPosition, int toPosition) {
      return false;
    }

    @Override
    public boolean shouldHandleDragStart(int position) {
      return false;
    }

    @Override
    public void onDragStarted(int position, View itemView) {
    }

    @Override
    public void onMoveFinished() {
      saveRows();
    }

    @Override
    public void onItemSwiped(int position) {
      // Rows are dragged, not swiped: the row goes back.
      notifyItemChanged(position);
    }

    final class RowHolder extends RecyclerView.ViewHolder {
      final TextView leftText;
      final TextView nameText;

      RowHolder(View itemView) {
        super(itemView);
        leftText = (TextView) itemView.findViewById(R.id.left);
        nameText = (TextView) itemView.findViewById(R.id.name);
        itemView.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION || !rows.get(position).isTask()) {
              return;
            }
            Project project = (Project) rows.get(position).getData();
            startActivity(new Intent(ProjectManageActivity.this, ProjectEditActivity.class)
                .putExtra("tasklist_id", project.projectId.longValue()));
          }
        });
        itemView.setOnLongClickListener(new View.OnLongClickListener() {
          @Override
          public boolean onLongClick(View v) {
            int position = getAdapterPosition();
            if (!isDraggable(position)) {
              return false;
            }
            touchHelper.startDrag(RowHolder.this);
            return true;
          }
        });
      }
    }
  }
}
