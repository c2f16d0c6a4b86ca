package com.selsatix.task.share.manager;

/**
 * Share requests that go to the server. Their results come back through a ShareCallback.
 */
public class ShareLinkManager {

  /**
   * onStart before the request, then onResult with the answer (null when there is none) or
   * onError.
   */
  public interface ShareCallback<T> {
    void onStart();

    void onResult(T result);

    void onError(Throwable e);
  }
}
