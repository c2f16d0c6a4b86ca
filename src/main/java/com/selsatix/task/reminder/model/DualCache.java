package com.selsatix.task.reminder.model;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Keeps every entry in one map and, when asked to, also in a second map
 * that {@link #remove} and {@link #values} work on.
 */
public final class DualCache<K, V> {
    /**
     * Every put lands here, whatever shouldPersist is. remove and values never touch this map, so
     * entries stay until the cache is dropped.
     */
    private Map<K, V> volatileMap = new HashMap<>();
    public Map<K, V> persistedMap = new HashMap<>();

    public final void put(K k, V v, boolean shouldPersist) {
        volatileMap.put( k, v);
        if (shouldPersist)
            persistedMap.put(k, v);
    }

    /**
     * The flag picks which map to read. An entry put without shouldPersist is only found with
     * false.
     */
    public final V get(K k, boolean isPersisted) {
        return isPersisted? persistedMap.get(k) : volatileMap.get(k);
    }

    public final V remove(K k) {
        return persistedMap.remove(k) ;
    }

    public final Collection<V> values() {
        return persistedMap.values();
    }
}
