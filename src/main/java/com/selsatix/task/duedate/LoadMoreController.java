package com.selsatix.task.duedate;

import com.selsatix.task.data.view.ShareItem;
import com.selsatix.task.data.view.ViewKey;
import com.selsatix.task.model.ILoadMode;
import com.selsatix.task.model.LoadMoreSectionModel;

/**
 * Loads the next page of a list section whose footer asks for more (the load-more row of a
 * task list). The section is shown as sectionInfo; dataStore tells whether the whole section has
 * come back; sectionLoader fetches it.
 */
public final class LoadMoreController {

  /** Tells whether every row of a section has been loaded. */
  public interface DataStore {
    boolean isLoaded(ViewKey viewKey);
  }

  /** Fetches the rows of a section and shows them with the given load-more row. */
  public interface SectionLoader {
    /**
     * @param more true to load the next page after the rows shown, false to load the section
     *     again from its start
     */
    void load(ViewKey viewKey, boolean more, ILoadMode loadMode);
  }

  public final ShareItem sectionInfo;
  public final DataStore dataStore;
  public final SectionLoader sectionLoader;

  public LoadMoreController(ShareItem sectionInfo, DataStore dataStore,
      SectionLoader sectionLoader) {
    this.sectionInfo = sectionInfo;
    this.dataStore = dataStore;
    this.sectionLoader = sectionLoader;
  }

  /**
   * Loads the next page of the section unless all of it is loaded; its footer shows the spinner
   * (mode 2) meanwhile.
   */
  public void loadMore() {
    ViewKey viewKey = sectionInfo.getViewKey();
    if (dataStore.isLoaded(viewKey)) {
      return;
    }
    LoadMoreSectionModel loadMode = new LoadMoreSectionModel();
    loadMode.setLoadMode(2);
    sectionLoader.load(viewKey, true, loadMode);
  }
}
