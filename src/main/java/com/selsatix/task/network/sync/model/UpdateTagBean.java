package com.selsatix.task.network.sync.model;

/**
 * The body of a tag rename sent to the server: the tag's current name and its new one.
 */
public class UpdateTagBean {

    private String name;
    private String newName;

    public UpdateTagBean(String name, String newName) {
        this.name = name;
        this.newName = newName;
    }
}
