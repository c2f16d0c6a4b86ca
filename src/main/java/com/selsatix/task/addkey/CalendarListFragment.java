/*
 * Shows the calendar special list in a RecyclerView and routes swipe and menu actions for its
 * rows. loadDateRange asks dataLoader for the DueProject of a calendar key and stores it in
 * displayModel. It then either shows an empty view or rebuilds the project and passes its rows
 * through loadItems, which filters them and hands them to CalendarListAdapter. Swipe callbacks
 * arrive through swipeHandler and SwipeHelper, and refreshSelectedItem redraws the swiped row and
 * clears it. initView must run before any load, because loadItems and updateEmptyView use
 * listView, adapter and rootView.
 */
package com.selsatix.task.addkey;

import android.os.Handler;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.activity.quickdate.BaseListFragment;
import com.selsatix.task.adapter.PopupItemClickListener;
import com.selsatix.task.adapter.SwipeHelper;
import com.selsatix.task.adapter.group.CalendarListAdapter;
import com.selsatix.task.adapter.group.ShareTaskListAdapter;
import com.selsatix.task.constant.Constants;
import com.selsatix.task.data.Task2;
import com.selsatix.task.data.view.DueProject;
import com.selsatix.task.data.view.ListItemWrapper;
import com.selsatix.task.data.view.ShareItem;
import com.selsatix.task.data.view.UserOrderView;
import com.selsatix.task.data.view.ViewKey;
import com.selsatix.task.data.view.label.SectionLabel;
import com.selsatix.task.duedate.EmptyViewFactory;
import com.selsatix.task.duedate.PreferencesHelper2;
import com.selsatix.task.duedate.ReminderUtils;
import com.selsatix.task.duedate.DataLoader;
import com.selsatix.task.duedate.PreferencesHelper;
import com.selsatix.task.ui.scroll.ScrollElevation;
import com.selsatix.task.holders.RefreshEvent;
import com.selsatix.task.holders.ViewModeRefHolder;
import com.selsatix.task.model.CalendarEventAdapterModel;
import com.selsatix.task.model.EmptyViewForListModel;
import com.selsatix.task.model.IListItemModel;
import com.selsatix.task.promotion.AnnouncementManager;
import com.selsatix.task.resources.R;
import com.selsatix.task.utils.DensityUtils;
import com.selsatix.task.utils.SpecialListIds;
import com.selsatix.task.utils.ViewUtils;
import com.selsatix.task.view.IconTextView;
import com.selsatix.task.view.RecyclerViewEmptySupport;
import com.selsatix.task.view.TouchHelper;
import com.selsatix.task.view.ConfirmDialog;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Map;

public class CalendarListFragment extends BaseListFragment implements SelectionController {

  public static final String TAG = "th";

  private CalendarListAdapter adapter;

  private SwipeHelper actionHelper;

  /**
   * The loader reads the key through getViewKey, which returns the fragment's current key; the
   * other two callbacks do nothing here.
   */
  private DataLoader.DataSource dataSource = new DataLoader.DataSource() {

    @Override
    public void setViewKey(ShareItem viewKey) {

    }

    @Override
    public void onDataChanged() {

    }

    @Override
    public ViewKey getViewKey() {
      return getCurrentViewKey();
    }
  };

  /**
   * Several callbacks are no-ops or return fixed values. Where no task is found at the position,
   * the swiped row is redrawn and its position cleared through refreshSelectedItem.
   */
  private HorizontalSwipeHandler swipeHandler = new HorizontalSwipeHandler(new HorizontalSwipeHandler
      .SwipeActionListener() {

    @Override
    public void onCompleteTask(int position) {

    }

    @Override
    public void onItemSelected(int position) {

    }

    @Override
    public boolean isFutureAgenda(int position) {
      return false;
    }

    @Override
    public boolean canEditSubtask(int position) {
      return false;
    }

    @Override
    public boolean canMoveTask(int position) {
      return true;
    }

    @Override
    public void onAddTag(int position) {
      if (getTaskAt(position) != null) {
        onAddTagAt(position);
      } else {
        refreshSelectedItem();
      }
    }

    // Selects the event, then reloads while repeatHashCode holds its hash so that loadItems drops
    // matching rows. For example, with hash 42 and rows hashed 42 and 7, only the row hashed 7
    // stays.
    @Override
    public void onItemChanged(int itemPosition) {
      DensityUtils.vibrate();
      ListItemWrapper item = getAdapter().getItemInfo(itemPosition);
      if (item == null || !(item.model instanceof CalendarEventAdapterModel)) {
        return;
      }

      CalendarEventAdapterModel model = (CalendarEventAdapterModel) item.model;

      if (model != null) {
        repeatHashCode = model.getDateRepeatHashCode();
        eventSelector.selectEvent(model);
        loadList();
        // Resetting to -1 after the synchronous reload makes later loads show every row again.
        repeatHashCode = -1;
      }
    }

    @Override
    public void onClearSelection() {
      finishActionMode();
    }

    // Opens the task detail and redraws the swiped row 500 ms later, posted on listView.
    @Override
    public void onStartPomo(int position) {
      Task2 task = getTaskAt(position);
      if (task != null) {
        listView.postDelayed(new Runnable() {
          @Override
          public void run() {
            refreshSelectedItem();
          }
        }, 500);
        showTaskDetail(task);
      } else {
        refreshSelectedItem();
      }
    }

    @Override
    public void onRefresh() {
      refreshSelectedItem();
    }

    @Override
    public boolean canChangePriority(int position) {
      Task2 task = getTaskAt(position);
      return task != null && task.isCompleted();
    }

    @Override
    public boolean canCompleteTask(int position) {
      return false;
    }

    @Override
    public void onMoveToList(int position) {

    }

    @Override
    public void onDeleteTask(int position) {

    }

    // Ownership comes from ReminderUtils; a missing task counts as not owned.
    @Override
    public boolean isAgendaOwner(int position) {
      Task2 task = getTaskAt(position);
      if (task != null) {
        return ReminderUtils.isAgendaOwner(task);
      } else {
        refreshSelectedItem();
        return false;
      }
    }

    // Confirming only redraws the swiped row. Choosing sync requests a sync with 0 and clears
    // needReload.
    @Override
    public void onOpenDetail(final int position) {
      final Task2 task = getTaskAt(position);
      if (task != null) {
        ConfirmDialog.showConfirm(activity,task, new ConfirmDialog.OnConfirm() {
          @Override public void onConfirm() {
            refreshSelectedItem();
          }
        }, new ConfirmDialog.OnSync() {
          @Override public void onSync() {
            activity.requestSync(0);
            needReload = false;
          }
        });
      } else {
        refreshSelectedItem();
      }
    }

    @Override
    public void onSetPriority(int position) {

    }
  });

  public CalendarListFragment() {
    dataLoader = new DataLoader(this.getActivity(), dataSource);
    // displayModel is non-null before the first load, so getDisplayMode and refreshData have a value
    // to read.
    displayModel = new UserOrderView();
  }

  @Override
  protected final int getLayoutId() {
    return R.layout.calendar_list_view_layout;
  }

  @Override
  protected final void initView() {
    // Set up the RecyclerView
    listView = (RecyclerViewEmptySupport) rootView.findViewById(R.id.list);
    listView.setEmptyView(rootView.findViewById(android.R.id.empty));
    View emptyImgBg = rootView.findViewById(R.id.empty_view_img_bg);
    ViewUtils.changeEmptyViewImgBgForDarkOrTrueBlackTheme(emptyImgBg);

    // The adapter gets the same dataLoader that loadDateRange uses, and this fragment as its
    // SelectionController.
    adapter = new CalendarListAdapter(activity, listView, dataLoader, this);
    // Stable ids require the adapter to return a fixed id for each row.
    adapter.setHasStableIds(true);
    adapter.swipeHandler = swipeHandler;
    adapter.onItemClickListener = new PopupItemClickListener() {
      @Override
      public void onItemClick(View view, int position) {
        onItemClicked(position);
      }
    };

    // Wrap the adapter
    adapter.wrapper = new BaseListFragment.Wrapper(adapter);
    listView.setAdapter(adapter);

    LinearLayoutManager mLayoutManager = new LinearLayoutManager(activity);
    listView.setLayoutManager(mLayoutManager);
    listView.setHasFixedSize(true);

    ScrollElevation.setupRecyclerView(listView, activity.findViewById(R.id.toolbar));

    // The SwipeHelper must exist before any swipe callback, since refreshSelectedItem and
    // onGroupChanged read it.
    actionHelper = new SwipeHelper(adapter,this,null);
    TouchHelper attacher = new TouchHelper(actionHelper);
    attacher.attachToRecyclerView(listView);

    // Initial data is loaded only after the adapter and list are attached.
    initListData();
    setHasOptionsMenu(SelsaTixApplicationBase.getInstance().getAccountManager().getCurrentUser()
        .isCompleted());
  }

  /** A Pro user picks another calendar view here; the calendar row opens the one picked last. */
  @Override
  public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
    // Order values 29 to 32 keep the four views in this sequence among any other menu items.
    menu.add(Menu.NONE, R.id.menu_calendar_day_list, 29, R.string.calendar_view_day_list);
    menu.add(Menu.NONE, R.id.menu_calendar_one_day, 30, R.string.calendar_view_one_day);
    menu.add(Menu.NONE, R.id.menu_calendar_three_days, 31, R.string.calendar_view_three_days);
    menu.add(Menu.NONE, R.id.menu_calendar_seven_days, 32, R.string.calendar_view_seven_days);
  }

  /**
   * Maps each added menu id to a SpecialListIds view id, saves it under
   * CALENDAR_LIST_SELECTED_PROJECT_ID and posts a ViewModeRefHolder for that key. It returns true
   * to consume the click, and other ids go to super.
   */
  @Override
  public boolean onOptionsItemSelected(@NonNull MenuItem item) {
    long viewId;
    if (item.getItemId() == R.id.menu_calendar_day_list) {
      viewId = SpecialListIds.GRID_ID;
    } else if (item.getItemId() == R.id.menu_calendar_one_day) {
      viewId = SpecialListIds.ONE_DAY_CALENDAR_ID;
    } else if (item.getItemId() == R.id.menu_calendar_three_days) {
      viewId = SpecialListIds.THREE_DAY_CALENDAR_ID;
    } else if (item.getItemId() == R.id.menu_calendar_seven_days) {
      viewId = SpecialListIds.SEVEN_DAY_CALENDAR_ID;
    } else {
      return super.onOptionsItemSelected(item);
    }
    PreferencesHelper.getInstance().setLong(PreferencesHelper.CALENDAR_LIST_SELECTED_PROJECT_ID,
        viewId);
    EventBus.getDefault().post(new ViewModeRefHolder(ViewKey.of(viewId)));
    return true;
  }

  /**
   * Returns 2 when the current key is a special or all id. It returns -1 otherwise, or before any
   * model is set.
   */
  @Override
  public final int getListType() {
    if (displayModel != null && (SpecialListIds.isSpecialId(displayModel.getViewKey().viewId) ||
      SpecialListIds.isAllId(displayModel.getViewKey().viewId))) {
      return 2;
    }
    return -1;
  }

  @Override
  public final ShareTaskListAdapter getAdapter() {
    return adapter;
  }

  /**
   * Switching loads without the fade-in.
   */
  @Override
  public final ViewKey switchList(ViewKey key) {
    return loadDateRange(key, false);
  }

  /**
   * Loads calendar data for key into displayModel and shows it. Returns the default key when key is
   * not the calendar id or nothing should be shown. Otherwise returns the loaded key. reload is
   * passed on as the fade-in flag.
   */
  private ViewKey loadDateRange(ViewKey key, boolean reload) {
    // A non-calendar key loads nothing and leaves displayModel unchanged.
    if (!SpecialListIds.isCalendarViewSpecialId(key.viewId)) {
      return ViewKey.ofDefault();
    }
    // 读取数据。存入displayModel中
    displayModel = dataLoader.load(key);
    // The cast relies on the loader returning DueProject for the calendar id.
    boolean noDate = ((DueProject) displayModel).showNoDate;
    // 设置emptyview
    updateEmptyView(noDate);

    // 日历列表未启用、显示已完成或分组被隐藏时不加载数据
    boolean isEmpty = !PreferencesHelper.getInstance().isCalendarListTabEnabled()
        || ((DueProject) displayModel).showCompleted
        || (!noDate && isGroupHidden((DueProject) displayModel));
    if (isEmpty) {
      // new Handler() binds to the calling thread's Looper, so this path must run on a thread that
      // has one, such as the main thread. RefreshEvent is posted 50 ms later.
      new Handler().postDelayed(new Runnable() {
        @Override
        public void run() {
          EventBus.getDefault().post(new RefreshEvent());
        }
      }, 50);
      return ViewKey.ofDefault();
    }

    // 重建日历数据
    ((DueProject) displayModel).rebuild();

    loadItems(displayModel, reload);
    return displayModel.getViewKey();
  }

  /**
   * A project with items is never hidden. For an empty one, HIDE hides it, and SHOW hides it only
   * when showOverdue is set. Any other status, including null, hides it.
   */
  private static boolean isGroupHidden(DueProject p) {
    if (!p.isEmpty()) {
      return false;
    }

    PreferencesHelper2.getInstance();
    Constants.SpecialIdType s = PreferencesHelper2.getShowStatus(
        "_special_id_calendar_group", (Map) null);
    if (s == Constants.SpecialIdType.HIDE) {
      return true;
    }

    if (s == Constants.SpecialIdType.SHOW) {
      if (p.showOverdue){
        return true;
      }else {
        return false;
      }
    }
    return true;
  }

  /**
   * The icons always come from the completed empty-view model. When there is no date, the
   * reauthorize title and summary replace its text.
   */
  private void updateEmptyView(boolean isNoDate) {
    EmptyViewForListModel emptyView = EmptyViewFactory.INSTANCE.emptyCompleted();

    ImageView imgLower = (ImageView) rootView.findViewById(R.id.emptyView_img_lower);
    imgLower.setImageResource(emptyView.getIconLowerRes());
    IconTextView imgUpper = (IconTextView) rootView.findViewById(R.id.emptyView_img_upper);
    imgUpper.setText(emptyView.getIconUpperRes());

    TextView title = (TextView) rootView.findViewById(R.id.emptyView_title);
    TextView summary = (TextView) rootView.findViewById(R.id.emptyView_summary);
    if (isNoDate) {
      title.setText(R.string.empty_view_title_cal_reauthorize);
      summary.setText(R.string.empty_view_summary_cal_reauthorize);
    } else {
      title.setText(emptyView.getTitleRes());
      summary.setText(emptyView.getSummaryRes());
    }
  }

  /**
   * load items
   */
  private void loadItems(ShareItem dueView, boolean animFadeIn) {
    // Rows come from displayModel. dueView only supplies the key, sort type and list key.
    eventSelector.setKey(dueView.getViewKey());
    listView.setTag("_special_tab_");

    // Filtering runs only while repeatId or repeatHashCode is set. Calendar event rows are
    // compared by date-repeat hash, other rows by id, and rows without a model are always kept.
    ArrayList<ListItemWrapper> items = new ArrayList<>();
    if (repeatId != -1 || repeatHashCode != -1) {
      int len = displayModel.getItems().size();
      for (int i = 0; i < len; i++) {
        IListItemModel model = displayModel.getItems().get(i).model;
        if (model == null) {
          items.add(displayModel.getItems().get(i));
        } else {
          if (model instanceof CalendarEventAdapterModel) {
            if (((CalendarEventAdapterModel)model).getDateRepeatHashCode() != repeatHashCode) {
              items.add(displayModel.getItems().get(i));
            }
          } else {
            if (model.getId() != repeatId) {
              items.add(displayModel.getItems().get(i));
            }
          }
        }
      }
    }

    if (repeatId == -1 && repeatHashCode == -1) {
      // The copy keeps the announcement insert below from changing displayModel's own list.
      items = new ArrayList<>(displayModel.getItems());
    }
    if (AnnouncementManager.getInstance().isEligibleForAnnouncement()
        && !PreferencesHelper.getInstance().isGuideV5()
        && AnnouncementManager.getInstance().shouldShowAnnouncement()) {
      // The announcement row goes first, and only when all three checks pass.
      items.add(0, new ListItemWrapper(SectionLabel.LabelType.Announcement));
    }
    adapter.setItems(items, dueView.getSortType(), false, dueView.getViewKey(), animFadeIn);
  }

  /**
   * Redraws from the current displayModel without loading again and without fade-in.
   */
  @Override
  public final void notifyDataChanged() {
    if (displayModel != null) {
      loadItems(displayModel, false);
    }
  }

  /**
   * Reloads the current key without fade-in.
   */
  @Override
  public final ViewKey refreshList() {
    return loadDateRange(getCurrentViewKey(), false);
  }

  /**
   * Reloads the current key with fade-in.
   */
  @Override
  public final ViewKey loadList() {
    return loadDateRange(getCurrentViewKey(), true);
  }

  /**
   * -1 means no row is swiped. Clearing after the redraw makes a second call do nothing.
   */
  protected final void refreshSelectedItem() {
    int position = actionHelper.getSwipedPosition();
    if (position != -1) {
      adapter.notifyItemChanged(position);
      actionHelper.clearSwipedPosition();
    }
  }

  /**
   * Tab 1 hides the swipe helper, and tabs 2 and 3 show it. Other indexes leave it as it is.
   */
  @Override
  public final void onGroupChanged(int tabIndex) {
    switch (tabIndex) {
    case 1:
      actionHelper.setVisible(false);
      break;
    case 2:
      actionHelper.setVisible(true);
      break;
    case 3:
      actionHelper.setVisible(true);
      break;
    default:
      break;
    }
  }

  @Override
  public final boolean hasSelection() {
    return this.loading;
  }

  @Override public final boolean isItemSelected(int position) {
    LinearLayoutManager layoutManager= (LinearLayoutManager) listView.getLayoutManager();
    int itemPosition= layoutManager.findLastCompletelyVisibleItemPosition();
    return itemPosition == position;
  }

  /**
   * visible and showing are both set from enable.
   */
  @Override public final void setSelectAll(boolean enable) {
    actionHelper.setVisible(enable);
    actionHelper.showing = enable;
  }
}
