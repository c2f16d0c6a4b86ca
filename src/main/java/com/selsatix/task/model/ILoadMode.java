package com.selsatix.task.model;

/**
 * A row that asks the list to load more items; the mode tells which load it stands for.
 */
public interface ILoadMode {

    int getLoadMode();

    void setLoadMode(int mode);
}
