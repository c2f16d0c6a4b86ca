/*
 * Builds the grouped calendar lists shown as sections: one per device calendar account, one per
 * bound online account, and one for all subscribed URL calendars. Each builder skips entries whose
 * visible status is 0. It also skips any section that would have no calendars, so callers get an
 * empty list when nothing is visible. Section titles come from string resources, formatted with
 * the account name where one applies. Bound accounts and subscriptions are looked up for the
 * current user's title on each call.
 */
package com.selsatix.task.calendar;

import android.text.TextUtils;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.calendar.sections.GoogleSection;
import com.selsatix.task.calendar.sections.LocalSection;
import com.selsatix.task.calendar.sections.Section;
import com.selsatix.task.calendar.sections.SubscribeSection;
import com.selsatix.task.data.CalendarInfo2;
import com.selsatix.task.data.CalendarSubscribeProfile;
import com.selsatix.task.network.sync.model.BindCalendarAccount;
import com.selsatix.task.network.sync.model.CalendarInfo;
import com.selsatix.task.resources.R;
import com.selsatix.task.service.CalendarAccountService;
import com.selsatix.task.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class CalendarSections {

    /**
     * Groups visible device calendars by account name, one LocalSection per group. The order of
     * sections follows HashMap iteration and is not defined. For example, two visible calendars
     * under account A and one under B give two sections, holding two calendars and one.
     */
    public static List<Section> getLocalCalendarSections() {
        List<CalendarInfo2> calendarList = CalendarInfo2.getAllCalendars();

        Map<String, List<CalendarInfo2>> map = new HashMap<>();
        if (!calendarList.isEmpty()) {
            for (CalendarInfo2 calendarInfo : calendarList) {
                // a visible status of 0 means the calendar is hidden
                if (calendarInfo.visibleStatus == 0) {
                    continue;
                }
                String key = calendarInfo.accountName;
                if (map.containsKey(key)) {
                    map.get(key).add(calendarInfo);
                } else {
                    List<CalendarInfo2> childs = new ArrayList<>();
                    childs.add(calendarInfo);
                    map.put(key, childs);
                }
            }
        }
        List<Section> sections = new ArrayList<>();
        Set<String> keySet = map.keySet();
        for (String key : keySet) {
            // A null or empty account name gets no section, so its calendars are dropped.
            if (TextUtils.isEmpty(key) || map.get(key).isEmpty()) {
                continue;
            }

            LocalSection section = new LocalSection();
            section.key = key;
            // The section title is the system_calendar_section string with the account name filled
            // in.
            String title = SelsaTixApplicationBase.getInstance().getResources().getString(R.string.system_calendar_section, key);
            section.title = title;
            section.calendars = map.get(key);
            sections.add(section);
        }

        return sections;
    }

    /**
     * One GoogleSection per bound account that has at least one visible calendar.
     */
    public static List<Section> getGoogleCalendarSections() {
        List<Section> sections = new ArrayList<>();
        CalendarAccountService calendarAccountService = new CalendarAccountService();
        List<BindCalendarAccount> accounts = calendarAccountService.getAccountsWithCalendars(SelsaTixApplicationBase.getInstance().getAccountManager().getCurrentUser().title);
        if (accounts.isEmpty()) {
            return sections;
        }

        for (BindCalendarAccount account : accounts) {
            // The key joins the site name and the account in parentheses: site name S and account
            // A give "S(A)".
            String key = StringUtils.getSiteName(account.getSite()) + "(" + account.getAccount() + ")";
            List<CalendarInfo2> calendars = new ArrayList<>();
            for (CalendarInfo calInfo : account.getCalendars()) {
                if (calInfo.getVisibleStatus() == 0) {
                    continue;
                }

                // Only name, visible, sId and bindId are carried over; other CalendarInfo2 fields
                // keep their defaults.
                CalendarInfo2 cal = new CalendarInfo2();
                cal.name = calInfo.getName();
                cal.visible = calInfo.getVisible();
                cal.sId = calInfo.getSId();
                cal.bindId = calInfo.getBindId();
                calendars.add(cal);
            }

            // An account whose calendars are all hidden gets no section. The title uses the
            // account alone, not the key.
            if (!calendars.isEmpty()) {
                GoogleSection section = new GoogleSection();
                section.key = key;
                String title = SelsaTixApplicationBase.getInstance().getResources().getString(R.string.google_calendar_section, account.getAccount());
                section.title = title;
                section.calendars = calendars;
                sections.add(section);
            }
        }

        return sections;
    }

    /**
     * Puts all visible subscriptions into a single section under a fixed key, so the result holds
     * at most one section.
     */
    public static Collection<? extends Section> getSubscribeCalendarSections() {
        List<Section> sections = new ArrayList<>();

        final SelsaTixApplicationBase applicationBase = SelsaTixApplicationBase.getInstance();
        List<CalendarSubscribeProfile> subscribes = applicationBase.getCalendarSubscribeProfileService().getSubscribeProfiles(applicationBase.getAccountManager().getCurrentUser().title);
        if (subscribes.isEmpty()) {
            return sections;
        }

        String key = "KEY_SUBSCRIBE_CALENDAR_GROUP";
        List<CalendarInfo2> childList = new ArrayList<>();
        for (CalendarSubscribeProfile profileDO : subscribes) {
            if (profileDO.visibleStatus == 0) {
                continue;
            }

            CalendarInfo2 item = new CalendarInfo2();
            item.url = profileDO.url;
            item.name = profileDO.name;
            // Visible is set to true regardless of the profile; hidden profiles were already
            // skipped by the visibleStatus check.
            item.visible = true;
            item.sId = profileDO.sId;
            childList.add(item);
        }

        // Subscriptions exist but all are hidden, so no section is built.
        if (childList.isEmpty()) {
            return sections;
        }

        SubscribeSection section = new SubscribeSection();
        section.key = key;
        String title = applicationBase.getResources().getString(R.string.url_calendar_section);
        section.title = title;
        section.calendars = childList;
        sections.add(section);
        return sections;
    }
}
