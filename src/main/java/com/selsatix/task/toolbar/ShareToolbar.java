/*
 * Toolbar with a custom title and a share text view. Callers can set the share label, attach a
 * click handler or hide the share view entirely.
 */
package com.selsatix.task.toolbar;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.selsatix.task.res.R;
import com.selsatix.task.utils.ViewUtils;

public final class ShareToolbar extends ToolbarHelper {

    private TextView shareView;
    private TextView titleView;

    public ShareToolbar(AppCompatActivity activity, Toolbar toolbar) {
        super(toolbar);
        inflateLayout(activity, R.layout.share_toolbar_layout);
        this.shareView = (TextView) toolbar.findViewById(R.id.share);
        this.titleView = (TextView) toolbar.findViewById(R.id.title);
    }

    @Override
    public final void setTitleRes(int resId) {
        ViewUtils.setText(this.titleView, resId);
    }

    @Override
    public final void setTitle(CharSequence title) {
        ViewUtils.setText(this.titleView, title);
    }

    /**
     * The listener is placed on the share text view itself, so the whole label is the tap target.
     */
    public final void setShareClickListener(View.OnClickListener listener) {
        shareView.setOnClickListener(listener);
    }

    public final void setShareText(int resId) {
        shareView.setText(resId);
    }

    /**
     * GONE takes the share view out of layout space. No method here shows it again.
     */
    public final void hideShare() {
        shareView.setVisibility(View.GONE);
    }
}
