package com.selsatix.task.sync.loader;

import com.selsatix.task.model.ILoadMode;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads the pages of a list, each named by a key, and keeps per key how far its loading came.
 * The rows already stored on the device are shown through the callback; the rows on the server
 * are not fetched here (the task API has no call for a page of them), so a load that asks for
 * them leaves its key unfinished.
 */
public final class DataLoader<K> {

  /** Shows the rows of a key, and hears when a load is over. */
  public interface Callback<K> {
    void onLoad(K key, ILoadMode loadMode);

    void onLoadFinished();
  }

  /** How far the loading of one key came. */
  public static final class LoadState {
    /** Nothing more is to come from the server for the key. */
    public boolean finished;
  }

  private final Callback<K> callback;
  private final Map<K, LoadState> states = new HashMap<>();

  public DataLoader(Callback<K> callback) {
    this.callback = callback;
  }

  /** The state of the key, a fresh unfinished one the first time. */
  public LoadState getState(K key) {
    LoadState state = states.get(key);
    if (state == null) {
      state = new LoadState();
      states.put(key, state);
    }
    return state;
  }

  /**
   * Shows the stored rows of the key with the load-more mode given.
   *
   * @param fromServer the rows on the server are asked for too; without it the stored rows are
   *     all there is, and the key is finished
   */
  public void load(K key, boolean fromServer, ILoadMode loadMode) {
    LoadState state = getState(key);
    if (!fromServer) {
      state.finished = true;
    }
    callback.onLoad(key, loadMode);
    callback.onLoadFinished();
  }
}
