/*
 * Plain holder for one calendar's identity, display data and visibility flags, filled through the
 * nine-argument constructor or the setters with no checks. A BindCalendarAccount keeps a list of
 * these in its calendars field.
 */
package com.selsatix.task.network.sync.model;

/**
 * One calendar of a bound calendar account. bindId is the sid of the account. visibleStatus is
 * 0 when the calendar is hidden; visible is the user's show switch kept across refreshes.
 */
public class CalendarInfo {

    private Long id;
    /**
     * Its accessors are getSId and setSId, with a capital I, unlike BindCalendarAccount's getSid.
     */
    private String sId;
    private String userId;
    private String bindId;
    private String name;
    /**
     * The colour is kept as text; nothing in this class parses or checks it.
     */
    private String colorStr;
    /**
     * The time zone is stored as given, with no validation.
     */
    private String timeZone;
    /**
     * The no-argument constructor leaves this false and visibleStatus 0, so a fresh instance
     * counts as hidden by both flags until they are set.
     */
    private boolean visible;
    private int visibleStatus;

    public CalendarInfo() {
    }

    /**
     * sId, userId, bindId, name, colorStr and timeZone are all Strings, so passing two of them in
     * the wrong order still compiles.
     */
    public CalendarInfo(Long id, String sId, String userId, String bindId, String name,
            String colorStr, String timeZone, boolean visible, int visibleStatus) {
        this.id = id;
        this.sId = sId;
        this.userId = userId;
        this.bindId = bindId;
        this.name = name;
        this.colorStr = colorStr;
        this.timeZone = timeZone;
        this.visible = visible;
        this.visibleStatus = visibleStatus;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getSId() {
        return sId;
    }

    public void setSId(String sId) {
        this.sId = sId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getBindId() {
        return bindId;
    }

    public void setBindId(String bindId) {
        this.bindId = bindId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getColorStr() {
        return colorStr;
    }

    public void setColorStr(String colorStr) {
        this.colorStr = colorStr;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    /**
     * Named getVisible rather than isVisible, to match setVisible.
     */
    public boolean getVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public int getVisibleStatus() {
        return visibleStatus;
    }

    public void setVisibleStatus(int visibleStatus) {
        this.visibleStatus = visibleStatus;
    }
}
