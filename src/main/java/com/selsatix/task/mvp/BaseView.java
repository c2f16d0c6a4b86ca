package com.selsatix.task.mvp;

/**
 * A view of the MVP screens, typed by the presenter or callback it is bound to.
 */
public interface BaseView<T> {
}
