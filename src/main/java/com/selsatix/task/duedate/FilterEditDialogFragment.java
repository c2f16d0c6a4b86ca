package com.selsatix.task.duedate;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.data.Project;
import com.selsatix.task.data.ProjectGroup2;
import com.selsatix.task.selection.Tag2;
import com.selsatix.task.selection.TagManager;
import com.selsatix.task.service.TaskService2;
import com.selsatix.task.resources.R;
import com.selsatix.task.view.GTasksDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the values of one condition of a filter rule: lists and folders (type 0), tags (1), dates
 * (2), priorities (3) or assignees (4), several at once. OK hands the choice to the
 * {@link OnRuleChangeListener} (the parent fragment, else the activity) in the form that
 * FilterConditionModel.buildValidExpression reads: for lists "list:sid,sid" and "group:sid,sid",
 * for the other types one comma-separated string; nothing chosen gives an empty list, which means
 * "all". In the advanced editor the dialog can also remove the condition.
 */
public class FilterEditDialogFragment extends DialogFragment {

    private static final String ARG_TYPE = "arg_type";
    private static final String ARG_VALUES = "arg_values";
    private static final String ARG_GROUP_SIDS = "arg_group_sids";
    private static final String ARG_EXPIRED = "arg_expired";
    private static final String ARG_ADVANCE = "arg_advance";
    private static final String ARG_LOGIC_TYPE = "arg_logic_type";
    private static final String ARG_SHOW_CALENDAR = "arg_show_calendar";
    /** The sid that stands for the calendar list in a list condition. */
    private static final String CALENDAR_SID = "Calendar5959a2259161d16d23a4f272";

    /** Date rule keys, in the order they are offered. */
    private static final String[] DUE_KEYS = {"today", "tomorrow", "thisweek", "nextweek",
            "thismonth", "overdue", "nodue"};
    /** Priority values from high to none, as the labels of priority_label_selsatix run. */
    private static final String[] PRIORITY_KEYS = {"5", "3", "1", "0"};
    private static final String[] ASSIGN_KEYS = {"me", "other", "noassignee"};

    /** The value of each row; for type 0 the list sids come first, then the folder sids. */
    private final List<String> keys = new ArrayList<>();
    /** For type 0, the number of list rows before the folder rows. */
    private int listCount;

    /**
     * Receives the choice of the dialog.
     */
    public interface OnRuleChangeListener {
        void onRuleSelected(int type, int optionType, List<String> displayValues);

        void onRuleRemoved(int type);
    }

    /**
     * For a list condition: the chosen list sids and folder sids, whether the chosen lists have
     * expired (they are gone; a message says so), whether the advanced editor asks (it can remove
     * the condition), the condition's logic type (0 or, 1 and; passed back as chosen) and whether
     * the calendar list is offered after the lists.
     */
    public static FilterEditDialogFragment newInstance(int type, ArrayList<String> values,
            ArrayList<String> groupSids, boolean expired, boolean isAdvance, int logicType,
            boolean showCalendar) {
        FilterEditDialogFragment fragment = new FilterEditDialogFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_TYPE, type);
        args.putStringArrayList(ARG_VALUES, values);
        args.putStringArrayList(ARG_GROUP_SIDS, groupSids);
        args.putBoolean(ARG_EXPIRED, expired);
        args.putBoolean(ARG_ADVANCE, isAdvance);
        args.putInt(ARG_LOGIC_TYPE, logicType);
        args.putBoolean(ARG_SHOW_CALENDAR, showCalendar);
        fragment.setArguments(args);
        return fragment;
    }

    public static FilterEditDialogFragment newInstance(int type, ArrayList<String> values,
            boolean isAdvance) {
        return newInstance(type, values, null, false, isAdvance, 0, false);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        final int type = args.getInt(ARG_TYPE);
        final boolean isAdvance = args.getBoolean(ARG_ADVANCE);
        final int logicType = args.getInt(ARG_LOGIC_TYPE);
        List<String> values = args.getStringArrayList(ARG_VALUES);
        List<String> groupSids = args.getStringArrayList(ARG_GROUP_SIDS);

        final GTasksDialog dialog = new GTasksDialog(getActivity());
        dialog.setTitle(getTitleRes(type));
        if (args.getBoolean(ARG_EXPIRED)) {
            dialog.setMessageText(getString(R.string.list_expired_message));
        }
        List<String> labels = buildRows(type, args.getBoolean(ARG_SHOW_CALENDAR));
        final ListView listView = dialog.listView;
        dialog.setListAdapter(new ArrayAdapter<>(getActivity(),
                android.R.layout.simple_list_item_multiple_choice, labels), null);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        for (int i = 0; i < keys.size(); i++) {
            boolean isGroupRow = type == 0 && i >= listCount;
            List<String> chosen = isGroupRow ? groupSids : values;
            if (chosen != null && chosen.contains(keys.get(i))) {
                listView.setItemChecked(i, true);
            }
        }

        dialog.setPositiveButton(R.string.btn_ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OnRuleChangeListener listener = getListener();
                if (listener != null) {
                    listener.onRuleSelected(type, logicType,
                            collectValues(type, listView.getCheckedItemPositions()));
                }
                dialog.dismiss();
            }
        });
        if (isAdvance) {
            dialog.setNegativeButton(R.string.delete, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    OnRuleChangeListener listener = getListener();
                    if (listener != null) {
                        listener.onRuleRemoved(type);
                    }
                    dialog.dismiss();
                }
            });
        }
        dialog.setNeutralButton(R.string.btn_cancel, null);
        return dialog;
    }

    private OnRuleChangeListener getListener() {
        if (getParentFragment() instanceof OnRuleChangeListener) {
            return (OnRuleChangeListener) getParentFragment();
        }
        if (getActivity() instanceof OnRuleChangeListener) {
            return (OnRuleChangeListener) getActivity();
        }
        return null;
    }

    private static int getTitleRes(int type) {
        switch (type) {
            case 0:
                return R.string.list;
            case 1:
                return R.string.tag;
            case 2:
                return R.string.date;
            case 3:
                return R.string.priority;
            default:
                return R.string.assign_to;
        }
    }

    /**
     * Fills keys with the value of each row and returns the row labels.
     */
    private List<String> buildRows(int type, boolean showCalendar) {
        SelsaTixApplicationBase application = SelsaTixApplicationBase.getInstance();
        String userId = application.getAccountManager().getCurrentUser().title;
        List<String> labels = new ArrayList<>();
        keys.clear();
        switch (type) {
            case 0: {
                for (Project project : application.getProjectService().getAllProjectsByUserId(userId)) {
                    if (!project.isClosed()) {
                        keys.add(project.sid);
                        labels.add(project.getDisplayName());
                    }
                }
                if (showCalendar) {
                    keys.add(CALENDAR_SID);
                    labels.add(getString(R.string.calendar_list_label));
                }
                listCount = keys.size();
                for (ProjectGroup2 group : new TaskService2().getTasksByProject(userId)) {
                    keys.add(group.sid);
                    labels.add(group.name);
                }
                break;
            }
            case 1: {
                for (Tag2 tag : new TagManager().getSortedTags(userId)) {
                    keys.add(tag.getUserId());
                    labels.add(tag.getHashTag());
                }
                keys.add("!tag");
                labels.add(getString(R.string.no_tags));
                break;
            }
            case 2: {
                int[] names = {R.string.editor_today, R.string.editor_tomorrow, R.string.this_week,
                        R.string.pick_date_next_week, R.string.this_month, R.string.overdue,
                        R.string.not_date};
                for (int i = 0; i < DUE_KEYS.length; i++) {
                    keys.add(DUE_KEYS[i]);
                    labels.add(getString(names[i]));
                }
                break;
            }
            case 3: {
                String[] names = getResources().getStringArray(R.array.priority_label_selsatix);
                for (int i = 0; i < PRIORITY_KEYS.length; i++) {
                    keys.add(PRIORITY_KEYS[i]);
                    labels.add(names[i]);
                }
                break;
            }
            default: {
                int[] names = {R.string.assigned_to_me_list_label, R.string.assigned_to_others,
                        R.string.not_assigned};
                for (int i = 0; i < ASSIGN_KEYS.length; i++) {
                    keys.add(ASSIGN_KEYS[i]);
                    labels.add(getString(names[i]));
                }
                break;
            }
        }
        return labels;
    }

    /**
     * The checked rows as the listener expects them, e.g. ["list:a,b", "group:g"] or ["5,3"].
     */
    private List<String> collectValues(int type, SparseBooleanArray checked) {
        List<String> lists = new ArrayList<>();
        List<String> groups = new ArrayList<>();
        for (int i = 0; i < keys.size(); i++) {
            if (checked != null && checked.get(i)) {
                if (type == 0 && i >= listCount) {
                    groups.add(keys.get(i));
                } else {
                    lists.add(keys.get(i));
                }
            }
        }
        List<String> result = new ArrayList<>();
        if (type == 0) {
            if (!lists.isEmpty()) {
                result.add("list:" + TextUtils.join(",", lists));
            }
            if (!groups.isEmpty()) {
                result.add("group:" + TextUtils.join(",", groups));
            }
        } else if (!lists.isEmpty()) {
            result.add(TextUtils.join(",", lists));
        }
        return result;
    }
}
