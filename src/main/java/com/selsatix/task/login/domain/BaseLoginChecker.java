package com.selsatix.task.login.domain;

import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.selsatix.task.account.UserSettings;
import com.selsatix.task.async.AsyncTaskBase;
import com.selsatix.task.async.ExceptionHandlers;
import com.selsatix.task.data.Task3;
import com.selsatix.task.exception.LoginFailedException;
import com.selsatix.task.login.LoginView;
import com.selsatix.task.network.sync.common.model.SignUserInfo;
import com.selsatix.task.res.R;

/**
 * Signs in with an email and password: signOn asks the server in the background; the account it
 * answers with is stored and becomes the current user, then synced. An error whose class has a
 * handler in errorHandlers is first given to that handler, which may turn it into another error.
 */
public abstract class BaseLoginChecker {

    /** Account type of an email account. */
    private static final int ACCOUNT_TYPE_EMAIL = 2;

    protected AppCompatActivity activity;
    protected LoginView view;
    protected final ExceptionHandlers errorHandlers = new ExceptionHandlers();

    protected BaseLoginChecker(AppCompatActivity activity, LoginView view) {
        this.activity = activity;
        this.view = view;
    }

    /** Asks the server; runs on a background thread. */
    protected abstract SignUserInfo signOn(UserSettings userSettings);

    protected void doLogin(final UserSettings userSettings) {
        if (view != null) {
            view.showProgress();
        }
        new AsyncTaskBase<SignUserInfo>() {
            @Override
            protected SignUserInfo doInBackground() {
                try {
                    return signOn(userSettings);
                } catch (RuntimeException e) {
                    ExceptionHandlers.Handler handler = errorHandlers.get(e.getClass());
                    if (handler != null) {
                        handler.handle(userSettings);
                    }
                    throw e;
                }
            }

            @Override
            protected void onPostExecute(SignUserInfo result) {
                onLoginSuccess(userSettings, result);
            }

            @Override
            protected void onError(Throwable throwable) {
                onLoginError(userSettings, throwable);
            }
        }.execute();
    }

    /** Stores the account, makes it the current user and starts its sync. */
    protected void onLoginSuccess(UserSettings userSettings, SignUserInfo info) {
        Task3 user = SignedInUser.from(info);
        user.projectId = userSettings.username;
        user.parentId = userSettings.password;
        user.priority = ACCOUNT_TYPE_EMAIL;
        user.projectName = userSettings.domain;
        SignedInUser.makeCurrent(user);
        dismissProgress();
        if (view != null) {
            view.onLoginSuccess();
        }
    }

    protected void onLoginError(UserSettings userSettings, Throwable e) {
        dismissProgress();
        Toast.makeText(activity, e instanceof LoginFailedException
                ? R.string.toast_login_failed : R.string.toast_login_error, Toast.LENGTH_LONG).show();
    }

    protected void dismissProgress() {
        if (view != null) {
            view.dismissProgress();
        }
    }

    public void onDestroy() {
        view = null;
    }
}
