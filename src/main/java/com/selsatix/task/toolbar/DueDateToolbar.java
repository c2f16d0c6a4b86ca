/*
 * Toolbar that holds two tabs, date and duration, and reports selection changes to a public
 * listener as position 0 or 1. The constructor inflates the tab layout, swaps the back icon for an
 * OK icon and adds both tabs. It then selects the starting tab and only after that attaches the
 * selection callback. Title setters do nothing because this layout shows tabs in place of a title.
 */
package com.selsatix.task.toolbar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.tabs.TabLayout;
import com.selsatix.task.res.R;
import com.selsatix.task.utils.ThemeUtils;

public final class DueDateToolbar extends ToolbarHelper {

    public TabLayout.Tab firstTab;
    public TabLayout.Tab durationTab;
    public TabChangeListener listener;

    public DueDateToolbar(AppCompatActivity activity, Toolbar toolbar, int index) {
        super(toolbar);

        inflateLayout(activity, R.layout.duedate_actionbar_layout);

        // Overrides the back icon installed by the ToolbarHelper constructor.
        toolbar.setNavigationIcon(ThemeUtils.getNavigationOkIcon(activity));

        final TabLayout tabLayout = (TabLayout) toolbar.findViewById(R.id.tabs);
        firstTab = tabLayout.newTab()
                .setText(R.string.date);
        durationTab = tabLayout.newTab()
                .setText(R.string.date_duration);
        tabLayout.addTab(firstTab);
        tabLayout.addTab(durationTab);
        // The starting tab is chosen before the listener is attached, so the initial selection
        // never reaches TabChangeListener.
        selectTab(index);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Position is read from the TabLayout and collapsed to 0 or 1. Any nonzero index
                // reports 1.
                int position = tabLayout.getSelectedTabPosition() == 0 ? 0 : 1;
                if (listener != null) {
                    listener.onTabChanged(position);
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

    }

    /**
     * Index 0 selects the date tab; every other value, including negatives, selects the duration
     * tab.
     */
    public final void selectTab(int index) {
        if (index == 0) {
            firstTab.select();
        } else {
            durationTab.select();
        }
    }

    /**
     * Both title overrides are empty so the base class never writes a Toolbar title over the tabs.
     */
    @Override
    public final void setTitleRes(int resId) {

    }

    @Override
    public final void setTitle(CharSequence title) {

    }

    public interface TabChangeListener {
        void onTabChanged(int pos);
    }
}
