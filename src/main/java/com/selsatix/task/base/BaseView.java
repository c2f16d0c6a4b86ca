package com.selsatix.task.base;

/**
 * A view of the date screens, bound to its presenter, of type T, through setPresenter.
 */
public interface BaseView<T> {

  void setPresenter(Object presenter);
}
