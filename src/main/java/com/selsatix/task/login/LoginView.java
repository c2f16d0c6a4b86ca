package com.selsatix.task.login;

/**
 * The sign-in screen as a login checker drives it.
 */
public interface LoginView {

    void showProgress();

    void dismissProgress();

    /** The account is signed in and is the current user. */
    void onLoginSuccess();
}
