package com.selsatix.task.addkey;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.format.Time;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.activity.quickdate.BaseListFragment;
import com.selsatix.task.data.ChecklistItem2;
import com.selsatix.task.data.Task2;
import com.selsatix.task.data.view.DateTaskView;
import com.selsatix.task.data.view.ShareItem;
import com.selsatix.task.data.view.ShareRichItem;
import com.selsatix.task.data.view.ViewKey;
import com.selsatix.task.date.DateSlot;
import com.selsatix.task.date.TimelineDataLoader;
import com.selsatix.task.date.TimelineItem;
import com.selsatix.task.duedate.ChecklistDateText;
import com.selsatix.task.duedate.PreferencesHelper;
import com.selsatix.task.duedate.PreferencesHelper2;
import com.selsatix.task.model.ChecklistAdapterModel;
import com.selsatix.task.resources.R;
import com.selsatix.task.service.ChecklistItemService;
import com.selsatix.task.utils.AppUtils;
import com.selsatix.task.utils.DateUtils;
import com.selsatix.task.utils.SpecialListIds;

import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * A view of consecutive days that can be shared as a picture or as text. Days are counted from
 * the day the view was last prepared (index 0); each day is the list of its open tasks, or a bare
 * section carrying its date when it has none.
 *
 * <p>Shown in the main pane it is the day list: the days side by side in {@link #recyclerView},
 * one page a day with its items, paged from the selected day {@link #selectedTime}.
 */
public abstract class BaseShareController extends BaseListFragment {

  protected Context context;
  /** The day of index 0: today, as of the last prepare(). */
  private Date firstDay = DateUtils.getTodayStart();

  @Override
  public void onAttach(@NonNull Context context) {
    super.onAttach(context);
    this.context = context;
  }

  /** Shows the view of this key; gives the key shown, the default key when it isn't one of ours. */
  public ViewKey process(ViewKey viewKey) {
    return filterModel(viewKey);
  }

  /** The id of the list the shared days stand for. */
  protected long getShareKey() {
    return getDefaultTimeText();
  }

  /** The days as a picture; null when there is nothing to share. */
  Bitmap createBitmap() {
    return null;
  }

  /** Shares the days as text. */
  public void shareAsText() {
  }

  protected boolean hasHeader() {
    return isHeaderVisible();
  }

  protected boolean isTaskSelectable() {
    return false;
  }

  protected boolean showSearchBar() {
    return false;
  }

  protected boolean isSortable() {
    return supportsDragDrop();
  }

  /** The number of days the view holds. */
  public int getItemCount() {
    return getColumnCount();
  }

  /** Starts the days at today. */
  protected void prepare() {
    firstDay = DateUtils.getTodayStart();
  }

  /** The index of the first day shared. */
  protected int getStartIndex() {
    return 0;
  }

  /** The day at index: its open tasks, or its date alone when it has none. */
  protected ShareItem getShareItem(int index) {
    Date day = DateUtils.addDays(firstDay, index);
    DateTaskView view = new DateTaskView(day);
    view.loadTasks();
    return view.isEmpty() ? new ShareRichItem(day) : view;
  }

  /** True when the days are sent rather than shared; this view only shares. */
  protected boolean isSendMode() {
    return false;
  }

  // The day list

  /** The first day of the week, monthMode and needPatternReset as of the last settings read. */
  protected String startWeek;
  protected boolean monthMode;
  protected Boolean needPatternReset;
  protected Time selectedTime = today();
  protected int selectedJulianDay;
  protected DayListView recyclerView;
  protected DayAdapter dayAdapter;
  protected final DayCalendar dayCalendar = new DayCalendar();
  protected final DragController dragController = new DragController();
  /** A reload asked for while a drag went on, done when it ends. */
  protected boolean pendingRefresh;

  private static Time today() {
    Time time = new Time();
    time.set(System.currentTimeMillis());
    return time;
  }

  /** A view without a layout of its own (the seven-day share) shows nothing. */
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    return getLayoutId() == 0 ? null
        : super.onCreateView(inflater, container, savedInstanceState);
  }

  @Override
  protected void initView() {
    initViews();
  }

  /** Sets up the day list: the days paged side by side, from the selected day. */
  protected void initViews() {
    readSettings();
    recyclerView = (DayListView) rootView.findViewById(R.id.list);
    recyclerView.setLayoutManager(new LinearLayoutManager(activity,
        isHorizontalPaging() ? RecyclerView.HORIZONTAL : RecyclerView.VERTICAL, false));
    if (isHorizontalPagingEnabled()) {
      new PagerSnapHelper().attachToRecyclerView(recyclerView);
    }
    dayAdapter = new DayAdapter();
    recyclerView.setAdapter(dayAdapter);
    loadModel();
    refreshForTime(selectedTime, true);
  }

  private void readSettings() {
    startWeek = PreferencesHelper.getInstance().getStartWeek();
    monthMode = PreferencesHelper2.getSettings().monthMode;
    needPatternReset = PreferencesHelper.getInstance().getNeedPatternReset();
  }

  /** The settings changed; a view that shows them reads them again. */
  public void onSettingsChanged() {
    readSettings();
  }

  /** Loads the items of the days again; gives the key of the list shown. */
  public ViewKey loadModel() {
    readSettings();
    dayAdapter.reload();
    return ViewKey.of(getDefaultTimeText());
  }

  @Override
  public ViewKey loadList() {
    return dayAdapter == null ? ViewKey.of(getDefaultTimeText()) : loadModel();
  }

  /** Shows the day of the time; with scroll the list pages to it. */
  protected void refreshForTime(Time time, boolean scroll) {
    selectedTime.set(time);
    selectedJulianDay = julianDayOf(new Date(time.toMillis(true)));
    dayAdapter.setJulianDay(selectedJulianDay);
    if (scroll) {
      dayAdapter.setSelectedJulianDay(selectedJulianDay);
    }
  }

  protected void onTimeChanged(Time time) {
    selectedTime.set(time);
  }

  /** The day the list shows now (the days shown are noted in dayCalendar). */
  protected int getSelectedJulianDay() {
    dayCalendar.update();
    int position = ((LinearLayoutManager) recyclerView.getLayoutManager())
        .findFirstCompletelyVisibleItemPosition();
    if (position == RecyclerView.NO_POSITION) {
      position = ((LinearLayoutManager) recyclerView.getLayoutManager())
          .findFirstVisibleItemPosition();
    }
    return position == RecyclerView.NO_POSITION ? selectedJulianDay
        : dayAdapter.julianDayAt(position);
  }

  protected void setCurrentJulianDay(int julianDay) {
    selectedTime.setJulianDay(julianDay);
  }

  protected int julianDayOf(Date date) {
    return DateSlot.getSlot(date.getTime(), TimeZone.getDefault());
  }

  /** Whether a drop moved items that the list has not saved yet. */
  protected boolean hasPendingChanges() {
    return dragController.getDragState() != 0;
  }

  /** The moved items are sent at the next sync. */
  protected void saveChanges() {
    SelsaTixApplicationBase.getInstance().setNeedSync(true);
    dragController.setDragState(0);
  }

  /** The checklist item dropped on a day takes that day, all day. */
  protected void onChecklistItemDropped(ChecklistAdapterModel model, Date dueDate) {
    if (dueDate == null) {
      return;
    }
    ChecklistItem2 item = model.getChecklistItem();
    new ChecklistDateText(item).update(dueDate, null, true);
    Task2 task = SelsaTixApplicationBase.getInstance().getTaskService()
        .getTaskById(item.getTaskId());
    if (task != null) {
      ChecklistDateText.syncDateToTask(task, item);
    }
    new ChecklistItemService().updateItemReminderTime(task == null ? null : task.getTimeZone(),
        item);
  }

  /** Shows the view of this key; gives the key shown, the default key when it isn't one of ours. */
  public ViewKey filterModel(ViewKey viewKey) {
    return ViewKey.ofDefault();
  }

  /** The id of the list whose items the days show. */
  protected long getDefaultTimeText() {
    return SpecialListIds.ALL_LIST_ID;
  }

  protected boolean supportsDragDrop() {
    return false;
  }

  protected int getColumnCount() {
    return 1;
  }

  protected boolean isHeaderVisible() {
    return false;
  }

  protected boolean isHorizontalPagingEnabled() {
    return false;
  }

  protected boolean isHorizontalPaging() {
    return false;
  }

  /** The list of the days, which knows the place of its day in the week. */
  public static class DayListView extends RecyclerView {

    public DayListView(@NonNull Context context, AttributeSet attrs) {
      super(context, attrs);
    }

    /** The days from the first day of the week to the day shown first, 0 to 6. */
    public int getOffsetDaysFromStartOfWeek() {
      int position = ((LinearLayoutManager) getLayoutManager()).findFirstVisibleItemPosition();
      if (position == NO_POSITION) {
        return 0;
      }
      Time day = new Time();
      day.setJulianDay(((DayAdapter) getAdapter()).julianDayAt(position));
      return (day.weekDay - AppUtils.getWeekStartDay() + 7) % 7;
    }
  }

  /** The days shown now, the first and the last; one Date when they are the same day. */
  protected final class DayCalendar {
    private Date firstDay = new Date();
    private Date lastDay = firstDay;

    void update() {
      LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
      int first = manager.findFirstVisibleItemPosition();
      int last = manager.findLastVisibleItemPosition();
      if (first == RecyclerView.NO_POSITION) {
        return;
      }
      firstDay = dayAdapter.dateAt(first);
      lastDay = last == first ? firstDay : dayAdapter.dateAt(last);
    }

    public Date getFirstDay() {
      return firstDay;
    }

    public Date getLastDay() {
      return lastDay;
    }
  }

  /** Where the list's drag stands: 0 for none, 1 after a drop moved an item. */
  public static final class DragController {
    private int dragState;

    public int getDragState() {
      return dragState;
    }

    public void setDragState(int dragState) {
      this.dragState = dragState;
    }
  }

  /** The days as pages, a year before and after the day the list opened on; a page lists the day's items. */
  protected final class DayAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int DAYS = 2 * 366 + 1;
    private final int firstJulianDay = julianDayOf(new Date()) - DAYS / 2;
    private ShareRichItem items;
    private int itemsFirstSlot;
    private int julianDay = -1;
    private int dragTargetJulianDay = -1;

    int julianDayAt(int position) {
      return firstJulianDay + position;
    }

    Date dateAt(int position) {
      Time time = new Time();
      time.setJulianDay(julianDayAt(position));
      return new Date(time.toMillis(true));
    }

    void reload() {
      items = null;
      notifyDataSetChanged();
    }

    public void setJulianDay(int julianDay) {
      this.julianDay = julianDay;
    }

    /** Pages the list to the day. */
    public void setSelectedJulianDay(int julianDay) {
      recyclerView.scrollToPosition(julianDay - firstJulianDay);
      recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(
          new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
              recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
              dayCalendar.update();
            }
          });
    }

    /** Marks the day as the target of a drag, or no longer. */
    public void setDragTarget(int julianDay, boolean target) {
      dragTargetJulianDay = target ? julianDay : -1;
      notifyItemChanged(julianDay - firstJulianDay);
    }

    private List<TimelineItem> itemsOf(int slot) {
      if (items == null || slot < itemsFirstSlot
          || slot >= itemsFirstSlot + TimelineDataLoader.SLOT_COUNT) {
        itemsFirstSlot = slot - 7;
        items = TimelineDataLoader.getInstance().getSlotItems(activity, itemsFirstSlot, false,
            getDefaultTimeText());
      }
      return items.getItems(slot);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
      LinearLayout page = new LinearLayout(parent.getContext());
      page.setOrientation(LinearLayout.VERTICAL);
      page.setLayoutParams(new RecyclerView.LayoutParams(parent.getWidth() / getColumnCount(),
          ViewGroup.LayoutParams.MATCH_PARENT));
      return new RecyclerView.ViewHolder(page) {
      };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
      LinearLayout page = (LinearLayout) holder.itemView;
      page.removeAllViews();
      int day = julianDayAt(position);
      page.setBackgroundColor(day == dragTargetJulianDay ? Color.LTGRAY : Color.TRANSPARENT);
      for (TimelineItem item : itemsOf(day)) {
        TextView title = new TextView(page.getContext());
        title.setText(item.getTitle());
        page.addView(title);
      }
    }

    @Override
    public int getItemCount() {
      return DAYS;
    }
  }
}
