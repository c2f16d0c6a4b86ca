package com.selsatix.task.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import cn.selsatix.task.voice.IflytekVoiceInput;

import com.selsatix.task.activity.quickdate.HostFragment;
import com.selsatix.task.presenter.PresenterCallback;
import com.selsatix.task.resources.R;
import com.selsatix.task.view.GTasksDialog;

/**
 * The hold-to-talk dialog of the add button. While the button is held, the iFlytek recognizer
 * listens and the dialog shows what it recognised. On release the dialog closes: the text goes
 * into the title of a new task (the list's quick-add bar opens with it); without text the
 * recognizer's error (3: the recording failed, 4: recognition failed), or that nothing was
 * recognised, is reported to voiceListener. Sliding the finger up past the cancel distance first
 * cancels.
 */
public final class VoiceInputDialogFragment extends DialogFragment {

  public VoiceInputDialogListener voiceListener;
  private GTasksDialog dialog;
  private boolean cancelled = false;
  private IflytekVoiceInput voiceInput;
  private final StringBuilder text = new StringBuilder();
  private int messageResId = R.string.voice_input_listening;

  private final PresenterCallback recognizerCallback = new PresenterCallback() {
    @Override
    public void onStart() {
    }

    @Override
    public void onVolumeChanged(int volume) {
    }

    @Override
    public void onResult(String result) {
      text.append(result);
      showMessage();
    }

    @Override
    public void onError(int code) {
      messageResId = code == 3 ? R.string.voice_input_record_failed : R.string.voice_input_failed;
      showMessage();
    }
  };

  public static VoiceInputDialogFragment newInstance() {
    return new VoiceInputDialogFragment();
  }

  @NonNull
  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    dialog = new GTasksDialog(getActivity());
    dialog.setTitle(R.string.voice_input);
    dialog.setMessageResId(messageResId);
    return dialog;
  }

  /** The recognizer starts once, when the dialog first shows. */
  @Override
  public void onStart() {
    super.onStart();
    if (voiceInput == null) {
      voiceInput = new IflytekVoiceInput((AppCompatActivity) getActivity(), recognizerCallback);
      voiceInput.startRecognition(recognizerCallback);
    }
  }

  @Override
  public void onDestroy() {
    if (voiceInput != null) {
      voiceInput.stopRecognition();
      voiceInput = null;
    }
    super.onDestroy();
  }

  private void showMessage() {
    if (dialog == null) {
      return;
    }
    if (cancelled) {
      dialog.setMessageResId(R.string.voice_input_release_to_cancel);
    } else if (text.length() > 0) {
      dialog.setMessageText(text.toString());
    } else {
      dialog.setMessageResId(messageResId);
    }
  }

  /**
   * Follows the finger: distance is how far it moved up since the press. Past the cancel distance
   * the release cancels; sliding back below it arms the dialog again.
   */
  public void slideBy(float distance) {
    cancelled = distance > getResources().getDimension(R.dimen.voice_input_cancel_distance);
    showMessage();
  }

  /**
   * The finger was lifted: the recognizer stops and the dialog closes. Unless cancelled, the text
   * goes into a new task's title, or the failure is reported.
   */
  public void stopRecording() {
    if (voiceInput != null) {
      voiceInput.stopRecognition();
    }
    String message = text.length() == 0 ? getString(messageResId == R.string.voice_input_listening
        ? R.string.voice_input_no_text : messageResId) : null;
    Fragment host = getParentFragment();
    dismissAllowingStateLoss();
    if (cancelled) {
      return;
    }
    if (message == null) {
      if (host instanceof HostFragment) {
        ((HostFragment) host).onAddTaskClick(1);
        EditText title = (EditText) host.requireView().findViewById(R.id.quick_add_title);
        title.setText(text);
        title.setSelection(title.length());
      }
    } else if (voiceListener != null) {
      voiceListener.onVoiceInputFailed(message);
    }
  }

  /**
   * The screen that receives voice input.
   */
  public interface VoiceInputDialogListener {
    /**
     * True while the screen already shows its own voice input, so no new dialog is opened.
     */
    boolean isShowing();

    void onVoiceInputFailed(String message);
  }
}
