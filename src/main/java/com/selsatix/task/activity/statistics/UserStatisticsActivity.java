/*
 * Hosts one statistics page fragment in fragment_placeholder and picks it by screen orientation.
 * It keeps a landscape and a portrait page, each created lazily by StatisticsPageFactory. onCreate
 * applies the theme, removes placeholder fragments restored from saved state, and shows the page
 * for the current orientation. onConfigurationChanged swaps pages when the orientation changes
 * without recreating the activity. onResume restarts the activity if the stored theme differs from
 * the one read at creation.
 */
package com.selsatix.task.activity.statistics;

import android.content.res.Configuration;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.selsatix.task.activities.LockCommonActivity;
import com.selsatix.task.activity.statistics.pages.StatisticsPageFactory;
import com.selsatix.task.duedate.PreferencesHelper;
import com.selsatix.task.model.Theme;
import com.selsatix.task.resources.R;
import com.selsatix.task.utils.ActivityUtils;
import com.selsatix.task.utils.HelpLauncher;
import com.selsatix.task.utils.ThemeUtils;

public class UserStatisticsActivity extends LockCommonActivity {

    private StatisticsPageBase landscapePage = null;
    private StatisticsPageBase portraitPage = null;
    private Theme currentTheme;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The style is applied before super.onCreate and setContentView so the inflated views use
        // it.
        ThemeUtils.applyNoActionBarStyle(this);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.achievement_activity_layout);
        currentTheme = PreferencesHelper.getInstance().getTheme();

        // After recreation both page fields start null, so fragments the system restored into the
        // placeholder are removed at once with commitNow. Otherwise the freshly created page would
        // be added on top of them.
        if (savedInstanceState != null) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction restored = fm.beginTransaction();
            for (Fragment f : fm.getFragments()) {
                if (f.getId() == R.id.fragment_placeholder) {
                    restored.remove(f);
                }
            }
            restored.commitNow();
        }

        applyOrientation(ActivityUtils.isLandscape(this));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Compares against the theme read in onCreate; a theme changed elsewhere while this
        // activity was in the background triggers a restart.
        if (currentTheme != PreferencesHelper.getInstance().getTheme()) {
            HelpLauncher.restartActivity(this);
        }
    }

    /**
     * True only after the very first page was added with no other page present. The next switch
     * then adds the other page, which has never been added, instead of attaching it.
     */
    private boolean fragmentShown = false;

    private void switchFragment(Fragment fragment, Fragment X) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.disallowAddToBackStack();

        // Trace: the first call has X null and adds the page. The first rotation detaches it and
        // adds the new page. Later rotations detach one page and re-attach the other.
        if (X == null) {
            if (!fragment.isAdded()) {
                transaction.add(R.id.fragment_placeholder, fragment);
            }
            fragmentShown = true;
        } else {
            transaction.detach(X);

            if (fragmentShown) {
                transaction.add(R.id.fragment_placeholder, fragment);
                fragmentShown = false;
            } else {
                transaction.attach(fragment);
            }
        }

        transaction.setTransition(4097);
        // An empty transaction is not committed. executePendingTransactions makes the swap finish
        // before this method returns.
        if (!transaction.isEmpty()) {
            transaction.commit();
            fm.executePendingTransactions();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int ori = newConfig.orientation;
        applyOrientation(ori == Configuration.ORIENTATION_LANDSCAPE);
    }

    private void applyOrientation(boolean isLand) {
        if (isLand) {
            if (landscapePage == null) {
                landscapePage = StatisticsPageFactory.createPage(true);
            }
            switchFragment(landscapePage, portraitPage);
        } else {
            if (portraitPage == null) {
                portraitPage = StatisticsPageFactory.createPage(false);
            }
            switchFragment(portraitPage, landscapePage);
        }
    }
}
