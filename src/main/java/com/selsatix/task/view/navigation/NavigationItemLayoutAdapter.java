package com.selsatix.task.view.navigation;

import android.view.View;

/**
 * The row of navigation items as the navigation view drives it: which item is selected, the
 * click listener of every item, and the listeners told when another item is selected.
 */
public interface NavigationItemLayoutAdapter {

    void setNavigationItemClickListener(View.OnClickListener navigationItemClickListener);

    void setSelect(int index);

    void addOnSelectListener(OnItemSelectedListener listener);

    int getSelected();

    interface OnItemSelectedListener {
        void onItemSelected(int index);
    }
}
