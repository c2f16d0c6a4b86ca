/*
 * Abstract base for navigation bar item views, each a FrameLayout, with a static factory that
 * picks the concrete subclass by id. The factory gives the new view its checked and unchecked
 * colors and icon resources, sets its id and shows the unchecked icon in the unchecked color. The
 * pomo id gets a PomoNavigationItemView, which also refreshes its progress; every other id gets a
 * plain NavigationItemView.
 */
package com.selsatix.task.view.navigation;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.selsatix.task.resources.R;

public abstract class BaseNavigationItemView extends FrameLayout {

    public BaseNavigationItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseNavigationItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    abstract int getCheckedColor();

    abstract void setChecked(boolean needShowRedPoint);

    abstract String getTitle();

    public abstract void setRedPointVisibility(int status);

    /**
     * The icon arguments are text resource ids passed to the icon view's setText, not drawables.
     * Every new view starts with the unchecked look whatever item is selected, so a caller must
     * mark the selected one itself.
     */
    public static BaseNavigationItemView create(Context context, int id, int uncheckedIcon, int checkedIcon, int checkedColor, int uncheckedColor) {
        BaseNavigationItemView navigationItemView;
        if (id == R.id.navigation_pomo_id) {
            PomoNavigationItemView itemView = new PomoNavigationItemView(context);
            itemView.checkedColor = checkedColor;
            itemView.uncheckedColor = uncheckedColor;
            itemView.uncheckedTextRes = uncheckedIcon;
            itemView.checkedTextRes = checkedIcon;
            itemView.setId(id);
            itemView.iconView.setText(uncheckedIcon);
            itemView.iconView.setTextColor(itemView.uncheckedColor);
            // Only the pomo variant refreshes its progress right after setup; the plain branch
            // does not.
            itemView.refreshProgress();
            navigationItemView = itemView;
        } else {
            NavigationItemView itemView = new NavigationItemView(context);
            itemView.checkedColor = checkedColor;
            itemView.uncheckedColor = uncheckedColor;
            itemView.uncheckedTextRes = uncheckedIcon;
            itemView.checkedTextRes = checkedIcon;
            itemView.setId(id);
            itemView.iconView.setText(uncheckedIcon);
            itemView.iconView.setTextColor(itemView.uncheckedColor);
            navigationItemView = itemView;
        }
        return navigationItemView;
    }
}
