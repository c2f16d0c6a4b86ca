package com.selsatix.task.data;

import java.util.List;

/**
 * A calendar the user subscribed to by URL. visibleStatus is 1 to show it, 2 to show it only in
 * the calendar view and 0 to hide it. events holds the loaded events and is not stored.
 */
public class CalendarSubscribeProfile {

    public Long id;
    public String sId;
    public String userId;
    public String name;
    public String url;
    public String accountType;
    public int subscribeType;
    public int visibleStatus = 1;
    public int deleted;

    public List<CalendarEvent> events;

    public CalendarSubscribeProfile() {
    }

    public CalendarSubscribeProfile(Long id, String sId, String userId, String name, String url,
            String accountType, int subscribeType, int visibleStatus, int deleted) {
        this.id = id;
        this.sId = sId;
        this.userId = userId;
        this.name = name;
        this.url = url;
        this.accountType = accountType;
        this.subscribeType = subscribeType;
        this.visibleStatus = visibleStatus;
        this.deleted = deleted;
    }
}
