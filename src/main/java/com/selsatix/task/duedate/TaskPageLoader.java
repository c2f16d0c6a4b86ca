/*
 * Queries the tasks for one page of a PageKey and keeps a PageState per key in pageStates, which
 * TaskPageLoadPresenter also reads. loadPage asks for offset plus one rows. These are tasks
 * matching the key's filter ids, or completed tasks when the set is empty or holds
 * "_special_id_all", and both queries receive TaskUndoManager's delete ids. A result no larger
 * than offset marks the key loaded. The load mode is then adjusted or cleared, and the extra row
 * is dropped only when a mode remains.
 */
package com.selsatix.task.duedate;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.data.view.ShareItem;
import com.selsatix.task.data.view.TaskListData;
import com.selsatix.task.model.ILoadMode;
import com.selsatix.task.model.TaskAdapterModel;
import com.selsatix.task.service.TaskService;
import com.selsatix.task.sync.loader.DataLoader;
import com.selsatix.task.undo.TaskUndoManager;
import com.selsatix.task.utils.PageKey;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class TaskPageLoader {
  private SelsaTixApplicationBase application;
  public volatile Map<PageKey, PageState> pageStates = new HashMap<>();
  private TaskService taskService;

  public TaskPageLoader() {
    SelsaTixApplicationBase instance = SelsaTixApplicationBase.getInstance();
    this.application = instance;
    this.taskService = instance.getTaskService();
  }

  /**
   * Returns false for a key with no saved state.
   */
  public final boolean isPageLoaded(PageKey pageKey) {
    return pageStates.containsKey(pageKey) && pageStates.get(pageKey).loaded;
  }

  public final ShareItem loadPage(PageKey pageKey, int offset, boolean hasMore,
      DataLoader.LoadState loadState, ILoadMode iLoadMode) {
    List<TaskAdapterModel> loadAllTasks;
    TaskService taskService = this.taskService;
    Set<String> hashSet = new HashSet<>(pageKey.filterIds);
    // one extra task is queried to tell whether more pages exist
    int limit = offset + 1;
    String userId =
        this.application.getAccountManager().getCurrentUser().title;
    String token =
        this.application.getAccountManager().getCurrentUser().getSid();
    TaskUndoManager taskUndoManager = TaskUndoManager.INSTANCE;
    Set<Long> deleteIds = TaskUndoManager.getDeleteIds();
    if (!hashSet.isEmpty() && !hashSet.contains("_special_id_all")) {
      loadAllTasks = taskService.taskQueryHelper.getTaskModelsBySidsLimited(hashSet, limit, userId, token, deleteIds);
    } else {
      loadAllTasks = taskService.taskQueryHelper.getCompletedTaskModels(limit, userId, deleteIds);
    }
    int size = loadAllTasks.size();
    // Getting no more rows than offset means the extra row is absent; for example, offset 30 with
    // 25 rows marks the key loaded. An existing state is updated in place.
    if (size <= offset) {
      PageState pageState = pageStates.get(pageKey);
      if (pageState == null) {
        pageStates.put(pageKey, new PageState(true, true, offset));
      } else {
        pageState.loaded = true;
        pageState.offset = offset;
      }
    } else if (pageStates.containsKey(pageKey)) {
      pageStates.get(pageKey).offset = offset;
    } else {
      pageStates.put(pageKey, new PageState(false, hasMore, offset));
    }
    if (iLoadMode != null) {
      // Mode 0 becomes 2 unless the page is loaded, and mode 1 is kept. Mode 2 is cleared when the
      // page is loaded and loadState is finished. Mode 3 is cleared when fewer than 30 rows came
      // back. Any other value, or a null mode, clears it.
      switch (iLoadMode.getLoadMode()) {
        case 0:
          if (isPageLoaded(pageKey)) {
            break;
          }
          iLoadMode.setLoadMode(2);
          break;
        case 1:
          break;
        case 2:
          if (isPageLoaded(pageKey)) {
            if (loadState.finished) {
              iLoadMode = null;
              break;
            }
            iLoadMode.setLoadMode(2);
          }
          break;
        case 3:
          if (size >= 30) {
            break;
          }
          iLoadMode = null;
          break;
        default:
          iLoadMode = null;
          break;
      }
    } else {
      iLoadMode = null;
    }
    // With offset 30 and 31 rows returned, the 31st is removed only if a mode survived; with a
    // null mode all 31 rows are passed on.
    if (iLoadMode != null && size == limit) {
      loadAllTasks.remove(size - 1);
    }

    TaskListData data = new TaskListData();
    data.setData(loadAllTasks, iLoadMode);
    return data;
  }

  /**
   * Per-key record of whether paging reached the end (loaded), the hasMore flag given at creation,
   * and the offset of the last load.
   */
  public static final class PageState {
    public boolean hasMore = false;
    boolean loaded;
    public int offset;

    public PageState(boolean loaded, boolean hasMore, int offset) {
      this.loaded = loaded;
      this.hasMore = hasMore;
      this.offset = offset;
    }
  }
}
