/*
 * Screen for creating or editing a filter, with a normal and an advanced editor fragment on two
 * tabs of a ViewPager. The fragments register through onInstallFragment and report name edits
 * through onFilterNameChanged, so the activity holds the name and validates it. The back key and
 * the toolbar back arrow both save. The name is checked, then one fragment saves and returns an
 * id, which goes into the result before finishing. A filter id of -1 from the intent means a new
 * filter, which gets a clear button instead of the delete and cancel menu.
 */
package com.selsatix.task.filter;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.activities.LockCommonActivity;
import com.selsatix.task.data.Filter2;
import com.selsatix.task.data.SmartListFilters;
import com.selsatix.task.service.FilterService;
import com.selsatix.task.utils.ActivityListener;
import com.selsatix.task.utils.DensityUtils;
import com.selsatix.task.utils.ThemeUtils;
import com.selsatix.task.resources.R;
import com.selsatix.task.toolbar.ShareToolbar;

import java.util.List;

public class FilterEditActivity extends LockCommonActivity implements FilterEditCallback, ActivityListener {
    public static final String SAVED_KEY_FILTER_ID = "filter_id";
    private ViewPager mViewPager;

    private NormalFilterEditFragment mNormalFragment;
    private AdvanceFilterEditFragment mAdvanceFragment;
    /**
     * -1 marks a new filter; the value comes from "extra_filter_id" and is read in both
     * initActionBar and initData.
     */
    private long mFilterId = -1;
    private String mFilterName = "";
    /**
     * Kept apart from mFilterName so that keeping an existing filter's own name isn't rejected as
     * a duplicate.
     */
    private String mOriginalFilterName = "";
    private List<String> mCurrentFilterNameList;
    private Filter2 mFilter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ThemeUtils.applyNoActionBarStyle(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.filter_edit_layout);

        // Views come first because initData calls mViewPager.setCurrentItem.
        initViews();
        initActionBar();
        initData();
    }

    private void initViews() {
        // Create the adapter that will return a fragment for each of the two
        // primary sections of the activity.
        SectionsPagerAdapter mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

        // Set up the ViewPager with the sections adapter.
        mViewPager = (ViewPager) findViewById(R.id.container);
        mViewPager.setAdapter(mSectionsPagerAdapter);

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(mViewPager);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            tabLayout.setElevation(0);
        }
    }

    @Override
    public void onBackPressed() {
        // As the toolbar's back arrow: the screen closes once the filter is saved.
        saveFilter();
    }

    private void initActionBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        ShareToolbar toolbarWrapper = new ShareToolbar(this, toolbar);

        // Read here as well because initActionBar runs before initData.
        mFilterId = getIntent().getLongExtra("extra_filter_id", -1);

        toolbarWrapper.setNavigationIcon(ThemeUtils.getNavigationBackIcon(this));
        toolbarWrapper.setNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveFilter();
            }
        });

        if (isNewFilter(mFilterId)) {
            toolbarWrapper.setShareText(R.string.ic_svg_clear);
            toolbarWrapper.setShareClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mFilter != null) {
                        // Detaching removes the instance from the DAO session, so later loads
                        // don't return this possibly edited object.
                        SelsaTixApplicationBase.getInstance().getDaoSession().getFilterDao().detach(mFilter);
                    }
                    setResult(RESULT_CANCELED);
                    finish();
                }
            });
        } else {
            toolbarWrapper.hideShare();
            toolbarWrapper.inflateMenu(R.menu.filter_edit_options);
            toolbarWrapper.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    if (item.getItemId() == R.id.delete_filter) {
                        // The result is set before the confirmation dialog appears; if the user
                        // cancels it, the screen stays open with RESULT_OK already set.
                        setResult(RESULT_OK);
                        if (mFilter != null) {
                            deleteFilter();
                        } else {
                            finish();
                        }
                    } else if (item.getItemId() == R.id.cancel) {
                        if (mFilter != null) {
                            SelsaTixApplicationBase.getInstance().getDaoSession().getFilterDao().detach(mFilter);
                        }
                        setResult(RESULT_CANCELED);
                        finish();
                    }
                    return true;
                }
            });
        }
    }

    /**
     * When the name check fails or the fragment returns -1, the screen stays open and no result is
     * set.
     */
    private void saveFilter() {
        long filterId = -1;
        if (checkFilterNameValid()) {
            // The advanced tab saves only when its fragment has registered.
            if (mViewPager.getCurrentItem() == SectionsPagerAdapter.POS_SPECIAL && mAdvanceFragment != null) {
                filterId = mAdvanceFragment.saveDone();
            } else if (mViewPager.getCurrentItem() == SectionsPagerAdapter.POS_NORMAL) {
                // On the normal tab, if every normal rule is empty but the advanced editor has a
                // rule, the advanced rule is saved instead of an empty normal one.
                if (mNormalFragment.isRuleAllEmpty() && !mAdvanceFragment.isRuleEmpty()) {
                    filterId = mAdvanceFragment.saveDone();
                } else {
                    filterId = mNormalFragment.saveDone();
                }
            }
        }
        if (filterId != -1) {
            Intent intent = new Intent();
            intent.putExtra(SAVED_KEY_FILTER_ID, filterId);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    private void deleteFilter() {
        SmartListFilters.showDeleteDialog(getActivity(),
                mFilter,
                new SmartListFilters.DeleteCallback() {
                    @Override
                    public void onDelete() {
                        setResult(RESULT_OK);
                        finish();
                    }

                    public void onCancel() {

                    }
                });
    }

    /**
     * Checks run in order: empty, leading '#', invalid character, duplicate. The first failure
     * shows a toast and returns false. The duplicate check is skipped when the name equals the
     * original, so saving "Work" unchanged passes even though "Work" is already in the list.
     */
    private boolean checkFilterNameValid() {
        if (TextUtils.isEmpty(mFilterName)) {
            Toast.makeText(this, R.string.msg_fail_name_can_t_be_empty, Toast.LENGTH_LONG).show();
            return false;
        }
        if (DensityUtils.startsWithSharp(mFilterName)) {
            Toast.makeText(this, R.string.project_name_begin_with_sharp, Toast.LENGTH_LONG).show();
            return false;
        }
        if (DensityUtils.hasInvalidCharacter(mFilterName)) {
            Toast.makeText(this, R.string.project_name_invalid_character, Toast.LENGTH_LONG).show();
            return false;
        }
        if (!TextUtils.equals(mFilterName, mOriginalFilterName) && mCurrentFilterNameList.contains(mFilterName)) {
            Toast.makeText(this, R.string.project_name_exist, Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    public String getFilterName() {
        return mFilterName;
    }

    /**
     * An existing custom filter opens on the advanced tab, and anything else opens on the normal
     * tab. An existing id whose filter or rule can't be loaded leaves the pager on its current
     * page.
     */
    private void initData() {
        mFilterId = getIntent().getLongExtra("extra_filter_id", -1);
        mFilter = new FilterService().getFilterById(mFilterId);
        // The current user's filter names feed the duplicate check in checkFilterNameValid.
        mCurrentFilterNameList = new FilterService().getFilterNames(SelsaTixApplicationBase.getInstance().getAccountManager().getCurrentUser().title);
        if (mFilter != null) {
            mFilterName = mFilter.name;
            mOriginalFilterName = mFilter.name;
        }
        if (!isNewFilter(mFilterId)) {
            if (mFilter == null || mFilter.rule == null) {
                return;
            }
            if (mFilter.isCustomFilter()) {
                mViewPager.setCurrentItem(SectionsPagerAdapter.POS_SPECIAL);
                return;
            }
        }
        mViewPager.setCurrentItem(SectionsPagerAdapter.POS_NORMAL);
    }

    @Override
    public void onFilterNameChanged(String filterName) {
        mFilterName = filterName;
    }

    @Override
    public void onInstallFragment(Fragment fragment) {
        if (fragment instanceof AdvanceFilterEditFragment) {
            mAdvanceFragment = (AdvanceFilterEditFragment) fragment;
        } else if (fragment instanceof NormalFilterEditFragment) {
            mNormalFragment = (NormalFilterEditFragment) fragment;
        }
    }

    @Override
    public void onUninstallFragment(Fragment fragment) {
        if (fragment instanceof AdvanceFilterEditFragment) {
            mAdvanceFragment = null;
        } else if (fragment instanceof NormalFilterEditFragment) {
            mNormalFragment = null;
        }
    }

    private boolean isNewFilter(long filterId) {
        return filterId == -1;
    }

    /**
     * A {@link FragmentPagerAdapter} that returns a fragment corresponding to
     * one of the sections/tabs/pages.
     */
    class SectionsPagerAdapter extends FragmentPagerAdapter {
        /**
         * These positions must agree with getItem, getPageTitle and the setCurrentItem calls in
         * initData.
         */
        private static final int POS_NORMAL = 0;
        private static final int POS_SPECIAL = 1;

        SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // getItem is called to instantiate the fragment for the given page.
            switch (position) {
                case POS_NORMAL:
                    return NormalFilterEditFragment.newInstance(mFilterId);
                case POS_SPECIAL:
                    return AdvanceFilterEditFragment.newInstance(mFilterId);
                default:
                    // With getCount fixed at 2 this branch isn't reached by the pager; any other
                    // position falls back to the normal editor.
                    return NormalFilterEditFragment.newInstance(mFilterId);
            }
        }

        @Override
        public int getCount() {
            // Show 2 total pages.
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case POS_NORMAL:
                    return getString(R.string.normal);
                case POS_SPECIAL:
                    return getString(R.string.advanced);
            }
            return "";
        }
    }
}
