package com.selsatix.task.account;

/** The same callback as {@link com.selsatix.task.login.OAuthCallback}, under the name Qq and Weibo use. */
public interface AuthCallback extends com.selsatix.task.login.OAuthCallback {
}
