/*
 * Runs a login with domain-aware server selection and turns domain mismatches into dialogs. login
 * stores forceDomain and hands off to the inherited doLogin, which calls signOn to pick a server
 * and sign in. A handler for LoginFailedException is registered in the constructor. When
 * forceDomain is set, it re-probes the other regional server to choose which domain exception to
 * raise. onLoginError then shows a dialog for either domain exception and passes every other error
 * to the base class. clickListener must be assigned before an error arrives for the dialog's
 * switch action to have a listener.
 */
package com.selsatix.task.login.domain;

import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.async.ExceptionHandlers;
import com.selsatix.task.common.analytics.AnalyticsHelper;
import com.selsatix.task.dialog.DataMigrationDialogFragment;
import com.selsatix.task.dialog.DomainMigrationDialogFragment;
import com.selsatix.task.duedate.HelpUrlConfig;
import com.selsatix.task.exception.CnDomainException;
import com.selsatix.task.exception.ComDomainException;
import com.selsatix.task.exception.LoginFailedException;
import com.selsatix.task.login.LoginView;
import com.selsatix.task.account.UserSettings;
import com.selsatix.task.network.sync.Communicator;
import com.selsatix.task.network.sync.common.model.SignUserInfo;
import com.selsatix.task.res.R;
import com.selsatix.task.sync.ApiClientManager;
import com.selsatix.task.utils.AppUtils;

public final class LoginDomainChecker extends BaseLoginChecker{

    /**
     * Read by the LoginFailedException handler, so it must be set before doLogin runs.
     */
    private boolean forceDomain = false;
    /**
     * Forwarded to each DataMigrationDialogFragment as its switchListener; cleared in onDestroy.
     */
    public View.OnClickListener clickListener;

    public LoginDomainChecker(AppCompatActivity activity, LoginView aiFace) {
        super(activity, aiFace);

        // Every path in this handler ends in a throw, so a LoginFailedException is always replaced
        // by one of three exceptions.
        errorHandlers.put(LoginFailedException.class, new ExceptionHandlers.Handler() {
            @Override
            public void handle(Object o) {
                UserSettings userSettings = (UserSettings) o;
                // Without forceDomain the failure is rethrown as a plain LoginFailedException with
                // no domain probe.
                if (forceDomain) {
                    Communicator communicator = ApiClientManager.getInstance().getCommunicator();
                    String url;
                    // The probe targets the regional host that matches the saved domain. A CN
                    // domain probes the CN host, and any other domain probes the COM host.
                    if (HelpUrlConfig.isCnDomain(userSettings.domain)) {
                        url = HelpUrlConfig.Domains.CN;
                    } else {
                        url = HelpUrlConfig.Domains.COM;
                    }

                    ApiClientManager.setBaseUrl(communicator, url);

                    // An unavailable result means the account belongs to the other region. Whether
                    // the user's domain equals OTHER picks between the COM and CN exceptions.
                    boolean available = communicator.checkAvailableBrotherSite(userSettings.username);
                    if (!available) {
                        if (TextUtils.equals(HelpUrlConfig.Domains.OTHER, userSettings.domain)) {
                            throw new ComDomainException();
                        } else {
                            throw new CnDomainException();
                        }
                    }

                    // Reached when the probe reports the account available, so the failure stays a
                    // plain login failure.
                    throw new LoginFailedException();

                } else {
                    throw new LoginFailedException();
                }
            }
        });
    }

    /**
     * Sets the flag first because the handler reads it during the login started by doLogin.
     */
    public void login(UserSettings userSettings, boolean forceDomain) {
        this.forceDomain = forceDomain;
        super.doLogin(userSettings);
    }

    @Override
    protected SignUserInfo signOn(UserSettings userSettings) {
        final String base = SelsaTixApplicationBase.getInstance().getHttpUrlBuilder().buildBaseUrl();

        String server;
        // A non-empty domain picks a fixed regional host. For example, a domain for which
        // isCnDomain is true signs on against CN.
        if (!TextUtils.isEmpty(userSettings.domain)) {
            if (HelpUrlConfig.isCnDomain(userSettings.domain)) {
                server = HelpUrlConfig.Domains.CN;
            } else {
                server = HelpUrlConfig.Domains.COM;
            }
        } else {
            // An empty or null domain falls back to the base URL built by the application's URL
            // builder.
            server = base;
        }
        Communicator communicator = ApiClientManager.getInstance()
                .getCommunicator();

        // The communicator's base URL must be set before signon, since the same shared
        // communicator carries the request.
        ApiClientManager.setBaseUrl(communicator, server);
        return communicator.signon(userSettings.username,
                userSettings.password);
    }

    @Override
    protected void onLoginError(UserSettings userSettings, Throwable e) {
        // Progress is dismissed first so it is never left showing under a dialog or the base error
        // handling.
        dismissProgress();

        // CN mismatch: the dialog is shown with isCom false, the event is tracked, and the method
        // returns without base error handling.
        if (e instanceof CnDomainException) {
            showDomainDialog(userSettings.username, userSettings.domain,
                    R.string.dialog_message_login_domain_cn_error, false);
            AnalyticsHelper.getInstance().trackEvent("error", "domain_error");
            return;
        }

        if (e instanceof ComDomainException) {
            // A COM mismatch inside the CN app reuses the data migration dialog with isCom true.
            // Otherwise a separate domain migration dialog is shown instead.
            if (AppUtils.isCnApp()) {
                showDomainDialog(userSettings.username, userSettings.domain,
                        R.string.dialog_message_login_domain_com_error, true);
            } else {
                androidx.core.app.FragmentDialogUtils.showDialog(DomainMigrationDialogFragment.newInstance(userSettings.username,
                        userSettings.domain), activity.getFragmentManager(), "AccountDomainNotMatchCOM");
            }
            AnalyticsHelper.getInstance().trackEvent("error", "domain_error");
            return;
        }

        super.onLoginError(userSettings, e);
    }

    private void showDomainDialog(String userName, String domain, int message, boolean isCom) {
        // The message resource is formatted with the user name as its argument.
        DataMigrationDialogFragment fragment = DataMigrationDialogFragment.newInstance(activity.getString(message, userName), domain, isCom);
        fragment.switchListener = clickListener;
        androidx.core.app.FragmentDialogUtils.showDialog(fragment, activity.getSupportFragmentManager(), "AccountDomainNotMatchCN");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the listener reference after base teardown so the dialogs stop pointing at it.
        clickListener = null;
    }
}
