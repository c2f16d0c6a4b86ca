/*
 * Supplies one lazily created shared instance.
 */
package com.selsatix.task.login.util;

public class SingletonHolder {
    private static SingletonHolder instance;

    public static SingletonHolder getInstance() {
        // Null is checked again under the class lock so that two threads racing on first access
        // create only one instance.
        if (instance == null) {
            synchronized(SingletonHolder.class) {
                if (instance == null) {
                    instance = new SingletonHolder();
                }
            }
        }
        return instance;
    }
}
