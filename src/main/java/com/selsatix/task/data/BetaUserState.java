/*
 * Holds one user's beta-program state: whether joining is enabled, whether a banner is shown, a
 * version number and two titles, keyed by a Long id and a userId string. Fields are public and are
 * also reachable through final getters and setters. toString renders all seven fields.
 */
package com.selsatix.task.data;

public class BetaUserState {

    /**
     * A new instance starts with joining disabled, no banner and version 0 until a constructor or
     * setter changes them.
     */
    public boolean joinEnable = false;
    public boolean showBanner = false;
    public int version = 0;
    public Long id;
    public String userId;
    public String titleCN;
    public String titleEN;

    public BetaUserState() {
    }


    /**
     * Stores every argument directly with no checks. Note that the argument order differs from the
     * field declaration order.
     */
    public BetaUserState(Long id, String userId, boolean joinEnable, boolean showBanner, int version, String titleCN, String titleEN) {
        this.id = id;
        this.userId = userId;
        this.joinEnable = joinEnable;
        this.showBanner = showBanner;
        this.version = version;
        this.titleCN = titleCN;
        this.titleEN = titleEN;
    }

    public final String getUserId() {
        return this.userId;
    }

    public final void setJoinEnable(boolean joinEnable) {
        this.joinEnable = joinEnable;
    }

    public final void setShowBanner(boolean showBanner) {
        this.showBanner = showBanner;
    }

    public final int getVersion() {
        return this.version;
    }

    public final void setVersion(int version) {
        this.version = version;
    }

    public final void setTitleCN(String titleCN) {
        this.titleCN = titleCN;
    }

    public final void setTitleEN(String titleEN) {
        this.titleEN = titleEN;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes, so a null userId prints as userId='null' and
        // an empty one as userId=''.
        return "BetaUserState{" +
                "id=" + id +
                ", userId='" + userId + '\'' +
                ", joinEnable=" + joinEnable +
                ", showBanner=" + showBanner +
                ", version=" + version +
                ", titleCN='" + titleCN + '\'' +
                ", titleEN='" + titleEN + '\'' +
                '}';
    }
}
