/*
 * Runs the paid-upgrade flow under Robolectric. Before each test it starts the server, launches
 * the app, and signs up an account through the sync Communicator. It saves that account, switches
 * to it as the current user, and subscribes this test on the default EventBus to collect
 * PayResultEvents. awaitEnd polls those events until the latest has status 1. One test fills the
 * list quota and walks the limit dialog to an order that stays unpaid. The other runs a WeChat pay
 * task with no WeChat app. Both tests expect one order on the server and an account that is not
 * pro.
 */
package cn.selsatix.task.payfor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.LyndonWu.CollectionList.R;
import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.common.AppLog;
import com.selsatix.task.data.Task3;
import com.selsatix.task.duedate.LimitManager;
import com.selsatix.task.network.sync.Communicator;
import com.selsatix.task.network.sync.common.model.SignUserInfo;
import com.selsatix.task.promotion.QuotaLimitManager;
import com.selsatix.task.promotion.UserStateManager;
import com.selsatix.task.server.StandInServer;
import com.selsatix.task.sync.ApiClientManager;
import com.selsatix.task.upgrade.PayResultEvent;
import com.selsatix.task.upgrade.PaymentInfo;
import com.selsatix.task.view.GTasksDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import start.Accounts;
import start.ListDriver;
import start.StartApp;

@RunWith(RobolectricTestRunner.class)
public class ProPurchaseTest {

  private StandInServer server;
  private Activity main;
  private Task3 user;
  /**
   * Appended in arrival order by onPayResult; the tests index into it by position.
   */
  private final List<PayResultEvent> events = new ArrayList<>();

  @Subscribe
  public void onPayResult(PayResultEvent event) {
    events.add(event);
  }

  @Before
  public void signIn() throws Exception {
    server = Accounts.server();
    main = StartApp.launch();
    Communicator communicator = ApiClientManager.getInstance().getSyncCommunicator();
    SignUserInfo info = communicator.signup("pay@example.com", "secret", communicator.getInviteCode());
    UserStateManager accounts = SelsaTixApplicationBase.getInstance().getAccountManager();
    Task3 account = new Task3();
    // The signup's user id and token become the Task3's title and id. After saving, the account is
    // looked up again by title to switch to it.
    account.title = info.getUserId();
    account.id = info.getToken();
    account.priority = 2;
    accounts.saveUser(account);
    accounts.switchUser(accounts.getUserById(account.title));
    user = accounts.getCurrentUser();
    // Registering only after sign-in leaves events holding only what the test body triggers.
    EventBus.getDefault().register(this);
  }

  @After
  public void stop() {
    EventBus.getDefault().unregister(this);
    server.stop();
  }

  private void awaitEnd() throws InterruptedException {
    // Polls up to 250 times at 20 ms, about 5 seconds, idling the main looper on each pass so
    // posted work runs. It stops early once the last event has status 1.
    for (int i = 0; i < 250 && (events.isEmpty() || events.get(events.size() - 1).status != 1); i++) {
      Thread.sleep(20);
      shadowOf(Looper.getMainLooper()).idle();
    }
    // Fails if time ran out. With no events at all, get(-1) throws instead.
    assertEquals(1, events.get(events.size() - 1).status);
  }

  @Test
  public void overTheListLimitTheUserPicksAPlanPaysWithAlipayUnpaidAndStaysLimited()
      throws Exception {
    AppLog.enabled = true;
    ShadowLog.clear();
    // Creates projectNumber lists from getLimits(false), so the following check finds the limit
    // reached.
    for (int i = 1; i <= LimitManager.getInstance().getLimits(false).projectNumber; i++) {
      ListDriver.newList("List " + i);
    }
    QuotaLimitManager limits = new QuotaLimitManager(main);
    // Returning true here also shows the limit dialog. The three clicks after it press the
    // positive button, then pick item 1 and then item 0 in the dialogs that open in turn.
    assertTrue(limits.checkProjectLimit(user.title, user.isCompleted()));
    ((GTasksDialog) ShadowDialog.getLatestDialog()).positiveButton.performClick();
    ((GTasksDialog) ShadowDialog.getLatestDialog()).listView.performItemClick(null, 1, 1);
    ((GTasksDialog) ShadowDialog.getLatestDialog()).listView.performItemClick(null, 0, 0);
    awaitEnd();
    AppLog.enabled = false;
    // The limit prompt's show and the order's start reach the Umeng listener; the unpaid answer
    // no success.
    List<String> logged = new ArrayList<>();
    // Collects the messages under the event tag in logged order for the comparison below.
    for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SelsaTix.EVENT")) {
      logged.add(item.msg);
    }
    assertEquals(List.of("CATEGORY: upgrade_data, ACTION: show, EVENT: limit_dialog",
        "CATEGORY: upgrade_data, ACTION: purchase, EVENT: pro_year"), logged);
    // The events arrive as status 0, then 101, then the closing 1 that awaitEnd waited for.
    assertEquals(3, events.size());
    assertEquals(0, events.get(0).status);
    assertEquals(101, events.get(1).status);
    assertEquals("Payment cancelled", ShadowToast.getTextOfLatestToast());
    assertEquals(1, server.getAccount("pay@example.com").orders);
    assertFalse(server.getAccount("pay@example.com").pro);
    // The account is read again because the user field predates the purchase.
    user = SelsaTixApplicationBase.getInstance().getAccountManager().getCurrentUser();
    assertFalse(user.isCompleted());
    assertTrue(limits.checkProjectLimit(user.title, user.isCompleted()));
  }

  @Test
  public void aWeChatPayOrderWithoutTheWeChatAppFails() throws Exception {
    // With no WeChat app, the second event is 101 with R.string.aef as its message. The server
    // still counts the order.
    new WechatPayTask(main, new PaymentInfo("pro_year", user.title)).execute();
    awaitEnd();
    assertEquals(101, events.get(1).status);
    assertEquals(main.getString(R.string.aef), events.get(1).message);
    assertEquals(1, server.getAccount("pay@example.com").orders);
    assertFalse(SelsaTixApplicationBase.getInstance().getAccountManager().isPro());
  }
}
