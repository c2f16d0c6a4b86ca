package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.LyndonWu.CollectionList.R;
import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.activity.MeTaskActivity;
import com.selsatix.task.activity.TaskActivity;
import com.selsatix.task.adapter.tasklist.TaskListAdapter;
import com.selsatix.task.data.Project;
import com.selsatix.task.data.Task2;
import com.selsatix.task.duedate.PreferencesHelper;
import com.selsatix.task.service.ProjectService;
import com.selsatix.task.service.TaskService;
import com.selsatix.task.utils.DateUtils;

import java.util.Date;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** What the tests do on the main screen's list as a user would: add a task, find its row, swipe it. */
public final class ListDriver {

  private ListDriver() {
  }

  /** A tap on the add button opens the quick-add bar; the title is entered there. */
  public static void addTask(Activity activity, String title) {
    View addButton = activity.findViewById(R.id.add_task_btn);
    long now = SystemClock.uptimeMillis();
    addButton.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
    addButton.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
    idle(0);
    EditText input = activity.findViewById(R.id.quick_add_title);
    input.setText(title);
    input.onEditorAction(EditorInfo.IME_ACTION_DONE);
    idle(0);
  }

  /**
   * Adds the task through the quick-add bar, then stores its date (all day or at its time), and
   * gives its id.
   */
  public static long addDatedTask(Activity activity, String title, Date start, boolean allDay) {
    addTask(activity, title);
    TaskService taskService = SelsaTixApplicationBase.getInstance().getTaskService();
    Task2 task = taskService.getTaskById(taskId(activity.findViewById(R.id.list), title));
    task.setStartDate(start);
    task.setIsAllDay(allDay);
    taskService.updateTask(task);
    return task.getId();
  }

  /** Adds the task through the quick-add bar, then stores it weekly from today, all day. */
  public static long addWeeklyTask(Activity activity, String title) {
    long id = addDatedTask(activity, title, DateUtils.getTodayStart(), true);
    TaskService taskService = SelsaTixApplicationBase.getInstance().getTaskService();
    Task2 task = taskService.getTaskById(id);
    task.setRepeatFlag("RRULE:FREQ=WEEKLY");
    task.setRepeatFrom("2");
    taskService.updateTask(task);
    return id;
  }

  /** The id of the task whose row is shown with this title. */
  public static long taskId(RecyclerView list, String title) {
    return list.getAdapter().getItemId(list.getChildAdapterPosition(row(list, title)));
  }

  /** A tap on the task's row opens its screen, as the main screen starts it. */
  public static ActivityController<TaskActivity> openTask(Activity main, RecyclerView list,
      String title) {
    row(list, title).performClick();
    ActivityController<TaskActivity> controller = Robolectric.buildActivity(TaskActivity.class,
        shadowOf(main).getNextStartedActivity()).setup().visible();
    idle(0);
    return controller;
  }

  /** A tap on the check box at the start of the task's row, then 100 ms of the clock. */
  public static void tapCheckBox(RecyclerView list, String title) {
    View row = row(list, title);
    touch(list, MotionEvent.ACTION_DOWN, 10, middle(row));
    touch(list, MotionEvent.ACTION_UP, 10, middle(row));
    idle(100);
  }

  /** A list of the current user, placed after its other lists. */
  public static Project newList(String name) {
    ProjectService projects = SelsaTixApplicationBase.getInstance().getProjectService();
    Project list = new Project();
    list.userId = SelsaTixApplicationBase.getInstance().getCurrentUserId();
    list.name = name;
    list.sortOrder = projects.getNewProjectSortOrder(list.userId);
    projects.createProject(list);
    return list;
  }

  /** A task dated tomorrow in the Inbox, stored as the task screen stores it. */
  public static void addTomorrowTask(String title) {
    newTask(title, DateUtils.getDayStartDate(1));
  }

  /** A task starting at start in the Inbox, stored as the task screen stores it. */
  public static Task2 newTask(String title, Date start) {
    SelsaTixApplicationBase app = SelsaTixApplicationBase.getInstance();
    Project inbox = app.getProjectService().getDefaultProject(app.getCurrentUserId());
    Task2 task = new Task2();
    task.setUserId(inbox.userId);
    task.setProjectId(inbox.projectId);
    task.setProjectSid(inbox.sid);
    task.setTitle(title);
    task.setStartDate(start);
    app.getTaskService().createTask(task);
    return task;
  }

  /**
   * A finger moves the row most of the list's width to the left, the list draws a frame meanwhile
   * (the swipe helper picks the action for the distance), and lets go.
   */
  public static void swipeLeft(RecyclerView list, View row) {
    swipe(list, row, list.getWidth() * 0.9f, list.getWidth() * 0.1f);
  }

  /** As swipeLeft, the finger moving the row from x = from to x = to, either way. */
  public static void swipe(RecyclerView list, View row, float from, float to) {
    float y = middle(row);
    touch(list, MotionEvent.ACTION_DOWN, from, y);
    touch(list, MotionEvent.ACTION_MOVE, from + (to - from) / 4, y);
    touch(list, MotionEvent.ACTION_MOVE, to, y);
    list.draw(new Canvas(
        Bitmap.createBitmap(list.getWidth(), list.getHeight(), Bitmap.Config.ARGB_8888)));
    touch(list, MotionEvent.ACTION_UP, to, y);
    idle(1000);
  }

  /** One touch event at (x, y) of the view, then 10 ms of the clock. */
  public static void touch(View view, int action, float x, float y) {
    long now = SystemClock.uptimeMillis();
    view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    SystemClock.sleep(10);
  }

  /** The vertical middle of the row in its list. */
  public static float middle(View row) {
    return row.getTop() + row.getHeight() / 2f;
  }

  /** The task's row: the shown row whose content description starts with its title, or null. */
  public static View row(RecyclerView list, String title) {
    for (int i = 0; i < list.getChildCount(); i++) {
      View child = list.getChildAt(i);
      CharSequence description = child.getContentDescription();
      if (child.isShown() && description != null && description.toString().startsWith(title)) {
        return child;
      }
    }
    return null;
  }

  /** Starts the app with the calendar list turned on in the settings (read once per process). */
  public static Activity startWithCalendarList() throws Exception {
    Activity start = StartApp.launch();
    PreferencesHelper settings = PreferencesHelper.getInstance();
    settings.getDefaultSharedPrefs().edit()
        .putBoolean("prefkey_calendar_list_tab_enabled", true).commit();
    settings.calendarListTabEnabled = null;
    return start;
  }

  /** Opens the main screen on a list the way widgets do: MAIN with data and the list's extras. */
  public static Activity openList(Activity start, Intent extras) {
    return openListController(start, extras).get();
  }

  /** As openList, giving the main screen's controller (to pause and resume it). */
  public static ActivityController<MeTaskActivity> openListController(Activity start,
      Intent extras) {
    Intent intent = new Intent(start.getIntent()).setData(Uri.parse("selsatix://list"))
        .putExtras(extras);
    ActivityController<MeTaskActivity> controller =
        Robolectric.buildActivity(MeTaskActivity.class, intent).setup().visible();
    shadowOf(Looper.getMainLooper()).idle();
    return controller;
  }

  /** The titles of the main screen's task rows, in name order. */
  public static String titles(Activity activity) {
    RecyclerView list = activity.findViewById(R.id.list);
    TaskListAdapter adapter = (TaskListAdapter) list.getAdapter();
    TreeSet<String> titles = new TreeSet<>();
    for (int i = 0; i < adapter.getItemCount(); i++) {
      if (adapter.getItemModel(i) != null) {
        titles.add(adapter.getItemModel(i).getTitle());
      }
    }
    return titles.toString();
  }

  /** The shown list's row holding a text or content description that starts with the text. */
  public static View rowOf(RecyclerView list, String text) {
    for (int i = 0; i < list.getChildCount(); i++) {
      View row = list.getChildAt(i);
      if (startsWith(row, text)) {
        return row;
      }
    }
    throw new AssertionError("no row " + text);
  }

  private static boolean startsWith(View view, String text) {
    CharSequence s = view instanceof TextView ? ((TextView) view).getText()
        : view.getContentDescription();
    if (s != null && s.toString().startsWith(text)) {
      return true;
    }
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        if (startsWith(((ViewGroup) view).getChildAt(i), text)) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Taps the row of the key in a settings screen as its list would; gives what the tap started,
   * if anything.
   */
  public static Intent tapSetting(PreferenceActivity settings, String key) {
    ListAdapter rows = settings.getPreferenceScreen().getRootAdapter();
    for (int i = 0; i < rows.getCount(); i++) {
      if (key.equals(((Preference) rows.getItem(i)).getKey())) {
        settings.getListView().performItemClick(null, i, i);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(settings).getNextStartedActivity();
      }
    }
    throw new AssertionError("no row " + key);
  }

  public static void idle(long millis) {
    shadowOf(Looper.getMainLooper()).idleFor(millis, TimeUnit.MILLISECONDS);
  }
}
