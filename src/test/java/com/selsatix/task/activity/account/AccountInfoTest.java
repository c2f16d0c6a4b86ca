/*
 * Signs a user up and in against a local account server, then exercises the account screen. It
 * covers the profile summaries, the free user's upgrade row, renaming through an input dialog,
 * signing out back to the local user, the statistics user card, and binding and unbinding a QQ
 * account. Each test creates the server through Accounts.server before anything else, and the
 * After method stops it. Preferences are read from the fragment tagged AccountInfoFragment, and
 * values that depend on the server are checked through await.
 */
package com.selsatix.task.activity.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static start.Accounts.await;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.preference.PreferenceFragmentCompat;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.dialog.InputDialogFragment;
import com.selsatix.task.server.StandInServer;
import com.selsatix.task.view.GTasksDialog;
import com.LyndonWu.CollectionList.R;
import com.tencent.tauth.Tencent;

import cn.selsatix.task.account.LoginMainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import start.Accounts;
import start.ListDriver;
import start.StartApp;

@RunWith(RobolectricTestRunner.class)
public class AccountInfoTest {

  /**
   * Assigned by each test before use; read by the assertions and by stopServer.
   */
  private StandInServer server;

  @After
  public void stopServer() {
    server.stop();
  }

  @Test
  public void theAccountScreenShowsTheSignedInUserAndRenamesThroughTheServer() throws Exception {
    AccountInfoActivity screen = openAccountScreen();
    PreferenceFragmentCompat fragment = (PreferenceFragmentCompat) screen
        .getSupportFragmentManager().findFragmentByTag("AccountInfoFragment");
    // The email summary is read directly only after the nickname has appeared, which is taken as
    // the sign that the account details are filled in.
    await(() -> "cy".equals(fragment.findPreference("pref_key_nickname").getSummary()));
    assertEquals("cy@example.com", fragment.findPreference("pref_key_email").getSummary());
    // The free user sees the upgrade entry, not "My Pro".
    assertNotNull(fragment.findPreference("pref_key_upgrade_pro"));
    assertNull(fragment.findPreference("pref_key_my_pro"));
    // It opens the upgrade path: the Pro plans to pick from.
    fragment.findPreference("pref_key_upgrade_pro").performClick();
    // The upgrade click is expected to show a GTasksDialog listing two plans.
    assertEquals(2, ((GTasksDialog) ShadowDialog.getLatestDialog()).listView.getCount());

    fragment.findPreference("pref_key_nickname").performClick();
    shadowOf(Looper.getMainLooper()).idle();
    // The input dialog is looked up in the platform fragment manager, not the support one that
    // holds the preferences fragment.
    InputDialogFragment dialog = (InputDialogFragment) screen.getFragmentManager()
        .findFragmentByTag("CustomAccountInfoDialogFragment");
    dialog.editText.setText("Cyril");
    dialog.dialog.positiveButton.performClick();
    await(() -> "Cyril".equals(fragment.findPreference("pref_key_nickname").getSummary()));
    // The rename must reach both the server's stored account and the local current user, whose
    // content field is expected to hold the name.
    assertEquals("Cyril", server.getAccount("cy@example.com").name);
    assertEquals("Cyril",
        SelsaTixApplicationBase.getInstance().getAccountManager().getCurrentUser().content);
  }

  private AccountInfoActivity openAccountScreen() throws Exception {
    server = Accounts.server();
    return signInAndOpenAccountScreen((AppCompatActivity) StartApp.launch());
  }

  /**
   * Signs up and in from the given main screen and returns the opened account screen; the server
   * must already be running.
   */
  private static AccountInfoActivity signInAndOpenAccountScreen(AppCompatActivity main)
      throws Exception {
    Accounts.signUpAndIn(main, "cy@example.com", "secret1");
    return Accounts.openAccountScreen(main);
  }

  @Test
  public void signingOutReturnsTheMainScreenToTheLocalUsersInbox() throws Exception {
    server = Accounts.server();
    AppCompatActivity main = (AppCompatActivity) StartApp.launch();
    ListDriver.addTask(main, "Buy milk");
    AccountInfoActivity screen = signInAndOpenAccountScreen(main);
    // The task was added before sign-in, so finding it on the returned screen shows that the local
    // user's list came back.
    Activity local = Accounts.signOut(screen);
    assertTrue(screen.isFinishing());
    assertTrue(SelsaTixApplicationBase.getInstance().getAccountManager().getCurrentUser().isUrgent());
    assertEquals("[Buy milk]", ListDriver.titles(local));
  }

  @Test
  public void theLocalUsersCardOnTheStatisticsScreenOpensTheSignInScreen() throws Exception {
    server = Accounts.server();
    Intent started = Accounts.tapUserCard(StartApp.launch());
    assertEquals(LoginMainActivity.class.getName(), started.getComponent().getClassName());
  }

  @Test
  public void aQqAccountIsBoundWithTheResultDialogAndUnbound() throws Exception {
    AccountInfoActivity screen = openAccountScreen();
    PreferenceFragmentCompat fragment = (PreferenceFragmentCompat) screen
        .getSupportFragmentManager().findFragmentByTag("AccountInfoFragment");
    StandInServer.Account account = server.getAccount("cy@example.com");
    await(() -> fragment.findPreference("pref_key_bind_4") != null);

    // Not bound yet: the row signs in with QQ (the stand-in agrees) and binds its open id.
    fragment.findPreference("pref_key_bind_4").performClick();
    await(() -> fragment.getChildFragmentManager()
        .findFragmentByTag("BindResultDialogFragment") != null);
    // Binding key 4 matches the pref_key_bind_4 row; after the QQ sign-in its value is the open
    // id.
    assertEquals(Tencent.OPEN_ID, server.getBindings(account).get(4));
    DialogFragment result = (DialogFragment) fragment.getChildFragmentManager()
        .findFragmentByTag("BindResultDialogFragment");
    assertEquals("dy", ((TextView) result.getDialog().findViewById(R.id.ajj)).getText());
    await(() -> Tencent.OPEN_ID.equals(fragment.findPreference("pref_key_bind_4").getSummary()));

    // Bound: the row asks to unbind, and the confirmation unbinds it at the server.
    fragment.findPreference("pref_key_bind_4").performClick();
    shadowOf(Looper.getMainLooper()).idle();
    // The unbind confirmation is the dialog of a child fragment tagged UnBindDialogFragment; its
    // positive button performs the unbind.
    GTasksDialog confirm = (GTasksDialog) ((DialogFragment) fragment.getChildFragmentManager()
        .findFragmentByTag("UnBindDialogFragment")).getDialog();
    confirm.positiveButton.performClick();
    // The server's bindings and the row summary are awaited in one condition, so both must have
    // changed.
    await(() -> server.getBindings(account).isEmpty()
        && "Not bound".equals(fragment.findPreference("pref_key_bind_4").getSummary()));
  }
}
