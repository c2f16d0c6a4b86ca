package com.selsatix.task.activity.quickdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static start.ListDriver.addTask;
import static start.ListDriver.idle;
import static start.ListDriver.row;
import static start.ListDriver.swipeLeft;
import static start.ListDriver.taskId;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.LyndonWu.CollectionList.R;
import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.constant.Constants;
import com.selsatix.task.data.Task2;
import com.selsatix.task.data.UserProfile;
import com.selsatix.task.data.quickdate.QuickDateConfigManager;
import com.selsatix.task.duedate.PreferencesHelper2;
import com.selsatix.task.model.QuickDateConfigMode;
import com.selsatix.task.model.QuickDateModel;
import com.selsatix.task.model.QuickDateType;
import com.selsatix.task.undo.BatchUndoHelper;
import com.selsatix.task.utils.DateUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import start.StartApp;

@RunWith(RobolectricTestRunner.class)
public class QuickDateOptionsTest {

  @After
  public void keepPendingUndo() {
    BatchUndoHelper.INSTANCE.confirm();
  }

  @Test
  public void aDayChosenForTheSecondSlotIsKeptAndShownInTheDateDialog() throws Exception {
    Activity main = StartApp.launch();
    RecyclerView list = main.findViewById(R.id.list);
    addTask(main, "Water plants");
    long id = taskId(list, "Water plants");

    // The options screen's day page, for the second slot: "This Saturday".
    QuickDateConfigManager.INSTANCE.loadUserConfig(1);
    QuickDateDueFragment page = new QuickDateDueFragment();
    ((FragmentActivity) main).getSupportFragmentManager().beginTransaction()
        .add(android.R.id.content, page).commitNow();
    RecyclerView options = (RecyclerView) page.getView();
    options.measure(0, 0);
    options.layout(0, 0, 1000, 3000);
    options.findViewHolderForAdapterPosition(4).itemView.performClick();
    QuickDateConfigManager.INSTANCE.saveConfig();
    QuickDateConfigManager.INSTANCE.clearState();
    assertEquals(new QuickDateModel(QuickDateType.DATE, "sat"),
        PreferencesHelper2.getInstance().getUserProfile().quickDateConfig.getBasicModels().get(1));

    // The list's swipe opens the date dialog with the configured slots; the second one is tapped.
    ViewGroup firstRow = openDateDialog(list, "Water plants");
    TextView label = firstRow.getChildAt(1).findViewById(R.id.tv_label);
    assertEquals("This Saturday", label.getText().toString());
    firstRow.getChildAt(1).performClick();
    idle(0);

    Date start = SelsaTixApplicationBase.getInstance().getTaskService().getTaskById(id).getStartDate();
    Calendar calendar = Calendar.getInstance();
    calendar.setTime(start);
    assertEquals(Calendar.SATURDAY, calendar.get(Calendar.DAY_OF_WEEK));
    assertTrue(!start.before(DateUtils.getTodayStart())
        && start.before(DateUtils.getDayStartDate(7)));
  }

  @Test
  public void anAdvanceTimeOptionDatesAnUndatedTaskTodayAtThatTime() throws Exception {
    Activity main = StartApp.launch();
    RecyclerView list = main.findViewById(R.id.list);
    addTask(main, "Pay rent");
    long id = taskId(list, "Pay rent");
    QuickDateConfigManager.INSTANCE.loadUserConfig(0);
    QuickDateConfigManager.INSTANCE.setCurrentMode(QuickDateConfigMode.ADVANCE);
    QuickDateConfigManager.INSTANCE.saveConfig();
    QuickDateConfigManager.INSTANCE.clearState();

    ViewGroup firstRow = openDateDialog(list, "Pay rent");
    firstRow.getChildAt(0).performClick();
    idle(0);
    Task2 task = SelsaTixApplicationBase.getInstance().getTaskService().getTaskById(id);
    assertFalse(task.getIsAllDay());
    assertEquals(new Date(DateUtils.getTodayStart().getTime() + TimeUnit.HOURS.toMillis(9)),
        task.getStartDate());
  }

  /** Swiping the task's row opens its date dialog; the first row of the configured cells. */
  private static ViewGroup openDateDialog(RecyclerView list, String title) {
    UserProfile profile = PreferencesHelper2.getInstance().getUserProfile();
    profile.swipeRLShort = Constants.SwipeAction.CHANGE_DUE_DATE;
    profile.swipeRLLong = Constants.SwipeAction.CHANGE_DUE_DATE;
    PreferencesHelper2.getInstance().saveUserProfile(profile);
    swipeLeft(list, row(list, title));
    idle(0);
    return (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog()
        .findViewById(R.id.quick_date_options)).getChildAt(0);
  }
}
