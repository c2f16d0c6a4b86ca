/*
 * Fetches the current promotion from the server on a background thread and passes it, converted to
 * a Promotion2, to a listener on the main thread. fetchPromotion sets the success field, which
 * onPostExecute reads together with the result.
 */
package com.selsatix.task.async;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.common.AppLog;
import com.selsatix.task.data.Promotion2;
import com.selsatix.task.network.sync.promo.entity.Promotion;
import com.selsatix.task.sync.ApiClientManager;
import com.selsatix.task.utils.DensityUtils;

public class PromotionFetchTask extends AsyncTaskBase {

    public interface PromotionListener {
        void onResult(boolean success, Promotion2 promotion2);
    }

    private static final String TAG = PromotionFetchTask.class.getSimpleName();
    /**
     * Cleared only when fetching throws. A null promotion with success still true means the server
     * returned none.
     */
    private boolean success = true;
    private PromotionListener listener;

    public PromotionFetchTask(PromotionListener listener) {
        this.listener = listener;
    }

    @Override
    protected final Object doInBackground() {
        return fetchPromotion();
    }

    @Override
    protected final void onPostExecute(Object o) {
        // The cast accepts null, which reaches the listener unchanged.
        Promotion2 promotion2 = (Promotion2)o;
        listener.onResult(success, promotion2);
    }

    private Promotion2 fetchPromotion() {
        try {
            // The platform code from DensityUtils is sent with the query. Any exception here or
            // during conversion is logged and makes the result null.
            Promotion promotion = ApiClientManager.getInstance().getCommunicator().queryPromotion(DensityUtils.getPlatformCode(SelsaTixApplicationBase.getInstance()));
            if (promotion != null) {
                Promotion2 promotion2 = new Promotion2();
                promotion2.sid = promotion.getId();
                promotion2.title = promotion.getTitle();
                promotion2.summary = promotion.getSummary();
                promotion2.url = promotion.getUrl();
                // Optional fields are copied only when present, so a missing value leaves whatever
                // Promotion2 holds by default.
                if (promotion.getStartTime() != null)
                    promotion2.startTime = promotion.getStartTime();
                if (promotion.getEndTime() != null)
                    promotion2.endTime = promotion.getEndTime();
                if (promotion.getVersionTo() != null)
                    promotion2.maxAppVersion = promotion.getVersionTo();
                if (promotion.getVersionFrom() != null)
                    promotion2.minAppVersion = promotion.getVersionFrom();
                if (promotion.getUserType() != null)
                    promotion2.userType = promotion.getUserType();

                return promotion2;
            }
        } catch (Exception e) {
            AppLog.logError(TAG, e.getMessage());
            success = false;
        }

        return null;
    }
}
