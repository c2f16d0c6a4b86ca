/*
 * Shows a list of wrapped list-item models as rows for picking a task: each row has a checkbox
 * icon for priority or completion, a title colored by completion, a date colored by overdue and
 * completed state, an optional project color strip and an assignee avatar. setItems replaces the
 * backing list and redraws every row, and getItemCount treats a null list as empty, so nothing
 * shows until setItems is called. onCreateViewHolder builds one click listener per holder,
 * onBindViewHolder attaches it, and a click on a task row reaches OnTaskClickListener with that
 * model's id. Theme bitmaps and colors are resolved once in the constructor and reused for every
 * bind.
 */
package com.selsatix.task.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selsatix.task.data.view.ListItemWrapper;
import com.selsatix.task.model.IListItemModel;
import com.selsatix.task.model.TaskAdapterModel;
import com.selsatix.task.team.load.cache.AvatarLoader;
import com.selsatix.task.utils.DateUtils;
import com.selsatix.task.utils.PriorityUtils;
import com.selsatix.task.utils.ThemeUtils;
import com.selsatix.task.view.SectorProgressView;
import com.selsatix.task.resources.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public final class PomoTaskAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
  private Context context;
  /**
   * Package-visible so the holder's click listener can read it; it stays null until setItems is
   * called.
   */
  List<ListItemWrapper> items;

  private AvatarLoader avatarLoader;

  /**
   * These colors are static, so every adapter instance shares them and the values from the most
   * recently constructed adapter apply to all.
   */
  private static int uncompletedTitleColor;
  private static int completedTitleColor;
  private static int overdueDateColor;
  private static int dateColor;
  private static int completedDateColor;
  /**
   * Unchecked checkbox bitmaps, indexed by the value PriorityUtils.getPriorityIndex returns for a
   * task's priority.
   */
  private List<Bitmap> priorityIcons = new ArrayList<>();
  private Bitmap completedIcon;

  /**
   * May be null; the click handler checks it before calling.
   */
  OnTaskClickListener listener;

  public interface OnTaskClickListener {
    void onTaskClick(long taskId);
  }

  public PomoTaskAdapter(Context context, OnTaskClickListener listener) {
    this.context = context;
    this.listener = listener;
    avatarLoader = new AvatarLoader(this.context);

    Collections.addAll(priorityIcons, ThemeUtils.getCheckboxOffBitmaps(this.context));
    completedIcon = ThemeUtils.getCheckboxOnBitmapTinted(this.context);
    dateColor = ThemeUtils.getTintForFlag(this.context, false);
    overdueDateColor = ThemeUtils.getColorRes(R.color.primary_red);
    completedDateColor = ThemeUtils.getTintForFlag(this.context, true);
    uncompletedTitleColor = ThemeUtils.getUncompletedTitleColor(this.context);
    completedTitleColor = ThemeUtils.getCompletedTitleColor(this.context);
  }

  @Override
  public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    final ItemViewHolder holder = new ItemViewHolder(LayoutInflater.from(context).inflate(R
        .layout.choose_pomo_task_list_item, parent, false));
    // The position is read when the click happens rather than captured here, because a holder is
    // reused for different rows.
    holder.clickListener = new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        int position = holder.getAdapterPosition();
        // NO_POSITION means the row has no current adapter position, for example while it is being
        // removed, so the click is dropped instead of indexing items with -1.
        if (position == RecyclerView.NO_POSITION) {
          return;
        }
        PomoTaskAdapter adapter = PomoTaskAdapter.this;
        IListItemModel model = adapter.items.get(position).model;
        // Only task models trigger the callback; other model kinds in the list do nothing when
        // tapped.
        if (model instanceof TaskAdapterModel && adapter.listener != null) {
          PomoTaskAdapter.this.listener.onTaskClick(model.getId());
        }
      }
    };

    return holder;
  }

  @Override
  public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    final ItemViewHolder viewHolder = (ItemViewHolder) holder;
    viewHolder.itemView.setOnClickListener(null);
    viewHolder.itemView.setOnClickListener(viewHolder.clickListener);

    ListItemWrapper wrapper = items.get(position);

    IListItemModel model = wrapper.model;

    viewHolder.titleView.setText(wrapper.model.getTitle());

    viewHolder.dateView.setText(wrapper.model.getDateText());
    // This is the default date color; task rows overwrite it below with a color that reflects
    // overdue and completed state.
    viewHolder.dateView.setTextColor(dateColor);

    if (wrapper.model.isCompleted()) {
      viewHolder.titleView.setTextColor(completedTitleColor);
    } else {
      viewHolder.titleView.setTextColor(uncompletedTitleColor);
    }

    // An assignee id of -1 means no assignee, and GONE hides the avatar without leaving space. The
    // callback sets the bitmap on whichever row this holder shows when loading finishes.
    if (model.getAssigneeID() != -1) {
      viewHolder.assignAvatar.setVisibility(View.VISIBLE);
      avatarLoader.loadAvatar(model.getProjectSID(), model.getAssigneeID(), new AvatarLoader.BitmapCallback() {
        @Override
        public void onBitmapLoaded(Bitmap bitmap) {
          viewHolder.assignAvatar.setImageBitmap(bitmap);
        }
      });
    } else {
      viewHolder.assignAvatar.setVisibility(View.GONE);
    }

    // A recycled holder may still show views from its previous row, so they are all hidden first
    // and only the project strip is turned back on for tasks.
    for (int i = 0; i < viewHolder.smallIcons.size(); i++) {
      ImageView icon = viewHolder.smallIcons.get(i);
      icon.setVisibility(View.GONE);
    }
    viewHolder.progressView.setVisibility(View.GONE);
    viewHolder.projectColor.setVisibility(View.GONE);

    // Stays null for models that are not tasks, so their checkbox ends up with no image.
    Bitmap res = null;

    TaskAdapterModel task = null;
    if (wrapper.model instanceof TaskAdapterModel) {
      task = (TaskAdapterModel) wrapper.model;
      int priority = PriorityUtils.getPriorityIndex(task.getPriority());
      // A completed task shows the tinted checked icon whatever its priority.
      res = task.isCompleted() ? completedIcon : priorityIcons.get(priority);

      // The project strip is shown only when the task has a project color.
      if (task.getProjectColorInt() != null) {
        viewHolder.projectColor.setVisibility(View.VISIBLE);
        viewHolder.projectColor.setBackgroundColor(task.getProjectColorInt());
      }

      TextView dateView = viewHolder.dateView;
      Date start = wrapper.model.getStartDate();
      Date due = wrapper.model.getFixedDueDate();
      boolean overdue;
      // A completed task is never overdue, so only uncompleted tasks compare a date with today.
      if (!wrapper.model.isCompleted()) {

        // Without a due date, the start date decides whether the task is overdue
        if (due == null) {
          overdue = DateUtils.compareToToday(start) < 0;
        } else {
          overdue = DateUtils.compareToToday(due) < 0;
        }

      }
      else {
        overdue = false;
      }
      // Overdue takes precedence over completed. For example, an uncompleted task due yesterday
      // gets overdueDateColor, a completed task due yesterday gets completedDateColor, and an
      // uncompleted task due tomorrow gets dateColor.
      int color = overdue ? overdueDateColor : wrapper.model.isCompleted() ? completedDateColor : dateColor;

      dateView.setTextColor(color);
      viewHolder.dateView.setText(wrapper.model.getDateText());
    }

    viewHolder.checkbox.setImageBitmap(res);
  }

  @Override
  public final int getItemCount() {
    return items != null ? items.size() : 0;
  }

  public final void setItems(List<ListItemWrapper> items) {
    this.items = items;
    // The list is stored by reference, and every row is redrawn because no per-item change is
    // computed.
    this.notifyDataSetChanged();
  }

  final class ItemViewHolder extends RecyclerView.ViewHolder {
    public TextView titleView;
    public TextView dateView;
    public ImageView checkbox;
    public ImageView assignAvatar;
    public ImageView projectColor;

    public ImageView icon1;
    public ImageView icon2;
    public ImageView icon3;
    public ImageView icon4;
    public SectorProgressView progressView;
    public View smallIconLayout;
    /**
     * Groups icon1 to icon4 so that binding can hide them all in one loop.
     */
    public List<ImageView> smallIcons = new ArrayList<>();
    View.OnClickListener clickListener;

    public ItemViewHolder(View itemView) {
      super(itemView);
      this.titleView = (TextView) itemView.findViewById(R.id.title);
      this.dateView = (TextView) itemView.findViewById(R.id.date);
      this.checkbox = (ImageView) itemView.findViewById(R.id.checkbox);
      this.assignAvatar = (ImageView) itemView.findViewById(R.id.assign_avatar);
      this.projectColor = (ImageView) itemView.findViewById(R.id.project_color);

      this.icon1 = (ImageView) itemView.findViewById(R.id.icon1);
      this.icon2 = (ImageView) itemView.findViewById(R.id.icon2);
      this.icon3 = (ImageView) itemView.findViewById(R.id.icon3);
      this.icon4 = (ImageView) itemView.findViewById(R.id.icon4);
      this.progressView = (SectorProgressView) itemView.findViewById(R.id.ic_progress);
      this.smallIconLayout = itemView.findViewById(R.id.small_icon_layout);

      smallIcons.clear();
      smallIcons.add(icon1);
      smallIcons.add(icon2);
      smallIcons.add(icon3);
      smallIcons.add(icon4);
    }
  }
}
