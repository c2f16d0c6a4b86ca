/*
 * Shows a two-tab pager of reminder lists, one for due-time reminders and one for all-day
 * reminders, and reports the user's picks when Done is pressed. newInstance copies the two
 * selection lists of a ReminderChanges into the argument bundle, and the pager adapter builds each
 * tab's ReminderListFragment lazily from those strings. On Done, the selected items are read back
 * from both tab fragments and wrapped with ReminderChanges.of. The result goes to the parent
 * fragment or the activity if either implements OnSelectedListener, else to a no-op listener, and
 * the dialog is dismissed. Cancel dismisses without any callback.
 */
package com.selsatix.task.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.selsatix.task.activity.quickdate.ReminderListFragment;
import com.selsatix.task.data.TaskReminderItem;
import com.selsatix.task.view.GTasksDialog;
import com.selsatix.task.resources.R;
import com.selsatix.task.model.ReminderChanges;

import java.util.ArrayList;
import java.util.List;

public final class DefaultReminderDialog extends DialogFragment {
    /**
     * Fallback for when neither the parent fragment nor the host activity implements
     * OnSelectedListener, so the Done handler can call onSelected without a null check.
     */
    private static OnSelectedListener emptyListener = new OnSelectedListener() {
        @Override
        public final void onSelected(ReminderChanges reminderChanges) {
        }
    };
    /**
     * Set in onAttach and read both by onCreateDialog and by the adapter's titles initializer, so
     * the adapter must be built after the fragment is attached.
     */
    private Activity activity;
    /**
     * Created in onCreateView; the Done handler reaches both tab fragments through it.
     */
    private ReminderPagerAdapter pagerAdapter;

    /**
     * Serves exactly two pages: index 0 is the due-time list and any other index is the all-day
     * list. It keeps references to both fragments so the Done handler can read their selections.
     */
    final class ReminderPagerAdapter extends FragmentPagerAdapter {
        ReminderListFragment allDayFragment;
        ReminderListFragment dueTimeFragment;
        /**
         * Tab titles are indexed by page position, so the string array needs at least two entries
         * because getCount returns 2.
         */
        private String[] titles = DefaultReminderDialog.this.activity.getResources().getStringArray(R.array.task_default_reminder_mode);

        ReminderPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public final Fragment getItem(int i) {
            // Each fragment is cached in its field, so its list is built from the arguments only
            // the first time that page is requested.
            if (i == 0) {
                if (this.dueTimeFragment == null) {
                    ArrayList<String> dueTimeSelections = DefaultReminderDialog.this.getArguments().getStringArrayList("selections_due_time");
                    List<TaskReminderItem> arrayList = new ArrayList<>();
                    // A missing argument list gives an empty reminder list rather than a failure.
                    if (dueTimeSelections != null) {
                        for (String reminder : dueTimeSelections) {
                            TaskReminderItem item = new TaskReminderItem();
                            item.setReminder(reminder);
                            arrayList.add(item);
                        }
                    }
                    // The false flag marks the due-time list; the all-day branch below passes
                    // true.
                    this.dueTimeFragment = ReminderListFragment.newInstance(arrayList, false, DefaultReminderDialog.this.getString(R.string.default_reminder_due_time_summary));
                }
                return this.dueTimeFragment;
            }
            if (this.allDayFragment == null) {
                ArrayList<String> allDaySelections = DefaultReminderDialog.this.getArguments().getStringArrayList("selections_all_day");
                List<TaskReminderItem> arrayList = new ArrayList<>();
                if (allDaySelections != null) {
                    for (String reminder : allDaySelections) {
                        TaskReminderItem item = new TaskReminderItem();
                        item.setReminder(reminder);
                        arrayList.add(item);
                    }
                }
                this.allDayFragment = ReminderListFragment.newInstance(arrayList, true, DefaultReminderDialog.this.getString(R.string.default_reminder_all_day_summary));
            }
            return this.allDayFragment;
        }

        @Override
        public final CharSequence getPageTitle(int i) {
            return this.titles[i];
        }

        @Override
        public final int getCount() {
            return 2;
        }

        /**
         * FragmentPagerAdapter can hand back a fragment the FragmentManager already holds, for
         * example after recreation, without calling getItem. The fields are refreshed here so they
         * point at the fragments actually on screen.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int i) {
            Fragment fragment = (Fragment) super.instantiateItem(container, i);
            if (i == 0) {
                this.dueTimeFragment = (ReminderListFragment) fragment;
            } else {
                this.allDayFragment = (ReminderListFragment) fragment;
            }
            return fragment;
        }
    }

    public interface OnSelectedListener {
        void onSelected(ReminderChanges reminderChanges);
    }

    /**
     * Keys must match the ones getItem reads. For example, a ReminderChanges with two due-time
     * strings and none all-day gives a due-time tab of two items and an empty all-day tab.
     */
    public static DefaultReminderDialog newInstance(ReminderChanges reminders) {
        DefaultReminderDialog dialog = new DefaultReminderDialog();
        Bundle args = new Bundle();
        args.putStringArrayList("selections_due_time", new ArrayList<>(reminders.dueTimeSelections));
        args.putStringArrayList("selections_all_day", new ArrayList<>(reminders.allDaySelections));
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // Requires the host context to be an Activity, since it is cast directly.
        this.activity = (Activity) context;
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        return new GTasksDialog(this.activity);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.task_default_reminder_layout, container);
        ViewPager viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        this.pagerAdapter = new ReminderPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(this.pagerAdapter);
        ((TabLayout) view.findViewById(R.id.tabs)).setupWithViewPager(viewPager);
        view.findViewById(R.id.buttonPanelLayout).setVisibility(View.VISIBLE);
        // The layout's platform button1 and button2 slots are reused as Done and Cancel.
        Button button1 = (Button) view.findViewById(android.R.id.button1);
        button1.setVisibility(View.VISIBLE);
        button1.setText(R.string.action_bar_done);
        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                OnSelectedListener listener;
                // The parent fragment takes priority over the activity as the receiver of the
                // result.
                if (DefaultReminderDialog.this.getParentFragment() != null && (DefaultReminderDialog.this.getParentFragment() instanceof OnSelectedListener)) {
                    listener = (OnSelectedListener) DefaultReminderDialog.this.getParentFragment();
                } else if (DefaultReminderDialog.this.getActivity() instanceof OnSelectedListener) {
                    listener = (OnSelectedListener) DefaultReminderDialog.this.getActivity();
                } else {
                    listener = DefaultReminderDialog.emptyListener;
                }
                // The due-time selections are passed first and the all-day selections second to
                // ReminderChanges.of, both taken from the adapter's cached tab fragments.
                listener.onSelected(ReminderChanges.of(DefaultReminderDialog.this.pagerAdapter.dueTimeFragment.getSelectedItems(), DefaultReminderDialog.this.pagerAdapter.allDayFragment.getSelectedItems()));
                DefaultReminderDialog.this.dismiss();
            }
        });
        Button button2 = (Button) view.findViewById(android.R.id.button2);
        button2.setVisibility(View.VISIBLE);
        button2.setText(R.string.btn_cancel);
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // Cancel closes the dialog without notifying any listener.
                DefaultReminderDialog.this.dismiss();
            }
        });
        return view;
    }
}
