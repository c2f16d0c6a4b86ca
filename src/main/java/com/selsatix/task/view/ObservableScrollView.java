/*
 * A ScrollView that tells a listener when the vertical scroll offset crosses a pixel line read
 * from the top_line layout attribute.
 */
package com.selsatix.task.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.selsatix.task.resources.R;

public class ObservableScrollView extends ScrollView {
	private int topLineY = 1;

	private OnTopLineListener listener;

	public ObservableScrollView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ObservableScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.ObservableScrollView);
		// Without the attribute this yields -1, which turns the callbacks off; the field's initial
		// 1 is always replaced here.
		topLineY = a.getDimensionPixelSize(R.styleable.ObservableScrollView_top_line, -1);
		a.recycle();
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (listener != null && topLineY != -1) {
			// Fires only on a crossing, not on every scroll. With the line at 100, going from 90
			// to 120 reports passed, and going from 120 to 100 reports returned, because 100 ≤
			// 100.
			if (oldt <= topLineY && t > topLineY) {
				listener.onPassedTopLine();
			} else if (oldt > topLineY && t <= topLineY) {
				listener.onReturnedAboveTopLine();
			}
		}
	}

	public void setOnScrollOverTopLineListener(OnTopLineListener l) {
		this.listener = l;
	}

	public static interface OnTopLineListener {
		public void onPassedTopLine();
		public void onReturnedAboveTopLine();
	}

}
