/*
 * Builds each tab for the TabPageIndicator base as a single-line, centred TabItemView. It takes
 * the theme's tab text color, text size and repeat indicator background, and gets an equal share
 * of the tab row's width.
 */
package com.selsatix.task.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.selsatix.task.resources.R;
import com.selsatix.task.utils.ThemeUtils;

public class NormalTabPageIndicator extends TabPageIndicator {

	public NormalTabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected final void addTab(int index, CharSequence text, int iconResId) {
		final TabItemView tabView = new TabItemView(getContext());
		tabView.index = index;
		tabView.setFocusable(true);
		tabView.setOnClickListener(tabClickListener);
		tabView.setText(text);
		tabView.setGravity(Gravity.CENTER);
		tabView.setMaxLines(1);
		tabView.setTextColor(ThemeUtils.getTabTextColor(getContext()));
		tabView.setTextSize(TypedValue.COMPLEX_UNIT_PX,getContext().getResources().getDimensionPixelSize(R.dimen.tab_indicator_text));
		// An iconResId of 0 means no icon; otherwise the icon sits to the left of the text.
		if (iconResId != 0) {
			tabView.setCompoundDrawablesWithIntrinsicBounds(iconResId, 0, 0, 0);
		}

		tabView.setTextColor(ThemeUtils.getTabTextColor(getContext()));
		tabView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
		tabView.setBackgroundResource(ThemeUtils.getRepeatTabIndicator());
		// Width 0 with weight 1 gives every tab the same share of the row, whatever its text
		// length.
		tabLayout.addView(tabView, new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.MATCH_PARENT, 1));
	}
}
