package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceActivity;
import android.provider.CalendarContract;
import android.text.TextUtils;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.LyndonWu.CollectionList.R;
import com.selsatix.task.activity.preference.SettingsPreferences;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/**
 * Stand-in for the device's calendar program (the provider of CalendarContract's authority) under
 * Robolectric. It serves the calendars and events it is given: calendars are inserted at
 * Calendars.CONTENT_URI, events at Events.CONTENT_URI (each event is one instance, from DTSTART to
 * DTEND, no repeats), and instances are read at Instances.CONTENT_URI/begin/end. {@link #turnOn}
 * is the user's side: the app's calendar switch, and the permission to read this calendar;
 * {@link #choose} and {@link #tap} act in the app's calendar settings screens.
 */
public final class DeviceCalendar extends ContentProvider {

  private SQLiteDatabase db;

  /** Registers the stand-in for the calendar authority; the app's resolver then reaches it. */
  public static void install() {
    Robolectric.setupContentProvider(DeviceCalendar.class, CalendarContract.AUTHORITY);
  }

  /** Adds a calendar of the account me@example.com and gives its id. */
  public static long calendar(String name) {
    ContentValues values = new ContentValues();
    values.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, name);
    values.put(CalendarContract.Calendars.ACCOUNT_NAME, "me@example.com");
    return ContentUris.parseId(RuntimeEnvironment.getApplication().getContentResolver()
        .insert(CalendarContract.Calendars.CONTENT_URI, values));
  }

  /** Adds an event of an hour (a day if all-day, starting at midnight UTC) and gives its id. */
  public static long event(long calendarId, String title, long start, boolean allDay) {
    ContentValues values = new ContentValues();
    values.put(CalendarContract.Events.CALENDAR_ID, calendarId);
    values.put(CalendarContract.Events.TITLE, title);
    values.put(CalendarContract.Events.DTSTART, start);
    values.put(CalendarContract.Events.DTEND, start + (allDay ? 24 : 1) * 3600000L);
    values.put(CalendarContract.Events.ALL_DAY, allDay ? 1 : 0);
    return ContentUris.parseId(RuntimeEnvironment.getApplication().getContentResolver()
        .insert(CalendarContract.Events.CONTENT_URI, values));
  }

  /**
   * The user turns the calendar on in the settings that the main screen's menu opens, and lets the
   * app read the device calendar when it asks.
   */
  public static void turnOn(Activity main) {
    main.onOptionsItemSelected(new RoboMenuItem(R.id.menu_settings));
    PreferenceActivity settings = Robolectric.buildActivity(SettingsPreferences.class,
        shadowOf(main).getNextStartedActivity()).setup().get();
    ListDriver.tapSetting(settings, "prefkey_calendar_list_tab_enabled");
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
        shadowOf(settings).getLastRequestedPermission().requestedPermissions);
    settings.finish();
  }

  /**
   * In a calendar settings screen: taps the calendar's row and picks the visibility at the index
   * (show, calendar only, hide).
   */
  public static void choose(Activity settings, String calendar, int index) {
    tap(settings, calendar);
    ListView choices = ((Dialog) ShadowDialog.getLatestDialog()).findViewById(android.R.id.list);
    shadowOf(choices).performItemClick(index);
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** In a calendar settings screen: taps the row with this title. */
  public static void tap(Activity settings, String title) {
    RecyclerView list = settings.findViewById(R.id.list);
    list.measure(0, 0);
    list.layout(0, 0, 1000, 2000);
    for (int i = 0; i < list.getChildCount(); i++) {
      TextView text = (TextView) ((android.view.ViewGroup) list.getChildAt(i)).getChildAt(0);
      if (title.contentEquals(text.getText())) {
        list.getChildAt(i).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return;
      }
    }
    throw new AssertionError("no row " + title);
  }

  @Override
  public boolean onCreate() {
    db = SQLiteDatabase.create(null);
    db.execSQL("CREATE TABLE calendars (_id INTEGER PRIMARY KEY, calendar_displayName TEXT,"
        + " account_name TEXT, calendar_color INTEGER, visible INTEGER DEFAULT 1)");
    db.execSQL("CREATE TABLE events (_id INTEGER PRIMARY KEY, title TEXT, calendar_id INTEGER,"
        + " \"begin\" INTEGER, \"end\" INTEGER, allDay INTEGER DEFAULT 0, event_id INTEGER,"
        + " visible INTEGER DEFAULT 1, rrule TEXT, original_id TEXT, originalInstanceTime INTEGER)");
    return true;
  }

  @Override
  public Uri insert(Uri uri, ContentValues values) {
    List<String> path = uri.getPathSegments();
    if ("calendars".equals(path.get(0))) {
      return ContentUris.withAppendedId(uri, db.insertOrThrow("calendars", null, values));
    }
    ContentValues row = new ContentValues();
    row.put("title", values.getAsString(CalendarContract.Events.TITLE));
    row.put("calendar_id", values.getAsLong(CalendarContract.Events.CALENDAR_ID));
    row.put("\"begin\"", values.getAsLong(CalendarContract.Events.DTSTART));
    row.put("\"end\"", values.getAsLong(CalendarContract.Events.DTEND));
    Integer allDay = values.getAsInteger(CalendarContract.Events.ALL_DAY);
    row.put("allDay", allDay == null ? 0 : allDay);
    long id = db.insertOrThrow("events", null, row);
    ContentValues eventId = new ContentValues();
    eventId.put("event_id", id);
    db.update("events", eventId, "_id = ?", new String[] {String.valueOf(id)});
    return ContentUris.withAppendedId(uri, id);
  }

  @Override
  public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
      String sortOrder) {
    List<String> path = uri.getPathSegments();
    String[] columns = new String[projection.length];
    for (int i = 0; i < projection.length; i++) {
      columns[i] = "\"" + projection[i] + "\"";
    }
    if ("calendars".equals(path.get(0))) {
      return db.query("calendars", columns, selection, selectionArgs, null, null, sortOrder);
    }
    // instances/when/<begin>/<end>: the events that overlap the range
    String where = "\"begin\" < ? AND \"end\" > ?";
    if (!TextUtils.isEmpty(selection)) {
      where += " AND (" + selection + ")";
    }
    String[] args = {path.get(3), path.get(2)};
    if (selectionArgs != null) {
      String[] all = new String[2 + selectionArgs.length];
      System.arraycopy(args, 0, all, 0, 2);
      System.arraycopy(selectionArgs, 0, all, 2, selectionArgs.length);
      args = all;
    }
    return db.query("events", columns, where, args, null, null, "\"begin\"");
  }

  @Override
  public String getType(Uri uri) {
    return null;
  }

  @Override
  public int delete(Uri uri, String selection, String[] selectionArgs) {
    return 0;
  }

  @Override
  public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
    return 0;
  }
}
