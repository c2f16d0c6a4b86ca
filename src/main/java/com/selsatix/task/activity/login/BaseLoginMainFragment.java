/*
 * Builds the sign-in form in code. The email and password fields feed a UserSettings either to
 * signIn, which goes through LoginDomainChecker, or to signUp, which signs in with the same
 * settings once the server accepts the account. Presenter.init must run before onCreateView,
 * because the loop of extra buttons shows only what init has collected. Progress is shown through
 * the host activity, so the fragment needs a BaseLoginMainActivity as its host.
 */
package com.selsatix.task.activity.login;

import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.selsatix.task.account.ResponseUser;
import com.selsatix.task.account.UserSettings;
import com.selsatix.task.activity.account.BaseLoginMainActivity;
import com.selsatix.task.async.SignUpTask;
import com.selsatix.task.async.TaskCallback;
import com.selsatix.task.data.LoginItem;
import com.selsatix.task.login.LoginView;
import com.selsatix.task.login.domain.LoginDomainChecker;
import com.selsatix.task.network.sync.sync.exception.ApiCallException;
import com.selsatix.task.res.R;
import com.selsatix.task.utils.HelpLauncher;

import java.util.ArrayList;
import java.util.List;

/**
 * The email and password with their sign-in and sign-up buttons, then the sign-in choices the
 * subclass gives (its login items, then WeChat) as buttons; a tap runs the item's action. A
 * sign-up signs the new account in; a signed-in account opens the main screen.
 */
public abstract class BaseLoginMainFragment extends Fragment implements LoginView {
  /**
   * The presenter is an inner class and reaches the subclass's items through this fragment.
   */
  protected final Presenter presenter = new Presenter();
  protected String resultTo;
  private EditText emailText;
  private EditText passwordText;

  public abstract LoginItem getWeChatItem();

  public abstract List<LoginItem> getLoginItems();

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    LinearLayout layout = new LinearLayout(getContext());
    layout.setOrientation(LinearLayout.VERTICAL);
    emailText = new EditText(getContext());
    emailText.setHint(R.string.pref_account_email);
    emailText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
    layout.addView(emailText);
    passwordText = new EditText(getContext());
    passwordText.setHint(R.string.password);
    passwordText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    layout.addView(passwordText);
    Button signIn = new Button(getContext());
    signIn.setText(R.string.btn_sgin_in);
    signIn.setOnClickListener(v -> signIn(readSettings()));
    layout.addView(signIn);
    Button signUp = new Button(getContext());
    signUp.setText(R.string.text_sign_up);
    signUp.setOnClickListener(v -> signUp(readSettings()));
    layout.addView(signUp);
    // Each button runs its own item's callback, and the buttons keep the order init collected.
    for (final LoginItem item : presenter.items) {
      Button button = new Button(getContext());
      button.setText(item.titleRes);
      button.setTextColor(item.color);
      button.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          item.callback.onAction();
        }
      });
      layout.addView(button);
    }
    return layout;
  }

  private UserSettings readSettings() {
    UserSettings settings = new UserSettings();
    // Only the email is trimmed; the password is kept exactly as typed.
    settings.username = emailText.getText().toString().trim();
    settings.password = passwordText.getText().toString();
    return settings;
  }

  private void signIn(UserSettings settings) {
    // The domain check and sign-in run for the host activity and report back through this fragment
    // as the LoginView.
    new LoginDomainChecker((AppCompatActivity) getActivity(), this).login(settings, false);
  }

  /** A refused sign-up shows the server's message. */
  private void signUp(final UserSettings settings) {
    new SignUpTask(settings, new TaskCallback() {
      @Override
      public void onStart() {
        showProgress();
      }

      @Override
      public void onSuccess(ResponseUser user) {
        dismissProgress();
        // The same domain check as a tapped sign-in runs with the settings just registered.
        signIn(settings);
      }

      @Override
      public void onError(Throwable throwable) {
        dismissProgress();
        // Errors other than ApiCallException fall back to the generic login error text.
        Toast.makeText(getActivity(), throwable instanceof ApiCallException
            ? ((ApiCallException) throwable).getApiErrorResult().getErrorMessage()
            : getString(R.string.toast_login_error), Toast.LENGTH_LONG).show();
      }
    }).execute();
  }

  @Override
  public void showProgress() {
    presenter.getHostActivity().showProgressDialog(false);
  }

  @Override
  public void dismissProgress() {
    presenter.getHostActivity().hideProgressDialog();
  }

  @Override
  public void onLoginSuccess() {
    HelpLauncher.startMainScreen(getActivity());
  }

  public final class Presenter {
    final List<LoginItem> items = new ArrayList<>();

    /** Collects the items to show. */
    public void init() {
      // Clearing first lets init run again without repeating buttons; the subclass's items come
      // first and WeChat comes last.
      items.clear();
      items.addAll(getLoginItems());
      items.add(getWeChatItem());
    }

    public BaseLoginMainActivity getHostActivity() {
      // Returns null while the fragment is detached, and the cast fails for any other host class;
      // showProgress and dismissProgress both depend on it.
      return (BaseLoginMainActivity) getActivity();
    }
  }
}
