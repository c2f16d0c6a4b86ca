package com.selsatix.task.network.sync.entity.user;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * How one smart list shows on the phone, as the user settings sync it: the list's name ("all",
 * "today", "tomorrow", "n7ds", "assignee", "inbox", "calendar", "tag", "completed", "trash"), its
 * visibility ("auto", "show" or "hide", the values of Constants.SpecialIdType) and its sort order.
 * Serializable, so that a parcel can carry the map of them.
 */
public class MobileSmartProject implements Serializable {

    private static final long serialVersionUID = 1L;

    /** The step between the default sort orders of the smart lists. */
    private static final long SORT_ORDER_STEP = 274877906944L;

    public String name;
    public String visibility;
    public long sortOrder;

    public MobileSmartProject(String name, String visibility, long sortOrder) {
        this.name = name;
        this.visibility = visibility;
        this.sortOrder = sortOrder;
    }

    /**
     * The smart lists keyed by name, as SmartListPrefs reports them while none of them was changed:
     * all, today and completed shown, tomorrow and calendar automatic, the rest hidden, inbox
     * always shown; sort orders in steps of 274877906944 (all 1x ... completed 11x, trash 6x).
     */
    public static Map<String, MobileSmartProject> createDefault() {
        Map<String, MobileSmartProject> map = new HashMap<>();
        put(map, "all", "show", 1);
        put(map, "today", "show", 2);
        put(map, "tomorrow", "auto", 3);
        put(map, "n7ds", "hide", 4);
        put(map, "assignee", "hide", 5);
        put(map, "inbox", "show", 8);
        put(map, "calendar", "auto", 9);
        put(map, "tag", "hide", 10);
        put(map, "completed", "show", 11);
        put(map, "trash", "hide", 6);
        return map;
    }

    private static void put(Map<String, MobileSmartProject> map, String name, String visibility,
                            int sortOrderSteps) {
        map.put(name, new MobileSmartProject(name, visibility, sortOrderSteps * SORT_ORDER_STEP));
    }

    @Override
    public String toString() {
        return "MobileSmartProject{" +
                "name='" + name + '\'' +
                ", visibility='" + visibility + '\'' +
                ", sortOrder=" + sortOrder +
                '}';
    }
}
