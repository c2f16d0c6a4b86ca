package com.selsatix.task.share.data;

import java.util.Comparator;

/**
 * A member of a shared list: the user with uid, the names and avatar shown for them, whether they
 * own the list or are the current user, and the status of their invitation (0 = accepted).
 */
public class TeamWorker {

    /**
     * Puts the current user first; the others keep their order.
     */
    public static final Comparator<TeamWorker> meFirstComparator = new Comparator<TeamWorker>() {
        @Override
        public int compare(TeamWorker lhs, TeamWorker rhs) {
            if (lhs.isYou() == rhs.isYou()) {
                return 0;
            }
            return lhs.isYou() ? -1 : 1;
        }
    };

    private String id;
    private String userId;
    private String entityId;
    private long uid;
    private String userName;
    private String displayName;
    private String imageUrl;
    private boolean owner;
    private boolean you;
    private int status;
    private long modifiedTime;

    public TeamWorker() {
    }

    public String getId() {
        return id;
    }

    public String getUserId() {
        return userId;
    }

    public String getEntityId() {
        return entityId;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public boolean isOwner() {
        return owner;
    }

    public boolean isYou() {
        return you;
    }

    public void setYou(boolean you) {
        this.you = you;
    }

    public int getStatus() {
        return status;
    }

    public long getModifiedTime() {
        return modifiedTime;
    }
}
