/*
 * Drives the login screen's third-party sign-in items under Robolectric against the server object
 * from Accounts.server(), which is started before each test and stopped after it. tap builds a
 * LoginMainActivity, clicks the button whose text matches a string resource, and returns the
 * activity. The tests then poll with await until the sign-on reaches the server or the current
 * user changes, and check fields of the current Task3. The QQ case also replays the stored account
 * through AccountActionDispatcher. The WeChat case expects a dialog instead of a sign-in.
 */
package cn.selsatix.task.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static start.Accounts.await;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.LyndonWu.CollectionList.R;
import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.data.Task3;
import com.selsatix.task.login.callback.Callback;
import com.selsatix.task.server.StandInServer;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.tauth.Tencent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import start.Accounts;
import start.StartApp;

@RunWith(RobolectricTestRunner.class)
public class ThirdPartySignInTest {

  private StandInServer server;

  @Before
  public void startServer() throws Exception {
    server = Accounts.server();
    StartApp.launch();
  }

  @After
  public void stopServer() {
    server.stop();
  }

  /**
   * Searches only the direct children of the content view's first child, so a button nested deeper
   * is not found. A missing title throws an AssertionError that names it.
   */
  private static Activity tap(int titleRes) {
    ActivityController<LoginMainActivity> controller = Robolectric.buildActivity(
        LoginMainActivity.class, new Intent()).setup();
    LoginMainActivity activity = controller.get();
    ViewGroup buttons = (ViewGroup) activity.findViewById(android.R.id.content);
    ViewGroup list = (ViewGroup) buttons.getChildAt(0);
    for (int i = 0; i < list.getChildCount(); i++) {
      View button = list.getChildAt(i);
      if (button instanceof Button
          && ((Button) button).getText().toString().equals(activity.getString(titleRes))) {
        button.performClick();
        // Returns after the first matching click, so tests can check whether the screen is
        // finishing.
        return activity;
      }
    }
    throw new AssertionError("no login item " + activity.getString(titleRes));
  }

  private static Task3 currentUser() {
    return SelsaTixApplicationBase.getInstance().getAccountManager().getCurrentUser();
  }

  @Test
  public void qqSignsOnAtTheServerAndAStoredQqAccountSignsInAgain() throws Exception {
    Activity screen = tap(R.string.a3r);
    // Waits for both the qq.com account on the server and the login screen finishing, so the
    // current-user checks below see the finished sign-in.
    await(() -> server.getAccount("qq.com", Tencent.OPEN_ID) != null && screen.isFinishing());
    Task3 user = currentUser();
    assertEquals(7, user.priority);
    assertEquals(Tencent.OPEN_ID, user.parentName);
    assertEquals(server.getAccount("qq.com", Tencent.OPEN_ID).userId, user.title);
    assertFalse(user.isCompleted());

    // Clearing parentName first makes the check after dispatch prove that dispatch set it again.
    // The server's signOns count must then reach 2.
    user.parentName = null;
    // The callbacks are empty, and the assertions run right after dispatch returns with no await.
    new AccountActionDispatcher().dispatch(screen, user, new Callback() {
      @Override public void onStart() { }
      @Override public void onStop() { }
    });
    assertEquals(Tencent.OPEN_ID, user.parentName);
    assertEquals(2, server.getAccount("qq.com", Tencent.OPEN_ID).signOns);
  }

  @Test
  public void weiboSignsOnWithItsUid() throws Exception {
    tap(R.string.a3s);
    // Polls until the current user's priority is 8, then checks the uid locally and on the server.
    await(() -> currentUser().priority == 8);
    assertEquals(SsoHandler.UID, currentUser().parentName);
    assertNotNull(server.getAccount("weibo.com", SsoHandler.UID));
  }

  @Test
  public void weChatWithoutTheWeChatAppAsksToInstallIt() throws Exception {
    tap(R.string.a7d);
    // Runs pending main-looper work so the dialog exists before it is checked.
    shadowOf(Looper.getMainLooper()).idle();
    assertNotNull(ShadowDialog.getLatestDialog());
    assertTrue(ShadowDialog.getLatestDialog().isShowing());
    // The current user still reports isUrgent after the refused WeChat login.
    assertTrue(currentUser().isUrgent());
  }
}
