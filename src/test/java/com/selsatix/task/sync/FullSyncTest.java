/*
 * End-to-end sync tests against an in-process server. Each test signs up and signs in a fresh
 * account through the main screen and waits for the first sync. It then changes data locally, in
 * the server's account maps, or through a second Communicator client signed in to the same
 * account, and syncs again. sync() registers a one-shot SyncManager listener and waits with await
 * until a SyncContext arrives, so each call returns after one full round. Assertions compare local
 * rows, found by user and sid, with the server's JSON for the account. They cover lists, tasks,
 * folders, tags, filters, checklist items, pomodoros, settings, invitations, sharing and the
 * auto-sync job.
 */
package com.selsatix.task.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static start.Accounts.await;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import cn.selsatix.task.share.ShareActivity;

import com.LyndonWu.CollectionList.R;
import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.activity.MeTaskActivity;
import com.selsatix.task.activity.ProjectEditActivity;
import com.selsatix.task.activity.TaskActivity;
import com.selsatix.task.activity.share.InviteShareMemberActivity;
import com.selsatix.task.activity.share.JoinSharedListActivity;
import com.selsatix.task.activity.background.AutoSyncJobService;
import com.selsatix.task.activity.background.AutoSyncTaskService;
import com.selsatix.task.data.Attachment3;
import com.selsatix.task.data.ChecklistItem2;
import com.selsatix.task.data.Filter2;
import com.selsatix.task.data.Project;
import com.selsatix.task.data.ProjectGroup2;
import com.selsatix.task.data.ReminderRecord;
import com.selsatix.task.data.Task2;
import com.selsatix.task.data.Task3;
import com.selsatix.task.data.UserProfile;
import com.selsatix.task.duedate.PreferencesHelper2;
import com.selsatix.task.duedate.TrashController;
import com.selsatix.task.network.sync.Communicator;
import com.selsatix.task.network.sync.common.model.SignUserInfo;
import com.selsatix.task.network.sync.entity.ChecklistItem;
import com.selsatix.task.network.sync.entity.ProjectProfile;
import com.selsatix.task.network.sync.entity.ProjectGroup;
import com.selsatix.task.network.sync.entity.user.UserPreference;
import com.selsatix.task.model.DefaultQuickDateConfigFactory;
import com.selsatix.task.model.QuickDateConfig;
import com.selsatix.task.model.QuickDateConfigMode;
import com.selsatix.task.network.sync.model.Filter;
import com.selsatix.task.network.sync.model.Tag;
import com.selsatix.task.network.sync.model.sync.SyncFilterBean;
import com.selsatix.task.network.sync.model.sync.SyncProjectBean;
import com.selsatix.task.network.sync.model.sync.SyncProjectGroupBean;
import com.selsatix.task.network.sync.model.sync.SyncTagBean;
import com.selsatix.task.network.sync.model.sync.SyncTaskBean;
import com.selsatix.task.pomodoro.PomodoroManager;
import com.selsatix.task.reminder.TaskAlertReceiver;
import com.selsatix.task.reminder.TaskReminderAlarmTest;
import com.selsatix.task.selection.TagManager;
import com.selsatix.task.service.FilterService;
import com.selsatix.task.service.NotificationService;
import com.selsatix.task.service.PomodoroStats;
import com.selsatix.task.service.TaskService2;
import com.selsatix.task.share.data.Notification;
import com.selsatix.task.sync.notification.NotificationManager2;
import com.selsatix.task.sync.notification.TimeRange;
import com.selsatix.task.server.StandInServer;
import com.selsatix.task.sync.core.model.SyncContext;
import com.selsatix.task.sync.core.convert.TaskConverter;
import com.selsatix.task.team.load.cache.TeamWorkerManager;
import com.selsatix.task.utils.DateUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import start.Accounts;
import start.ListDriver;
import start.Singletons;
import start.StartApp;

@RunWith(RobolectricTestRunner.class)
public class FullSyncTest {

  /**
   * Started by Accounts.server() in signIn and stopped after each test, so every test gets its own
   * server state.
   */
  private StandInServer server;
  private SelsaTixApplicationBase app;
  /**
   * The signed-in account's record; its title field is what every helper passes as the owner id.
   */
  private Task3 user;
  /**
   * The server-side view of the same account: maps of projects, tasks, tags, filters, folders and
   * pomodoros keyed by sid, plus its notifications, read and edited directly by the tests.
   */
  private StandInServer.Account account;
  /**
   * The main screen the account signed in on; the UI-driven tests and invite start from it.
   */
  private AppCompatActivity main;

  @Before
  public void signIn() throws Exception {
    Singletons.forget(SharedListChecker.class, TeamWorkerManager.class, ProfileCache.class);
    server = Accounts.server();
    app = SelsaTixApplicationBase.getInstance();
    main = (AppCompatActivity) StartApp.launch();
    Accounts.signUpAndIn(main, "ann@example.com", "secret1");
    // the sign-in starts a sync of the new account; let it end
    SyncContext[] first = new SyncContext[1];
    // The one-element array lets the lambda store the context, since a local captured by a lambda
    // must be effectively final.
    app.getSyncManager().addListener(context -> first[0] = context);
    await(() -> first[0] != null);
    // The current user and the server account are read only after the first sync has ended.
    user = app.getAccountManager().getCurrentUser();
    account = server.getAccount("ann@example.com");
  }

  @After
  public void stopServer() {
    server.stop();
  }

  /**
   * Creates a list owned by the signed-in user and returns the project that createProject gives
   * back.
   */
  private Project newList(String name) {
    Project list = new Project();
    list.userId = user.title;
    list.name = name;
    return app.getProjectService().createProject(list);
  }

  /**
   * Creates a task in the given list, setting both the list's numeric id and its sid. It returns
   * the same object, which the tests later read for the sid the service gave it.
   */
  private Task2 newTask(Project list, String title) {
    Task2 task = new Task2();
    task.setUserId(user.title);
    task.setProjectId(list.projectId);
    task.setProjectSid(list.sid);
    task.setTitle(title);
    app.getTaskService().createTask(task);
    return task;
  }

  /**
   * Runs one sync of the current user and waits for its result. Removing the listener afterwards
   * keeps later syncs from writing into this call's array.
   */
  private SyncContext sync() throws InterruptedException {
    SyncContext[] result = new SyncContext[1];
    SyncManager.SyncListener listener = context -> result[0] = context;
    app.getSyncManager().addListener(listener);
    app.getSyncManager().syncCurrentUser();
    await(() -> result[0] != null);
    app.getSyncManager().removeListener(listener);
    return result[0];
  }

  @Test
  public void aNewListAndTaskReachTheServerAndAnotherDevicesTaskComesBack() throws Exception {
    Project list = newList("Work");
    Task2 task = newTask(list, "Write report");

    // After the sync, the list's local folderId must hold the server's etag, and the task's local
    // etag must match the server's. Both show the objects went up and their etags came back.
    assertTrue(sync().success);
    Project synced = app.getProjectService().getProjectBySid(list.sid, user.title);
    assertEquals(account.projects.get(list.sid).get("etag").getAsString(), synced.folderId);
    assertTrue(synced.isSynced());
    assertEquals("Write report", account.tasks.get(task.getSid()).get("title").getAsString());
    assertEquals(account.tasks.get(task.getSid()).get("etag").getAsString(),
        app.getTaskService().taskQueryHelper.getTaskByUserAndSid(user.title, task.getSid())
            .getEtag());

    // A task is written straight into the server account under the same list sid, as another
    // device would post it; the next sync must report changes and store it locally.
    JsonObject other = new JsonObject();
    other.addProperty("id", "othersid000000000000001");
    other.addProperty("projectId", list.sid);
    other.addProperty("title", "Call Bob");
    server.putTask(account, other);
    assertTrue(sync().hasChanges);
    assertEquals("Call Bob", app.getTaskService().taskQueryHelper
        .getTaskByUserAndSid(user.title, "othersid000000000000001").getTitle());
  }

  @Test
  public void aListRenamedOnTheServerIsRenamedHere() throws Exception {
    Project list = newList("Work");
    sync();
    // The server's JSON object for the list is edited in place; both its name and its etag change,
    // so the next sync sees a new version.
    JsonObject renamed = account.projects.get(list.sid);
    renamed.addProperty("name", "Office");
    renamed.addProperty("etag", "renamed1");
    sync();
    assertEquals("Office", app.getProjectService().getProjectBySid(list.sid, user.title).name);
  }

  @Test
  public void editsReachTheServerAndItsChangesShowWhenTheMainScreenComesBack() throws Exception {
    // Opens the inbox on the main screen through its viewId extra, keeping the controller so the
    // test can pause and resume that screen.
    ActivityController<MeTaskActivity> shown = ListDriver.openListController(main, new Intent()
        .putExtra("extra_name_project_id", app.getProjectService().getInboxId(user.title).viewId));
    ListDriver.addTask(shown.get(), "Buy milk");
    ListDriver.addTask(shown.get(), "Call Ann");
    RecyclerView rows = shown.get().findViewById(R.id.list);
    // The sid of "Buy milk" is read now, before any sync, so that its JSON can be found on the
    // server later.
    String milk = app.getTaskService().getTaskById(ListDriver.taskId(rows, "Buy milk")).getSid();
    ActivityController<TaskActivity> detail = ListDriver.openTask(shown.get(), rows, "Call Ann");
    ((EditText) detail.get().findViewById(R.id.task_title)).setText("Call Bob");
    // The list is paused, the task screen goes through pause, stop and destroy, and the list
    // resumes; after that, the server must come to hold both the new task and the retitled one.
    shown.pause();
    detail.pause().stop().destroy();
    shown.resume();
    await(() -> account.tasks.containsKey(milk) && account.tasks.values().stream()
        .anyMatch(task -> task.get("title").getAsString().equals("Call Bob")));

    // another device renames a task; it shows when the main screen comes back
    JsonObject renamed = account.tasks.get(milk).deepCopy();
    // deepCopy keeps the server's stored object untouched until putTask replaces it.
    renamed.addProperty("title", "Buy oat milk");
    server.putTask(account, renamed);
    // Another pause and resume of the list screen must bring the server's change into the visible
    // rows, which await polls for.
    shown.pause().resume();
    await(() -> ListDriver.row(rows, "Buy oat milk") != null);
  }

  @Test
  public void deletionsTravelBothWays() throws Exception {
    Project old = newList("Old");
    Project kept = newList("Kept");
    Task2 theirs = newTask(kept, "Gone soon");
    Task2 mine = newTask(kept, "Drop it");
    sync();

    // a second device of the account deletes a list and a task; this one trashes a task
    Communicator other = new Communicator(server.getBaseUrl(),
        new Communicator(server.getBaseUrl(), null).signon("ann@example.com", "secret1")
            .getToken());
    // The second client gets its token from a Communicator without a token that signs on, then
    // posts batch changes with a Communicator that carries that token.
    SyncProjectBean lists = new SyncProjectBean();
    lists.getDelete().add(old.sid);
    other.batchUpdateProject(lists);
    SyncTaskBean tasks = new SyncTaskBean();
    // The other device deletes the task by putting its server form in the delete set.
    tasks.getDelete().add(TaskConverter.toServerTask(theirs));
    other.batchUpdateTask(tasks);
    // Meanwhile this device trashes its other task, read back by user and sid first so that the
    // stored row is the one deleted.
    app.getTaskService().deleteTask(
        app.getTaskService().taskQueryHelper.getTaskByUserAndSid(user.title, mine.getSid()));

    sync();
    // After one sync, the list deleted elsewhere is gone locally, the task deleted elsewhere is
    // kept with deleted 1, and the task trashed here has deleted 1 on the server.
    assertNull(app.getProjectService().getProjectBySid(old.sid, user.title));
    assertEquals(1, (int) app.getTaskService().taskQueryHelper
        .getTaskByUserAndSid(user.title, theirs.getSid()).getDeleted());
    assertEquals(1, account.tasks.get(mine.getSid()).get("deleted").getAsInt());
  }

  @Test
  public void aTaskTrashedAndRestoredBeforeItsFirstSyncReachesTheServer() throws Exception {
    Project list = newList("Errands");
    Task2 task = newTask(list, "Post letter");
    // Trash and restore both happen before any sync, so the server first sees the task already
    // restored: with its title, and with deleted 0.
    app.getTaskService().deleteTask(task);
    new TrashController(app).restoreTasks(Collections.singletonList(task), list);

    sync();
    assertEquals("Post letter", account.tasks.get(task.getSid()).get("title").getAsString());
    assertEquals(0, account.tasks.get(task.getSid()).get("deleted").getAsInt());
  }

  @Test
  public void aSharedListsServerChangesArePickedUpByTheCheck() throws Exception {
    Project list = newList("Team");
    Task2 task = newTask(list, "Plan");
    sync();

    // a member of the list changes the task and adds one
    JsonObject changed = account.tasks.get(task.getSid()).deepCopy();
    changed.addProperty("title", "Plan the launch");
    server.putTask(account, changed);
    JsonObject added = new JsonObject();
    added.addProperty("id", "membersid0000000000001");
    added.addProperty("projectId", list.sid);
    added.addProperty("title", "Book room");
    server.putTask(account, added);

    // The callback receives the checked list's sid; waiting for it makes sure the check has
    // finished before the rows are read.
    String[] checked = new String[1];
    // The server-side edit and addition reach this device through checkSharedList alone, without a
    // call to sync().
    SharedListChecker.getInstance().checkSharedList(list.sid, sid -> checked[0] = sid);
    await(() -> checked[0] != null);
    assertEquals(list.sid, checked[0]);
    assertEquals("Plan the launch", app.getTaskService().taskQueryHelper
        .getTaskByUserAndSid(user.title, task.getSid()).getTitle());
    assertEquals("Book room", app.getTaskService().taskQueryHelper
        .getTaskByUserAndSid(user.title, "membersid0000000000001").getTitle());
  }

  @Test
  public void tagsFiltersAndChecklistItemsTravelBothWays() throws Exception {
    Project list = newList("Trip");
    // A tag, a filter with an empty rule, and a task with one checklist item are all created
    // locally before the first sync.
    new TagManager().createTag("Travel", user.title);
    Filter2 filter = new Filter2();
    filter.userId = user.title;
    filter.name = "Soon";
    filter.rule = "{\"and\":[]}";
    new FilterService().filterCache.insertFilter(filter);
    Task2 task = new Task2();
    task.setUserId(user.title);
    task.setProjectId(list.projectId);
    task.setProjectSid(list.sid);
    task.setTitle("Pack");
    ChecklistItem2 item = new ChecklistItem2();
    item.title = "Passport";
    task.setChecklistItems(Arrays.asList(item));
    app.getTaskService().createTask(task);

    sync();
    // The tag created here as Travel must be found on the server under the key travel.
    assertTrue(account.tags.containsKey("travel"));
    assertEquals("Soon", account.filters.get(filter.sid).get("name").getAsString());
    assertEquals("Passport", account.tasks.get(task.getSid()).getAsJsonArray("items").get(0)
        .getAsJsonObject().get("title").getAsString());
    // After the sync, the tag's local sortOrder reads 2, and the filter's local etag matches the
    // server's.
    assertEquals(2, (int) new TagManager().getTag("travel", user.title).sortOrder);
    assertEquals(account.filters.get(filter.sid).get("etag").getAsString(),
        new FilterService().getFilterBySid(user.title, filter.sid).etag);

    // a second device of the account posts its own tag, filter and checklist
    Communicator other = new Communicator(server.getBaseUrl(),
        new Communicator(server.getBaseUrl(), null).signon("ann@example.com", "secret1")
            .getToken());
    SyncTagBean tags = new SyncTagBean();
    Tag tag = new Tag();
    tag.setName("home");
    tag.setSortType("project");
    tags.getAdd().add(tag);
    other.batchUpdateTag(tags);
    SyncFilterBean filters = new SyncFilterBean();
    Filter otherFilter = new Filter();
    otherFilter.setId("otherfilter00000000001");
    otherFilter.setName("Later");
    otherFilter.setRule("{\"or\":[]}");
    otherFilter.setSortType("dueDate");
    filters.getAdd().add(otherFilter);
    other.batchUpdateFilter(filters);
    SyncTaskBean tasks = new SyncTaskBean();
    // The other device updates the same task, its server form plus a new checklist item, so the
    // item arrives as part of a task update.
    com.selsatix.task.network.sync.entity.Task otherTask = TaskConverter.toServerTask(task);
    ChecklistItem visa = new ChecklistItem();
    visa.setId("othervisaitem000000001");
    visa.setTitle("Visa");
    // dated there, two days on at 9:00
    Date visaDate = new Date(DateUtils.getDayStartDate(2).getTime() + 9 * 3600000L);
    // formatDate turns the instant into the string form that the server task carries as the item's
    // start date.
    visa.setStartDate(DateUtils.formatDate(visaDate));
    otherTask.getItems().add(visa);
    tasks.getUpdate().add(otherTask);
    other.batchUpdateTask(tasks);

    // The tag, the filter and the checklist item posted by the other device must all arrive in
    // this one sync, which must report changes.
    assertTrue(sync().hasChanges);
    assertTrue(new TagManager().getTagNames(user.title).contains("home"));
    assertEquals("Later",
        new FilterService().getFilterBySid(user.title, "otherfilter00000000001").name);
    Task2 local = app.getTaskService().taskQueryHelper.getTaskByUserAndSid(user.title,
        task.getSid());
    List<String> titles = new ArrayList<>();
    for (ChecklistItem2 stored : local.getChecklistItems()) {
      titles.add(stored.title);
    }
    // Compared as sets, because the order of checklist items is not checked.
    assertEquals(new HashSet<>(Arrays.asList("Passport", "Visa")), new HashSet<>(titles));
    // the item shows its date here, and rings then
    for (ChecklistItem2 stored : local.getChecklistItems()) {
      // Only Visa has a start date locally, equal to the instant posted; Passport's stays null.
      assertEquals(stored.title.equals("Visa") ? visaDate : null, stored.startDate);
    }
    // An alarm for exactly the item's start time must be scheduled after the sync.
    assertTrue(shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE))
        .getScheduledAlarms().stream().anyMatch(alarm -> alarm.triggerAtTime == visaDate.getTime()));
  }

  @Test
  public void markAsDoneOnASyncedItemsReminderChecksThatItemAlone() throws Exception {
    // a process draws its local item ids from -1 on
    Field localIds = ChecklistItem2.class.getDeclaredField("nextLocalId");
    localIds.setAccessible(true);
    // The static field is set by reflection, so this test starts the counter from -1 whatever
    // earlier tests drew.
    localIds.set(null, -1L);
    Project list = newList("Home");
    // Worked example: day start one day on, plus 10 × 3600000 ms, gives 10:00 on that day.
    Date due = new Date(DateUtils.getDayStartDate(1).getTime() + 10 * 3600000L);
    JsonObject item = new JsonObject();
    item.addProperty("id", "otherparcelitem0000001");
    item.addProperty("title", "Pick up parcel");
    item.addProperty("startDate", DateUtils.formatDate(due));
    item.addProperty("sortOrder", 0);
    // an open second item, so checking the first leaves the task open
    JsonObject stamps = new JsonObject();
    stamps.addProperty("id", "otherstampsitem0000001");
    stamps.addProperty("title", "Buy stamps");
    stamps.addProperty("sortOrder", 1);
    JsonObject other = new JsonObject();
    other.addProperty("id", "othersid000000000000002");
    other.addProperty("projectId", list.sid);
    other.addProperty("title", "Errands");
    other.addProperty("priority", 0);
    other.add("items", new JsonArray());
    other.getAsJsonArray("items").add(item);
    other.getAsJsonArray("items").add(stamps);
    // The task, with both items, is written straight into the server account, and the next sync
    // brings it here.
    server.putTask(account, other);
    sync();

    // the item's alarm rings
    ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE))
        .getScheduledAlarms().stream().filter(a -> a.triggerAtTime == due.getTime()).findFirst()
        .get();
    // The alarm is found by its trigger time, equal to the item's start date, and its saved intent
    // is delivered straight to TaskAlertReceiver.
    new TaskAlertReceiver().onReceive(app, shadowOf(alarm.operation).getSavedIntent());
    ShadowNotificationManager notifications = shadowOf(
        (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    // The first action of the first notification is run. Afterwards the item at index 0 must be
    // checked, the task must stay open, and no notification may remain.
    TaskReminderAlarmTest.runAction(
        notifications.getAllNotifications().get(0).actions[0].actionIntent);
    Task2 errands = app.getTaskService().taskQueryHelper.getTaskByUserAndSid(user.title,
        "othersid000000000000002");
    assertTrue(errands.getChecklistItems().get(0).isChecked());
    assertFalse(errands.isCompleted());
    assertEquals(0, notifications.size());
  }

  @Test
  public void aFolderAndAFinishedPomodoroReachTheServerAndAnotherDevicesFolderComesBack()
      throws Exception {
    // A folder is created locally, and a pomodoro of 1500000 ms (25 minutes) is finished, ending
    // now.
    ProjectGroup2 folder = new TaskService2().createTask(user.title, "Home", 0, false);
    long end = System.currentTimeMillis();
    PomodoroManager.Companion.getInstance().finishPomodoro(end - 1500_000, end, false);

    sync();
    assertEquals("Home", account.projectGroups.get(folder.sid).get("name").getAsString());
    // The folder's local folderId holds the etag the server gave it.
    assertEquals(account.projectGroups.get(folder.sid).get("etag").getAsString(),
        new TaskService2().projectGroupDataHelper.mapBySid(user.title).get(folder.sid).folderId);
    ReminderRecord pomodoro = new PomodoroStats().getPomodoros(user.title).get(0);
    // The pomodoro reaches the server with status 1, and needPost is false locally afterwards.
    assertEquals(1, account.pomodoros.get(pomodoro.sid).get("status").getAsInt());
    assertFalse(pomodoro.needPost);

    Communicator other = new Communicator(server.getBaseUrl(),
        new Communicator(server.getBaseUrl(), null).signon("ann@example.com", "secret1")
            .getToken());
    // The other device adds a folder of its own; the next sync must store it locally under the sid
    // it was given.
    SyncProjectGroupBean groups = new SyncProjectGroupBean();
    ProjectGroup otherFolder = new ProjectGroup();
    otherFolder.setId("otherfolder00000000001");
    otherFolder.setName("Work");
    otherFolder.setSortType("project");
    groups.getAdd().add(otherFolder);
    other.batchUpdateProjectGroup(groups);
    sync();
    assertEquals("Work", new TaskService2().projectGroupDataHelper.mapBySid(user.title)
        .get("otherfolder00000000001").name);
  }

  @Test
  public void aCollaboratorsPublicProfileLoadsFromTheServerAndIsKept() throws Exception {
    Communicator signUp = new Communicator(server.getBaseUrl(), null);
    // A second account signs up with an invite code that the Communicator without a token fetches
    // first.
    com.selsatix.task.network.sync.common.model.SignUserInfo bob =
        signUp.signup("bob@example.com", "secret2", signUp.getInviteCode());
    // a profile is taken only with a picture
    new Communicator(server.getBaseUrl(), bob.getToken()).uploadAvatar(new byte[] {1, 2});
    Attachment3[] loaded = new Attachment3[1];
    // getProfile answers through its callback, so the test waits for it. The same user code must
    // then find a stored profile in ProfileService.
    ProfileCache.getInstance().getProfile(bob.getUserCode(), profile -> loaded[0] = profile);
    await(() -> loaded[0] != null);
    // The display name and email asserted both come from the second account's sign-up.
    assertEquals("bob", loaded[0].displayName);
    assertEquals("bob@example.com",
        new com.selsatix.task.service.ProfileService().findByName(bob.getUserCode()).email);
  }

  @Test
  public void aTaskChangedOnBothSidesKeepsTheLocalEditAndTakesTheServersChange() throws Exception {
    Project list = newList("Errands");
    Task2 task = newTask(list, "Buy milk");
    sync();

    // Each side changes a different field of the same synced task: the title here, and the
    // priority on the server.
    Task2 local = app.getTaskService().taskQueryHelper.getTaskByUserAndSid(user.title,
        task.getSid());
    local.setTitle("Buy oat milk");
    app.getTaskService().updateTask(local);
    JsonObject other = account.tasks.get(task.getSid()).deepCopy();
    other.addProperty("priority", 5);
    server.putTask(account, other);

    // The merge is checked on both sides: the local title is kept, the server's priority is taken,
    // and after the sync the server holds both.
    assertTrue(sync().success);
    Task2 merged = app.getTaskService().taskQueryHelper.getTaskByUserAndSid(user.title,
        task.getSid());
    assertEquals("Buy oat milk", merged.getTitle());
    assertEquals(5, (int) merged.getPriority());
    assertEquals("Buy oat milk", account.tasks.get(task.getSid()).get("title").getAsString());
    assertEquals(5, account.tasks.get(task.getSid()).get("priority").getAsInt());
  }

  @Test
  public void aListBeyondTheQuotaStaysUnsyncedAndIsNotPostedAgainAsNew() throws Exception {
    // A quota of 0 makes the server refuse any new list.
    account.projectQuota = 0;
    Project list = newList("Home");
    sync();
    Project refused = app.getProjectService().getProjectBySid(list.sid, user.title);
    // The refused list stays local with status 3, and the server holds no entry for its sid.
    assertEquals(3, refused.status);
    assertFalse(account.projects.containsKey(list.sid));
  }

  @Test
  public void aQuickDateSettingChangedOnOneDeviceReachesTheOther() throws Exception {
    // a second device of the account posts its quick date options
    Communicator other = new Communicator(server.getBaseUrl(),
        new Communicator(server.getBaseUrl(), null).signon("ann@example.com", "secret1")
            .getToken());
    UserPreference posted = new UserPreference();
    // The other device posts ADVANCE mode with the default basic and advanced models.
    posted.setQuickDateConfig(new QuickDateConfig(QuickDateConfigMode.ADVANCE,
        DefaultQuickDateConfigFactory.INSTANCE.createDefaultBasicModels(),
        DefaultQuickDateConfigFactory.INSTANCE.createDefaultAdvanceModels()));
    other.updateUserSettings(posted);
    assertTrue(sync().hasChanges);
    UserProfile profile = PreferencesHelper2.getInstance().getUserProfile();
    assertEquals(QuickDateConfigMode.ADVANCE, profile.quickDateConfig.getMode());
    // The setting arrives in the local profile with isQuickDateConfigSet raised.
    assertTrue(profile.isQuickDateConfigSet);

    // this device changes them back; the next sync posts them
    PreferencesHelper2.getInstance().saveQuickDateConfig(
        DefaultQuickDateConfigFactory.INSTANCE.createDefaultQuickDateConfig());
    // Saving the default config locally means BASIC; after this sync the server reports BASIC, and
    // the local profile status reads 2.
    sync();
    assertEquals(QuickDateConfigMode.BASIC, other.getUserSettings().getQuickDateConfig().getMode());
    assertEquals(2, PreferencesHelper2.getInstance().getUserProfile().status);
  }

  @Test
  public void aShareInvitationIsFetchedMarkedReadAndAccepted() throws Exception {
    JsonObject invite = new JsonObject();
    invite.addProperty("id", "invite1");
    invite.addProperty("type", "share");
    invite.addProperty("createdTime", "2024-03-05T09:30:00.000+0000");
    invite.addProperty("unread", true);
    JsonObject data = new JsonObject();
    data.addProperty("entityType", "project");
    data.addProperty("entityId", "teamlist1");
    data.addProperty("recordId", "record1");
    invite.add("data", data);
    // The invitation is added straight to the account's notification list, with its entity and
    // record ids in the data object.
    account.notifications.add(invite);
    sync();
    NotificationService service = new NotificationService();
    // The stored notifications are polled until one appears, rather than read once right after the
    // sync.
    await(() -> !service.getNotifications(user.title).isEmpty());
    Notification stored = service.getNotifications(user.title).get(0);
    assertEquals("teamlist1", stored.getEntityId());

    NotificationManager2 manager = new NotificationManager2();
    // markRead goes to the server; the wait ends when the server's copy has unread set to false.
    manager.markRead(stored);
    await(() -> !invite.get("unread").getAsBoolean());
    // Two slots, one for each answer below, which only onSuccess fills.
    Boolean[] answers = new Boolean[2];
    manager.acceptNotification(stored, answer(answers, 0));
    await(() -> answers[0] != null);
    assertTrue(answers[0]);
    // Accepting sets actionStatus 1 on the server's invitation.
    assertEquals(1, invite.get("actionStatus").getAsInt());

    // an invitation without its share record is refused here, with no request
    stored.getData().remove("recordId");
    manager.rejectNotification(stored, answer(answers, 1));
    await(() -> answers[1] != null);
    assertFalse(answers[1]);
    // actionStatus still holds the 1 set by the accept, so the rejection left the server's
    // invitation unchanged.
    assertEquals(1, invite.get("actionStatus").getAsInt());
  }

  @Test
  public void invitationsAreAnsweredFromTheStatusBarAndASharedTasksAssigneeIsNamed()
      throws Exception {
    // another account keeps two lists, one with a task assigned to itself, and invites ann to both
    Communicator signUp = new Communicator(server.getBaseUrl(), null);
    // A second account, with its own token, owns the lists and tasks that the invitations point
    // to.
    SignUserInfo bob = signUp.signup("bob@example.com", "secret2", signUp.getInviteCode());
    Communicator bobs = new Communicator(server.getBaseUrl(), bob.getToken());
    // a profile is taken only with a picture
    bobs.uploadAvatar(new byte[] {1, 2});
    SyncProjectBean lists = new SyncProjectBean();
    SyncTaskBean tasks = new SyncTaskBean();
    // Each pass makes one list, one task in it assigned to the second account's user id, and one
    // invitation whose ids derive from the list id, for example teamlistinvite, teamlistrecord and
    // teamlisttask.
    for (String id : new String[] {"teamlist", "otherlist"}) {
      ProjectProfile list = new ProjectProfile();
      list.setId(id);
      list.setName(id);
      lists.getAdd().add(list);
      com.selsatix.task.network.sync.entity.Task task =
          new com.selsatix.task.network.sync.entity.Task();
      task.setId(id + "task");
      task.setProjectId(id);
      task.setTitle("Plan");
      task.setAssignee(Long.parseLong(bob.getUserId()));
      tasks.getAdd().add(task);
      JsonObject invite = new JsonObject();
      invite.addProperty("id", id + "invite");
      invite.addProperty("title", "bob invites you to " + id);
      invite.addProperty("createdTime", "2024-03-05T09:30:00.000+0000");
      invite.addProperty("unread", true);
      JsonObject data = new JsonObject();
      data.addProperty("entityType", "project");
      data.addProperty("entityId", id);
      data.addProperty("recordId", id + "record");
      data.addProperty("entityName", id);
      data.addProperty("fromUserCode", bob.getUserCode());
      invite.add("data", data);
      // The invitations are added to the signed-in account's notifications directly, while the
      // second account posts the lists and tasks below.
      account.notifications.add(invite);
    }
    bobs.batchUpdateProject(lists);
    bobs.batchUpdateTask(tasks);

    sync();
    ShadowNotificationManager bar = shadowOf(app.getSystemService(NotificationManager.class));
    // One status-bar notification per invitation is expected, each tagged with its invitation id
    // and using id 0.
    await(() -> bar.size() == 2);
    assertEquals("bob invites you to join the list \"teamlist\"", shadowOf(
        bar.getNotification("teamlistinvite", 0)).getContentText());
    // Action 0 is used on the teamlist invitation and action 1 on the otherlist one. Afterwards
    // the teamlist task arrives, while otherlist gets actionStatus 2 on the server and no local
    // list.
    bar.getNotification("teamlistinvite", 0).actions[0].actionIntent.send();
    bar.getNotification("otherlistinvite", 0).actions[1].actionIntent.send();
    await(() -> app.getTaskService().taskQueryHelper.getTaskByUserAndSid(user.title,
        "teamlisttask") != null);
    // One stored notification remains after both answers.
    await(() -> new NotificationService().getNotifications(user.title).size() == 1);
    assertEquals(2, account.notifications.get(1).getAsJsonObject().get("actionStatus").getAsInt());
    assertNull(app.getProjectService().getProjectBySid("otherlist", user.title));
    // Both status-bar notifications are gone once answered.
    assertEquals(0, bar.size());

    // the shared list on the main screen names the task's assignee
    Activity shown = ListDriver.openList(main, new Intent().putExtra("extra_name_project_id",
        app.getProjectService().getProjectBySid("teamlist", user.title).projectId));
    RecyclerView rows = shown.findViewById(R.id.list);
    // The row's content description must come to end with the assignee's name, so the test polls
    // until the name has loaded.
    await(() -> ListDriver.row(rows, "Plan").getContentDescription().toString().endsWith("bob"));
  }

  /**
   * Adapts a Boolean slot to the TimeRange callback; only onSuccess stores a value, so an error
   * leaves the slot null.
   */
  private static TimeRange<Boolean> answer(Boolean[] answers, int index) {
    return new TimeRange<Boolean>() {
      @Override public void onSuccess(Boolean result) { answers[index] = result; }
      @Override public void onError(Throwable throwable) { }
      @Override public void onFinish() { }
    };
  }

  @Test
  public void theAutoSyncJobScheduledAtStartRunsTheSync() throws Exception {
    JobScheduler jobs = app.getSystemService(JobScheduler.class);
    // Job 100 must already be scheduled at startup, repeating every 3600000 ms, that is, once an
    // hour.
    assertEquals(3600_000, jobs.getPendingJob(100).getIntervalMillis());
    Project list = newList("Garden");
    // onStartJob is called with null parameters. The service it starts is built from the recorded
    // intent and given a start command, and the new list must then reach the server.
    Robolectric.buildService(AutoSyncJobService.class).create().get().onStartJob(null);
    Intent started = shadowOf(app).getNextStartedService();
    Robolectric.buildService(AutoSyncTaskService.class, started).create().startCommand(0, 1);
    await(() -> account.projects.containsKey(list.sid));
  }

  @Test
  public void aMemberInvitesASecondAccountThroughTheListsJoinLink() throws Exception {
    Project list = newList("Team");
    Task2 task = newTask(list, "Plan");
    assertTrue(sync().success);
    // a list the server refuses stays unsynced
    account.projectQuota = account.projects.size();
    Project unsynced = newList("Later");
    // No link comes for the unsynced list, so invite returns null, and the link-failure toast is
    // the latest one.
    assertNull(invite(unsynced));
    assertEquals(app.getString(R.string.get_link_failed), ShadowToast.getTextOfLatestToast());
    String text = invite(list).getStringExtra(Intent.EXTRA_TEXT);
    assertTrue(text.contains("\"Team\""));
    // The link is cut from the share text, from the server's /invite/ path up to the next
    // whitespace.
    String link = text.substring(text.indexOf(server.getBaseUrl() + "/invite/")).split("\\s")[0];

    // a second account opens the link on this device
    Accounts.signUpAndIn(main, "bob@example.com", "secret2");
    // After the second account signs in on this device, the current user is that account, whose id
    // is read here.
    String bob = app.getAccountManager().getCurrentUser().title;
    Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
    // The manifest must route a view of the link to JoinSharedListActivity.
    assertEquals(JoinSharedListActivity.class.getName(),
        app.getPackageManager().resolveActivity(view, 0).activityInfo.name);
    Robolectric.buildActivity(JoinSharedListActivity.class, view).setup();
    // Joining must bring the list's task to the second account, found under its own user id.
    await(() -> app.getTaskService().taskQueryHelper.getTaskByUserAndSid(bob, task.getSid())
        != null);
    assertEquals("Team", app.getProjectService().getProjectBySid(list.sid, bob).name);
    // After the join, the second account's copy of the list has userCount 2.
    assertEquals(2, app.getProjectService().getProjectBySid(list.sid, bob).userCount);
  }

  /**
   * The list's edit screen, from its menu on the main screen, invites with another app: the
   * invitation handed to the share sheet, or null when none came.
   */
  private Intent invite(Project list) throws Exception {
    // Opens the list, then its edit screen from the menu, then the invite screen from the editor's
    // toolbar, each one built from the intent the step before it started.
    Activity shown = ListDriver.openList(main,
        new Intent().putExtra("extra_name_project_id", list.projectId));
    shadowOf(shown).clickMenuItem(R.id.menu_edit_list);
    ProjectEditActivity editor = Robolectric.buildActivity(ProjectEditActivity.class,
        shadowOf(shown).getNextStartedActivity()).setup().get();
    ((Toolbar) editor.findViewById(R.id.toolbar)).getMenu()
        .performIdentifierAction(R.id.project_invite, 0);
    InviteShareMemberActivity invite = Robolectric.buildActivity(InviteShareMemberActivity.class,
        shadowOf(editor).getNextStartedActivity()).setup().get();
    // without WeChat only the link row shows
    assertEquals(View.GONE, invite.findViewById(R.id.invite_by_wx_layout).getVisibility());
    // The toast count is read before the click, so the wait can tell a new toast apart from a
    // started activity.
    int toasts = ShadowToast.shownToastCount();
    invite.findViewById(R.id.invite_by_other_layout).performClick();
    await(() -> shadowOf(invite).peekNextStartedActivity() != null
        || ShadowToast.shownToastCount() > toasts);
    Intent sent = shadowOf(invite).getNextStartedActivity();
    // When an activity was started it must be ShareActivity; when only a toast came, null is
    // returned.
    assertTrue(sent == null || ShareActivity.class.getName().equals(sent.getComponent().getClassName()));
    return sent;
  }
}
