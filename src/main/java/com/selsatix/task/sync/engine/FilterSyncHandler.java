/*
 * Reconciles one user's filters with the server and builds and settles the upload of local filter
 * changes. saveRemoteFilters matches each server filter against the user's local filter map. It
 * sorts them into insert, update and delete lists, writes those in one DAO transaction and flags
 * the shared sync context when anything changed. buildPostFilterBean groups the user's unsynced
 * local filters into add, update and delete entries for posting. After a post, handleFilterErrors
 * adjusts the local sync status or sid for each error and returns the ids it handled, and
 * updateFilterSids applies the server's new ids inside one transaction.
 */
package com.selsatix.task.sync.engine;

import android.text.TextUtils;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.cache.FilterCache;
import com.selsatix.task.cache.FilterBatchLoader;
import com.selsatix.task.common.AppLog;
import com.selsatix.task.common.analytics.AnalyticsHelper;
import com.selsatix.task.data.Filter2;
import com.selsatix.task.network.sync.model.Filter;
import com.selsatix.task.network.sync.model.sync.SyncFilterBean;
import com.selsatix.task.network.sync.sync.constant.ErrorType;
import com.selsatix.task.service.FilterService;
import com.selsatix.task.service.FilterService.PostResultApplier;
import com.selsatix.task.service.FilterService.FetchedFiltersSaver;
import com.selsatix.task.sync.core.model.SyncContext;
import com.selsatix.task.sync.convert.FilterConverter;
import com.selsatix.task.utils.DensityUtils;
import com.selsatix.task.utils.ListUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public final class FilterSyncHandler extends SyncHandlerBase {

  private FilterService filterService = new FilterService();
  private FilterConverter filterConverter = new FilterConverter();

  public FilterSyncHandler(String sid, SyncContext syncContext) {
    super(sid, syncContext);
  }

  public final void saveRemoteFilters(Collection<Filter> remoteFilters) {
    if (remoteFilters == null) {
      return;
    }
    List<Filter2> insertFilters = new ArrayList<Filter2>();
    List<Filter2> updateFilters = new ArrayList<Filter2>();
    // The loop below changes this map: each matched entry is removed, so afterwards it holds only
    // the local filters the server did not return.
    Map<String, Filter2> localFilters = filterService.filterCache.getFilterMapBySid(userId);
    for (Filter remoteFilter : remoteFilters) {
      if (localFilters.containsKey(remoteFilter.getId())) {
        Filter2 localFilter = localFilters.get(remoteFilter.getId());
        localFilters.remove(remoteFilter.getId());
        // only overwrite filters that have no pending local update or delete
        if (!TextUtils.equals(remoteFilter.getEtag(), localFilter.etag) && !localFilter.hasLocalUpdate()
            && !localFilter.hasLocalDelete()) {
          // TextUtils.equals treats two nulls as equal, so a filter with no etag on either side is
          // left alone. Example: local etag "a", remote "b", no pending local edit or delete, so
          // the remote values are converted onto the existing local object and queued for update.
          updateFilters.add(FilterConverter.toLocalFilter(remoteFilter, localFilter));
        }
      } else {
        // A server filter with no local match becomes a new local row, stamped with this handler's
        // userId before conversion.
        Filter2 newFilter = new Filter2();
        newFilter.userId = userId;
        insertFilters.add(FilterConverter.toLocalFilter(remoteFilter, newFilter));
      }
    }
    // local filters still left in the map are no longer on the server
    List<Filter2> deleteFilters = new ArrayList<Filter2>(localFilters.values());

    // When all three lists are empty, for example when every server filter matched by etag,
    // nothing is written and hasChanges is not touched.
    if (!insertFilters.isEmpty() || !updateFilters.isEmpty() || !deleteFilters.isEmpty()) {
      syncContext.hasChanges = true;
      if (AppLog.DEBUG) {
        AppLog.logSyncError("Save Remote Project [ Add.size = " + insertFilters.size()
            + " , Updated.size = " + updateFilters.size() + " , Deleted.size = " + deleteFilters.size() + " ]");
      }
      // The current user's title goes into the saver along with the three lists, and the whole
      // write runs as one DAO transaction.
      String currentUserId = SelsaTixApplicationBase.getInstance().getAccountManager().getCurrentUser().title;
      filterService.daoSession.runInTx(
          new FetchedFiltersSaver(filterService, insertFilters, currentUserId, updateFilters, deleteFilters));
    }
  }

  public final SyncFilterBean buildPostFilterBean() {
    List<Filter2> filters = filterService.filterCache.getUnsyncedFilters(userId).list();
    if (filters.isEmpty()) {
      // Null, not an empty bean, tells the caller there is nothing to post.
      return null;
    } else {
      SyncFilterBean syncFilterBean = new SyncFilterBean();
      for (Filter2 filter : filters) {
        // This test runs first, so a filter with deleted 0 and sync status 0 always goes to add
        // even if it also has a local update. Otherwise update wins over delete, and a filter
        // matching none of the three is left out of the bean.
        boolean notSynced = filter.deleted == 0
            && filter.syncStatus == 0;
        if (notSynced) {
          if (AppLog.DEBUG) {
            AppLog.logSyncError("Post filter add : " + filter.toString());
          }
          syncFilterBean.getAdd().add(FilterConverter.toServerFilter(filter));
        } else if (filter.hasLocalUpdate()) {
          if (AppLog.DEBUG) {
            AppLog.logSyncError("Post filter update : " + filter.toString());
          }
          syncFilterBean.getUpdate().add(FilterConverter.toServerFilter(filter));
        } else if (filter.hasLocalDelete()) {
          if (AppLog.DEBUG) {
            AppLog.logSyncError("Post filter delete : " + filter.toString());
          }
          // Deletes carry only the sid, while adds and updates carry the full converted filter.
          syncFilterBean.getDelete().add(filter.sid);
        }
      }
      return syncFilterBean;
    }
  }

  public final ArrayList<String> handleFilterErrors(Map<String, ErrorType> id2error) {
    ArrayList<String> errorIds = new ArrayList<String>();
    for (String id : id2error.keySet()) {
      // Every error is sent to analytics before its type is handled.
      AnalyticsHelper.getAnalyticsDispatcher2().trackError("FilterSyncError" + id2error.get(id) + " # Id: " + id
          + application.getAccountManager().getCurrentUser().title);
      ErrorType errorType = id2error.get(id);
      AppLog.logSyncErrorAlways("Post Filter Errors : [ id = " + id + ", ErrorCode = " + errorType + "]");
      // EXISTED, DELETED and NOT_EXISTED each change the local record and add the id to the
      // returned list. Any other error type sets status 2 and leaves the id out.
      if (errorType == ErrorType.EXISTED) {
        filterService.setSyncStatus(userId, id, 1);
        errorIds.add(id);
      } else if (errorType == ErrorType.DELETED) {
        //we update to newSid
        String newSid = DensityUtils.generateSid();
        filterService.filterCache.updateFilterSid(userId, id, newSid);
        errorIds.add(id);
      } else if (errorType == ErrorType.NOT_EXISTED) {
        filterService.setSyncStatus(userId, id, 0);
        errorIds.add(id);
      } else {
        filterService.setSyncStatus(userId, id, 2);
      }
    }
    return errorIds;
  }

  public final void updateFilterSids(Map<String, String> newIds, ArrayList<String> successIds, Collection<String> clientIds) {
    // Collects the client ids that are not in successIds (the ids the server refused).
    List<String> batchSuccessIds = new ArrayList<String>();
    // Example: clientIds {a, b, c} with successIds {b} gives batchSuccessIds {a, c}.
    if (!clientIds.isEmpty()) {
      for (String clientId : clientIds) {
        if (!successIds.contains(clientId)) {
          batchSuccessIds.add(clientId);
        }
      }
    }
    List<Filter2> successFilters;
    if (batchSuccessIds.isEmpty()) {
      successFilters = new ArrayList<Filter2>();
    } else {
      FilterCache filterCache = filterService.filterCache;
      // The remaining ids are loaded through ListUtils.batchLoad with a loader bound to this cache
      // and user. An empty id list skips the load and uses an empty list.
      successFilters = ListUtils.batchLoad(batchSuccessIds, new FilterBatchLoader(filterCache, userId));
    }
    // The applier runs in one transaction even when successFilters is empty, so newIds are still
    // applied.
    filterService.daoSession.runInTx(new PostResultApplier(filterService, newIds, userId, successFilters));
  }
}
