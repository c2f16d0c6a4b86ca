package com.selsatix.task.network.sync.entity.user;

import com.selsatix.task.model.QuickDateConfig;

/**
 * The account's settings as the server keeps them for all its devices (the user settings call
 * answers them, the update call posts them): the quick date options of the date dialog. A server
 * that has none for the account answers them null.
 */
public class UserPreference {

    private QuickDateConfig quickDateConfig;

    public QuickDateConfig getQuickDateConfig() {
        return quickDateConfig;
    }

    public void setQuickDateConfig(QuickDateConfig quickDateConfig) {
        this.quickDateConfig = quickDateConfig;
    }
}
