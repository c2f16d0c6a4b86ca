/*
 * Base class that inflates a layout chosen by the subclass into a toolbar and keeps references to
 * the title, share-user and assign views. Subclasses decide the visibility of the assign and share
 * parts and how the title is set. Calls for the navigation icon, navigation click and menu click
 * pass straight to the toolbar. Because the constructor calls getLayoutId, a subclass must return
 * the id without relying on its own fields, which are not yet initialized at that point.
 */
package com.selsatix.task.controller;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.selsatix.task.activities.CommonActivity;
import com.selsatix.task.resources.R;
import com.selsatix.task.view.RoundImage.RoundedImageView;

public abstract class ToolbarPresenter {

    protected CommonActivity activity;

    protected Toolbar toolbar;

    protected View topLayout;

    public TextView titleText;

    private View titleLayout;

    public RoundedImageView shareUserPhoto;

    public View shareUserLayout;

    public View assignIcon;

    protected abstract int getLayoutId();

    public ToolbarPresenter(CommonActivity activity, Toolbar toolbar) {
        super();

        this.activity = activity;
        this.toolbar = toolbar;
        //init toolbar view
        toolbar.addView(this.activity.getLayoutInflater().inflate(getLayoutId(), null));

        // Views are looked up through the toolbar after the inflated layout has been added to it.
        titleLayout = toolbar.findViewById(R.id.title_layout);
        titleText = toolbar.findViewById(R.id.title);
        shareUserLayout = toolbar.findViewById(R.id.share_user_layout);
        assignIcon = toolbar.findViewById(R.id.set_assign_icon);
        shareUserPhoto = toolbar.findViewById(R.id.share_user_photo);
        topLayout = toolbar.findViewById(R.id.top_layout);
    }

    /**
     * Empty hook that subclasses may override to react to a change of navigation icon.
     */
    public void onNavigationIconChanged(int iconRes) {

    }

    public abstract void setAssignVisible(boolean visible);

    public abstract void setAssignClickListener(View.OnClickListener listener);

    public abstract void setShareVisible(boolean visible);

    public void setMenuItemClickListener(Toolbar.OnMenuItemClickListener listener) {
        toolbar.setOnMenuItemClickListener(listener);
    }

    public final void setShareUserClickListener(View.OnClickListener listener) {
        shareUserLayout.setOnClickListener(listener);
    }

    public void setNavigationIconRes(int iconResId) {
        toolbar.setNavigationIcon(iconResId);
    }

    public final void clearNavigationIcon() {
        toolbar.setNavigationIcon(null);
    }

    public void setNavigationClickListener(View.OnClickListener listener) {
        toolbar.setNavigationOnClickListener(listener);
    }

    public abstract void setTitle(String title);

    public final void setTitleClickListener(View.OnClickListener listener) {
        titleLayout.setOnClickListener(listener);
    }
}
