/*
 * Tests voice notes at two levels. Two tests drive the app's screens. In the first, Record is
 * chosen from a task's attach menu with the microphone permission denied. In the second, the
 * permission is granted, a recording is made and stopped through its notification twice, and then
 * the last note is played. Two tests call RecordingController and MediaPlayerService directly to
 * check the time limit, stopping on a ringing call, and the player's sequence of states. The
 * robolectric.bindRealServices system property is set before each test and cleared after it.
 */
package com.selsatix.task.soundrecorder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.LyndonWu.CollectionList.R;
import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.activity.TaskActivity;
import com.selsatix.task.attachment.viewholder.AttachmentViewHolder2;
import com.selsatix.task.data.Attachment2;
import com.selsatix.task.service.AttachmentService;
import com.selsatix.task.utils.AttachmentFileUtils;
import com.selsatix.task.view.GTasksDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import start.ListDriver;
import start.StartApp;

/**
 * A voice note: RecordingController binds the real RecorderService (the microphone is
 * Robolectric's MediaRecorder), which stops the recording at its time limit or on a call; the
 * player service pauses on a call. The services read the clock that the looper moves on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.selsatix.task.soundrecorder"})
public class RecordingTest {

  @Before
  public void bindRealServices() {
    // Set before each test so that bindService calls made during it connect to the actual service
    // classes.
    System.setProperty("robolectric.bindRealServices", "true");
  }

  @After
  public void stopBindingRealServices() {
    // Cleared afterwards so the setting does not carry over into other tests run in the same JVM.
    System.clearProperty("robolectric.bindRealServices");
  }

  // Reads RecordingController's private service field by reflection, because the test needs the
  // bound RecorderService's recorder and outputPath.
  private static RecorderService serviceOf(RecordingController controller) throws Exception {
    Field field = RecordingController.class.getDeclaredField("service");
    field.setAccessible(true);
    return (RecorderService) field.get(controller);
  }

  // Sets the shadow telephony call state to ringing; the assertions after each call show how the
  // recorder and player services react to it.
  private static void callComes(Context context) {
    shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE))
        .setCallState(TelephonyManager.CALL_STATE_RINGING);
  }

  /** The task's screen opened from the main list, then Record picked from its attach menu. */
  private static TaskActivity record(Activity main) {
    // Opens the row titled "Call mum" in the main list; the test must have added that task first.
    TaskActivity detail = ListDriver.openTask(main, main.findViewById(R.id.list), "Call mum").get();
    ((Toolbar) detail.findViewById(R.id.toolbar)).getMenu()
        .performIdentifierAction(R.id.add_attachment, 0);
    ListDriver.idle(0);
    // Position 2 of the attach dialog's list is the Record entry that the method's doc refers to.
    shadowOf(((GTasksDialog) ShadowDialog.getLatestDialog()).listView).performItemClick(2);
    ListDriver.idle(2000);
    return detail;
  }

  @Test
  public void withoutTheMicrophoneRecordAsksForItAndRecordsNothing() throws Exception {
    Activity main = StartApp.launch();
    shadowOf(main.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO);
    ListDriver.addTask(main, "Call mum");
    TaskActivity detail = record(main);
    // With the permission denied, the only effect is a request for RECORD_AUDIO: no recording
    // notification is posted, and the task screen stays open.
    assertArrayEquals(new String[] {Manifest.permission.RECORD_AUDIO},
        shadowOf(detail).getLastRequestedPermission().requestedPermissions);
    assertNull(shadowOf(detail.getSystemService(NotificationManager.class))
        .getNotification(62343234));
    assertFalse(detail.isFinishing());
  }

  @Test
  public void aVoiceNoteRecordedInTheTaskScreenIsAttachedAndPlays() throws Exception {
    Activity main = StartApp.launch();
    shadowOf(main.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
    ListDriver.addTask(main, "Call mum");
    RecyclerView list = main.findViewById(R.id.list);
    // Two takes. After each one, the user's attachment count must equal the take number, so each
    // stop must add exactly one attachment.
    for (int take = 1; take <= 2; take++) {
      TaskActivity detail = record(main);
      // The stop of the recording's notification.
      NotificationManager notifications = detail.getSystemService(NotificationManager.class);
      // The same notification id is looked up on every take, so each recording must post it again.
      shadowOf(notifications).getNotification(62343234).contentIntent.send();
      ListDriver.idle(0);
      assertEquals(take, AttachmentService.getInstance().attachmentDao
          .queryByUser(SelsaTixApplicationBase.getInstance().getCurrentUserId()).list().size());
    }

    // Reopened, the task shows its voice notes; a tap plays one.
    TaskActivity detail = ListDriver.openTask(main, list, "Call mum").get();
    // Every data source is reported as 60000 ms long, so 15000 ms of playing gives a progress of
    // 15000 / 60000 = 0.25, the value checked below.
    ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
    RecyclerView attachments = detail.findViewById(R.id.detail_list);
    // The last child of the detail list is taken as the newest attachment row, and its holder's
    // attachment must be audio.
    View row = attachments.getChildAt(attachments.getChildCount() - 1);
    Attachment2 note = ((AttachmentViewHolder2) attachments.getChildViewHolder(row)).attachment;
    assertEquals(AttachmentFileUtils.FileType.AUDIO, note.fileType);
    row.findViewById(R.id.attachment_gallery_image).performClick();
    ListDriver.idle(15000);
    // mediaPlayer is a static field, so the test can read the player the service created without
    // holding the service.
    assertTrue(MediaPlayerService.mediaPlayer.isPlaying());
    assertEquals(0.25f, MediaPlayerService.getProgress(), 0.01f);
  }

  @Test
  public void aRecordingStopsAtTheTimeLimitAndOnACall() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    RecordingController controller = new RecordingController(app);
    List<Boolean> states = new ArrayList<>();
    // The listener is set before startRecording, so the first state change, true, is captured.
    controller.listener = states::add;
    controller.startRecording(1L, MediaRecorder.OutputFormat.THREE_GPP, ".3gp", 5242880L);
    // Idling lets the bind complete and the service start recording before the checks below run.
    shadowOf(Looper.getMainLooper()).idle();

    assertTrue(controller.bound);
    assertEquals(List.of(true), states);
    RecorderService service = serviceOf(controller);
    assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadowOf(service.recorder).getState());
    assertTrue(service.outputPath.endsWith(".3gp"));

    // Past 40 minutes the service tells the stop action and says so.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(RecordingController.RECORDE_TIME_LIMIT + 1));
    assertTrue(controller.isTimeLimitReached());
    assertEquals(app.getString(R.string.record_time_out_of_limit), ShadowToast.getTextOfLatestToast());
    // The stop request is the last broadcast the application sent.
    Intent stop = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
    assertEquals("stop_recording_action", stop.getAction());

    // A call stops the recorder.
    callComes(app);
    // After the ringing call, the service has already cleared its recorder field, before any
    // stopRecording.
    assertNull(service.recorder);
    // stopRecording unbinds the service, and the listener receives false, so the recorded states
    // are true and then false.
    controller.stopRecording();
    assertFalse(controller.bound);
    assertEquals(List.of(true, false), states);
  }

  @Test
  public void playbackPausesOnACall() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    String path = app.getFilesDir() + "/note.3gpp";
    // addMediaInfo registers the path with ShadowMediaPlayer, so setting it as a data source works
    // without a real file and reports a duration of 60000 ms.
    ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path),
        new ShadowMediaPlayer.MediaInfo(60000, 0));
    // The path reaches the service as the "path" extra of the intent; create and then bind run the
    // service's lifecycle.
    MediaPlayerService service = Robolectric.buildService(MediaPlayerService.class,
        new Intent(app, MediaPlayerService.class).putExtra("path", path)).create().bind().get();
    List<Integer> states = new ArrayList<>();
    service.stateListener = states::add;
    MediaPlayer player = MediaPlayerService.mediaPlayer;

    // Seeking to 15000 of 60000 ms puts the progress at a quarter; after idling, the player must
    // be playing.
    service.seekTo(15000);
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue(player.isPlaying());
    assertEquals(0.25f, MediaPlayerService.getProgress(), 0.01f);
    callComes(app);
    assertFalse(player.isPlaying());
    // onCompletion is called directly; afterwards the static player field must be null.
    service.onCompletion(player);
    assertNull(MediaPlayerService.mediaPlayer);
    // Three state changes are expected in this order, one for each event above: playing, the pause
    // on the call, and completion.
    assertEquals(List.of(1, 2, 0), states);
  }
}
