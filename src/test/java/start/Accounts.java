package start;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AppCompatActivity;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.account.ResponseUser;
import com.selsatix.task.account.UserSettings;
import com.selsatix.task.async.SignUpTask;
import com.selsatix.task.async.TaskCallback;
import com.selsatix.task.data.Task3;
import com.selsatix.task.login.LoginView;
import com.selsatix.task.login.domain.LoginDomainChecker;
import com.selsatix.task.server.StandInServer;

import java.io.IOException;
import java.util.function.BooleanSupplier;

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

  /** Signs the account up and then in from the main screen; it is the current user after. */
  public static void signUpAndIn(AppCompatActivity main, String email, String password)
      throws InterruptedException {
    UserSettings settings = new UserSettings();
    settings.username = email;
    settings.password = password;
    signUp(settings);
    boolean[] signedIn = new boolean[1];
    new LoginDomainChecker(main, new LoginView() {
      @Override public void showProgress() { }
      @Override public void dismissProgress() { }
      @Override public void onLoginSuccess() { signedIn[0] = true; }
    }).login(settings, false);
    await(() -> signedIn[0]);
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
