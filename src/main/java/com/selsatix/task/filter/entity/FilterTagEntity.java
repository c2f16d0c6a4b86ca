/*
 * Describes a filter condition on tags, held in the inherited values, where "!tag" is shown as the
 * no-tags label. getSortedTagList orders the values for display, and getTitle and getDescription
 * render that order. toParseConditionModel fills a TagConditionModel through the inherited
 * setParseModelValue. getDefaultTagList chooses tags according to the inherited logic type.
 */
package com.selsatix.task.filter.entity;

import android.content.res.Resources;
import android.text.TextUtils;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.filter.data.model.ConditionModel;
import com.selsatix.task.filter.data.model.TagConditionModel;
import com.selsatix.task.selection.Tag2;
import com.selsatix.task.selection.TagManager;
import com.selsatix.task.resources.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class FilterTagEntity extends FilterItemBaseEntity {
	private String STR_NOTAG;
	private String STR_NAME;
	private TagManager mTagService;
	
	public FilterTagEntity() {
		super();
		mType = 1;
		STR_NOTAG = res.getString(R.string.no_tags);
		STR_NAME = res.getString(R.string.tag);
		
		mTagService = new TagManager();
	}
	
	@Override
	public String getCategoryName() {
		return STR_NAME;
	}

	@Override
	public ConditionModel toParseConditionModel(Integer conditionType) {
		TagConditionModel tagConditionModel = new TagConditionModel();
		setParseModelValue(tagConditionModel);
		tagConditionModel.conditionType = conditionType;
		return tagConditionModel;
	}

	@Override
	public String getTitle() {
		List<String> tagList = getSortedTagList();
		StringBuilder tagsStrBuilder = new StringBuilder(1000);
		if (tagList != null && tagList.size() > 0) {
			for (int i = 0; i < tagList.size(); i++) {
				// Each tag gets a "#" prefix, except "!tag", which becomes the no-tags label.
				String tagStr = "#" + tagList.get(i);
				if (TextUtils.equals(tagList.get(i), "!tag")) {
					tagStr = STR_NOTAG;
				}
				tagsStrBuilder.append(tagStr);
				if (i < tagList.size() - 1) {
					// The separator comes from the inherited logic value and is added only between
					// entries.
					appendLogic(tagsStrBuilder, getLogicValue());
				}
				
			}
		}
		return tagsStrBuilder.toString();
	}

	@Override
	public String getDescription() {
		Resources resources = SelsaTixApplicationBase.getInstance().getResources();
		if (getValue() == null || getValue().isEmpty()) {
			return STR_ALL;
		}

		List<String> tagList = getSortedTagList();
		// Beyond three tags, the first three names are passed with the remaining count; for
		// example, five tags give "2".
		if (tagList.size() > 3) {
			return resources.getString(R.string.label_filter_description,
					getTagName(tagList.get(0)),
					getTagName(tagList.get(1)),
					getTagName(tagList.get(2)),
					(tagList.size() - 3) + "");
		} else {
			String descStr = "";
			for (int i = 0; i < tagList.size(); i++) {
				descStr += getTagName(tagList.get(i));
				if (i < tagList.size() - 1) {
					descStr += ", ";
				}
			}
			return descStr;
		}
	}

	private List<String> getSortedTagList() {
		List<String> tagList = new ArrayList<String>();
		tagList.addAll(getValue());
		// When "!tag" is present, the list is sorted locally and no TagManager lookup happens.
		if (tagList.contains("!tag")) {
			Collections.sort(tagList, new Comparator<String>() {
				@Override
				public int compare(String lhs, String rhs) {
					// no tag comes first, the rest sort on name ignoring case
					if (TextUtils.equals(rhs, "!tag")) {
						return 1;
					} else if (TextUtils.equals(lhs, "!tag")) {
						return -1;
					}
					return lhs.toLowerCase(Locale.getDefault()).compareTo(rhs.toLowerCase(Locale.getDefault()));
				}
			});
		} else {
			// Otherwise, membership and order come from TagManager, and the list is rebuilt from
			// each returned Tag2's userId field, so values getTagsIn does not return are dropped.
			List<Tag2> tags = mTagService.getTagsIn(tagList,
					SelsaTixApplicationBase.getInstance().getCurrentUserId());
			tagList.clear();
			for (Tag2 tag : tags) {
				tagList.add(tag.userId);
			}
		}

		return tagList;
	}
	
	private static String getTagName(String tag) {
		if (TextUtils.equals("!tag", tag)) {
			return SelsaTixApplicationBase.getInstance().getResources().getString(R.string.no_tags);
		} else {
			return tag;
		}
	}
	
	public List<String> getDefaultTagList() {
		List<String> defaultTagList = new ArrayList<String>();
		// For logic type 0, one tag at most is chosen: the first getTagsIn result, and none if
		// "!tag" is selected.
		if (getLogicType() == 0) {
			if (getValue() != null && getValue().size() > 0) {
				boolean hasNoTag = false;
				for (String tagName : getValue()) {
					if (TextUtils.equals(tagName, "!tag")) {
						hasNoTag = true;
						break;
					}
				}
				if (!hasNoTag) {
					List<Tag2> tags = mTagService.getTagsIn(getValue(),
							SelsaTixApplicationBase.getInstance().getCurrentUserId());
					if (tags.size() > 0) {
						defaultTagList.add(tags.get(0).userId);
					}
				}
			}
		} else if (getLogicType() == 1) {
			// For logic type 1, every value is returned as stored; any other logic type gives an
			// empty list.
			defaultTagList.addAll(getValue());
		}
		return defaultTagList;
	}

	@Override
	public String getAnalyticsName() {
		return "tag";
	}

}
