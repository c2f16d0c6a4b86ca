/*
 * Starts one UserProfileLoader per key on a fixed pool of five threads and records it in requests,
 * so a later load for a key already in the map only adds its callback to that loader and starts
 * nothing new.
 */
package com.selsatix.task.sync;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class RequestDispatcher {
    private ExecutorService executor = Executors.newFixedThreadPool(5);
    final Map<String, UserProfileLoader> requests = new ConcurrentHashMap<String, UserProfileLoader>();

    public final void load(String str, ProfileCache.ProfileCallback profileCallback) {
        if (this.requests.containsKey(str)) {
            this.requests.get(str).addCallback(profileCallback);
            return;
        }
        UserProfileLoader userProfileLoader = new UserProfileLoader(str);
        userProfileLoader.addCallback(profileCallback);
        this.executor.execute(userProfileLoader);
        this.requests.put(str, userProfileLoader);
    }
}
