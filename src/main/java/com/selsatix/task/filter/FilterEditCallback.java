package com.selsatix.task.filter;

/**
 * Implemented by the activity that hosts the filter edit screens: the normal screen reports every
 * change of the name field here, so the host checks and saves the name the user typed.
 */
public interface FilterEditCallback {

    void onFilterNameChanged(String filterName);
}
