/*
 * Shows a daily reminder as a RecyclerView list with three row kinds: a title header, a detail row
 * and checklist task rows, chosen by each ReminderItem's type field. setItems swaps in the list
 * and forces a full rebind. onCreateViewHolder inflates one layout per type, and onBindViewHolder
 * hands the row to the holder's own bindItem through the ItemBinder interface. Each holder finds
 * its child views once, keeps them in a tag object on itemView and reuses them on later binds.
 * Checkbox bitmaps are loaded once in the constructor and shared by every task row, and row clicks
 * reach the public listener field.
 */
package com.selsatix.task.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selsatix.task.data.ChecklistItem2;
import com.selsatix.task.duedate.ChecklistDateText;
import com.selsatix.task.utils.ThemeUtils;
import com.selsatix.task.resources.R;

import java.util.ArrayList;

/**
 * Adapter for the daily reminder list, made of title, content and checklist rows.
 */
public final class DailyReminderAdapter extends RecyclerView.Adapter {

  // ~ Public methods ------------------------------------------------------------------------

  public DailyReminderAdapter(Activity activity) {
    // Both checkbox bitmaps are fetched once here; each task bind only picks one of them by the
    // task's checked state.
    this.activity = activity;
    this.checkedBitmap = ThemeUtils.getCheckboxOnBitmap(activity);
    this.uncheckedBitmap = ThemeUtils.getCheckboxOffBitmap(activity);
  }
  
  /**
   * Replaces the whole list and rebinds every row; the list must not be null, because getItemCount
   * calls size() on it.
   */
  public void setItems(ArrayList<ReminderItem> items) {
    this.items = items;
    notifyDataSetChanged();
  }

  @Override
  public int getItemViewType(int position) {
    // A null entry is treated as a title row, and TitleViewHolder.bindItem then returns early, so
    // the header keeps its inflated contents.
    ReminderItem reminderItem = items.get(position);
    if (reminderItem == null) {
      return TYPE_TITLE;
    }
    return reminderItem.type;
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
    LayoutInflater inflater = activity.getLayoutInflater();
    // The holders are created here with no data; each one reads its item from the adapter's items
    // list when bindItem runs.
    if (viewType == TYPE_TITLE) {
      return new TitleViewHolder(inflater.inflate(
          R.layout.daily_reminder_adapter_title_layout, viewGroup, false));
    } else if (viewType == TYPE_TASK) {
      return new ChecklistViewHolder(inflater.inflate(
          R.layout.daily_reminder_adapter_checklist_layout, viewGroup, false));
    } else if (viewType == TYPE_DETAIL) {
      return new ContentViewHolder(
          inflater.inflate(R.layout.daily_reminder_adapter_content_layout, viewGroup,
              false));
    }
    return null;
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    // Every holder built in onCreateViewHolder implements ItemBinder, so this cast sends the row
    // to the bind logic for its type.
    ItemBinder binder = (ItemBinder) holder;
    binder.bindItem(holder, position);
  }

  @Override
  public int getItemCount() {
    return items.size();
  }

  @Override
  public long getItemId(int position) {
    // Ids 0, 1 and 2 are fixed for the header, the detail row and a task row without a task, so a
    // real task id is shifted by 5 to stay clear of them when it is not negative; for example,
    // task id 7 gives item id 12.
    if (getItemViewType(position) == TYPE_TITLE) {
      return 0;
    }

    if (getItemViewType(position) == TYPE_DETAIL) {
      return 1;
    }

    ReminderItem reminderItem = items.get(position);
    if (reminderItem.task == null) {
      return 2;
    }

    return reminderItem.task.id + 5;
  }

  public OnReminderClickListener listener;

  // ~ Inner Classes ----------------------------------------------------------------

  interface ItemBinder {
    void bindItem(RecyclerView.ViewHolder holder, int position);
  }

  final class ChecklistViewHolder extends RecyclerView.ViewHolder implements ItemBinder {
    /**
     * Field initializers run after super(itemView), so itemView is already set when these colors
     * are read from its context.
     */
    private int checkedColor = ThemeUtils.getCheckedColor(itemView.getContext());
    private int uncheckedColor = ThemeUtils.getUncheckedColor(itemView.getContext());

    public ChecklistViewHolder(
        View itemView) {
      super(itemView);
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, final int position) {
      ReminderItem reminderItem = items.get(position);
      // A task row with no task has nothing to show, so the recycled view keeps whatever it showed
      // before.
      if (reminderItem == null || reminderItem.task == null) {
        return;
      }

      // The first bind of a recycled view looks up its child views once; later binds reuse the
      // cached ChecklistTag.
      if (holder.itemView.getTag() == null) {
        ChecklistTag checklistTag = new ChecklistTag(holder.itemView);
        holder.itemView.setTag(checklistTag);
      }

      ChecklistTag checkListTag = ((ChecklistTag) holder.itemView.getTag());
      checkListTag.title.setText(reminderItem.title);
      final boolean isChecked = reminderItem.task.isChecked();

      checkListTag.title.setTextColor(isChecked ? checkedColor : uncheckedColor);

      checkListTag.checkbox.setImageBitmap(isChecked ? checkedBitmap : uncheckedBitmap);

      // 日期显示
      if (reminderItem.task.startDate != null) {
        ChecklistDateText dateText = new ChecklistDateText(reminderItem.task);
        checkListTag.dateText.setText(dateText.getDateText(true, 0L));
        TextView dateView = checkListTag.dateText;
        if (dateText.checklistItem.startDate != null) {
          if (dateText.checklistItem.isChecked()) {
            dateView.setTextColor(checkedColor);
          } else {
            // An unchecked task's date is colored by ChecklistDateText, using the same 0L argument
            // as the text above, while a checked task's date is greyed like its title.
            dateView.setTextColor(dateText.getDateColor(dateView.getContext(), 0L));
          }
        }

        checkListTag.dateText.setVisibility(View.VISIBLE);
      } else {
        checkListTag.dateText.setVisibility(View.GONE);
      }

      // The listener gets the position captured at bind time and is called 100 ms after the tap.
      // The field is read only when the callback runs, so a listener set after binding still
      // receives it.
      checkListTag.leftLayout.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
          view.postDelayed(new Runnable() {
            @Override
            public void run() {
              if (listener != null) {
                listener.onItemClick(position);
              }
            }
          }, 100);
        }
      });
    }
  }

  /**
   * Detail rows show only the item's title; the content field is not used here.
   */
  final class ContentViewHolder extends RecyclerView.ViewHolder implements ItemBinder {
    public ContentViewHolder(View itemView) {
      super(itemView);
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, int position) {
      final ReminderItem reminderItem = items.get(position);
      if (reminderItem == null) {
        return;
      }

      if (holder.itemView.getTag() == null) {
        ContentTag tag = new ContentTag(holder.itemView);
        holder.itemView.setTag(tag);
      }

      final ContentTag tag = (ContentTag) holder.itemView.getTag();
      tag.titleView.setText(reminderItem.title);

    }
  }

  final class TitleViewHolder extends RecyclerView.ViewHolder implements ItemBinder {
    public TitleViewHolder(View itemView) {
      super(itemView);
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, int position) {
      final ReminderItem reminderItem = items.get(position);
      if (reminderItem == null) {
        return;
      }

      if (holder.itemView.getTag() == null) {
        TitleTag tag = new TitleTag(holder.itemView);
        holder.itemView.setTag(tag);
      }

      final TitleTag tag = (TitleTag) holder.itemView.getTag();

      tag.titleText.setText(reminderItem.title);

      // The divider under the header is hidden when the header is the only item in the list.
      if (items.size() == 1) {
        tag.divider.setVisibility(View.GONE);
      } else {
        tag.divider.setVisibility(View.VISIBLE);
      }
      // TextUtils.isEmpty is true for both null and "", so a header made without a description
      // shows no description line.
      if (TextUtils.isEmpty(reminderItem.content)) {
        tag.descText.setVisibility(View.GONE);
      } else {
        tag.descText.setText(reminderItem.content);
        tag.descText.setVisibility(View.VISIBLE);
      }
    }
  }

  public interface OnReminderClickListener {
    void onItemClick(int position);
  }

  // ~ Inner classes ----------------------------------------------------------------------

  final class ChecklistTag {
    ImageView checkbox;
    TextView title;
    View leftLayout;
    TextView dateText;

    ChecklistTag(View itemView) {
      checkbox = (ImageView) itemView.findViewById(R.id.checkbox);
      title = (TextView) itemView.findViewById(R.id.title);
      leftLayout = itemView.findViewById(R.id.left_layout);
      dateText = (TextView) itemView.findViewById(R.id.item_date);
    }
  }

  final class ContentTag {
    TextView titleView;

    ContentTag(View itemView) {
      titleView = (TextView) itemView.findViewById(R.id.title);
    }
  }

  final class TitleTag {
    TextView titleText;
    View divider;
    TextView descText;

    TitleTag(View itemView) {
      titleText = (TextView) itemView.findViewById(R.id.title);
      divider = itemView.findViewById(R.id.title_divider);
      descText = (TextView) itemView.findViewById(R.id.tv_desc);
    }
  }

  /**
   * Plain data holder whose type field selects the row layout; title is the text every row shows.
   */
  public static final class ReminderItem {
    String title;
    public ChecklistItem2 task = null;
    String content;
    int type;

    /**
     * Task row: the text is stored as title and content stays null, which is harmless because only
     * header rows read content.
     */
    public ReminderItem(String content, ChecklistItem2 task) {
      this.title = content;
      this.type = TYPE_TASK;
      this.task = task;
    }

    /**
     * Any row type with an empty description; the task stays null, so getItemId returns 2 if this
     * is used with TYPE_TASK.
     */
    public ReminderItem(String title, int type) {
      this.title = title;
      this.type = type;
      this.task = null;
      this.content = "";
    }

    /**
     * Header row whose description becomes content and is shown under the title when not empty.
     */
    public ReminderItem(String title, String desc) {
      this.title = title;
      this.type = TYPE_TITLE;
      this.content = desc;
    }
  }

  /**
   * These values are what getItemViewType returns and what onCreateViewHolder and getItemId
   * compare against.
   */
  private static final int TYPE_TITLE = 0;
  private static final int TYPE_TASK = 2;
  private static final int TYPE_DETAIL = 1;

  private final Activity activity;

  Bitmap checkedBitmap;
  Bitmap uncheckedBitmap;

  /**
   * Starts empty so getItemCount returns 0 before setItems is first called.
   */
  ArrayList<ReminderItem> items = new ArrayList<ReminderItem>();
}
