/*
 * Backs a fragment that creates or edits one saved filter. onCreate reads the filter id from the
 * arguments, treats -1 as a new filter, and otherwise loads the stored filter and copies its rule
 * and name. Subclasses supply the layout, the adapter rebuild and the current rule string through
 * abstract hooks. The base saves that rule and the name text into the instance state and restores
 * them, re-running setAdapterData after mFilterRule is replaced. saveFilter either inserts a new
 * record through the cache or updates an existing one through the service, then sends analytics
 * events; mFilterNameTv must be assigned by the subclass before state is saved or restored.
 */
package com.selsatix.task.filter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.fragment.app.Fragment;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.common.AppLog;
import com.selsatix.task.common.analytics.AnalyticsHelper;
import com.selsatix.task.cache.FilterCache;
import com.selsatix.task.data.Filter2;
import com.selsatix.task.service.FilterService;
import com.selsatix.task.utils.ActivityUtils;

import java.util.List;

public abstract class FilterEditFragmentBase extends Fragment {

    private static final String TAG = FilterEditFragmentBase.class.getSimpleName();
    /**
     * Bundle keys written by onSaveInstanceState and read back in onViewStateRestored.
     */
    public static final String EXTRA_SAVE_RULE = "extra_save_rule";
    public static final String EXTRA_SAVE_NAME = "extra_save_name";
    protected static final int INVALID_POSITION = -1;
    protected SelsaTixApplicationBase mApplication;
    protected InputMethodManager mIme;
    /**
     * -1 marks a filter that has not been stored yet; isNewFilter tests for exactly this value,
     * and saveFilter replaces it with the inserted id.
     */
    protected long mFilterId = -1L;
    /**
     * Rule text the subclass parses into its rows; it starts as the stored rule and is replaced by
     * the saved rule when state is restored.
     */
    protected String mFilterRule = "";
    protected FilterService mFilterService;
    protected Filter2 mFilter;
    /**
     * Name as loaded; saveFilter compares it with the current name to decide whether to send the
     * "title" event.
     */
    protected String mOriginalName = "";
    protected AppCompatEditText mFilterNameTv;
    protected View mRootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mApplication = SelsaTixApplicationBase.getInstance();
        mIme = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        mFilterService = new FilterService();
        // A missing key falls back to -1, so the fragment opens as a new filter; the arguments
        // bundle itself must be set, as the subclass factory does.
        mFilterId = getArguments().getLong("extra_filter_id", -1L);
        if(isNewFilter(mFilterId)){
            mFilter = new Filter2();
        }else{
            mFilter = mFilterService.getFilterById(mFilterId);
            // If the lookup returns null, mFilter stays null and rule and name keep "", so a later
            // saveFilter returns -1 without writing.
            if(mFilter !=null){
                mFilterRule = mFilter.rule;
                mOriginalName = mFilter.name;
            }
        }
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Kept so subclasses can find their views in onActivityCreated.
        mRootView = inflater.inflate(getLayoutId(), container, false);
        return mRootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registration here is paired with unregister in onDestroy.
        ActivityUtils.register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ActivityUtils.unregister(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The rule comes from the subclass's live rows, not mFilterRule, so unsaved edits survive
        // recreation.
        outState.putString(EXTRA_SAVE_RULE, getSavedRule());
        outState.putString(EXTRA_SAVE_NAME, mFilterNameTv.getText().toString().trim());
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if(savedInstanceState!=null){
            String saveRule = savedInstanceState.getString(EXTRA_SAVE_RULE, "");
            final String saveName = savedInstanceState.getString(EXTRA_SAVE_NAME, "").trim();
            // Empty strings count as nothing saved; the rows are rebuilt only when a rule was
            // saved.
            if(!TextUtils.isEmpty(saveRule)){
                mFilterRule = saveRule;
                setAdapterData();
            }
            if(!TextUtils.isEmpty(saveName)){
                mFilterNameTv.setText(saveName);
                // Posted to the view's queue so the cursor is moved to the end of the restored
                // name after the current restore pass finishes.
                mFilterNameTv.post(new Runnable() {
                    @Override
                    public void run() {
                        mFilterNameTv.setSelection(saveName.length());
                    }
                });
            }
        }
    }
    protected abstract int getLayoutId();
    protected abstract boolean isAdvanceFragment();

    protected abstract void setAdapterData();

    /**
     * Returns the stored filter id, or -1 when there is no filter or its name is empty, in which
     * case nothing is written.
     */
    protected long saveFilter(){
        if(mFilter == null ||mFilter.name == null || TextUtils.isEmpty(mFilter.name)){
            return -1;
        }
        if(isNewFilter(mFilterId)){
            // New filters belong to the current account's user, whose title is used as the user id
            // for the sort-order queries below.
            mFilter.userId = mApplication.getAccountManager().getCurrentUser().title;
            Filter2 newFilter = mFilter;
            Long minSortOrder = mFilterService.filterCache.getMinSortOrder(newFilter.userId);
            Long maxSortOrder = mFilterService.filterCache.getMaxSortOrder(newFilter.userId);
            // sort orders on both sides of zero: renumber the user's filters downward from 0
            if(minSortOrder != null && maxSortOrder != null && minSortOrder < 0L && maxSortOrder > 0L){
                FilterCache filterDao = mFilterService.filterCache;
                List<Filter2> filters = filterDao.getFiltersByUser(newFilter.userId);
                // The first filter in list order gets 0 and each later one sits a further fixed
                // step below it, so three filters become 0, -step and -2·step; each is flagged
                // with syncStatus 1 and written back.
                for(int i = 0; i < filters.size(); i++){
                    Filter2 filter = filters.get(i);
                    filter.sortOrder = 0L - i * 274877906944L;
                    filter.syncStatus = 1;
                    filterDao.updateFilter(filters.get(i));
                }
            }
            // The new filter takes the user's current maximum sort order, which is 0 right after
            // the renumbering above.
            newFilter.sortOrder = mFilterService.filterCache.getMaxSortOrder(newFilter.userId);
            // insertFilter returns the stored record; taking its id into mFilterId sends any later
            // save down the update branch.
            mFilter = mFilterService.filterCache.insertFilter(newFilter);
            mFilterId = mFilter.id;
            // The rule is attached after the insert and written by a separate update.
            mFilter.rule = getSavedRule();
            mFilterService.updateFilter(mFilter);
            AnalyticsHelper.getInstance().sendEvent("add", isAdvanceFragment()? "to_advanced":"to_normal");
        }else{
            mFilter.rule = getSavedRule();
            mFilterService.updateFilter(mFilter);
            AnalyticsHelper.getInstance().sendEvent("edit",isAdvanceFragment()? "to_advanced":"to_normal");
            // The title event fires only when the name differs from the loaded one.
            if(!TextUtils.equals(mOriginalName, mFilter.name)) {
                AnalyticsHelper.getInstance().sendEvent("title", isAdvanceFragment()? "to_advanced":"to_normal");
            }
        }
        AppLog.logDebug(TAG, "saveDone: "+mFilter.rule);
        return mFilter.id;
    }

    /**
     * Only -1 counts as new; any other id, including 0, is treated as stored.
     */
    protected boolean isNewFilter(long filterId) {
        if(filterId == -1L){
            return true;
        }else {
            return false;
        }
    }

    protected abstract String getSavedRule();

}
