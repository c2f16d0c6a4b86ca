package com.selsatix.task.dialog;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.selsatix.task.resources.R;
import com.selsatix.task.view.GTasksDialog;

/**
 * The hold-to-talk dialog of the add button. Speech recognition comes from a vendor SDK that this
 * build does not have, so the dialog only tells the user that voice input is not available: it
 * shows while the button is held, and on release it closes and reports the failure to
 * voiceListener, unless the finger slid up past the cancel distance first.
 */
public final class VoiceInputDialogFragment extends DialogFragment {

  public VoiceInputDialogListener voiceListener;
  private GTasksDialog dialog;
  private boolean cancelled = false;

  public static VoiceInputDialogFragment newInstance() {
    return new VoiceInputDialogFragment();
  }

  @NonNull
  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    dialog = new GTasksDialog(getActivity());
    dialog.setTitle(R.string.voice_input);
    dialog.setMessageResId(R.string.voice_input_not_available);
    return dialog;
  }

  /**
   * Follows the finger: distance is how far it moved up since the press. Past the cancel distance
   * the release cancels; sliding back below it arms the dialog again.
   */
  public void slideBy(float distance) {
    cancelled = distance > getResources().getDimension(R.dimen.voice_input_cancel_distance);
    if (dialog != null) {
      dialog.setMessageResId(cancelled ? R.string.voice_input_release_to_cancel
          : R.string.voice_input_not_available);
    }
  }

  /**
   * The finger was lifted: closes the dialog and, unless cancelled, reports that no text could be
   * recognised.
   */
  public void stopRecording() {
    String message = getString(R.string.voice_input_not_available);
    dismissAllowingStateLoss();
    if (!cancelled && voiceListener != null) {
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
