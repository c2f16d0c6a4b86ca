package com.selsatix.task.duedate;

import android.content.Context;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;

import com.selsatix.task.resources.R;
import com.selsatix.task.view.GTasksDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The ringtone picker behind a ringtone preference: a single-choice dialog titled by the
 * listener, with silent, the system default, the app's own ringtone (the listener's name and
 * uri) and the system's ringtones of the type. The row of {@link #currentUri} starts checked; a
 * pick goes to the listener (Uri.EMPTY for silent) and closes the dialog.
 */
public class RingtonePickerHelper {

  public interface RingtonePickerListener {
    void onRingtonePicked(Uri uri);

    String getRingtoneName();

    Uri getUri();

    String getSummaryText();

    String getTitle();
  }

  private final Context context;
  private final RingtonePickerListener listener;
  private final int ringtoneType;
  public Uri currentUri;

  public RingtonePickerHelper(Context context, Uri currentUri, RingtonePickerListener listener,
      int ringtoneType) {
    this.context = context;
    this.currentUri = currentUri;
    this.listener = listener;
    this.ringtoneType = ringtoneType;
  }

  public void showRingtonePicker() {
    final List<CharSequence> names = new ArrayList<>();
    final List<Uri> uris = new ArrayList<>();
    names.add(context.getString(R.string.silent_ringtone));
    uris.add(Uri.EMPTY);
    names.add(context.getString(R.string.default_ringtone));
    uris.add(RingtoneManager.getDefaultUri(ringtoneType));
    names.add(listener.getRingtoneName());
    uris.add(listener.getUri());
    RingtoneManager manager = new RingtoneManager(context);
    manager.setType(ringtoneType);
    Cursor cursor = manager.getCursor();
    if (cursor != null) {
      while (cursor.moveToNext()) {
        names.add(cursor.getString(RingtoneManager.TITLE_COLUMN_INDEX));
        uris.add(manager.getRingtoneUri(cursor.getPosition()));
      }
    }

    int checked = uris.indexOf(currentUri == null ? Uri.EMPTY : currentUri);
    final GTasksDialog dialog = new GTasksDialog(context);
    dialog.setTitle(listener.getTitle());
    dialog.setSingleChoiceItems(names.toArray(new CharSequence[0]), checked,
        new GTasksDialog.ItemClickListener() {
          @Override
          public void onClick(android.app.Dialog d, int which) {
            Uri picked = uris.get(which);
            currentUri = picked;
            listener.onRingtonePicked(picked);
            dialog.dismiss();
          }
        });
    dialog.setNegativeButton(android.R.string.cancel, null);
    dialog.show();
  }
}
