/*
 * Base class for one filter criterion. It holds a type code, the selected values as strings, and a
 * logic type (0 for or, 1 for and). Subclasses override the defaults for titles, descriptions,
 * analytics names and condition models. Resources and shared label strings are loaded from the
 * application instance at construction, and setParseModelValue copies the values into a condition
 * model's and-list or or-list.
 */
package com.selsatix.task.filter.entity;

import android.content.res.Resources;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.data.FilterRule;
import com.selsatix.task.filter.data.model.CategoryConditionModel;
import com.selsatix.task.filter.data.model.ConditionModel;
import com.selsatix.task.resources.R;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class FilterItemBaseEntity {

  /**
   * Type codes read by the is*Entity checks: 0 list or group, 1 tag, 2 due date, 3 priority, 4
   * assignee.
   */
  protected int mType;
  protected List<String> mValue;

  /**
   * getLogicValue treats any value other than 0 as "and", but setParseModelValue acts only on 0
   * and 1.
   */
  private int mLogicType = 0;

  /**
   * Field initializers run before a subclass constructor body, so subclasses can call res there.
   * The label strings below depend on this field and must stay declared after it.
   */
  protected Resources res = SelsaTixApplicationBase.getInstance().getResources();

  /**
   * The leading space, plus the trailing space from appendLogic, makes joined text read "A or B".
   */
  private String STR_AND = " " + res.getString(R.string.and);
  public String STR_OR = " " + res.getString(R.string.or);
  public String STR_ALL = res.getString(R.string.widget_tasklist_all_label);

  /**
   * 根据筛选规则列表进行降序排列
   */
  protected static Comparator<FilterRule> mFilterRuleComparator = new Comparator<FilterRule>() {
    // Equal priorities compare as 0, and Collections.sort is stable, so tied rules keep their
    // input order.
    public final int compare(FilterRule lhsConstraint, FilterRule rhsConstraint) {
      long lhsPriority = lhsConstraint.priority;
      long rhsPriority = rhsConstraint.priority;
      if (lhsPriority > rhsPriority) {
        return -1;
      } else if (lhsPriority == rhsPriority) {
        return 0;
      } else {
        return 1;
      }
    }
  };

  protected String getLogicValue() {
    if (mLogicType == 0) {
      return STR_OR;
    } else {
      return STR_AND;
    }
  }

  /**
   * 内部全是List形式来保存数据，而且全部都是String类。
   *
   * @return
   */
  public List<String> getValue() {
    return mValue;
  }

  public List<String> getDisplayValue() {
    return mValue;
  }

  public void setValue(List<String> value) {
    this.mValue = value;
  }

  public int getType() {
    return mType;
  }

  public void setType(int type) {
    this.mType = type;
  }

  public int getLogicType() {
    return mLogicType;
  }

  public void setLogicType(int logicType) {
    this.mLogicType = logicType;
  }
  /**
   * 是否包含多个值
   *
   * @return
   */
  public boolean hasMultipleValue() {
    // True only for two or more values; null and single values give false.
    return mValue != null && mValue.size() > 1;
  }

  public static final class ValidStatus {

    public static int VALID = 0;
    public static int PROJECT_INVALID = 0x01; //清单不可用
    public static int GROUP_INVALID = 0x02;   //分组不可用
  }

  public int getValidStatus() {
    // The base criterion never reports an invalid state; subclasses can return the flags above.
    return ValidStatus.VALID;
  }

  public String getAnalyticsName(){
    return "";
  }

  public String getCategoryName() {
    return "";
  }

  public String getDescription() {
    return "";
  }

  public String getTitle() {
    return "";
  }

  public ConditionModel toParseConditionModel(Integer clientType) {
    return null;
  }

  public void setParseModelValue(CategoryConditionModel categoryModel) {
    // With a null or empty value list, or a logic type other than 0 or 1, the model's lists are
    // left unchanged.
    if (mValue != null && mValue.size() > 0) {
      if (mLogicType == 1) {
        // A new list is filled rather than assigning mValue, so later edits to the entity's list
        // do not reach the model.
        categoryModel.conditionAndList = new ArrayList<String>();
        for (String v : mValue) {
          categoryModel.conditionAndList.add(v);
        }
      } else if (mLogicType == 0) {
        categoryModel.conditionOrList = new ArrayList<String>();
        for (String v : mValue) {
          categoryModel.conditionOrList.add(v);
        }
      }
    }
  }

  protected void appendLogic(StringBuilder titleBuilder, String logic) {
    titleBuilder.append(logic);
    titleBuilder.append(" ");
  }

  public boolean isTagEntity() {
    return mType == 1;
  }

  public boolean isDuedateEntity() {
    return mType == 2;
  }

  /**
   * @return 是否是优先级的Entity
   */
  public boolean isPriorityEntity() {
    return mType == 3;
  }

  public boolean isListOrGroupEntity() {
    return mType == 0;
  }

  public boolean isAssignEntity() {
    return mType == 4;
  }
}
