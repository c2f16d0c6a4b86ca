/*
 * Reads a stored install referrer string, turns its parameters into a campaign record and posts it
 * to the server through the API client. buildCampaignData pulls each field out of the cached
 * referrer through getReferrerParam. postReferrer checks the required fields, sends the record and
 * saves the outcome in last_post_point and referrer_need_posted. ReferrerPostTask runs
 * postReferrer in the background and raises postInProgress for the length of the run.
 */
package com.selsatix.task.common.analytics;

import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.async.AsyncTaskBase;
import com.selsatix.task.common.AppLog;
import com.selsatix.task.network.sync.monitor.entity.GPlayCampaignData;
import com.selsatix.task.sync.ApiClientManager;

import java.util.concurrent.atomic.AtomicBoolean;

public class ReferrerTracker {

  private static final String TAG = "d";
  /**
   * Long.MAX_VALUE once the referrer is known to be counted, otherwise the time of the last failed
   * attempt; mirrored to last_post_point.
   */
  public long lastPostPoint = -1L;
  /**
   * Set and cleared by ReferrerPostTask around each post.
   */
  public AtomicBoolean postInProgress = new AtomicBoolean(false);
  private SharedPreferences preferences;
  private static ReferrerTracker instance;
  /**
   * Static, so it is shared across calls and loaded from preferences lazily by getReferrer.
   */
  private static String cachedReferrer;

  private ReferrerTracker() {
  }

  /**
   * Created on the first call, without locking.
   */
  public static ReferrerTracker getInstance() {
    if (null == instance)
      instance = new ReferrerTracker();
    return instance;
  }

  public final SharedPreferences getPreferences() {
    if (null == this.preferences) {
      this.preferences = PreferenceManager.getDefaultSharedPreferences(
          SelsaTixApplicationBase.getInstance());
    }
    return this.preferences;
  }

  public final GPlayCampaignData buildCampaignData() {
    GPlayCampaignData campaignData = new GPlayCampaignData();
    campaignData.setId(getPreferences().getString("referrer_id", ""));
    campaignData.setUtmCampaign(getReferrerParam("campaign"));
    String source = getReferrerParam("source");
    // Falls back to the id parameter when no source parameter is found or its value is empty.
    campaignData.setUtmSource(TextUtils.isEmpty(source) ? getReferrerParam("id") : source);
    campaignData.setUtmMedium(getReferrerParam("medium"));
    campaignData.setUtmTerm(getReferrerParam("term"));
    campaignData.setUtmContent(getReferrerParam("content"));
    campaignData.setUtmPackageName(SelsaTixApplicationBase.getInstance().getPackageName());
    campaignData.setDeviceId(getDeviceId());
    return campaignData;
  }

  public final boolean postReferrer() {
    GPlayCampaignData campaignData = buildCampaignData();
    try {
      // Campaign, medium, term and content may be null; only id, source, package name and device
      // id must be present. If any of these is missing, nothing is sent and no state changes.
      boolean postValid = !TextUtils.isEmpty(campaignData.getId())
          && !TextUtils.isEmpty(campaignData.getUtmSource())
          && !TextUtils.isEmpty(campaignData.getUtmPackageName())
          && !TextUtils.isEmpty(campaignData.getDeviceId());

      if (postValid) {
        if (AppLog.enabled) {
          AppLog.logDebug("Campaign_analytics",
              "Post Referrer: id = " + campaignData.getId() + " , Campaign = " +
                  campaignData.getUtmCampaign() + " , Source = " + campaignData.getUtmSource()
                  + " , Medium = " + campaignData.getUtmMedium() +
                  ", Term = " + campaignData.getUtmTerm()
                  + " , content = " + campaignData.getUtmContent() +
                  " , PackageName = " + campaignData.getUtmPackageName() +
                  " , deviceId = " + campaignData.getDeviceId());
        }

        boolean posted = ApiClientManager.getInstance().getCommunicator()
            .countGPlayCampaign(campaignData);
        if (posted) {
          // mark the referrer as posted
          setLastPostPoint(Long.MAX_VALUE);
          getPreferences().edit().putBoolean("referrer_need_posted", false).apply();
          return true;
        } else {
          // A false answer records the attempt time and leaves referrer_need_posted as it was.
          setLastPostPoint(System.currentTimeMillis());
        }
      }
    } catch (Exception e) {
      AppLog.logErrorThrowable(TAG, e.getMessage(), e);
      // Only this exact message is treated as success; any other exception records the attempt
      // time, the same as a false answer.
      if (TextUtils.equals(e.getMessage(), "stats_already_counted")) {
        // the server already counted this referrer
        setLastPostPoint(Long.MAX_VALUE);
        getPreferences().edit().putBoolean("referrer_need_posted", false).apply();
      } else {
        setLastPostPoint(System.currentTimeMillis());
      }
    }
    return false;
  }

  public final String getReferrer() {
    // An empty cache is reread from preferences on each call, so a referrer stored later is still
    // picked up.
    if (TextUtils.isEmpty(cachedReferrer)) {
      cachedReferrer = getPreferences().getString("referrer", "");
    }
    return cachedReferrer;
  }

  private String getReferrerParam(String param) {
    String referrer = getReferrer();
    // Pieces are matched by substring, not by key: for "utm_source=abc&utm_medium=cpc", "source"
    // yields "abc". The first matching piece wins, a piece without '=' is returned whole because
    // indexOf gives -1 and the substring starts at 0, and no match gives null.
    String[] paramArray = referrer.split("&");
    for (String paramStr : paramArray) {
      if (paramStr.contains(param)) {
        return paramStr.substring(paramStr.indexOf("=") + 1);
      }
    }
    return null;
  }

  private void setLastPostPoint(long point) {
    // Skips the preference write when the value is unchanged.
    if (this.lastPostPoint != point) {
      this.lastPostPoint = point;
      getPreferences().edit().putLong("last_post_point", point).apply();
    }
  }

  // Builds a pseudo device id from the lengths of the build properties.
  private static String getDeviceId() {
    try {
      // Each of the 13 properties adds one digit, its length mod 10, so the result is "35"
      // followed by 13 digits; e.g. a MODEL of length 12 adds 2. If building the string throws,
      // null is returned and postReferrer will not send.
      return "35"
          + (Build.BOARD.length() % 10) +
          (Build.BRAND.length() % 10) +
          (Build.CPU_ABI.length() % 10) +
          (Build.DEVICE.length() % 10) +
          (Build.DISPLAY.length() % 10) +
          (Build.HOST.length() % 10) +
          (Build.ID.length() % 10) +
          (Build.MANUFACTURER.length() % 10) +
          (Build.MODEL.length() % 10) +
          (Build.PRODUCT.length() % 10) +
          (Build.TAGS.length() % 10) +
          (Build.TYPE.length() % 10) +
          (Build.USER.length() % 10);
    } catch (Exception e) {
      AppLog.logErrorThrowable(TAG, e.getMessage(), e);
    }
    return null;
  }

  static final class ReferrerPostTask extends AsyncTaskBase {

    final ReferrerTracker tracker;

    public ReferrerPostTask(ReferrerTracker tracker) {
      super();
      this.tracker = tracker;
    }

    @Override
    public final void onPreExecute() {
      tracker.postInProgress.set(true);
    }

    /**
     * Always returns true; the real result of the post is only logged.
     */
    @Override
    public final Object doInBackground() {
      boolean result = tracker.postReferrer();
      AppLog.logDebug("Campaign_analytics", "Post referrer result = " + result);
      return true;
    }

    @Override
    public final void onPostExecute(Object result) {
      tracker.postInProgress.set(false);
    }
  }
}
