/*
 * Plain holder for a user's account data: identity and login credentials, several tokens, pro
 * status with its start and expiry times, session and domain values, email flags and a feature
 * prompt. It has no behaviour besides toString, which renders every field into one line.
 */
package com.selsatix.task.account;

import com.selsatix.task.network.sync.entity.user.FeaturePrompt;

public final class ResponseUser {
    public int userType;
    public String name;
    public String username;
    public String password;
    public String authToken;
    public String requestToken;
    public String updateToken;
    public long proStartTime;
    public long proExpire;
    public boolean isPro;
    public String inboxId;
    public String domain;
    public String sid;
    public long expiresIn;
    public String uId;
    public String subscribeType;
    public boolean isFakeEmail;
    public String userCode;
    public boolean verifiedEmail;
    public FeaturePrompt featurePrompt;

    @Override
    public String toString() {
        // String fields are wrapped in single quotes, so a null shows as 'null', and the uId field
        // is labelled UId. featurePrompt is added through its own toString, or as null.
        return "ResponseUser{" +
                "userType=" + userType +
                ", name='" + name + '\'' +
                ", username='" + username + '\'' +
                ", password='" + password + '\'' +
                ", authToken='" + authToken + '\'' +
                ", requestToken='" + requestToken + '\'' +
                ", updateToken='" + updateToken + '\'' +
                ", proStartTime=" + proStartTime +
                ", proExpire=" + proExpire +
                ", isPro=" + isPro +
                ", inboxId='" + inboxId + '\'' +
                ", domain='" + domain + '\'' +
                ", sid='" + sid + '\'' +
                ", expiresIn=" + expiresIn +
                ", UId='" + uId + '\'' +
                ", subscribeType='" + subscribeType + '\'' +
                ", isFakeEmail=" + isFakeEmail +
                ", userCode='" + userCode + '\'' +
                ", verifiedEmail=" + verifiedEmail +
                ", featurePrompt=" + featurePrompt +
                '}';
    }
}
