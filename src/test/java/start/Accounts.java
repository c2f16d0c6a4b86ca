package start;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceFragmentCompat;

import com.LyndonWu.CollectionList.R;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.account.ResponseUser;
import com.selsatix.task.account.UserSettings;
import com.selsatix.task.activity.MeTaskActivity;
import com.selsatix.task.activity.account.AccountInfoActivity;
import com.selsatix.task.activity.statistics.UserStatisticsActivity;
import com.selsatix.task.async.SignUpTask;
import com.selsatix.task.async.TaskCallback;
import com.selsatix.task.data.Task3;
import com.selsatix.task.data.UserProfile;
import com.selsatix.task.login.LoginView;
import com.selsatix.task.login.domain.LoginDomainChecker;
import com.selsatix.task.server.StandInServer;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

/**
 * Accounts at the stand-in server, signed up and in as the sign-in screen does it, or stored on
 * the device alone.
 */
public final class Accounts {

  private Accounts() {
  }

  /** A stand-in server on a free port, set as the app's server; the test stops it. */
  public static StandInServer server() throws IOException {
    StandInServer server = new StandInServer(0);
    PreferenceManager.getDefaultSharedPreferences(SelsaTixApplicationBase.getInstance()).edit()
        .putString("server_base_url", server.getBaseUrl()).commit();
    return server;
  }

  /** Runs the main looper until done holds (the server's answer came), 5 s at the most. */
  public static void await(BooleanSupplier done) throws InterruptedException {
    for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
      Thread.sleep(20);
      shadowOf(Looper.getMainLooper()).idle();
    }
    assertTrue(done.getAsBoolean());
  }

  /** Signs the account up and gives the server's user. */
  public static ResponseUser signUp(UserSettings settings) throws InterruptedException {
    ResponseUser[] signedUp = new ResponseUser[1];
    new SignUpTask(settings, new TaskCallback() {
      @Override public void onStart() { }
      @Override public void onSuccess(ResponseUser user) { signedUp[0] = user; }
      @Override public void onError(Throwable throwable) { }
    }).execute();
    await(() -> signedUp[0] != null);
    return signedUp[0];
  }

  /**
   * Signs the account up and then in from the main screen; it is the current user after. Gives
   * the account's settings, which sign it in again.
   */
  public static UserSettings signUpAndIn(AppCompatActivity main, String email, String password)
      throws InterruptedException {
    UserSettings settings = new UserSettings();
    settings.username = email;
    settings.password = password;
    signUp(settings);
    signIn(main, settings);
    return settings;
  }

  /** Signs the account in as the sign-in screen does; it is the current user after. */
  public static void signIn(AppCompatActivity main, UserSettings settings)
      throws InterruptedException {
    boolean[] signedIn = new boolean[1];
    new LoginDomainChecker(main, new LoginView() {
      @Override public void showProgress() { }
      @Override public void dismissProgress() { }
      @Override public void onLoginSuccess() { signedIn[0] = true; }
    }).login(settings, false);
    await(() -> signedIn[0]);
  }

  /**
   * The signed-in user's account screen, as reached from the main screen, with the settings the
   * first sync attaches to the account (its handler is not in these tests).
   */
  public static AccountInfoActivity openAccountScreen(Activity main) {
    String userId = SelsaTixApplicationBase.getInstance().getAccountManager().getCurrentUser().title;
    SelsaTixApplicationBase.getInstance().getAccountManager()
        .attachProfileData(UserProfile.createDefault(userId), userId, 1);
    return Robolectric.buildActivity(AccountInfoActivity.class, tapUserCard(main)).setup().get();
  }

  /** The main screen's Statistics, then a tap on its user card: what the card starts. */
  public static Intent tapUserCard(Activity main) {
    shadowOf(main).clickMenuItem(R.id.menu_statistics);
    Activity statistics = Robolectric.buildActivity(UserStatisticsActivity.class,
        shadowOf(main).getNextStartedActivity()).setup().visible().get();
    statistics.findViewById(R.id.head_click_view).performClick();
    return shadowOf(statistics).getNextStartedActivity();
  }

  /** Signs out on the account screen; gives the main screen it starts, the local user's. */
  public static MeTaskActivity signOut(AccountInfoActivity screen) {
    ((PreferenceFragmentCompat) screen.getSupportFragmentManager()
        .findFragmentByTag("AccountInfoFragment")).findPreference("pref_key_sign_out").performClick();
    return Robolectric.buildActivity(MeTaskActivity.class,
        shadowOf(screen).getNextStartedActivity()).setup().get();
  }

  /** Stores a user of this id, without a server, and switches to it: a signed-in user. */
  public static void switchToNewUser(String userId) {
    SelsaTixApplicationBase app = SelsaTixApplicationBase.getInstance();
    Task3 user = new Task3();
    user.title = userId;
    app.getDaoSession().insert(user);
    app.getAccountManager().switchUser(user);
  }
}
