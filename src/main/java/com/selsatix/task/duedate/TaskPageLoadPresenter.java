/*
 * Loads task pages for a view. loadMore and refresh ask a DataLoader to load the view's current
 * PageKey. The DataLoader's callback builds the page through TaskPageLoader and hands the
 * resulting ShareItem to the view. Because the callback reads loader.pageStates, each load for the
 * same key requests 30 more than the offset saved by the last one.
 */
package com.selsatix.task.duedate;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.data.view.ShareItem;
import com.selsatix.task.model.ILoadMode;
import com.selsatix.task.model.LoadMoreSectionModel;
import com.selsatix.task.sync.loader.DataLoader;
import com.selsatix.task.utils.PageKey;

public final class TaskPageLoadPresenter {
  /**
   * The field initializer runs before the constructor body, so the callback exists when passed to
   * DataLoader; it reads loader and view only when invoked.
   */
  private DataLoader.Callback<PageKey> callback = new DataLoader.Callback<PageKey>() {
    @Override
    public final void onLoad(PageKey pageKey, ILoadMode iLoadMode) {
      DataLoader.LoadState state = dataLoader.getState(pageKey);
      TaskPageLoader taskPageLoader = loader;
      int offset = 0;
      if (taskPageLoader.pageStates.containsKey(pageKey)) {
        // A key never loaded starts at offset 0, so the first request is 30; if the saved offset
        // is 30, the next request is 60.
        offset = taskPageLoader.pageStates.get(pageKey).offset;
      }
      view.showPage(loader.loadPage(pageKey, offset + 30, true, state, iLoadMode));
    }

    @Override
    public final void onLoadFinished() {
      view.onLoadFinished();
    }
  };
  public DataLoader<PageKey> dataLoader;
  public TaskPageLoader loader;
  public PageView view;

  public TaskPageLoadPresenter(PageView pageView) {
    this.view = pageView;
    this.loader = new TaskPageLoader();
    this.dataLoader = new DataLoader<>(this.callback);
  }

  public final void loadMore() {
    PageKey currentPage = this.view.getCurrentPage();
    // Returns early only for a page already loaded whose user isUrgent or whose DataLoader state
    // is finished.
    if (this.loader.isPageLoaded(currentPage) && (SelsaTixApplicationBase.getInstance()
        .getAccountManager().getCurrentUser().isUrgent()
        || this.dataLoader.getState(currentPage).finished)) {
      return;
    }
    DataLoader<PageKey> dataLoader = this.dataLoader;
    // The second load argument is true only for users that are not isUrgent.
    boolean isRemoteUser = !SelsaTixApplicationBase.getInstance()
        .getAccountManager()
        .getCurrentUser()
        .isUrgent();
    LoadMoreSectionModel loadMode = new LoadMoreSectionModel();
    loadMode.setLoadMode(2);
    dataLoader.load(currentPage, isRemoteUser, loadMode);
  }

  /**
   * Unlike loadMore, this skips the loaded-state check and always passes true with load mode 4.
   */
  public final void refresh() {
    PageKey currentPage = this.view.getCurrentPage();
    LoadMoreSectionModel loadMode = new LoadMoreSectionModel();
    loadMode.setLoadMode(4);
    this.dataLoader.load(currentPage, true, loadMode);
  }

  public interface PageView {
    void onLoadFinished();

    PageKey getCurrentPage();

    void showPage(ShareItem shareItem);
  }
}
