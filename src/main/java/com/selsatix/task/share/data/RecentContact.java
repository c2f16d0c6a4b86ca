/*
 * Plain holder for one recent-contact row, with one field per stored value plus a photo bitmap.
 * Apart from photo, which has only a getter, each field has a matching getter and setter and no
 * logic beyond plain assignment.
 */
package com.selsatix.task.share.data;

import android.graphics.Bitmap;

/**
 * Someone the user recently shared a list with, shown first when picking people to invite.
 * modifiedTime is when the contact was last used; photo is the loaded avatar and is not stored.
 */
public class RecentContact {

    /**
     * Boxed, so unlike the primitive modifiedTime and deleted it can hold null.
     */
    private Long id;
    private String userId;
    private String email;
    private String displayName;
    private String photoUri;
    private String userCode;
    private long modifiedTime;
    /**
     * Kept as an int rather than a boolean; the shown code gives it no meaning beyond storing the
     * value.
     */
    private int deleted;

    /**
     * Neither constructor nor any setter in this class assigns it, so as shown it stays null.
     */
    private Bitmap photo;

    public RecentContact() {
    }

    /**
     * Sets every stored field; photo is not among the parameters and is left unset.
     */
    public RecentContact(Long id, String userId, String email, String displayName, String photoUri,
            String userCode, long modifiedTime, int deleted) {
        this.id = id;
        this.userId = userId;
        this.email = email;
        this.displayName = displayName;
        this.photoUri = photoUri;
        this.userCode = userCode;
        this.modifiedTime = modifiedTime;
        this.deleted = deleted;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getPhotoUri() {
        return photoUri;
    }

    public void setPhotoUri(String photoUri) {
        this.photoUri = photoUri;
    }

    public String getUserCode() {
        return userCode;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    public long getModifiedTime() {
        return modifiedTime;
    }

    public void setModifiedTime(long modifiedTime) {
        this.modifiedTime = modifiedTime;
    }

    public int getDeleted() {
        return deleted;
    }

    public void setDeleted(int deleted) {
        this.deleted = deleted;
    }

    /**
     * Only an accessor exists for photo, which is read here and never written within the class.
     */
    public Bitmap getPhoto() {
        return photo;
    }
}
