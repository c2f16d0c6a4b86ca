package start;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;

/**
 * The host's part, not the app's: another app's content provider (decision 9) stands in under
 * Robolectric for its authority and answers a query on a path with the rows it was given; a path
 * given nothing answers no cursor, as a missing provider does.
 */
public class StandInProvider extends ContentProvider {

  private final Map<String, String[]> columnsByPath = new HashMap<>();

  private final Map<String, Object[][]> rowsByPath = new HashMap<>();

  /** Installs a stand-in for the authority. */
  public static StandInProvider install(String authority) {
    return Robolectric.setupContentProvider(StandInProvider.class, authority);
  }

  /** Serves these rows on the path (e.g. "/state"). */
  public StandInProvider serve(String path, String[] columns, Object[]... rows) {
    columnsByPath.put(path, columns);
    rowsByPath.put(path, rows);
    return this;
  }

  @Override
  public boolean onCreate() {
    return true;
  }

  @Override
  public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
      String sortOrder) {
    String[] columns = columnsByPath.get(uri.getPath());
    if (columns == null) {
      return null;
    }
    MatrixCursor cursor = new MatrixCursor(columns);
    for (Object[] row : rowsByPath.get(uri.getPath())) {
      cursor.addRow(row);
    }
    return cursor;
  }

  @Override
  public String getType(Uri uri) {
    return null;
  }

  @Override
  public Uri insert(Uri uri, ContentValues values) {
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
