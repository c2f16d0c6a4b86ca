package com.selsatix.task.account;

/** The same callback as {@link com.selsatix.task.login.OAuthCallback}, under the name WeChat uses. */
public interface OAuthCallback extends com.selsatix.task.login.OAuthCallback {
}
