/*
 * Keeps the editor's rows in mRows, which the adapter draws and which every edit changes in place.
 * A tap stores the row's index in mCurrentPosition and opens a dialog. onRuleSelected and
 * onRuleRemoved, the FilterEditDialogFragment listener methods, then change the row at that index,
 * rebuild the placeholder rows and refresh the list. setAdapterData fills mRows from the stored
 * rule, and getSavedRule turns the condition and link rows back into a rule string. The name field
 * writes into mFilter and reports each change to a host that implements FilterEditCallback.
 */
package com.selsatix.task.filter;

import android.app.Dialog;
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

import com.selsatix.task.duedate.FilterEditDialogFragment;
import com.selsatix.task.duedate.PreferencesHelper;
import com.selsatix.task.filter.entity.FilterItemBaseEntity;
import com.selsatix.task.filter.entity.FilterListOrGroupEntity;
import com.selsatix.task.res.R;
import com.selsatix.task.view.GTasksDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Editor of an advanced rule: up to three conditions joined by "and" or "or", shown as rows
 * (condition, link, condition, ...). An "expression" row adds a condition (first its kind, then its
 * values), a tap on a condition edits or removes it, a tap on a link switches it between "and" and
 * "or". Links apply from left to right, as ParseUtils.conds2Rule writes them.
 */
public class AdvanceFilterEditFragment extends FilterEditFragmentBase implements FilterEditDialogFragment.OnRuleChangeListener {

    /** ParseUtils.conds2Rule writes rules of one, two or three conditions. */
    private static final int MAX_CONDITIONS = 3;

    /**
     * Set in initView before setAdapterData runs; setAdapterData attaches its adapter here, so it
     * needs this field first.
     */
    private RecyclerView mRecyclerView;
    /**
     * A new instance is made on each setAdapterData call. The dialog callbacks call
     * notifyDataSetChanged on whichever instance is current.
     */
    private AdvanceFilterAdapter mAdapter;
    /** Rows: conditions and links, then the placeholders for one more condition. */
    private final List<FilterDisplayModel> mRows = new ArrayList<>();
    /** The row the open dialog edits. */
    private int mCurrentPosition = INVALID_POSITION;

    /**
     * The id goes into the fragment's arguments, which Android keeps when it re-creates the
     * fragment; fields set by a constructor would be lost.
     */
    public static AdvanceFilterEditFragment newInstance(long filterId) {
        Bundle args = new Bundle();
        AdvanceFilterEditFragment fragment = new AdvanceFilterEditFragment();
        args.putLong("extra_filter_id", filterId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A rule of the normal editor is not shown here; this tab starts empty for it.
        if (!isNewFilter(mFilterId) && mFilter != null && !mFilter.isCustomFilter()) {
            mFilterRule = "";
        }
    }

    /**
     * In the fragment lifecycle this runs after onCreateView, so the views that initView looks up
     * already exist.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
    }

    @Override
    protected int getLayoutId() {
        // The same views as the normal editor: the name field over the rows.
        return R.layout.normal_filter_edit_layout;
    }

    /**
     * The name is filled in before the watcher is added, so showing the stored name neither
     * rewrites mFilter.name nor reports a change to the host.
     */
    private void initView() {
        mRecyclerView = (RecyclerView) mRootView.findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        setAdapterData();
        mFilterNameTv = (AppCompatEditText) mRootView.findViewById(R.id.filter_rename_name);
        if (!isNewFilter(mFilterId) && mFilter != null) {
            String name = mFilter.name;
            if (name != null && !TextUtils.isEmpty(name)) {
                mFilterNameTv.setText(name.trim());
                // The cursor goes to the end of the trimmed text: a stored name "Work " shows as
                // "Work" with the cursor at 4. The untrimmed length, 5, would be past the end of
                // the text.
                mFilterNameTv.setSelection(name.trim().length());
            }
        }
        mFilterNameTv.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke stores the trimmed text, so typing "  a " saves "a".
                String newInputText = s.toString().trim();
                if (mFilter != null) {
                    mFilter.name = newInputText;
                }
                // Only a host that implements FilterEditCallback hears of the change; any other
                // activity is skipped quietly.
                if (getActivity() instanceof FilterEditCallback) {
                    ((FilterEditCallback) getActivity()).onFilterNameChanged(newInputText);
                }
            }
            @Override public void afterTextChanged(Editable s) { }
        });
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        // The name typed on the other tab shows here too.
        if (menuVisible && mFilterNameTv != null && getActivity() instanceof FilterEditActivity) {
            mFilterNameTv.setText(((FilterEditActivity) getActivity()).getFilterName().trim());
        }
    }

    @Override
    protected void setAdapterData() {
        // Starts from an empty list, so a second call replaces the old rows instead of adding to
        // them.
        mRows.clear();
        if (!TextUtils.isEmpty(mFilterRule)) {
            // Null means the rule can't be parsed; the rows then stay empty and addPlaceholders
            // leaves only the expression row.
            List<FilterDisplayModel> models = FilterGroupBuilder.buildInitStateList(mFilterRule);
            if (models != null) {
                mRows.addAll(models);
            }
        }
        addPlaceholders();
        mAdapter = new AdvanceFilterAdapter();
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * Drops the placeholder rows and, below three conditions, adds a link and an expression row for
     * one more (only the expression row while there is none).
     */
    private void addPlaceholders() {
        // Walks backwards so each removal shifts only rows already checked. Example: [cond, AND,
        // cond, init-logic, init-exp] loses indices 4 and 3, leaving [cond, AND, cond].
        for (int i = mRows.size() - 1; i >= 0; i--) {
            int type = mRows.get(i).getType();
            if (type == FilterDisplayModel.TYPE_INIT_LOGIC || type == FilterDisplayModel.TYPE_INIT_EXP) {
                mRows.remove(i);
            }
        }
        int conditions = countConditions();
        // With no condition, clear also drops a link left behind by a removal, so the list is
        // exactly one expression row.
        if (conditions == 0) {
            mRows.clear();
            mRows.add(FilterDisplayModel.buildInitExpModel());
        } else if (conditions < MAX_CONDITIONS) {
            // A link picked on the placeholder stays the link for the next condition.
            if (!isLink(mRows.get(mRows.size() - 1))) {
                // Example: [cond] gets init-logic and init-exp added. [cond, OR], where OR was
                // picked on the placeholder, gets only init-exp. Three conditions get neither.
                mRows.add(FilterDisplayModel.buildInitLogicModel());
            }
            mRows.add(FilterDisplayModel.buildInitExpModel());
        }
    }

    /**
     * Only condition rows count; links and placeholders don't.
     */
    private int countConditions() {
        int count = 0;
        for (FilterDisplayModel row : mRows) {
            if (row.getType() == FilterDisplayModel.TYPE_CONDITION) {
                count++;
            }
        }
        return count;
    }

    /**
     * Returns whatever the base class's saveFilter returns; this fragment adds nothing to it.
     */
    public long saveDone() {
        return saveFilter();
    }

    /**
     * True when no condition is set.
     */
    public boolean isRuleEmpty() {
        return countConditions() == 0;
    }

    @Override
    protected String getSavedRule() {
        // Keeps conditions and real links in row order and skips the placeholders. A well-formed
        // list alternates condition, link, condition.
        List<FilterConditionModel> conds = new ArrayList<>();
        for (FilterDisplayModel row : mRows) {
            int type = row.getType();
            if (type == FilterDisplayModel.TYPE_CONDITION || type == FilterDisplayModel.TYPE_LOGIC_AND
                    || type == FilterDisplayModel.TYPE_LOGIC_OR) {
                conds.add((FilterConditionModel) row.getEntity());
            }
        }
        // A link picked with no condition after it is left out.
        if (conds.size() % 2 == 0 && !conds.isEmpty()) {
            // Example: cond, AND, cond, OR gives four entries; OR is dropped, and three go to
            // conds2Rule.
            conds.remove(conds.size() - 1);
        }
        if (conds.isEmpty()) {
            // No condition gives an empty rule, the same value onCreate sets for a rule from the
            // normal editor.
            return "";
        }
        return ParseUtils.conds2Rule(conds);
    }

    @Override
    protected boolean isAdvanceFragment() {
        return true;
    }

    @Override
    public void onRuleSelected(int type, int optionType, List<String> displayValues) {
        // A condition without values would match everything; it is not taken.
        if (displayValues == null || displayValues.isEmpty() || mCurrentPosition == INVALID_POSITION
                || mCurrentPosition >= mRows.size()) {
            return;
        }
        // displayValues came through the guard above, so the condition always has at least one
        // value.
        FilterConditionModel conditionModel = FilterConditionModel.buildValidExpression(type, optionType, displayValues);
        // The row replaced is the one tapped: either the expression placeholder (a new condition)
        // or an existing condition being edited.
        mRows.set(mCurrentPosition, FilterDisplayModel.buildConditionModel(conditionModel));
        // A new condition after others is joined by "and" until the link is switched.
        if (mCurrentPosition > 0 && mRows.get(mCurrentPosition - 1).getType() == FilterDisplayModel.TYPE_INIT_LOGIC) {
            mRows.set(mCurrentPosition - 1, FilterDisplayModel.buildLogicAndModel());
        }
        // Example: [init-exp] tapped at 0 becomes [cond], then [cond, init-logic, init-exp]. A
        // second pick at 2 turns row 1 into AND and gives [cond, AND, cond, init-logic, init-exp].
        addPlaceholders();
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onRuleRemoved(int type) {
        // Only a condition row can be removed. A stale or placeholder position is ignored.
        if (mCurrentPosition == INVALID_POSITION || mCurrentPosition >= mRows.size()
                || mRows.get(mCurrentPosition).getType() != FilterDisplayModel.TYPE_CONDITION) {
            return;
        }
        // Example: removing index 2 from [cond, AND, cond, init-logic, init-exp] gives [cond, AND,
        // init-logic, init-exp]. Dropping its link at 1, then rebuilding, gives [cond, init-logic,
        // init-exp].
        mRows.remove(mCurrentPosition);
        // The link before the condition goes with it; the first condition takes the link after.
        if (mCurrentPosition > 0) {
            mRows.remove(mCurrentPosition - 1);
        } else if (!mRows.isEmpty() && isLink(mRows.get(0))) {
            // Removing the first condition of [cond, OR, cond] leaves [OR, cond]; the leading OR
            // goes, so the rule never starts with a link.
            mRows.remove(0);
        }
        // Cleared because the rows have shifted, so the old index may now point at a different
        // row.
        mCurrentPosition = INVALID_POSITION;
        addPlaceholders();
        mAdapter.notifyDataSetChanged();
    }

    /**
     * The placeholder link counts too. addPlaceholders uses this to keep a link row that is
     * already last, and onRuleRemoved uses it to drop a leading link.
     */
    private static boolean isLink(FilterDisplayModel row) {
        return row.getType() == FilterDisplayModel.TYPE_LOGIC_AND || row.getType() == FilterDisplayModel.TYPE_LOGIC_OR
                || row.getType() == FilterDisplayModel.TYPE_INIT_LOGIC;
    }

    private void onRowClick(int position) {
        // Stored before any dialog opens; the dialog callbacks read it to know which row to
        // change.
        mCurrentPosition = position;
        FilterDisplayModel row = mRows.get(position);
        switch (row.getType()) {
            case FilterDisplayModel.TYPE_CONDITION:
                // An existing condition opens with its kind and current values filled in.
                showConditionDialog(((FilterConditionModel) row.getEntity()).getEntity());
                break;
            case FilterDisplayModel.TYPE_INIT_EXP:
                showKindDialog();
                break;
            case FilterDisplayModel.TYPE_INIT_LOGIC:
            case FilterDisplayModel.TYPE_LOGIC_AND:
            case FilterDisplayModel.TYPE_LOGIC_OR:
                // The index is passed on, so the choice is written to this row even if
                // mCurrentPosition changes meanwhile.
                showLogicDialog(position);
                break;
            default:
                break;
        }
    }

    /**
     * Opens the value dialog for a condition of this entity's kind and values.
     */
    private void showConditionDialog(FilterItemBaseEntity entity) {
        // The values are copied into a new list, so the dialog doesn't hold the entity's own list.
        ArrayList<String> values = new ArrayList<>();
        if (entity.getDisplayValue() != null) {
            values.addAll(entity.getDisplayValue());
        }
        FilterEditDialogFragment fragment;
        // Only list-or-group conditions pass their group sids, their validity and the calendar-tab
        // preference; every other kind passes null, false and false.
        if (entity instanceof FilterListOrGroupEntity) {
            FilterListOrGroupEntity listOrGroupEntity = (FilterListOrGroupEntity) entity;
            ArrayList<String> groupSids = new ArrayList<>();
            if (listOrGroupEntity.getGroupSids() != null) {
                groupSids.addAll(listOrGroupEntity.getGroupSids());
            }
            fragment = FilterEditDialogFragment.newInstance(entity.getType(), values, groupSids,
                    listOrGroupEntity.getValidStatus() != FilterItemBaseEntity.ValidStatus.VALID, true,
                    entity.getLogicType(), PreferencesHelper.getInstance().isCalendarListTabEnabled());
        } else {
            fragment = FilterEditDialogFragment.newInstance(entity.getType(), values, null, false, true,
                    entity.getLogicType(), false);
        }
        // Shown through the child fragment manager, so the dialog belongs to this fragment.
        androidx.core.app.FragmentDialogUtils.showDialog(fragment, getChildFragmentManager(), "FilterEditDialogFragment");
    }

    /**
     * Asks the kind of a new condition (list, tag, date, priority, assignee), then its values.
     */
    private void showKindDialog() {
        // These kinds line up by index with names below, so types[which] is the kind that was
        // tapped; the two arrays must stay in the same order.
        final int[] types = {0, 1, 2, 3, 4};
        CharSequence[] names = {getString(R.string.list), getString(R.string.tag),
                getString(R.string.date), getString(R.string.priority), getString(R.string.assign_to)};
        final GTasksDialog dialog = new GTasksDialog(getActivity());
        dialog.setTitle(R.string.expression);
        dialog.setItems(names, new GTasksDialog.ItemClickListener() {
            @Override
            public void onClick(Dialog d, int which) {
                d.dismiss();
                // An entity with no values only sets the kind for the value dialog. No row is
                // added until onRuleSelected gets values for mCurrentPosition, which still points
                // at the expression row.
                FilterItemBaseEntity entity = FilterConditionModel
                        .buildValidExpression(types[which], 0, new ArrayList<String>()).getEntity();
                showConditionDialog(entity);
            }
        });
        dialog.setNeutralButton(R.string.btn_cancel, null);
        dialog.show();
    }

    private void showLogicDialog(final int position) {
        CharSequence[] names = {getString(R.string.and), getString(R.string.or)};
        final GTasksDialog dialog = new GTasksDialog(getActivity());
        dialog.setTitle(R.string.logic);
        dialog.setItems(names, new GTasksDialog.ItemClickListener() {
            @Override
            public void onClick(Dialog d, int which) {
                d.dismiss();
                // Picking a link on the placeholder makes it a real AND or OR row, which
                // addPlaceholders then keeps as the link for the next condition.
                mRows.set(position, which == 0 ? FilterDisplayModel.buildLogicAndModel()
                        : FilterDisplayModel.buildLogicOrModel());
                mAdapter.notifyDataSetChanged();
            }
        });
        dialog.setNeutralButton(R.string.btn_cancel, null);
        dialog.show();
    }

    /**
     * Draws mRows directly, so every change to the list must be followed by a notify call on the
     * current adapter.
     */
    class AdvanceFilterAdapter extends RecyclerView.Adapter<AdvanceFilterAdapter.RowViewHolder> {

        @Override
        public RowViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(getContext()).inflate(R.layout.filter_description_item_layout, parent, false);
            final RowViewHolder holder = new RowViewHolder(v);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read when the row is clicked, not when the holder is made,
                    // because rows shift after edits. NO_POSITION means the layout is not yet up
                    // to date, so the click is dropped.
                    int position = holder.getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION) {
                        onRowClick(position);
                    }
                }
            });
            return holder;
        }

        @Override
        public void onBindViewHolder(RowViewHolder holder, int position) {
            FilterDisplayModel row = mRows.get(position);
            // Holders are reused across rows, so a red error left by an expired condition is
            // hidden first.
            holder.error.setVisibility(View.GONE);
            switch (row.getType()) {
                case FilterDisplayModel.TYPE_CONDITION: {
                    FilterItemBaseEntity entity = ((FilterConditionModel) row.getEntity()).getEntity();
                    holder.title.setText(entity.getCategoryName());
                    holder.summary.setText(entity.getDescription());
                    // A condition that is not valid shows "expired" in place of its description,
                    // along with the error view.
                    if (row.getValidStatus() != FilterItemBaseEntity.ValidStatus.VALID) {
                        holder.summary.setText(getString(R.string.expired));
                        holder.error.setVisibility(View.VISIBLE);
                    }
                    break;
                }
                case FilterDisplayModel.TYPE_LOGIC_AND:
                    holder.title.setText(R.string.and);
                    holder.summary.setText("");
                    break;
                case FilterDisplayModel.TYPE_LOGIC_OR:
                    holder.title.setText(R.string.or);
                    holder.summary.setText("");
                    break;
                default:
                    // The placeholders show their own titles ("logic", "expression").
                    holder.title.setText(row.getTitle());
                    holder.summary.setText("");
                    break;
            }
        }

        @Override
        public int getItemCount() {
            return mRows.size();
        }

        class RowViewHolder extends RecyclerView.ViewHolder {
            TextView title;
            TextView summary;
            TextView error;

            RowViewHolder(View itemView) {
                super(itemView);
                // The title and summary use the platform's android.R ids; only the error view uses
                // an id of its own.
                title = (TextView) itemView.findViewById(android.R.id.title);
                summary = (TextView) itemView.findViewById(android.R.id.summary);
                error = (TextView) itemView.findViewById(R.id.filter_error);
            }
        }
    }
}
