/*
 * Tests sign-up and sign-in against a StandInServer started before each test and stopped after it.
 * Accounts.signUp registers an account on that server, and then a LoginDomainChecker or the
 * sign-in screen logs in with it. await polls until the view callback, a sync listener or a toast
 * shows that the login has finished. The tests then read the current user from the application's
 * account manager and check what the main screen shows for that user.
 */
package com.selsatix.task.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static start.Accounts.await;


import android.app.Activity;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import cn.selsatix.task.account.LoginMainActivity;

import com.google.gson.JsonObject;
import com.LyndonWu.CollectionList.R;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.account.ResponseUser;
import com.selsatix.task.account.UserSettings;
import com.selsatix.task.activity.MeTaskActivity;
import com.selsatix.task.data.Task3;
import com.selsatix.task.duedate.PreferencesHelper;
import com.selsatix.task.login.domain.LoginDomainChecker;
import com.selsatix.task.promotion.UserStateManager;
import com.selsatix.task.server.StandInServer;
import com.selsatix.task.sync.core.model.SyncContext;
import com.selsatix.task.utils.DateUtils;

import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import start.Accounts;
import start.ListDriver;
import start.StartApp;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

  private StandInServer server;
  private AppCompatActivity main;
  /**
   * One-element holders: signUp stores the server's reply in signedUp, and onLoginSuccess sets
   * signedIn for await to poll.
   */
  private final ResponseUser[] signedUp = new ResponseUser[1];
  private final boolean[] signedIn = new boolean[1];

  /**
   * Progress calls are ignored and only success is recorded, so a refused login leaves signedIn
   * false.
   */
  private final LoginView view = new LoginView() {
    @Override public void showProgress() { }
    @Override public void dismissProgress() { }
    @Override public void onLoginSuccess() { signedIn[0] = true; }
  };

  @Before
  public void startServer() throws Exception {
    server = Accounts.server();
    // The preferences helper outlives each test's Application: an earlier test's tap on the
    // sign-up tip would hide it.
    PreferencesHelper.getInstance().setBoolean("show_login_tip", true);
    // Launched only after the server and the tip flag are set, so the main screen starts with both
    // in place.
    main = (AppCompatActivity) StartApp.launch();
  }

  @After
  public void stopServer() {
    server.stop();
  }

  /**
   * Returns the settings so a test can log in with the same credentials or change the password
   * first.
   */
  private UserSettings signUp(String email, String password) throws InterruptedException {
    UserSettings settings = new UserSettings();
    settings.username = email;
    settings.password = password;
    signedUp[0] = Accounts.signUp(settings);
    return settings;
  }

  @Test
  public void anAccountSignedUpAndInIsTheCurrentUserWithItsProStateUntilSignOut() throws Exception {
    UserSettings settings = signUp("ann@example.com", "secret1");
    StandInServer.Account account = server.getAccount("ann@example.com");
    assertEquals(account.userId, signedUp[0].sid);
    assertFalse(signedUp[0].isPro);
    // Pro state and an end date one day (86400000 ms) ahead are set on the server after sign-up,
    // so only the login reply can carry them to the client.
    account.pro = true;
    account.proEndDate = DateUtils.formatDate(new Date(System.currentTimeMillis() + 86400000L));

    new LoginDomainChecker(main, view).login(settings, false);
    await(() -> signedIn[0]);
    UserStateManager accounts = SelsaTixApplicationBase.getInstance().getAccountManager();
    Task3 user = accounts.getCurrentUser();
    // After login the current user holds the email in projectId and the server's inbox id in
    // altTitle, and for this pro account isCompleted is true and isUrgent false.
    assertEquals("ann@example.com", user.projectId);
    assertEquals(account.inboxId, user.altTitle);
    assertTrue(user.isCompleted());
    assertFalse(user.isUrgent());

    // Switching with the user's title leaves a current user that is urgent and not completed, the
    // same state the last test expects after a refused login.
    accounts.onAccountSwitched(user.title);
    assertTrue(accounts.getCurrentUser().isUrgent());
    assertFalse(accounts.getCurrentUser().isCompleted());
  }

  @Test
  public void eachAccountOpensTheMainScreenOnItsOwnInboxWithTheServersInboxTasks() throws Exception {
    UserSettings ann = signUp("ann@example.com", "secret1");
    StandInServer.Account account = server.getAccount("ann@example.com");
    // another device of the account put a task into the server's Inbox
    JsonObject task = new JsonObject();
    task.addProperty("id", "othersid000000000000001");
    task.addProperty("projectId", account.inboxId);
    task.addProperty("title", "Call Bob");
    // The task exists only on the server, so it can reach the list only through the sync that
    // login starts.
    server.putTask(account, task);
    SyncContext[] synced = new SyncContext[1];
    SelsaTixApplicationBase.getInstance().getSyncManager().addListener(c -> synced[0] = c);

    new LoginDomainChecker(main, view).login(ann, false);
    await(() -> synced[0] != null);
    assertEquals("[Call Bob]", ListDriver.titles(StartApp.launch()));

    // Cleared so the next await waits for Bob's sync rather than seeing Ann's.
    synced[0] = null;
    Accounts.signUpAndIn(main, "bob@example.com", "secret2");
    await(() -> synced[0] != null);
    Activity bobsInbox = StartApp.launch();
    assertEquals("[]", ListDriver.titles(bobsInbox));
    assertTrue(StartApp.screenTexts(bobsInbox).contains("Inbox"));
  }

  @Test
  public void theListsSignUpTipOpensTheSignInScreenWhereAnEmailSignsUpOrIn() throws Exception {
    signUp("ann@example.com", "secret1");
    ListDriver.rowOf(main.findViewById(R.id.list), main.getString(R.string.newbie_tip_login_tip_text))
        .findViewById(R.id.action_btn).performClick();
    Activity screen = Robolectric.buildActivity(LoginMainActivity.class,
        shadowOf(main).getNextStartedActivity()).setup().get();
    // The form's children are used by position: 0 email, 1 password, 2 sign in, 3 sign up, as the
    // toasts after each click show.
    ViewGroup form = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
    ((EditText) form.getChildAt(0)).setText("ann@example.com");
    ((EditText) form.getChildAt(1)).setText("wrong");

    form.getChildAt(3).performClick();
    await(() -> ShadowToast.getLatestToast() != null);
    assertEquals("This email is already registered", ShadowToast.getTextOfLatestToast());
    // Reset so the next await waits for a new toast instead of seeing the sign-up one.
    ShadowToast.reset();
    form.getChildAt(2).performClick();
    await(() -> ShadowToast.getLatestToast() != null);
    assertEquals("Incorrect email or password", ShadowToast.getTextOfLatestToast());

    ((EditText) form.getChildAt(1)).setText("secret1");
    form.getChildAt(2).performClick();
    // With the right password the screen finishes and starts MeTaskActivity, built here from that
    // intent; for a signed-in user it offers no sign-up.
    await(screen::isFinishing);
    Activity signedIn = Robolectric.buildActivity(MeTaskActivity.class,
        shadowOf(screen).getNextStartedActivity()).setup().get();
    assertEquals("ann@example.com", SelsaTixApplicationBase.getInstance().getAccountManager()
        .getCurrentUser().projectId);
    assertFalse(StartApp.screenTexts(signedIn).contains(main.getString(R.string.text_sign_up)));
  }

  @Test
  public void aWrongPasswordIsRefusedAndTheLocalUserStays() throws Exception {
    UserSettings settings = signUp("bob@example.com", "right");
    settings.password = "wrong";
    new LoginDomainChecker(main, view).login(settings, false);
    await(() -> ShadowToast.getLatestToast() != null);
    assertEquals(main.getString(com.selsatix.task.res.R.string.toast_login_failed),
        ShadowToast.getTextOfLatestToast());
    assertFalse(signedIn[0]);
    // The refused login keeps the earlier current user, which is urgent.
    assertTrue(SelsaTixApplicationBase.getInstance().getAccountManager().getCurrentUser().isUrgent());
  }
}
