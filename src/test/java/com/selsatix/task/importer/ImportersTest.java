/*
 * Tests three importers by serving another app's provider tables through StandInProvider and then
 * reading what reached the local database. Each test installs rows for one provider authority and
 * runs that importer through its public entry point. It then looks tasks up by title with task()
 * and lists by name with projects(). The Any.do import runs as a background task and reports
 * through a toast, while the Astrid and GTasks imports are called directly and return their
 * result.
 */
package com.selsatix.task.importer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.LyndonWu.CollectionList.R;
import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.data.ChecklistItem2;
import com.selsatix.task.data.Project;
import com.selsatix.task.data.Task2;
import com.selsatix.task.greendao.Task2Dao;
import com.selsatix.task.importer.anydo.AnydoImportTask;
import com.selsatix.task.importer2.AstridImportRunner;
import com.selsatix.task.utils.DateUtils;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import start.StandInProvider;
import start.StartApp;

/**
 * The importers, each through its own public call, read the other apps' data from stand-ins of
 * their providers.
 */
@RunWith(RobolectricTestRunner.class)
public class ImportersTest {

  /**
   * A millisecond timestamp used as every due date here; the importers must turn it into an
   * all-day task starting at DateUtils.startOfDay of that instant.
   */
  private static final long DUE = 1_700_000_000_000L;

  private final SelsaTixApplicationBase app = SelsaTixApplicationBase.getInstance();

  private Task2 task(String title) {
    // unique() returns null when no task has the title, which the tests use to show that a row was
    // skipped.
    return app.getDaoSession().getTask2Dao().queryBuilder()
        .where(Task2Dao.Properties.Title.eq(title)).unique();
  }

  private Map<String, Project> projects() {
    // Read anew on each call, so it sees the lists an import has just created.
    return app.getProjectService().getProjectsByName(app.getCurrentUserId());
  }

  private static void runAnydoImport(Activity activity) throws Exception {
    // get() waits for the background import to end; idling the main looper then runs what it
    // posted back, such as the toast the asserts read.
    new AnydoImportTask(activity).executeOnThreadPool().get();
    shadowOf(Looper.getMainLooper()).idle();
  }

  @Test
  public void anydoFoldersTasksAndNotesArriveAsListsTasksAndChecklists() throws Exception {
    Activity main = StartApp.launch();
    // Two folders share the name "Work", and task 10 has two notes, one with status 2 and one with
    // status 1.
    StandInProvider.install("com.anydo.provider")
        .serve("/folders", new String[] {"_id", "name", "is_default"},
            new Object[] {1, "Work", 0}, new Object[] {2, "Home", 0}, new Object[] {3, "Work", 0})
        .serve("/tasks", new String[] {"_id", "title", "category_name", "due_date", "priority", "status"},
            new Object[] {10, "Report", "Work", DUE, 3, 1}, new Object[] {11, "Water plants", "Home", 0, 1, 2})
        .serve("/tasks/10/notes", new String[] {"_id", "title", "status", "parent_task_id"},
            new Object[] {100, "Draft", 2, 10}, new Object[] {101, "Send", 1, 10});
    int before = projects().size();
    runAnydoImport(main);

    assertEquals(main.getString(R.string.toast_import_anydo_success), ShadowToast.getTextOfLatestToast());
    // Three folders with two distinct names add only two lists, each named after its folder plus
    // "/Any.DO".
    assertEquals(before + 2, projects().size());
    Task2 report = task("Report");
    assertEquals(projects().get("Work/Any.DO").projectId, (Long) report.getProjectId());
    // Any.do priority 3 becomes 5 and priority 1 becomes 0; status 1 becomes task status 0 and
    // status 2 becomes 2, as the asserts on both tasks show.
    assertEquals(5, (int) report.getPriority());
    assertEquals(0, report.getTaskStatus());
    // The notes become the content, one title per line, and also checklist items, where the
    // status-2 note "Draft" is checked and "Send" is not.
    assertEquals("Draft\nSend\n", report.getContent());
    assertEquals(DateUtils.startOfDay(new Date(DUE)), report.getStartDate());
    assertTrue(report.getIsAllDay());
    List<ChecklistItem2> items = report.getChecklistItems();
    assertEquals(2, items.size());
    for (ChecklistItem2 item : items) {
      assertEquals(item.title.equals("Draft") ? 1 : 0, item.checked);
    }
    Task2 plants = task("Water plants");
    assertEquals(projects().get("Home/Any.DO").projectId, (Long) plants.getProjectId());
    assertEquals(2, plants.getTaskStatus());
    assertEquals(0, (int) plants.getPriority());
  }

  @Test
  public void anydoWithoutDataSaysSo() throws Exception {
    Activity main = StartApp.launch();
    // With nothing installed for the authority, the import shows the no-data toast.
    runAnydoImport(main);
    assertEquals(main.getString(R.string.toast_import_anydo_no_data), ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void aFreeUserImportsNoMoreListsThanTheLimitAllows() throws Exception {
    Activity main = StartApp.launch();
    // Ten folders are more lists than a free account may hold; the import fails as a whole and
    // adds no list, not even the ones that would fit.
    Object[][] folders = new Object[10][];
    for (int i = 0; i < folders.length; i++) {
      folders[i] = new Object[] {i, "Folder " + i, 0};
    }
    StandInProvider.install("com.anydo.provider")
        .serve("/folders", new String[] {"_id", "name", "is_default"}, folders);
    int before = projects().size();
    runAnydoImport(main);

    assertEquals(main.getString(R.string.toast_import_anydo_failed), ShadowToast.getTextOfLatestToast());
    assertEquals(before, projects().size());
  }

  @Test
  public void astridListsAndTasksArriveAndListlessTasksGoToTheDefaultList() throws Exception {
    Activity main = StartApp.launch();
    // The metadata rows put tasks 1 and 2 in "Errands"; task 3 has no metadata row, task 2 is
    // marked deleted and task 3 has a completed time.
    StandInProvider.install("com.todoroo.astrid")
        .serve("/metadata", new String[] {"value", "value2", "deleted", "task"},
            new Object[] {"Errands", "list-1", 0, 1}, new Object[] {"Errands", "list-1", 0, 2})
        .serve("/tasks", new String[] {"_id", "remoteId", "title", "dueDate", "deleted", "completed",
                "notes", "importance", "recurrence"},
            new Object[] {1, "r1", "Buy bread", DUE, 0, 0, "wholegrain", 0, "RRULE:FREQ=WEEKLY;INTERVAL=1"},
            new Object[] {2, "r2", "Old", 0, 5, 0, null, 1, null},
            new Object[] {3, "r3", "Call mom", 0, 0, DUE, null, 2, null});

    assertTrue(new AstridImportRunner(main).importAstrid(app.getAccountManager().getCurrentUser()));
    Task2 bread = task("Buy bread");
    // Astrid lists get an "(Astrid)" suffix; notes become content, importance 0 becomes priority
    // 5, and the recurrence rule is kept unchanged.
    assertEquals(projects().get("Errands(Astrid)").projectId, (Long) bread.getProjectId());
    assertEquals("wholegrain", bread.getContent());
    assertEquals(5, (int) bread.getPriority());
    assertEquals(DateUtils.startOfDay(new Date(DUE)), bread.getStartDate());
    assertEquals("RRULE:FREQ=WEEKLY;INTERVAL=1", bread.getRepeatFlag());
    Task2 call = task("Call mom");
    // Task 3, with no list, goes to the list named by astrid_default_list; its completed time
    // gives task status 2 and importance 2 gives priority 1.
    assertEquals(projects().get(main.getString(R.string.astrid_default_list)).projectId, (Long) call.getProjectId());
    assertEquals(2, call.getTaskStatus());
    assertEquals(1, (int) call.getPriority());
    assertNull(task("Old"));
  }

  @Test
  public void gtasksListsAndTasksAreStoredUnderTheirLists() throws Exception {
    Activity main = StartApp.launch();
    // Tasks 1 to 3 belong to lists 5 and 6, while task 4 names list 99, which no tasklist row
    // defines; COMPLETED is a string, once in upper case.
    StandInProvider.install("org.dayup.gtask.data")
        .serve("/tasklist", new String[] {"ID", "NAME", "DEFAULT_LIST", "ACCOUNT"},
            new Object[] {5, "Groceries", 1, "me@example.com"},
            new Object[] {6, "Garden", 0, "me@example.com"})
        .serve("/tasks", new String[] {"ID", "TITLE", "NOTES", "DUEDATE", "COMPLETED", "LIST_ID",
                "INDENT", "REPEATFLAG", "PRIORITY", "REMINDER"},
            new Object[] {1, "Milk", "2l", DUE, "false", 5, 0, "FREQ=DAILY", 1, 0},
            new Object[] {2, "Eggs", null, 0, "TRUE", 5, 0, null, 0, 0},
            new Object[] {3, "Mow", null, 0, "false", 6, 0, null, 0, 0},
            new Object[] {4, "Stray", null, 0, "false", 99, 0, null, 0, 0});
    List<Task2> created = new GTaskImporter(main)
        .importGTasks(app.getAccountManager().getCurrentUser());

    // Only three of the four tasks come back: the one whose list is missing is dropped, as the
    // null lookup for "Stray" confirms.
    assertEquals(3, created.size());
    Task2 milk = task("Milk");
    // GTasks lists keep their names unchanged.
    assertEquals(projects().get("Groceries").projectId, (Long) milk.getProjectId());
    assertEquals(projects().get("Garden").projectId, (Long) task("Mow").getProjectId());
    assertEquals(5, (int) milk.getPriority());
    assertTrue(milk.getIsAllDay());
    // Priority 1 becomes 5, a due date makes the task all-day, and the repeat flag gains an
    // "RRULE:" prefix.
    assertEquals("RRULE:FREQ=DAILY", milk.getRepeatFlag());
    // "TRUE" counts as completed just like a lower-case value would, and completion is stored as a
    // completed time.
    assertNotNull(task("Eggs").getCompletedTime());
    assertNull(task("Stray"));
  }
}
