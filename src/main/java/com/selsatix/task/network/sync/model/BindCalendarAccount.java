/*
 * Plain data holder for one calendar account binding. The stored identity and status fields arrive
 * through the seven-argument constructor or the setters, while the calendars list and the event
 * list are attached separately through their own setters. Nothing here checks or defaults a value.
 */
package com.selsatix.task.network.sync.model;

import com.selsatix.task.data.CalendarEvent;

import java.util.Date;
import java.util.List;

/**
 * A calendar account (for example a Google account) bound to the user on the server. errorCode
 * is 0 while the binding works. calendars and events are filled in after loading and are not
 * stored with the account.
 */
public class BindCalendarAccount {

    /**
     * A boxed Long, so unlike errorCode it can be null; the no-argument constructor leaves it
     * null.
     */
    private Long id;
    /**
     * This is the value each CalendarInfo.bindId holds; its accessors are spelled getSid and
     * setSid, so any code that looks them up by name must use that spelling.
     */
    private String sId;
    private String userId;
    private String account;
    private String site;
    private Date createdTime;
    /**
     * Primitive, so an instance from the empty constructor starts at 0.
     */
    private int errorCode;

    private List<CalendarInfo> calendars;
    private List<CalendarEvent> events;

    public BindCalendarAccount() {
    }

    /**
     * Sets every field except calendars and events, which stay null until their setters run.
     */
    public BindCalendarAccount(Long id, String sId, String userId, String account, String site,
            Date createdTime, int errorCode) {
        this.id = id;
        this.sId = sId;
        this.userId = userId;
        this.account = account;
        this.site = site;
        this.createdTime = createdTime;
        this.errorCode = errorCode;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getSid() {
        return sId;
    }

    public void setSid(String sId) {
        this.sId = sId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getSite() {
        return site;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public Date getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(Date createdTime) {
        this.createdTime = createdTime;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public List<CalendarInfo> getCalendars() {
        return calendars;
    }

    public void setCalendars(List<CalendarInfo> calendars) {
        this.calendars = calendars;
    }

    public void setEvents(List<CalendarEvent> events) {
        this.events = events;
    }
}
