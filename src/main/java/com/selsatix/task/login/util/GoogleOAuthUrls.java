/*
 * Builds a Google OAuth 2 authorization URL for the code flow. The redirect, client and scope
 * values are appended exactly as passed.
 */
package com.selsatix.task.login.util;

public class GoogleOAuthUrls {
    private static final String TAG = "b";

    /**
     * Response type is fixed to code, and the prompt always asks for account selection and
     * consent.
     */
    public static String buildAuthUrl(String redirectUri, String clientId, String authScope) {
        String authUrl = "https://accounts.google.com/o/oauth2/auth" +
        "?redirect_uri=" + redirectUri +
        "&response_type=code" +
        "&client_id=" + clientId +
        "&scope=" + authScope +
        "&prompt=select_account consent";
        return authUrl;
    }


}
