package com.selsatix.task.habit

/**
 * Base of the habit services: listeners, each kept under a key (the view model's toString()), are
 * told when the service's data changed. addListener/removeListener/notifyChanged are the same
 * members under the names some callers use.
 */
open class BaseService {

    private val listeners = LinkedHashMap<String, () -> Unit>()

    fun addChangeListener(listener: () -> Unit, key: String) {
        listeners[key] = listener
    }

    fun removeChangeListener(key: String) {
        listeners.remove(key)
    }

    fun notifyDataChanged() {
        for (listener in ArrayList(listeners.values)) {
            listener()
        }
    }

    fun addListener(listener: () -> Unit, key: String) = addChangeListener(listener, key)

    fun removeListener(key: String) = removeChangeListener(key)

    fun notifyChanged() = notifyDataChanged()
}
