package com.selsatix.task.send.ShareModel;

/**
 * A ringtone the user picked, remembered by its uri.
 */
public class Ringtone2 {

    public Long id;
    public String uri;

    public Ringtone2() {
    }

    public Ringtone2(Long id, String uri) {
        this.id = id;
        this.uri = uri;
    }
}
