/*
 * Normal-mode filter editor built on FilterEditFragmentBase. It shows one row per condition
 * category in a RecyclerView; for a stored filter, the rule is parsed into condition models and
 * each parsed entity replaces the entity of the row of the same kind. Tapping a row records its
 * type and opens FilterEditDialogFragment, whose onRuleSelected callback swaps in a new condition
 * for that recorded type. The name field writes the trimmed text into mFilter.name and tells the
 * activity. saveDone sends one analytics event per changed category by comparing the parsed old
 * and new rules, then delegates to saveFilter, with getSavedRule serialising the rows.
 */
package com.selsatix.task.filter;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selsatix.task.common.analytics.AnalyticsHelper;
import com.selsatix.task.data.Filter2;
import com.selsatix.task.data.SmartListFilters;
import com.selsatix.task.duedate.FilterEditDialogFragment;
import com.selsatix.task.filter.entity.FilterItemBaseEntity;
import com.selsatix.task.filter.entity.FilterListOrGroupEntity;
import com.selsatix.task.res.R;
import com.selsatix.task.selection.TagManager;
import com.selsatix.task.service.ProjectService;
import com.selsatix.task.utils.ActivityUtils;
import com.selsatix.task.utils.DensityUtils;
import com.selsatix.task.view.GTasksDialog;

import java.util.ArrayList;
import java.util.List;

public class NormalFilterEditFragment extends FilterEditFragmentBase implements FilterEditDialogFragment.OnRuleChangeListener {

    /**
     * Type of the row last tapped, set by the item click listener and read in onRuleSelected to
     * find the row to replace; -1 until a row is tapped.
     */
    private int mCurrentSelectedType = -1;
    private RecyclerView mRecyclerView;
    private FilterEditAdapter mAdapter;

    /**
     * Passing -1 opens the editor for a new filter.
     */
    public static NormalFilterEditFragment newInstance(long filterId){
        Bundle args = new Bundle();
        NormalFilterEditFragment fragment = new NormalFilterEditFragment();
        args.putLong("extra_filter_id", filterId);
        fragment.setArguments(args);
        return fragment;
    }

    public static NormalFilterEditFragment newInstance() {
        return newInstance(-1L);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A stored rule flagged invalid is discarded, so setAdapterData shows only the default
        // rows.
        if(!isNewFilter(mFilterId) && mFilter !=null &&mFilter.isRuleInvalid()){
            mFilterRule = "";
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are set up here because mRootView exists by now; setAdapterData needs
        // mRecyclerView, which initView assigns first.
        initView();
    }
    @Override
    protected int getLayoutId() {
        return R.layout.normal_filter_edit_layout;
    }

    private void initView() {
        mRecyclerView = (RecyclerView) mRootView.findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        setAdapterData();
        mFilterNameTv = (AppCompatEditText) mRootView.findViewById(R.id.filter_rename_name);
        // A stored filter shows its trimmed name with the cursor at the end; a new filter instead
        // gets focus and the soft keyboard.
        if(!isNewFilter(mFilterId)){
            String name = mFilter.name;
            if(name!=null && !TextUtils.isEmpty(name)){
                mFilterNameTv.setText(name.trim());
                mFilterNameTv.setSelection(name.trim().length());
            }
        }else {
            mFilterNameTv.setFocusableInTouchMode(true);
            mFilterNameTv.requestFocus();
            ActivityUtils.showSoftInput(mFilterNameTv, mIme);
        }
        mFilterNameTv.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            // Each change writes the trimmed text into mFilter.name, which saveFilter checks for
            // emptiness, and forwards it to the activity when the activity implements
            // FilterEditCallback.
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
                String newInputText = s.toString().trim();
                mFilter.name = newInputText;
                if(getActivity() instanceof FilterEditCallback){
                    ((FilterEditCallback) getActivity()).onFilterNameChanged(newInputText);
                }
            }
            @Override public void afterTextChanged(Editable s) { }
        });
    }

    @Override
    protected void setAdapterData() {
        // A fresh adapter is built on each call, so rows are rebuilt from mFilterRule and earlier
        // in-memory edits are dropped.
        mAdapter = new FilterEditAdapter();
        if(isNewFilter(mFilterId)){
            mAdapter.initData();
        }else{
            List<FilterConditionModel> normalConditionModels = null;
            if(!TextUtils.isEmpty(mFilterRule)){
                normalConditionModels = ParseUtils.rule2NormalConds(mFilterRule);
            }
            // Default rows are built first; parsed conditions then only replace the entities of
            // rows that already exist.
            mAdapter.initData();

            if(normalConditionModels!=null && normalConditionModels.size()>0) {
                // Each row is checked against every parsed condition, so if the rule holds two
                // conditions of one kind, the later one wins; a parsed kind with no matching row,
                // such as tags when the user has none, is ignored.
                for (FilterConditionModel conditionModel: mAdapter.mData){
                    for (FilterConditionModel normalConditionModel: normalConditionModels) {
                        FilterItemBaseEntity baseEntity = conditionModel.getEntity();
                        FilterItemBaseEntity filterItemBaseEntity = normalConditionModel.getEntity();
                        if(baseEntity.isListOrGroupEntity() && filterItemBaseEntity.isListOrGroupEntity()){
                            conditionModel.setEntity(filterItemBaseEntity);
                        }else if(baseEntity.isAssignEntity() && filterItemBaseEntity.isAssignEntity()){
                            conditionModel.setEntity(filterItemBaseEntity);
                        }else if(baseEntity.isDuedateEntity() && filterItemBaseEntity.isDuedateEntity()){
                            conditionModel.setEntity(filterItemBaseEntity);
                        }else if(baseEntity.isPriorityEntity() && filterItemBaseEntity.isPriorityEntity()){
                            conditionModel.setEntity(filterItemBaseEntity);
                        }else if(baseEntity.isTagEntity() && filterItemBaseEntity.isTagEntity()){
                            conditionModel.setEntity(filterItemBaseEntity);
                        }
                    }
                }
            }
        }
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        // When this page becomes visible, the name is copied from the activity, which also fires
        // the text watcher and updates mFilter.name.
        if(menuVisible){
            if(getActivity()!=null && getActivity() instanceof FilterEditActivity){
                mFilterNameTv.setText(((FilterEditActivity) getActivity()).getFilterName().trim());
            }
        }
    }

    /**
     * Returns the saved filter id, or -1 when saveFilter refuses an empty name.
     */
    public long saveDone() {
        sendContentChangeAnalyticsEvent();
        return saveFilter();
    }

    private void sendContentChangeAnalyticsEvent() {
        // Both rules are parsed into Filter2 field lists so each category can be compared
        // separately; project and group changes share the single "project" event.
        Filter2 oldFilter = new Filter2();
        oldFilter.rule = mFilterRule;
        Filter2 parsedOldFilter = SmartListFilters.parseRules(oldFilter);

        Filter2 newFilter = new Filter2();
        newFilter.rule = getSavedRule();
        Filter2 parsedNewFilter = SmartListFilters.parseRules(newFilter);


        if(DensityUtils.isStringListChanged(parsedOldFilter.tags, parsedNewFilter.tags)){
            AnalyticsHelper.getInstance().sendEvent("data_content", "tag");
        }
        if(DensityUtils.isValueChanged(parsedOldFilter.priorities, parsedNewFilter.priorities)){
            AnalyticsHelper.getInstance().sendEvent("data_content", "priority");
        }
        if(DensityUtils.isValueChanged(parsedOldFilter.assignees, parsedNewFilter.assignees)){
            AnalyticsHelper.getInstance().sendEvent("data_content", "assignee");
        }
        if(DensityUtils.isValueChanged(parsedOldFilter.dueRules, parsedNewFilter.dueRules)){
            AnalyticsHelper.getInstance().sendEvent("data_content", "date");
        }

        if(DensityUtils.isStringListChanged(parsedOldFilter.projectSids, parsedNewFilter.projectSids) ||
                DensityUtils.isStringListChanged(parsedOldFilter.projectGroupSids, parsedNewFilter.projectGroupSids)){
            AnalyticsHelper.getInstance().sendEvent("data_content", "project");
        }
    }


    /**
     * True only when no row has display values and the list row has no group ids either; no
     * adapter or no rows also gives true.
     */
    public boolean isRuleAllEmpty() {
        if(mAdapter!=null && mAdapter.mData!=null){
            for (FilterConditionModel conditionModel : mAdapter.mData) {
                if(conditionModel.getEntity().getDisplayValue()!=null && conditionModel.getEntity().getDisplayValue().size()>0){
                    return false;
                }else{
                    if(conditionModel.getEntity() instanceof FilterListOrGroupEntity){
                        if(((FilterListOrGroupEntity) conditionModel.getEntity()).getGroupSids()!=null
                                && ((FilterListOrGroupEntity) conditionModel.getEntity()).getGroupSids().size()>0){
                            return false;
                        }
                    }
                }
            }
        }
        return true;
    }


    @Override
    protected String getSavedRule() {
        List<FilterConditionModel> saveData = new ArrayList<>();
        // The rows are copied into a new list before being passed to the serialiser.
        if(mAdapter.mData!=null &&mAdapter.mData.size()>0){
            saveData.addAll(mAdapter.mData);
        }
        return ParseUtils.normalConds2Rule(saveData);
    }

    @Override
    public void onRuleSelected(int type, int optionType, List<String> displayValues) {
        // A null list means there is no result and the row is left as it was, while an empty list
        // still replaces the row.
        if(displayValues==null){
            return;
        }
        FilterConditionModel conditionModel = FilterConditionModel.buildValidExpression(type, optionType, displayValues);
        // The new condition goes into the row of the last tapped type; if no row has that type,
        // such as before any tap, the callback does nothing.
        if (getPositionByType(mCurrentSelectedType)!=INVALID_POSITION) {
            mAdapter.mData.set(getPositionByType(mCurrentSelectedType), conditionModel);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Linear search returning the first row whose entity type matches, or INVALID_POSITION.
     */
    private int getPositionByType(int type) {
        for(int i=0;i<mAdapter.mData.size();i++){
            if(mAdapter.mData.get(i).getEntity().getType()==type) {
                return i;
            }
        }
        return INVALID_POSITION;
    }

    @Override
    protected boolean isAdvanceFragment() {
        return false;
    }

    @Override
    public void onRuleRemoved(int type) {
    }

    /**
     * Holds the condition rows; the fragment reads and replaces mData directly, so the row order
     * set by initData is the order saved into the rule.
     */
    class FilterEditAdapter extends RecyclerView.Adapter {
        private List<FilterConditionModel> mData = new ArrayList<>();
        public void setData(List<FilterConditionModel> filterConditionModels) {
            this.mData = filterConditionModels;
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder vh;
            View v;
            // Every row uses the same layout and shares one click listener, which finds its row
            // through the tag set in onBindViewHolder.
            v = LayoutInflater.from(getContext()).inflate(R.layout.filter_description_item_layout, parent, false);
            vh = new FilterEditViewHolder(v);
            vh.itemView.setOnClickListener(mItemClickListener);
            return vh;
        }
        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            final FilterEditViewHolder filterItemViewHolder = (FilterEditViewHolder) holder;
            FilterConditionModel conditionModel = mData.get(position);
            int type = conditionModel.getEntity().getType();
            filterItemViewHolder.title.setText(conditionModel.getEntity().getCategoryName());
            String description = conditionModel.getDescription();
            // A condition with no description is shown with the "all" label.
            if (TextUtils.isEmpty(description)) {
                description = getString(R.string.widget_tasklist_all_label);
            }
            filterItemViewHolder.summary.setText(description);
            // The tag carries the entity type for the click listener; the error view is hidden on
            // each bind because recycled views may still show it from another row.
            filterItemViewHolder.itemView.setTag(type);
            filterItemViewHolder.error.setVisibility(View.GONE);
            if(conditionModel.getEntity().isListOrGroupEntity()){
                FilterListOrGroupEntity listOrGroupEntity = (FilterListOrGroupEntity) conditionModel.getEntity();
                int validStatus = listOrGroupEntity.getValidStatus();
                // The list row is marked expired, with a tappable error view that opens the
                // explanation dialog, whenever its valid status is not VALID.
                if((validStatus != FilterItemBaseEntity.ValidStatus.VALID
                        || isFilterProjectRuleEmpty(listOrGroupEntity.getValue(), listOrGroupEntity.getGroupSids()))
                        && validStatus != FilterItemBaseEntity.ValidStatus.VALID){
                    filterItemViewHolder.summary.setText(getString(R.string.expired));
                    filterItemViewHolder.error.setVisibility(View.VISIBLE);
                    filterItemViewHolder.error.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showProjectRuleInvalidDialog();
                        }
                    });
                }
            }
        }

        private void showProjectRuleInvalidDialog() {
            final GTasksDialog dialog = new GTasksDialog(getActivity());
            dialog.setTitle(R.string.list_has_expired);
            dialog.setMessageText(getString(R.string.list_expired_message));
            dialog.setPositiveButton(R.string.btn_ok, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }

        /**
         * True only when both the project id list and the group id list are null or empty.
         */
        private boolean isFilterProjectRuleEmpty(List<String> projectIds, List<String> groupSids) {
            return (projectIds==null||projectIds.size()==0)&&(groupSids==null||groupSids.size()==0);
        }

        @Override
        public int getItemCount() {
            return mData.size();
        }
        /**
         * Appends rows in type order 0, 1, 2, 3, 4, adding 1 only when the current user has tags
         * and 4 only when they have projects; it does not clear mData, so it runs only on a
         * freshly built adapter.
         */
        public void initData(){
            TagManager tagManager = new TagManager();
            String userId = mApplication.getAccountManager().getCurrentUser().title;
            boolean hasTags = tagManager.hasTags(userId);
            ProjectService projectService = new ProjectService(mApplication);
            boolean isProjectEmpty = !(projectService.hasProjects(mApplication.getAccountManager().getCurrentUser().title));
            mData.add(FilterConditionModel.buildValidExpression(0, 0, new ArrayList<String>()));
            if (hasTags) {
                mData.add(FilterConditionModel.buildValidExpression(1, 0, new ArrayList<String>()));
            }
            mData.add(FilterConditionModel.buildValidExpression(2, 0, new ArrayList<String>()));
            mData.add(FilterConditionModel.buildValidExpression(3, 0, new ArrayList<String>()));
            if (!isProjectEmpty) {
                mData.add(FilterConditionModel.buildValidExpression(4, 0, new ArrayList<String>()));
            }
        }

        class FilterEditViewHolder extends RecyclerView.ViewHolder {
            public TextView title;
            public TextView summary;
            public TextView error;

            FilterEditViewHolder(View itemView) {
                super(itemView);
                title = (TextView) itemView.findViewById(android.R.id.title);
                summary = (TextView) itemView.findViewById(android.R.id.summary);
                error = (TextView) itemView.findViewById(R.id.filter_error);
            }
        }
        private View.OnClickListener mItemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag set in onBindViewHolder is read back as the row type and remembered for
                // onRuleSelected.
                mCurrentSelectedType = (int) v.getTag();
                int position = getPositionByType(mCurrentSelectedType);
                FilterConditionModel filterConditionModel = mAdapter.mData.get(position);
                FilterItemBaseEntity entity = filterConditionModel.getEntity();
                boolean isOverdue = false;
                FilterEditDialogFragment fragment = null;
                // List rows also pass the group ids and the expired flag to the dialog; other rows
                // pass only their type and display values.
                if(entity instanceof FilterListOrGroupEntity){
                    FilterListOrGroupEntity filterListOrGroupEntity = (FilterListOrGroupEntity) entity;
                    isOverdue = filterListOrGroupEntity.getValidStatus() != FilterItemBaseEntity.ValidStatus.VALID;
                    fragment = FilterEditDialogFragment
                            .newInstance(
                                    entity.getType(),
                                    (ArrayList<String>) entity.getDisplayValue(),
                                    (ArrayList) filterListOrGroupEntity.getGroupSids(),
                                    isOverdue, false, 0, false);
                }else{
                    fragment = FilterEditDialogFragment.newInstance((Integer)v.getTag(), (ArrayList<String>)entity.getDisplayValue(), false);
                }
                if(fragment!=null) {
                    // Shown through the child fragment manager under a fixed tag.
                    androidx.core.app.FragmentDialogUtils.showDialog(fragment, getChildFragmentManager(), "FilterEditDialogFragment");
                }
            }
        };
    }

}
