/*
 * Covers attachments from pick to view. The first test adds a task, opens its task screen, chooses
 * the picture entry of the attach menu and answers the GET_CONTENT request with a 4x4 PNG from the
 * cache folder. It then checks the stored row, the copied file, the row in the detail list and the
 * full-screen viewer. The other tests insert attachment rows or files directly. They check the
 * upload size limit and the status it writes, a download job queued when a task opens, and a
 * document opened through a content URI. AttachmentService is held as a singleton, so the @After
 * hook drops it between tests.
 */
package com.selsatix.task.attachment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.LyndonWu.CollectionList.R;
import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.attachment.viewholder.AttachmentViewHolder2;
import com.selsatix.task.data.Attachment2;
import com.selsatix.task.data.Task2;
import com.selsatix.task.files.FileUtils;
import com.selsatix.task.service.AttachmentService;
import com.selsatix.task.sync.attachment.job.AttachmentJobManager;
import com.selsatix.task.sync.attachment.job.DownloadJob;
import com.selsatix.task.utils.AttachmentFileUtils;
import com.selsatix.task.view.GTasksDialog;
import com.selsatix.task.view.TouchImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import start.ListDriver;
import start.Singletons;
import start.StartApp;

/**
 * A picture attached to a task from the task screen's attach menu is copied into the user's
 * pictures folder, shown in the task and opened full screen; the free user's size limit stops
 * an upload.
 */
@RunWith(RobolectricTestRunner.class)
public class AttachmentTest {

  /** The attachment store keeps the database of the test that made it. */
  @After
  public void forgetTheAttachmentStore() throws Exception {
    // Dropping the cached instance makes the next getInstance build against the new test's
    // database.
    Singletons.forget(AttachmentService.class);
  }

  @Test
  public void aPictureAttachedFromTheMenuIsCopiedShownAndOpened() throws Exception {
    Activity main = StartApp.launch();
    ListDriver.addTask(main, "Receipt");
    ListDriver.row((RecyclerView) main.findViewById(R.id.list), "Receipt").performClick();
    // The task screen is built from the intent the row click started; visible() attaches it to a
    // window so its toolbar menu and list are usable.
    Activity detail = Robolectric.buildActivity(
        com.selsatix.task.activity.TaskActivity.class, shadowOf(main).getNextStartedActivity())
        .setup().visible().get();
    ((Toolbar) detail.findViewById(R.id.toolbar)).getMenu()
        .performIdentifierAction(R.id.add_attachment, 0);
    ListDriver.idle(0);
    GTasksDialog menu = (GTasksDialog) ShadowDialog.getLatestDialog();
    shadowOf(menu.listView).performItemClick(1);
    ListDriver.idle(0);
    Intent pick = shadowOf(detail).getNextStartedActivity();
    assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
    assertEquals("image/*", pick.getType());

    File picture = new File(detail.getCacheDir(), "receipt.png");
    try (FileOutputStream out = new FileOutputStream(picture)) {
      // A real encoded bitmap gives the source file a length, which is compared with the copy's
      // length later.
      Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    // receiveResult hands the file URI to the task screen as if the picker had returned it.
    shadowOf(detail).receiveResult(pick, Activity.RESULT_OK,
        new Intent().setData(Uri.fromFile(picture)));
    ListDriver.idle(0);

    String userId = SelsaTixApplicationBase.getInstance().getCurrentUserId();
    List<Attachment2> stored = AttachmentService.getInstance().attachmentDao.queryByUser(userId).list();
    assertEquals(1, stored.size());
    Attachment2 attachment = stored.get(0);
    // The stored localPath goes through toAbsolutePath; the copy must sit in the user's image
    // folder and be the same size as the source.
    File copy = new File(AttachmentFileUtils.toAbsolutePath(attachment.localPath));
    assertEquals(AttachmentFileUtils.getTypeDir(userId, AttachmentFileUtils.FileType.IMAGE),
        copy.getParentFile());
    assertEquals(picture.length(), copy.length());
    // The attachment keeps the source's file name.
    assertEquals("receipt.png", attachment.fileName);

    RecyclerView detailList = detail.findViewById(R.id.detail_list);
    AttachmentViewHolder2 holder = null;
    // The loop keeps the last attachment holder among the laid-out children; this task has only
    // one attachment.
    for (int i = 0; i < detailList.getChildCount(); i++) {
      if (detailList.getChildViewHolder(detailList.getChildAt(i)) instanceof AttachmentViewHolder2) {
        holder = (AttachmentViewHolder2) detailList.getChildViewHolder(detailList.getChildAt(i));
      }
    }
    assertEquals(attachment.sid, holder.attachment.sid);
    // Tapping the image opens a dialog whose content's first child is the zoomable TouchImageView.
    holder.itemView.findViewById(R.id.attachment_gallery_image).performClick();
    Dialog opened = ShadowDialog.getLatestDialog();
    assertTrue(((ViewGroup) opened.findViewById(android.R.id.content)).getChildAt(0)
        instanceof TouchImageView);
  }

  @Test
  public void theFreeUsersSizeLimitStopsAnUpload() throws Exception {
    Activity main = StartApp.launch();
    // The row is built by hand and is not tied to any stored task; only its size and status matter
    // to checkUploadable.
    Attachment2 big = new Attachment2();
    big.sid = "big";
    big.userId = "u1";
    big.taskSid = "t1";
    big.fileName = "scan.pdf";
    // One byte over 10485760 is refused.
    big.size = 10485760L + 1;
    big.syncStatus = 4;
    AttachmentService.getInstance().attachmentDao.insert(big);
    assertFalse(FileUtils.checkUploadable(big, main));
    // The refusal also writes status 3 to the stored row, read back from the DAO, so
    // checkUploadable updates the store and not only the object.
    assertEquals(3, AttachmentService.getInstance().attachmentDao.queryByUserAndSid("u1", "big")
        .list().get(0).syncStatus);
    // Exactly 10485760 bytes passes, so the limit includes its boundary; status 4 is set again so
    // this call starts from the same state.
    big.size = 10485760L;
    big.syncStatus = 4;
    assertTrue(FileUtils.checkUploadable(big, main));
  }

  /** An attachment whose file is not on this device yet is fetched when its task opens. */
  @Test
  public void anAttachmentWithoutItsFileIsFetchedWhenItsTaskOpens() throws Exception {
    Activity main = StartApp.launch();
    ListDriver.addTask(main, "Receipt");
    // loadAll().get(0) relies on Receipt being the only stored task.
    Task2 task = SelsaTixApplicationBase.getInstance().getDaoSession().getTask2Dao().loadAll().get(0);
    Attachment2 remote = new Attachment2();
    remote.sid = "remote";
    remote.userId = SelsaTixApplicationBase.getInstance().getCurrentUserId();
    remote.taskId = task.getId();
    remote.taskSid = task.getSid();
    remote.fileName = "scan.pdf";
    // The row has status 2 and no local path; opening the task should fetch its file.
    remote.syncStatus = 2;
    AttachmentService.getInstance().attachmentDao.insert(remote);

    ListDriver.row((RecyclerView) main.findViewById(R.id.list), "Receipt").performClick();
    Robolectric.buildActivity(com.selsatix.task.activity.TaskActivity.class,
        shadowOf(main).getNextStartedActivity()).setup().visible().get();
    // Idling lets the task screen's posted work queue the job before it is looked up.
    ListDriver.idle(0);
    // Jobs are looked up by attachment sid.
    assertTrue(AttachmentJobManager.getInstance().getJob("remote") instanceof DownloadJob);
  }

  /** Another file goes to the viewing app through the app's file provider, readable by it. */
  @Test
  public void aDocumentOpensInTheViewingAppThroughTheFileProvider() throws Exception {
    Activity main = StartApp.launch();
    ListDriver.addTask(main, "Receipt");
    Task2 task = SelsaTixApplicationBase.getInstance().getDaoSession().getTask2Dao().loadAll().get(0);
    File scan = new File(main.getCacheDir(), "scan.pdf");
    try (FileOutputStream out = new FileOutputStream(scan)) {
      out.write("%PDF-1.4".getBytes());
    }
    // addAttachment takes an absolute path and creates the attachment row for the task.
    FileUtils.addAttachment(task, scan.getAbsolutePath());

    ListDriver.row((RecyclerView) main.findViewById(R.id.list), "Receipt").performClick();
    Activity detail = Robolectric.buildActivity(com.selsatix.task.activity.TaskActivity.class,
        shadowOf(main).getNextStartedActivity()).setup().visible().get();
    RecyclerView detailList = detail.findViewById(R.id.detail_list);
    // Every attachment row's image is clicked; this task has only one.
    for (int i = 0; i < detailList.getChildCount(); i++) {
      if (detailList.getChildViewHolder(detailList.getChildAt(i)) instanceof AttachmentViewHolder2) {
        detailList.getChildAt(i).findViewById(R.id.attachment_gallery_image).performClick();
      }
    }
    Intent view = shadowOf(detail).getNextStartedActivity();
    // A content scheme rather than file, together with the read grant flag below, lets the
    // receiving app open the file.
    assertEquals("content", view.getData().getScheme());
    assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
  }
}
