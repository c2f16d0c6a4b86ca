package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import com.LyndonWu.CollectionList.R;
import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.activity.TaskActivity;
import com.selsatix.task.constant.Constants;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The ways in from the first screen of a phone, by touch: each control lies in its window. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
public class WalkFromStartTest {

  @Test
  public void theMenuTheQuickAddBarTheSidebarAndTheSignUpTipAreReachedByTouch() throws Exception {
    Activity main = StartApp.launch();
    View root = main.getWindow().getDecorView();
    SelsaTixApplicationBase app = SelsaTixApplicationBase.getInstance();

    // The overflow menu, its "Sort by" list, and a sort type for the Inbox.
    tap(root, find(root, "More options"));
    tap(popup(), find(popup(), main.getString(R.string.sort_by)));
    tap(popup(), find(popup(), main.getString(R.string.sort_by_priority)));
    assertEquals(Constants.SortType.PRIORITY,
        app.getProjectService().getDefaultProject(app.getCurrentUserId()).getSortType());

    // The quick-add bar: a title typed there becomes a row, and the row opens the task.
    tap(root, find(root, main.getString(R.string.add_task)));
    EditText title = main.findViewById(R.id.quick_add_title);
    assertReachable(root, title);
    assertTrue("the title field is 78 px", title.getWidth() > root.getWidth() / 2);
    title.setText("Buy milk");
    title.onEditorAction(EditorInfo.IME_ACTION_DONE);
    settle(root);
    tap(root, ListDriver.row(main.findViewById(R.id.list), "Buy milk"));
    assertEquals(TaskActivity.class.getName(),
        shadowOf(main).getNextStartedActivity().getComponent().getClassName());

    // The sidebar, and a list picked there.
    DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
    View sidebar = main.findViewById(R.id.sidebar_list);
    tap(root, find(root, "Navigate up"));
    settle(root);
    assertTrue("the sidebar shows", drawer.isDrawerOpen(sidebar));
    tap(root, find(sidebar, "Today"));
    settle(root);
    assertFalse("the sidebar closes", drawer.isDrawerOpen(sidebar));
    assertEquals("Today", main.getTitle().toString());

    // The sign-up tip opens the sign-in screen, whose sign-in button is within reach.
    tap(root, find(root, main.getString(R.string.text_sign_up)));
    Intent started = shadowOf(main).getNextStartedActivity();
    assertNotNull("the sign-up tip started no screen", started);
    View signIn = Robolectric.buildActivity(Class.forName(started.getComponent().getClassName())
        .asSubclass(Activity.class), started).setup().visible().get().getWindow().getDecorView();
    settle(signIn);
    assertReachable(signIn, find(signIn, main.getString(R.string.btn_sgin_in)));
  }

  /** The control is shown, more than 0 px each way and wholly inside its window. */
  private static Rect assertReachable(View root, View view) {
    assertNotNull("no such control", view);
    int[] at = new int[2];
    view.getLocationOnScreen(at);
    Rect place = new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
    root.getLocationOnScreen(at);
    Rect window = new Rect(at[0], at[1], at[0] + root.getWidth(), at[1] + root.getHeight());
    String name = view + " at " + place.toShortString();
    assertTrue(name + " is not shown", view.isShown());
    assertTrue(name + " is 0 px", view.getWidth() > 0 && view.getHeight() > 0);
    assertTrue(name + " lies outside " + window.toShortString(), window.contains(place));
    place.offset(-window.left, -window.top);
    return place;
  }

  /** A finger down and up at the control's centre, sent to the window's root. */
  private static void tap(View root, View view) {
    Rect place = assertReachable(root, view);
    long now = SystemClock.uptimeMillis();
    for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
      root.dispatchTouchEvent(MotionEvent.obtain(now, now + (action == MotionEvent.ACTION_UP
          ? 50 : 0), action, place.exactCenterX(), place.exactCenterY(), 0));
    }
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
  }

  /** The root of the latest popup window (a menu). */
  private static View popup() {
    return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
        .getRootView();
  }

  /** Frames drawn while the clock runs, so that the drawer slides to its place. */
  private static void settle(View root) {
    Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(),
        Bitmap.Config.ARGB_8888));
    for (int i = 0; i < 20; i++) {
      root.draw(canvas);
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }
  }

  /** The shown view whose text or content description is the text, or null. */
  private static View find(View view, String text) {
    CharSequence own = view instanceof TextView ? ((TextView) view).getText()
        : view.getContentDescription();
    if (view.getVisibility() != View.VISIBLE || own != null && text.equalsIgnoreCase("" + own)) {
      return view.getVisibility() == View.VISIBLE ? view : null;
    }
    for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
      View found = find(((ViewGroup) view).getChildAt(i), text);
      if (found != null) {
        return found;
      }
    }
    return null;
  }
}
