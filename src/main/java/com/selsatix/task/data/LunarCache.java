package com.selsatix.task.data;

/**
 * Lunar calendar texts computed for one year in one time zone, kept so they need not be computed
 * again.
 */
public class LunarCache {

    public Long id;
    public int year;
    public String timeZone;
    public String data;

    public LunarCache() {
    }

    public LunarCache(Long id, int year, String timeZone, String data) {
        this.id = id;
        this.year = year;
        this.timeZone = timeZone;
        this.data = data;
    }
}
