/*
 * Opens voice input by holding the quick-add button, feeds the recognizer canned results and
 * failures, and then releases the button. There are three rounds: text heard after an earlier
 * failure ends up in the quick-add title, and two other failure codes each end in a different
 * toast. RECORD_AUDIO is granted first, since the hold is expected to start recording.
 */
package com.selsatix.task.dialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static start.ListDriver.idle;
import static start.ListDriver.touch;

import android.Manifest;
import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.LyndonWu.CollectionList.R;
import com.iflytek.cloud.SpeechRecognizer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import start.StartApp;

@RunWith(RobolectricTestRunner.class)
public class VoiceInputDialogFragmentTest {

  @Test
  public void heldAddButtonPutsTheSpokenTextIntoATitleAndReportsRecognizerErrors()
      throws Exception {
    Activity main = StartApp.launch();
    shadowOf(main.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
    View addButton = main.findViewById(R.id.add_task_btn);

    hold(addButton);
    SpeechRecognizer recognizer = SpeechRecognizer.getRecognizer();
    // A failure reported before the speech does not stop the text heard afterwards from reaching
    // the title.
    recognizer.fail(10118);
    // The expected title is "Buy milk": the "x" in the second group is not in it.
    recognizer.hear("{\"ws\":[{\"cw\":[{\"w\":\"Buy\"}]},{\"cw\":[{\"w\":\" milk\"},{\"w\":\"x\"}]}]}");
    release(addButton);
    assertEquals("Buy milk", ((EditText) main.findViewById(R.id.quick_add_title)).getText().toString());

    hold(addButton);
    SpeechRecognizer.getRecognizer().fail(20006);
    release(addButton);
    // Each failure code is checked by the toast it leaves, and the two codes give different
    // messages.
    assertEquals(main.getString(R.string.voice_input_record_failed), ShadowToast.getTextOfLatestToast());

    hold(addButton);
    SpeechRecognizer.getRecognizer().fail(10114);
    release(addButton);
    assertEquals(main.getString(R.string.voice_input_failed), ShadowToast.getTextOfLatestToast());
  }

  /** Held past the long-press time: the voice dialog opens and the recognizer listens. */
  private static void hold(View addButton) {
    touch(addButton, MotionEvent.ACTION_DOWN, 10, 10);
    // The idle lets the hold run long enough for the long press to open the dialog.
    idle(300);
  }

  /** The finger lifts: the recording ends. */
  private static void release(View addButton) {
    touch(addButton, MotionEvent.ACTION_UP, 10, 10);
    // Runs posted work, so the title or toast is in place before the assertion.
    idle(0);
  }
}
