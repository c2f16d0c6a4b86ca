/*
 * Shows a four-row attachment menu and forwards the tapped row to a Callback looked up at tap
 * time. The lookup tries the parent fragment, then the host activity, and finally a static no-op.
 * Each tap reports onMenuDismissed before the specific selection callback, sends one analytics
 * attachment event, and then closes the dialog.
 */
package com.selsatix.task.dialog;

import android.app.Dialog;
import android.os.Bundle;

import com.selsatix.task.common.analytics.AnalyticsHelper;
import com.selsatix.task.view.GTasksDialog;
import com.selsatix.task.adapter.IconMenuAdapter;
import com.selsatix.task.resources.R;

public final class AttachMenuDialogFragment extends androidx.fragment.app.DialogFragment {

  /**
   * Shared fallback, so the click handler can call callbacks without null checks when neither the
   * parent fragment nor the activity implements Callback.
   */
  private static Callback noOpCallback = new Callback() {

    @Override
    public final void onPhotoSelected() {
    }

    @Override
    public final void onCameraSelected() {
    }

    @Override
    public final void onRecordSelected() {
    }

    @Override
    public final void onMenuDismissed() {
    }

    @Override
    public final void onOtherAttachmentSelected() {
    }
  };

  public static AttachMenuDialogFragment newInstance() {
    return new AttachMenuDialogFragment();
  }

  @Override
  public final Dialog onCreateDialog(Bundle bundle) {
    GTasksDialog dialog = new GTasksDialog(getActivity());
    // Icons pair by index with the attach_choice strings, and the same index picks the switch
    // branch below. Reordering one without the others mismatches label, icon and action.
    int[] iArr = {
        R.string.ic_svg_camara, R.string.ic_svg_share_image,
        R.string.ic_svg_audio_record, R.string.ic_svg_file
    };
    String[] stringArray = getResources().getStringArray(
        R.array.attach_choice);
    dialog.setListAdapter(new IconMenuAdapter(getActivity(), stringArray, iArr),
        new GTasksDialog.ItemClickListener() {

          @Override
          public final void onClick(Dialog dialog, int i) {
            // Sent for every row, including an index outside 0–3, and before the selection
            // callback, so receivers see the dismissal first.
            getCallback().onMenuDismissed();
            switch (i) {
              case 0:
                AnalyticsHelper.getAnalyticsDispatcher2().sendAttachmentEvent(
                    "optionMenu", "camera");
                getCallback().onCameraSelected();
                break;
              case 1:
                AnalyticsHelper.getAnalyticsDispatcher2().sendAttachmentEvent(
                    "optionMenu", "photo");
                getCallback().onPhotoSelected();
                break;
              case 2:
                AnalyticsHelper.getAnalyticsDispatcher2().sendAttachmentEvent(
                    "optionMenu", "record");
                getCallback().onRecordSelected();
                break;
              case 3:
                AnalyticsHelper.getAnalyticsDispatcher2().sendAttachmentEvent(
                    "optionMenu", "other_attachment");
                getCallback().onOtherAttachmentSelected();
                break;
              default:
                break;
            }
            dialog.dismiss();
          }
        });
    return dialog;
  }

  /**
   * Resolved on each call rather than stored. The parent fragment wins when both it and the
   * activity implement Callback.
   */
  private Callback getCallback() {
    if (getParentFragment() != null && (getParentFragment() instanceof Callback)) {
      return (Callback) getParentFragment();
    }
    if (getActivity() instanceof Callback) {
      return (Callback) getActivity();
    }
    return noOpCallback;
  }

  public interface Callback {

    void onCameraSelected();

    void onMenuDismissed();

    void onOtherAttachmentSelected();

    void onPhotoSelected();

    void onRecordSelected();
  }
}
