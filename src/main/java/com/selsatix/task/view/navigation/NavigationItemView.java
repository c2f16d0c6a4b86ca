/*
 * A bottom navigation item that inflates an icon view and a red-point image into itself. It shows
 * its checked state by swapping the icon's text resource and color.
 */
package com.selsatix.task.view.navigation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;

import com.selsatix.task.utils.ViewUtils;
import com.selsatix.task.view.IconTextView;
import com.selsatix.task.resources.R;

public class NavigationItemView extends BaseNavigationItemView {

    int checkedColor;

    int uncheckedColor;

    private boolean checked = false;

    IconTextView iconView;

    private ImageView redPoint;

    /**
     * Text resource ids and colors for both states are package-private and, within this class,
     * read only by setChecked.
     */
    int uncheckedTextRes = -1;

    int checkedTextRes = -1;

    public NavigationItemView(Context context) {
        this(context, null);
    }

    public NavigationItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NavigationItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        LayoutInflater.from(getContext()).inflate(R.layout.navigation_item_layout, this, true);
        iconView = (IconTextView) findViewById(R.id.icon);
        redPoint = (ImageView) findViewById(R.id.red_point);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void setChecked(boolean checked) {
        // Repeating the current state skips the update, so the initial false state paints nothing.
        // The icon keeps its inflated look until the item is first checked, and changed colors
        // appear only at the next state change.
        if (this.checked == checked) {
            return;
        }
        this.checked = checked;
        iconView.setText(this.checked ? checkedTextRes : uncheckedTextRes);
        iconView.setTextColor(this.checked ? checkedColor : uncheckedColor);
    }

    @Override
    int getCheckedColor() {
        return checkedColor;
    }

    @Override
    public String getTitle() {
        return "";
    }

    @Override
    public void setRedPointVisibility(int visibility) {
        ViewUtils.setVisibility(redPoint, visibility);
    }
}
