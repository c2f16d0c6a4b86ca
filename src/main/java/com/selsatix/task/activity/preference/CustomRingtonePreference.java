/*
 * Preference row that shows the currently chosen ringtone and opens a picker for it. A
 * RingtoneSource supplies the stored URI string, the texts the picker shows and the reaction to
 * the permission dialog. setSource must be called before the picker is used, because it creates
 * the RingtonePickerHelper that startPicker relies on. A picked URI goes through the normal change
 * listener before it is kept, and the summary is rebuilt from the URI each time.
 */
package com.selsatix.task.activity.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.preference.Preference;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.selsatix.task.duedate.PreferencesHelper;
import com.selsatix.task.duedate.RingtonePickerHelper;
import com.selsatix.task.utils.CalendarSwitch;
import com.selsatix.task.utils.NotificationRingtones;
import com.selsatix.task.view.GTasksDialog;
import com.selsatix.task.resources.R;

public class CustomRingtonePreference extends Preference {
  /**
   * Comes from the ringtoneType XML attribute and defaults to RingtoneManager.TYPE_ALL; it is
   * passed to the picker helper.
   */
  private int ringtoneType;
  private Context context;

  private Uri ringtoneUri;
  private RingtonePickerHelper ringtonePlayer;

  /**
   * Stays null until setSource, so loading, refreshing and the permission callback do nothing
   * without it.
   */
  private RingtoneSource ringtoneSource = null;

  public interface RingtoneSource {
    String getUriString();

    Uri getUri();

    String getSummaryText();

    String getRingtoneName();

    String getTitle();

    void onPermissionGranted();
  }


  public CustomRingtonePreference(Context context) {
    this(context, null);
  }

  public CustomRingtonePreference(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public CustomRingtonePreference(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    this.context = context;

    TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CustomRingtonePreference, defStyle, 0);
    ringtoneType = ta.getInt(R.styleable.CustomRingtonePreference_ringtoneType, RingtoneManager.TYPE_ALL);
    ta.recycle();

    // No source is set yet at this point, so this call returns at once; the real load happens in
    // setSource.
    loadRingtone(ringtoneType);
  }

  /**
   * An empty or null stored string becomes Uri.EMPTY, which the summary shows as silent. A new
   * picker helper is built on every call, bound to the current URI and type.
   */
  private void loadRingtone(int ringtoneType) {
    if(ringtoneSource == null) {
      return;
    }
    String uriString = ringtoneSource.getUriString();
    if(TextUtils.isEmpty(uriString)) {
      ringtoneUri = Uri.EMPTY;
    } else {
      ringtoneUri = Uri.parse(uriString);
    }

    updateSummary(ringtoneUri);

    ringtonePlayer = new RingtonePickerHelper(context, ringtoneUri, pickerListener, ringtoneType);
  }

  /**
   * Re-reads the stored URI like loadRingtone but keeps the existing picker helper; notifyChanged
   * makes the list redraw the row with the new summary.
   */
  public final void refreshSource(){
    if(ringtoneSource == null) {
      return;
    }
    String uriString = ringtoneSource.getUriString();
    if(TextUtils.isEmpty(uriString)) {
      ringtoneUri = Uri.EMPTY;
    } else {
      ringtoneUri = Uri.parse(uriString);
    }

    updateSummary(ringtoneUri);
    notifyChanged();
  }
  public final void setSource(RingtoneSource source){
    this.ringtoneSource = source;
    loadRingtone(ringtoneType);
  }

  /**
   * Apart from onRingtonePicked, each callback forwards to ringtoneSource without a null check, so
   * it relies on setSource having run.
   */
  private RingtonePickerHelper.RingtonePickerListener pickerListener = new RingtonePickerHelper.RingtonePickerListener() {
    @Override
    public void onRingtonePicked(Uri uri) {

      // The change listener gets Uri.EMPTY in place of null. The stored URI changes only when the
      // listener accepts it, but the summary below is updated either way.
      if (callChangeListener(uri != null ? uri : Uri.EMPTY)) {
        ringtoneUri = uri;
      }

      updateSummary(uri);
    }

    @Override
    public String getRingtoneName() {
      return ringtoneSource.getRingtoneName();
    }

    @Override
    public Uri getUri() {
      return ringtoneSource.getUri();
    }

    @Override
    public String getSummaryText() {
      return ringtoneSource.getSummaryText();
    }

    @Override
    public String getTitle() {
      return ringtoneSource.getTitle();
    }
  };

  /**
   * The checks run in order: empty means silent, then the system default, then the two app-bundled
   * sounds, and last a lookup by the system. If that lookup returns null, the old summary stays.
   */
  private void updateSummary(Uri uri) {
    if (uri.equals(Uri.EMPTY)) {
      setSummary(R.string.silent_ringtone);
    } else if (RingtoneManager.isDefault(uri)) {
      setSummary(R.string.default_ringtone);
    } else if(NotificationRingtones.isPopRingtone(uri)){
      setSummary(NotificationRingtones.getPopName());
    } else if (NotificationRingtones.isPomoRingtone(uri)) {
      setSummary(NotificationRingtones.getPomoName());
    } else{
      Ringtone r = RingtoneManager.getRingtone(context, uri);
      if (r != null) {
        setSummary(r.getTitle(context));
      }
    }
  }

  /**
   * The flag is written before the dialog is shown, so the explanation appears at most once. For
   * example, on a first call without permission the flag is false and the dialog shows; on the
   * next call the flag is true and the picker opens directly. Pressing the dialog button calls the
   * source's onPermissionGranted rather than startPicker.
   */
  public final void requestRingtone() {
    if (CalendarSwitch.isPermissionGranted() || PreferencesHelper.getInstance().getBoolean4("has_request_ringtone_permission", false)) {
      startPicker();
    } else {
      PreferencesHelper.getInstance().setBoolean("has_request_ringtone_permission", true);
      final GTasksDialog dialog = new GTasksDialog(context);
      dialog.setMessageResId(R.string.ringtone_request_permission_dialog_message);
      dialog.setPositiveButton(R.string.dialog_i_know, new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          dialog.dismiss();
          if(ringtoneSource!=null) {
          ringtoneSource.onPermissionGranted();
          }
        }
      });
      dialog.show();
    }
  }

  public final void startPicker() {
    // The helper is given the latest URI first, so the picker opens with the current choice
    // marked.
    ringtonePlayer.currentUri = (ringtoneUri);
    ringtonePlayer.showRingtonePicker();
  }
}
