/*
 * Picks one of four cached announcement models and uses it to decide whether to show an
 * announcement and to open its link. The choice depends on whether the HTTP URL builder reports a
 * China host and whether Google services are available. getAnnouncementType chooses the slot, and
 * getAnnouncement fills that slot from the provider on first use and returns it on later calls.
 * The show and open methods both go through getAnnouncement, so they share the cache held by the
 * single instance.
 */
package com.selsatix.task.promotion;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.duedate.AnnouncementProvider;
import com.selsatix.task.data.Task3;
import com.selsatix.task.model.AnnouncementModel;
import com.selsatix.task.utils.AnnouncementUtils;
import com.selsatix.task.utils.AppUtils;
import com.selsatix.task.utils.DensityUtils;

public class AnnouncementManager {

    /**
     * Created on the first getInstance call and returned on every later one.
     */
    private static AnnouncementManager instance;
    public AnnouncementProvider provider;
    /**
     * One cache slot per announcement type 1 to 4; a slot stays null until its type is first
     * requested, and if the provider returns null the slot is fetched again on the next call.
     */
    public AnnouncementModel   cachedModelType1;
    public AnnouncementModel   cachedModelType2;
    public AnnouncementModel   cachedModelType3;
    public AnnouncementModel   cachedModelType4;

    public static AnnouncementManager getInstance() {
        if (instance == null) {
            synchronized (AnnouncementManager.class) {
                instance = new AnnouncementManager();
            }
        }
        return instance;
    }

    private AnnouncementManager() {
        provider = AnnouncementProvider.getInstance();
    }

    /**
     * getAnnouncementType only yields 1 to 4, so the null default is not reached through this
     * method.
     */
    public final AnnouncementModel getAnnouncement() {
        switch (getAnnouncementType()) {
            case 1:
                if (cachedModelType1 == null) {
                    cachedModelType1 = provider.getModel1();
                }
                return cachedModelType1;
            case 2:
                if (cachedModelType2 == null) {
                    cachedModelType2 = provider.getModel2();
                }
                return cachedModelType2;
            case 3:
                if (cachedModelType3 == null) {
                    cachedModelType3 = provider.getModel3();
                }
                return cachedModelType3;
            case 4:
                if (cachedModelType4 == null) {
                    cachedModelType4 = provider.getModel4();
                }
                return cachedModelType4;
            default:
                return null;
        }
    }

    /**
     * All four checks must pass; && stops at the first false one, so the later checks don't run
     * once one fails.
     */
    public final boolean shouldShowAnnouncement() {
        AnnouncementModel model = getAnnouncement();
        if (model == null) {
            return false;
        }
        return AnnouncementUtils.isInTimeRange(model)
                && AnnouncementUtils.isNotDismissed(model)
                && AnnouncementUtils.matchesVersion(model)
                && AnnouncementUtils.matchesLanguage(model);
    }

    public final void openAnnouncementUrl(Activity activity) {
        AnnouncementModel model = getAnnouncement();
        if (model == null) {
            return;
        }
        // resolveActivity returns null when no installed app handles the view intent, and then
        // nothing is started, so startActivity is never called without a handler.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(model.getAnnouncementUrl()));
        if (intent.resolveActivity(SelsaTixApplicationBase.getInstance().getPackageManager()) != null) {
            activity.startActivity(intent);
        }
    }

    /**
     * Static and independent of the cached models: true only when DensityUtils reports a phone and
     * the current user's isUrgent() is false.
     */
    public static boolean isEligibleForAnnouncement() {
        Task3 currentUser = SelsaTixApplicationBase.getInstance().getAccountManager()
                .getCurrentUser();
        return DensityUtils.isPhone() && !currentUser.isUrgent();
    }

    /**
     * Example: a China host without Google services gives 1, a China host with them gives 2, any
     * other host without them gives 3, and any other host with them gives 4.
     */
    public static int getAnnouncementType() {
        boolean isChina = SelsaTixApplicationBase.getInstance().getHttpUrlBuilder()
                .isChinaHost();
        boolean isGms = AppUtils.isGoogleServiceAvailable();
        if (isChina && !isGms) {
            return 1;
        }
        if (isChina) {
            return 2;
        }
        if (!isGms) {
            return 3;
        }
        return 4;
    }
}
