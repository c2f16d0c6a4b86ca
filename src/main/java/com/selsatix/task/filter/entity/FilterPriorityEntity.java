/*
 * Describes a filter condition on task priority, with the chosen values kept in mPriorities.
 * parseItemRules turns those integers into FilterRule objects built from their string form and
 * sorts them with the shared mFilterRuleComparator. The title, the description and
 * getDefaultPriority all read that sorted list. toParseConditionModel copies the raw integers into
 * a PriorityConditionModel.
 */
package com.selsatix.task.filter.entity;

import android.text.TextUtils;

import com.selsatix.task.data.FilterRule;
import com.selsatix.task.filter.data.model.CategoryConditionModel;
import com.selsatix.task.filter.data.model.ConditionModel;
import com.selsatix.task.filter.data.model.PriorityConditionModel;
import com.selsatix.task.resources.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FilterPriorityEntity extends FilterItemBaseEntity {
	private String[] PRIORITY_LABELS;
	
	private List<Integer> mPriorities;
	/**
	 * Gives the second FilterRule argument for each priority string; only "5", "3", "1" and "0"
	 * have entries.
	 */
	private final static Map<String, Long> mPriorityMap = new HashMap<String, Long>();
	static {
		mPriorityMap.put("5", 4L);
		mPriorityMap.put("3", 3L);
		mPriorityMap.put("1", 2L);
		mPriorityMap.put("0", 1L);
	}
	
	public List<Integer> getPriorities() {
		return mPriorities;
	}

	public void setPriorities(List<Integer> priorities) {
		this.mPriorities = priorities;
	}

	private String STR_NAME;
	

	public FilterPriorityEntity() {
		super();
		mType = 3;
		PRIORITY_LABELS = res.getStringArray(R.array.priority_label_selsatix);
		STR_NAME = res.getString(R.string.priority);
	}
	
	@Override
	public ConditionModel toParseConditionModel(Integer conditionType) {
		PriorityConditionModel priorityCondition = new PriorityConditionModel();
		// Leaves conditionOrList unset when mPriorities is null or empty.
		setPrioritiesValue(priorityCondition);
		priorityCondition.conditionType = conditionType;
		return priorityCondition;
	}

	private void setPrioritiesValue(CategoryConditionModel priorityCondition) {
		if (mPriorities != null && mPriorities.size() > 0) {
			priorityCondition.conditionOrList = new ArrayList<>();
			for (Integer integer : mPriorities) {
				priorityCondition.conditionOrList.add(integer);
			}
		}
	}

	@Override
	public boolean hasMultipleValue() {
		return mPriorities != null && mPriorities.size() > 1;
	}

	@Override
	public String getCategoryName() {
		return STR_NAME;
	}

	@Override
	public String getTitle() {
		List<FilterRule> filterItemRuleList = parseItemRules(getPriorities());
		return buildPriorityTitle(filterItemRuleList, STR_OR);
	}
	
	@Override
	public String getDescription() {
		List<FilterRule> filterItemRuleList = parseItemRules(getPriorities());
		// Without priorities the description reads STR_ALL, while getTitle returns an empty
		// string.
		if (filterItemRuleList.isEmpty()){
			return STR_ALL;
		} else {
			return buildPriorityTitle(filterItemRuleList, ",");
		}
	}
	
	private String buildPriorityTitle(List<FilterRule> filterItemRuleList, String andOr) {
		String result = "";
		// Sorts the caller's list in place; the list from parseItemRules is already in this order.
		Collections.sort(filterItemRuleList, mFilterRuleComparator);
		for (int i = 0; i < filterItemRuleList.size(); i++) {
			boolean hasLogic = false;
			if (i < filterItemRuleList.size() - 1) {
				hasLogic = true;
			}
			// Maps "5", "3", "1" and "0" to label indexes 0 to 3; any other value adds no label
			// but still gets a separator.
			if (TextUtils.equals(filterItemRuleList.get(i).value, "5")){
				result += PRIORITY_LABELS[0];
			} else if (TextUtils.equals(filterItemRuleList.get(i).value, "3")){
				result += PRIORITY_LABELS[1];
			} else if (TextUtils.equals(filterItemRuleList.get(i).value, "1")){
				result += PRIORITY_LABELS[2];
			} else if (TextUtils.equals(filterItemRuleList.get(i).value, "0")){
				result += PRIORITY_LABELS[3];
			}
			if (hasLogic) {
				result += andOr + " ";
			}
			
		}
		
		return result;
	}
	
	public int getDefaultPriority() {
		List<FilterRule> filterItemRuleList = parseItemRules(getPriorities());
		if (filterItemRuleList != null && filterItemRuleList.size() > 0) {
			// Returns the first of 5, 3 or 1 met in sorted rule order; a list holding only "0", or
			// nothing, falls through to 0.
			for (FilterRule rule : filterItemRuleList) {
				if (TextUtils.equals(rule.value, "5")){
					return 5;
				} else if (TextUtils.equals(rule.value, "3")){
					return 3;
				} else if (TextUtils.equals(rule.value, "1")){
					return 1;
				}
			}
		}
		return 0;
	}
	
	public static List<FilterRule> parseItemRules(List<Integer> priorites){
		List<FilterRule> list = new ArrayList<FilterRule>();
		if (priorites != null) {
			for (Integer priority : priorites) {
				// A priority with no map entry gets a null second argument.
				list.add(new FilterRule(priority.toString(), mPriorityMap.get(priority.toString())));
			}
		}
		Collections.sort(list, mFilterRuleComparator);
		return list;
		
	}

	@Override
	public List<String> getDisplayValue() {
		// String forms in stored order, unsorted, unlike the title.
		List<String> list = new ArrayList<String>();
		if (mPriorities != null && mPriorities.size() > 0) {
			for (Integer priority : mPriorities) {
				list.add(priority.toString());
			}
		}
		return list;
	}

	@Override
	public String getAnalyticsName() {
		return "priority";
	}
}
