/*
 * Stores each kind of record that hangs off a task (checklist items, comments, attachments and a
 * location) through the app's services and caches. It then clears the DAO session and checks that
 * each record comes back from the database tied to the right task. A second task gets its own
 * comment and attachment, so each query is seen to filter by task rather than return everything.
 * Order matters: the first task is created before the records that copy its id and sid, and
 * session.clear() follows all writes so reads cannot be served from cached entities. It ends by
 * deleting the task and checking that its checklist items went with it.
 */
package com.selsatix.task.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.cache.AttachmentQuery;
import com.selsatix.task.cache.CommentCache;
import com.selsatix.task.cache.LocationCache;
import com.selsatix.task.greendao.DaoSession;
import com.selsatix.task.service.ChecklistItemService;
import com.selsatix.task.service.TaskService;
import com.selsatix.task.utils.AttachmentFileUtils;

import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Task2RelationsTest {

  @Test
  public void checklistCommentsAttachmentsAndLocationAreStoredAndReadBackWithTheirTask() {
    SelsaTixApplicationBase app = SelsaTixApplicationBase.getInstance();
    DaoSession session = app.getDaoSession();
    TaskService tasks = app.getTaskService();
    ChecklistItemService checklist = app.getChecklistItemService();
    CommentCache comments = new CommentCache(session.getCommentDao());
    AttachmentQuery attachments = new AttachmentQuery(session.getAttachmentDao());
    LocationCache locations = new LocationCache(session.getLocationDao());
    String userId = app.getCurrentUserId();
    Project inbox = app.getProjectService().getDefaultProject(userId);

    // a task created with one item; a second task whose records must not show up on the first
    Task2 task = newTask(userId, inbox, "Pack for the trip");
    ChecklistItem2 passport = new ChecklistItem2();
    passport.title = "passport";
    passport.sortOrder = 1L;
    // This item is attached before createTask and gets no task id, sid or user; the later checks
    // on its taskSid and userId show that creating the task fills them in.
    task.setChecklistItems(Arrays.asList(passport));
    tasks.createTask(task);
    Task2 other = tasks.createTask(newTask(userId, inbox, "Water the plants"));

    ChecklistItem2 charger = new ChecklistItem2();
    // Added after creation, this item copies the task's id and sid by hand; they exist only once
    // createTask has run.
    charger.taskId = task.getId();
    charger.taskSid = task.getSid();
    charger.userId = userId;
    charger.title = "charger";
    charger.sortOrder = 2L;
    // checked = 1 comes back as isChecked() true, and the fixed start instant lets the round trip
    // be compared exactly.
    charger.checked = 1;
    charger.startDate = new Date(1_700_000_000_000L);
    checklist.addChecklistItem(task.getTimeZone(), charger);

    // Created times of 1000 and 2000 ms: the newer "and the train" is expected first when the
    // comments are read back.
    comments.addComment(newComment(task, userId, "booked the hotel", 1_000L));
    comments.addComment(newComment(task, userId, "and the train", 2_000L));
    // This comment belongs to the other task, so the first task's count must stay at 2.
    comments.addComment(newComment(other, userId, "not this one", 3_000L));

    Attachment2 ticket = attachments.insert(newAttachment(task, userId, "ticket.pdf",
        AttachmentFileUtils.FileType.OTHER));
    Attachment2 photo = attachments.insert(newAttachment(task, userId, "old.jpg",
        AttachmentFileUtils.FileType.IMAGE));
    attachments.insert(newAttachment(other, userId, "plants.jpg", AttachmentFileUtils.FileType.IMAGE));
    // The photo is marked deleted, not removed: getAttachments still returns both, while
    // getValidAttachments, listTaskUndeleted and findById leave it out.
    attachments.markDeleted(photo.id);

    // The task has no location yet, so the relation starts out null.
    assertNull(task.getLocation());
    Location station = new Location();
    station.taskId = task.getId();
    station.taskSid = task.getSid();
    station.userId = userId;
    station.latitude = 52.525;
    station.longitude = 13.369;
    station.radius = 250f;
    station.address = "Europaplatz 1, Berlin";
    station.alias = "Station";
    locations.insertLocation(station);
    // inserting the location resets the relation of the task the session holds
    assertEquals("Station", task.getLocation().alias);

    // read everything back from the database, not from the session's cached entities
    session.clear();
    Task2 read = tasks.getTaskById(task.getId());

    List<ChecklistItem2> items = checklist.checklistItemCache.getItemsByTaskId(read.getId());
    // Sort orders 1 and 2 put passport before charger.
    assertEquals(2, items.size());
    assertEquals("passport", items.get(0).title);
    assertEquals(read.getSid(), items.get(0).taskSid);
    assertEquals(userId, items.get(0).userId);
    assertEquals("charger", items.get(1).title);
    assertTrue(items.get(1).isChecked());
    assertEquals(charger.startDate, items.get(1).startDate);
    // charger.id was filled in by addChecklistItem, so a lookup by id finds the same row.
    assertEquals(items.get(1).title, checklist.getChecklistItemById(charger.id).title);
    // The task's own relation is compared as a set, since its order is not asserted.
    HashSet<String> relationTitles = new HashSet<>();
    for (ChecklistItem2 item : read.getChecklistItems()) {
      relationTitles.add(item.title);
    }
    assertEquals(new HashSet<>(Arrays.asList("passport", "charger")), relationTitles);
    // The other task, loaded fresh, has no items, so the relation filters by task.
    assertTrue(tasks.getTaskById(other.getId()).getChecklistItems().isEmpty());

    List<Comment> readComments = comments.getComments(read.getSid(), userId, false);
    assertEquals(2, readComments.size());
    assertEquals("and the train", readComments.get(0).title);
    assertEquals("booked the hotel", readComments.get(1).title);
    // Both the count and the latest comment leave out the comment stored on the other task.
    assertEquals(2, comments.countByTask(read.getSid(), userId));
    assertEquals("and the train", comments.getLatestComment(read.getSid(), userId).title);

    // Both attachments, including the one marked deleted.
    assertEquals(2, read.getAttachments().size());
    List<Attachment2> valid = read.getValidAttachments();
    assertEquals(1, valid.size());
    assertEquals("ticket.pdf", valid.get(0).fileName);
    assertEquals(AttachmentFileUtils.FileType.OTHER, valid.get(0).fileType);
    assertEquals(1, attachments.listTaskUndeleted(read.getId(), userId).size());
    // findById treats a deleted attachment as absent.
    assertNull(attachments.findById(photo.id));
    assertEquals("ticket.pdf", attachments.findById(ticket.id).fileName);

    Location readLocation = read.getLocation();
    assertEquals("Station", readLocation.alias);
    assertEquals("Europaplatz 1, Berlin", readLocation.address);
    // A delta of 0 means the coordinates and radius must come back unchanged.
    assertEquals(52.525, readLocation.latitude, 0);
    assertEquals(13.369, readLocation.longitude, 0);
    assertEquals(250f, readLocation.radius, 0);
    // The location's back relation leads to the same task it was saved under.
    assertEquals(read.getId(), readLocation.getTask().getId());
    assertEquals(1, locations.getLocationsByTaskId(read.getId()).list().size());
    assertNull(tasks.getTaskById(other.getId()).getLocation());

    // deleting the task for good takes its checklist items with it
    tasks.deleteTasks(Arrays.asList(read));
    // task.getId() still names the deleted row, so an empty list shows the items were removed with
    // it.
    assertTrue(checklist.checklistItemCache.getItemsByTaskId(task.getId()).isEmpty());
  }

  /**
   * Builds an unsaved task with only user, list and title set; its id and sid come from
   * createTask.
   */
  private static Task2 newTask(String userId, Project project, String title) {
    Task2 task = new Task2();
    task.setUserId(userId);
    task.setProjectId(project.projectId);
    task.setProjectSid(project.sid);
    task.setTitle(title);
    return task;
  }

  private static Comment newComment(Task2 task, String userId, String title, long createdTime) {
    // createdTime is overwritten after construction, so each comment has a fixed time that sets
    // the order.
    Comment comment = new Comment(task.getSid(), task.getProjectSid(), title, "me", userId, null);
    comment.createdTime = new Date(createdTime);
    return comment;
  }

  /**
   * The attachment is tied to its task by both id and sid, so the task must already be created.
   */
  private static Attachment2 newAttachment(Task2 task, String userId, String fileName,
      AttachmentFileUtils.FileType fileType) {
    Attachment2 attachment = new Attachment2();
    attachment.taskId = task.getId();
    attachment.taskSid = task.getSid();
    attachment.userId = userId;
    attachment.fileName = fileName;
    attachment.fileType = fileType;
    return attachment;
  }
}
