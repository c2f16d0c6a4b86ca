/*
 * Exercises the search view reached from the options menu. Tasks are quick-added through the add
 * button and keywords are submitted as IME search actions. The results list, the kept-search
 * history and back navigation are then checked in turn. The static addTask and idle helpers are
 * package-visible so other tests in this package can import them. Both end by draining the main
 * looper so that work posted there has run before the next assertion.
 */
package com.selsatix.task.activity.quickdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.LyndonWu.CollectionList.R;
import com.selsatix.task.adapter.tasklist.TaskListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import start.StartApp;

@RunWith(RobolectricTestRunner.class)
public class HostFragmentSearchTest {

  @Test
  public void aKeywordAndATagAreFoundFromTheMenuAndTheSearchesKeptAreCleared() throws Exception {
    Activity activity = StartApp.launch();
    addTask(activity, "Buy milk #shop");
    addTask(activity, "Buy bread");
    addTask(activity, "Call mom #family");

    shadowOf(activity).clickMenuItem(R.id.menu_search);
    idle();
    View search = activity.findViewById(R.id.search_container);
    EditText box = search.findViewById(R.id.search_et);
    RecyclerView results = search.findViewById(R.id.list);

    search(box, "buy");
    // The lowercase keyword matches both Buy tasks, so matching ignores case. #shop then narrows
    // the results to the one tagged task.
    assertEquals(2, results.getAdapter().getItemCount());
    search(box, "#shop");
    assertEquals(1, results.getAdapter().getItemCount());
    // Compared by prefix only, so any text left after Buy milk in the stored title does not affect
    // the check.
    assertTrue(((TaskListAdapter) results.getAdapter()).getItemModel(0).getTitle()
        .startsWith("Buy milk"));

    // With nothing typed the searches kept show; clearing them empties the list.
    box.setText("");
    idle();
    ListView history = search.findViewById(R.id.history_list);
    // Two kept searches, one for each keyword submitted above.
    assertEquals(2, history.getAdapter().getCount());
    View clear = search.findViewById(R.id.clear_history);
    clear.performClick();
    idle();
    assertEquals(0, history.getAdapter().getCount());
    assertFalse(clear.isShown());

    // Back closes the search and shows the list again.
    activity.onBackPressed();
    idle();
    assertFalse(search.findViewById(R.id.search_layout).isShown());
    assertTrue(activity.findViewById(R.id.list).isShown());
  }

  /**
   * Sets the text and fires the search IME action as the keyboard's search key would. It then
   * idles so the results are updated before the caller reads the adapter.
   */
  private static void search(EditText box, String text) {
    box.setText(text);
    box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    idle();
  }

  /**
   * Opens quick-add with a DOWN then UP touch event on the add button at the same instant, so the
   * tap goes through the view's touch dispatch. It then types the title and submits it with the
   * DONE action. The looper is idled after each stage: first so the quick-add input can be found,
   * then so the new task has been handled.
   */
  static void addTask(Activity activity, String title) {
    View addButton = activity.findViewById(R.id.add_task_btn);
    long now = SystemClock.uptimeMillis();
    addButton.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
    addButton.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
    idle();
    EditText input = activity.findViewById(R.id.quick_add_title);
    input.setText(title);
    input.onEditorAction(EditorInfo.IME_ACTION_DONE);
    idle();
  }

  static void idle() {
    shadowOf(Looper.getMainLooper()).idle();
  }
}
