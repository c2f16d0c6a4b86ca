/*
 * Fills a toolbar with the quick-add action bar layout, drops the navigation icon and shows the
 * go-to-detail button only on phones. Click setters look their button up on each call and skip the
 * call when the layout lacks that id.
 */
package com.selsatix.task.toolbar;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.selsatix.task.utils.ActivityUtils;
import com.selsatix.task.resources.R;

public final class QuickAddToolbar extends ToolbarHelper {

  public QuickAddToolbar(Toolbar container) {
    super(container);

    inflateLayout(container.getContext(), R.layout.action_bar_quick_add);
    // The cast makes the null argument resolve as a Drawable, leaving the toolbar with no
    // navigation icon.
    setNavigationIcon((Drawable) null);
    View gotoDetailView = toolbar.findViewById(R.id.icon_goto_detail);
    // Tablets hide the go-to-detail button; phones show it.
    if (ActivityUtils.isTablet(toolbar.getContext())) {
      gotoDetailView.setVisibility(View.GONE);
    } else {
      gotoDetailView.setVisibility(View.VISIBLE);
    }
  }

  public final void setGotoDetailClickListener(View.OnClickListener onClickListener) {
    View view = toolbar.findViewById(R.id.icon_goto_detail);
    // A missing view leaves the listener unset instead of throwing.
    if (view != null) {
      view.setOnClickListener(onClickListener);
    }
  }

  public final void setBackClickListener(View.OnClickListener onClickListener) {
    View view = toolbar.findViewById(R.id.icon_back);
    if (view != null) {
      view.setOnClickListener(onClickListener);
    }
  }
}
