package com.selsatix.task.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A strip of tabs, one per page of a ViewPager: a tap on a tab shows its page, and the tab of the
 * shown page is selected. Subclasses make the tab views in addTab and add them to tabLayout.
 */
public abstract class TabPageIndicator extends HorizontalScrollView
    implements ViewPager.OnPageChangeListener {

  protected final LinearLayout tabLayout;
  protected int paddingLeft;
  protected int paddingTop;
  protected int paddingRight;
  protected int paddingBottom;
  private ViewPager viewPager;

  protected final View.OnClickListener tabClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View view) {
      setCurrentItem(((TabItemView) view).index);
    }
  };

  public TabPageIndicator(Context context, AttributeSet attrs) {
    super(context, attrs);
    setHorizontalScrollBarEnabled(false);
    setFillViewport(true);
    tabLayout = new LinearLayout(context);
    addView(tabLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT));
  }

  protected abstract void addTab(int index, CharSequence text, int iconResId);

  public void setViewPager(ViewPager viewPager) {
    if (this.viewPager != null) {
      this.viewPager.removeOnPageChangeListener(this);
    }
    this.viewPager = viewPager;
    viewPager.addOnPageChangeListener(this);
    notifyDataSetChanged();
  }

  /** Makes the tabs again from the pager's adapter: one tab per page, titled by the page. */
  public void notifyDataSetChanged() {
    tabLayout.removeAllViews();
    PagerAdapter adapter = viewPager.getAdapter();
    int count = adapter == null ? 0 : adapter.getCount();
    for (int i = 0; i < count; i++) {
      CharSequence title = adapter.getPageTitle(i);
      addTab(i, title == null ? "" : title, 0);
    }
    setCurrentItem(viewPager.getCurrentItem());
    requestLayout();
  }

  public void setCurrentItem(int item) {
    viewPager.setCurrentItem(item);
    for (int i = 0; i < tabLayout.getChildCount(); i++) {
      View child = tabLayout.getChildAt(i);
      child.setSelected(i == item);
      if (i == item) {
        smoothScrollTo(child.getLeft() - (getWidth() - child.getWidth()) / 2, 0);
      }
    }
  }

  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
  }

  @Override
  public void onPageSelected(int position) {
    setCurrentItem(position);
  }

  @Override
  public void onPageScrollStateChanged(int state) {
  }
}
