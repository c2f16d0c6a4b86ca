/*
 * Forwards the app's analytics calls to MobclickAgent, logging most of them through AppLog as
 * well. Most SDK calls sit in try/catch, so tracking failures are logged or dropped rather than
 * thrown. The upgrade methods all go through logEvent under the shared event id "upgrade_data".
 * Page timing depends on one piece of state, currentPage: startPage closes any open page before
 * opening the next, and endCurrentPage closes it. Because the constructor turns off activity
 * duration tracking, screen time is reported only through these page calls.
 */
package cn.selsatix.task.analytics;

import android.app.Activity;
import android.text.TextUtils;

import cn.selsatix.task.SelsaTixApplication;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.common.AppLog;
import com.selsatix.task.common.analytics.AnalyticsHelper;
import com.selsatix.task.common.analytics.AnalyticsListener;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class UmengAnalytics implements AnalyticsListener {

    private static final String TAG = "a";

    /**
     * Name of the page currently open with MobclickAgent. An empty string means no page is open,
     * which startPage and endCurrentPage check before ending it.
     */
    private String currentPage = "";

    public UmengAnalytics() {
        // Activity-level duration tracking is off, so screen timing comes only from the startPage
        // and endCurrentPage pair.
        MobclickAgent.openActivityDurationTrack(false);
    }

    @Override
    public final void trackResume(Activity activity) {
        try {
            MobclickAgent.onResume(activity);
        } catch (Exception e) {
            AppLog.logErrorThrowable(TAG, e.getMessage(), e);
        }
    }

    @Override
    public final void trackPause(Activity activity) {
        try {
            MobclickAgent.onPause(activity);
        } catch (Exception e) {
            AppLog.logErrorThrowable(TAG, e.getMessage(), e);
        }
    }

    @Override
    public final void reportError(String exTrace) {
        try {
            MobclickAgent.reportError(SelsaTixApplication.getInstance(), exTrace);
        } catch (Exception e) {
            AppLog.logErrorThrowable(TAG, "", e);
        }
    }

    @Override
    public final void signIn(String accountId, int userType) {
        // An empty or null account is not reported at all.
        if (TextUtils.isEmpty(accountId)) {
            return;
        }

        try {
            // Types 7, 8 and 9 sign in under the provider strings "QQ", "WB" and "WX", and type 2
            // uses the SDK's default provider. Any other type falls through, and nothing is sent.
            switch (userType) {
                case 7:
                    MobclickAgent.onProfileSignIn("QQ", accountId);
                    break;
                case 8:
                    MobclickAgent.onProfileSignIn("WB", accountId);
                    break;
                case 9:
                    MobclickAgent.onProfileSignIn("WX", accountId);
                    break;
                case 2:
                    MobclickAgent.onProfileSignIn(accountId);
                    break;
            }
        } catch (Exception e) {
        }
    }

    @Override
    public final void signOff() {
        try {
            MobclickAgent.onProfileSignOff();
        } catch (Exception e) {
        }
    }

    @Override
    public final void logEvent(String eventId, String label, String value) {
        try {
            // A missing value falls back to the label, so logEvent("e", "prompt", "") sends
            // {"prompt": "prompt"}.
            value = TextUtils.isEmpty(value) ? label : value;
            AppLog.logEvent(eventId, label, value);
            HashMap<String, String> map = new HashMap<>();
            // The event carries a single-entry attribute map keyed by the label.
            map.put(label, value);
            MobclickAgent.onEvent(SelsaTixApplicationBase.getInstance(), eventId, map);
        } catch (Exception e) {
            AppLog.logErrorThrowable(TAG, e.getMessage(), e);
        }
    }

    @Override
    public final void promptUpgrade(String action) {
        logEvent("upgrade_data", "prompt", action);
    }

    @Override
    public final void showUpgrade(String type) {
        logEvent("upgrade_data", "show", type);
    }

    @Override
    public final void purchaseUpgrade(String type) {
        logEvent("upgrade_data", "purchase", type);
    }

    @Override
    public final void purchaseSucceeded(String type) {
        logEvent("upgrade_data", "purchase_succeed", type);
        // Check value
        String lastClickedItem = AnalyticsHelper.getLastClickedSubscriptionItem();
        if (!"monthly".equals(lastClickedItem) && !"yearly".equals(lastClickedItem)) {
            return;
        }
        // After the check above only two cases remain: "monthly" maps to 14 and "yearly" maps to
        // 139.
        int value = "monthly".equals(lastClickedItem) ? 14 : 139;

        HashMap<String, String> map = new HashMap<>();
        map.put("purchase_succeed", type);
        // The number is the event's measure under "upgrade_data_value", with the purchase type as
        // its attribute.
        MobclickAgent.onEventValue(SelsaTixApplicationBase.getInstance(),
                "upgrade_data_value", map, value);
    }

    private void endPage(String pageName) {
        AppLog.logScreen("end:" + pageName);
        MobclickAgent.onPageEnd(pageName);
        // Clearing the name stops a later endCurrentPage or startPage from ending the same page
        // twice.
        this.currentPage = "";
    }

    @Override
    public final void startPage(String pageName) {
        // At most one page is open at a time: startPage("A") followed by startPage("B") logs end:A
        // before start:B.
        if (!TextUtils.isEmpty(currentPage)) {
            endPage(currentPage);
        }

        AppLog.logScreen("start:" + pageName);
        MobclickAgent.onPageStart(pageName);
        currentPage = pageName;
    }

    @Override
    public final void endCurrentPage() {
        // When no page is open this does nothing, so repeated calls are harmless.
        if (!TextUtils.isEmpty(currentPage)) {
            endPage(currentPage);
        }
    }
}
