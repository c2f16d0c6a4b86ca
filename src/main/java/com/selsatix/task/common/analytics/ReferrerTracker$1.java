package com.selsatix.task.common.analytics;

import com.selsatix.task.async.AsyncTaskBase;
import com.selsatix.task.common.AppLog;

/**
 * Runs postReferrer off the calling thread and keeps the tracker's postInProgress flag raised
 * while it runs.
 */
public final class ReferrerTracker$1 extends AsyncTaskBase {
    
    final ReferrerTracker tracker;
    
    public ReferrerTracker$1(ReferrerTracker tracker) {
        super();
        this.tracker = tracker;
    }
    
    @Override
    public final void onPreExecute() {
        // Raised before the background work starts.
        tracker.postInProgress.set(true);
    }
    
    @Override
    public final Object doInBackground() {
        boolean result = tracker.postReferrer();
        AppLog.logDebug("Campaign_analytics", "Post referrer result = " + result);
        // Returns true whatever postReferrer reported. The result is only logged.
        return true;
    }
    
    @Override
    public final void onPostExecute(Object result) {
        tracker.postInProgress.set(false);
    }
}
