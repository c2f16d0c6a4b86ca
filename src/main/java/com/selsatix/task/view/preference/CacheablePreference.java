/*
 * Lets a preference keep the view it produced and hand that same view back to the superclass on
 * later getView calls, when the viewCached XML attribute is true. Both constructors read the
 * attribute before any view is requested.
 */
package com.selsatix.task.view.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.selsatix.task.res.R;

public class CacheablePreference extends Preference {

  private boolean viewCached = false;
  private View cachedView;

  public CacheablePreference(Context context, AttributeSet attrs) {
    super(context, attrs);
    readAttributes(context, attrs);
  }

  public CacheablePreference(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    readAttributes(context, attrs);
  }

  private void readAttributes(Context context, AttributeSet attrs) {
    TypedArray a = context.obtainStyledAttributes(attrs,
        R.styleable.CacheablePreference);

    viewCached = a.getBoolean(R.styleable.CacheablePreference_viewCached, false);
    a.recycle();
  }

  @Override
  public View getView(View convertView, ViewGroup parent) {
    // Once a view is cached it replaces the list's convertView, so the superclass binds the same
    // instance again.
    View reusedView = cachedView != null ? cachedView : convertView;
    View preferenceView = super.getView(reusedView, parent);
    if (viewCached) {
      cachedView = preferenceView;
    }
    return preferenceView;
  }

}
