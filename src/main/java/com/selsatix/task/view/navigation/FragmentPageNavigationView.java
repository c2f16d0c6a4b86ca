/*
 * A navigation bar container that holds one horizontal item layout and keeps its selection in step
 * with a ViewPager in both directions. NavigationBuilder gathers item data, makes one view per
 * item, installs a HorizontalNavigationItemLayout as the only child and registers a select
 * listener that moves the pager. PageChangeListener sends page changes back to the layout. hideBar
 * and showBar slide the bar along translationY with one shared animator, forward to hide and in
 * reverse to show, while a sibling view's bottom margin follows the bar. The selected index is
 * saved and restored with the instance state.
 */
package com.selsatix.task.view.navigation;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.selsatix.task.common.AppLog;
import com.selsatix.task.resources.R;

import java.util.ArrayList;
import java.util.List;

public class FragmentPageNavigationView extends ViewGroup {

    private View navigationTopShadow;

    /**
     * Guard for hideBar and showBar, so a repeated call in the same state does nothing.
     */
    private boolean bottomBarHidden = false;
    private ViewPager viewPager;
    private NavigationItemLayoutAdapter navigationLayout;
    /**
     * Created lazily by getAnimator and shared by both directions; each use clears the previous
     * listeners before adding its own.
     */
    private ObjectAnimator animator;
    /**
     * Sibling whose bottom margin tracks the bar; its layout params must be
     * RelativeLayout.LayoutParams, or setAboveViewMargin throws a ClassCastException.
     */
    private View aboveView;
    private PageChangeListener pageListener;

    public FragmentPageNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FragmentPageNavigationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Spec modes are ignored: the result is the larger of the spec size and every visible child's
     * measured size, so a 1080 px AT_MOST width still reports at least 1080.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getChildCount();

        int maxWidth = MeasureSpec.getSize(widthMeasureSpec);
        int maxHeight = MeasureSpec.getSize(heightMeasureSpec);

        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                measureChild(child, widthMeasureSpec, heightMeasureSpec);
                maxWidth = Math.max(maxWidth, child.getMeasuredWidth());
                maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
            }
        }

        setMeasuredDimension(maxWidth, maxHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int count = getChildCount();

        // Child coordinates are relative to this view, hence the zero origin.
        final int parentLeft = 0;
        final int parentTop = 0;
        final int parentWidth = r - l;
        final int parentHeight = b - t;

        // Every visible child fills the whole view.
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                child.layout(parentLeft, parentTop, parentWidth, parentHeight);
            }
        }
    }

    public void setNavigationTopShadow(final View navigationTopShadow) {
        this.navigationTopShadow = navigationTopShadow;
    }

    /**
     * Detaches the listener from any previous pager, then makes a fresh one. The new listener is
     * attached, and the layout synced to the pager's current page, only if build has already
     * installed the layout, so build must run before this call.
     */
    public void setViewPager(ViewPager viewPager) {
        if (pageListener != null && this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(pageListener);
        }
        this.viewPager = viewPager;
        pageListener = new PageChangeListener();

        if (navigationLayout != null) {
            int selected = navigationLayout.getSelected();
            int viewPagerIndex = this.viewPager.getCurrentItem();
            if (selected != viewPagerIndex) {
                navigationLayout.setSelect(viewPagerIndex);
            }
            this.viewPager.addOnPageChangeListener(pageListener);
        }
    }

    public void setAboveView(View aboveView) {
        this.aboveView = aboveView;
    }

    /**
     * Does nothing if the bar is already hidden. With animation, the bar slides from 0 to the
     * height captured when the animator was made, while the above view's margin shrinks from the
     * bar height to 0. Without animation, the margin drops to 0 and the bar and its top shadow
     * become GONE at once. The top shadow must already be set, because it is used unconditionally.
     */
    public final void hideBar(boolean isNeedAnim) {
        if (!bottomBarHidden) {
            final int navigationHeight = getResources().getDimensionPixelSize(R.dimen.bottom_navigation_height);
            int bottomMargin = 0;
            bottomBarHidden = true;
            if (isNeedAnim) {
                // Listeners from an earlier hide or show are removed first; otherwise both sets
                // would fire on the shared animator.
                getAnimator().removeAllListeners();
                getAnimator().removeAllUpdateListeners();
                getAnimator().addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        // The margin shrinks with the elapsed fraction: with a 200 ms duration and
                        // a 120 px bar, at 50 ms it is (1 - 0.25) * 120 = 90.
                        int margin = (int) ((1 - 1.0f * animation.getCurrentPlayTime() / animation.getDuration()) * navigationHeight);
                        setAboveViewMargin(margin);
                        float value = (float) animation.getAnimatedValue();
                        // The shadow copies the bar's animated translation so the two move
                        // together.
                        navigationTopShadow.setTranslationY(value);
                    }
                });
                getAnimator().addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        navigationTopShadow.setVisibility(View.VISIBLE);
                        // Starts at the full bar height so the above view does not jump before the
                        // first update.
                        setAboveViewMargin(getResources().getDimensionPixelSize(R.dimen.bottom_navigation_height));
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        setVisibility(GONE);
                        navigationTopShadow.setVisibility(GONE);
                        setAboveViewMargin(0);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        // Cancel finishes like end, so an interrupted hide still leaves the bar
                        // gone and the margin at 0.
                        setVisibility(GONE);
                        navigationTopShadow.setVisibility(GONE);
                        setAboveViewMargin(0);
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });
                getAnimator().start();
            } else {
                setAboveViewMargin(bottomMargin);
                setVisibility(GONE);
                navigationTopShadow.setVisibility(GONE);
            }
        }
    }

    /**
     * No-op when no above view is set; assigning the params again makes the new margin take
     * effect.
     */
    private void setAboveViewMargin(int bottomMargin) {
        if (this.aboveView == null) {
            return;
        }
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) aboveView.getLayoutParams();
        layoutParams.bottomMargin = bottomMargin;
        aboveView.setLayoutParams(layoutParams);
    }

    /**
     * Mirror of hideBar: the margin grows from 0 to the bar height while the bar slides back to 0.
     * Without animation, both translations reset to 0 and the bar and shadow become visible at
     * once.
     */
    public final void showBar(final boolean isNeedAnim) {

        final int navigationHeight = getResources().getDimensionPixelSize(R.dimen.bottom_navigation_height);
        if (bottomBarHidden) {
            bottomBarHidden = false;
            if (isNeedAnim) {
                getAnimator().removeAllListeners();
                getAnimator().removeAllUpdateListeners();
                getAnimator().addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        // The margin grows with the elapsed fraction: if 100 of 200 ms have passed
                        // with a 120 px bar, it is 0.5 * 120 = 60.
                        int margin = (int) (1.0f * animation.getCurrentPlayTime() / animation.getDuration() * navigationHeight);
                        setAboveViewMargin(margin);
                        float value = (float) animation.getAnimatedValue();
                        navigationTopShadow.setTranslationY(value);

                    }
                });
                getAnimator().addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        navigationTopShadow.setVisibility(View.VISIBLE);
                        // The bar must be made visible before it slides in, since hideBar left it
                        // GONE.
                        setVisibility(View.VISIBLE);
                        setAboveViewMargin(0);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // End and cancel both settle on the full bar height, so the above view
                        // clears the bar even after an interrupted show.
                        setAboveViewMargin(navigationHeight);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        setAboveViewMargin(navigationHeight);
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                // reverse plays the shared animator backward, from the height captured at creation
                // down to 0.
                getAnimator().reverse();
            } else {
                setAboveViewMargin(navigationHeight);
                setTranslationY(0);
                navigationTopShadow.setTranslationY(0);
                setVisibility(VISIBLE);
                navigationTopShadow.setVisibility(VISIBLE);
            }
        }
    }


    /**
     * The end value is fixed at the view's height on the first call and is never updated later;
     * the 200 ms duration and decelerating curve apply to both directions.
     */
    private ObjectAnimator getAnimator() {
        if (animator == null) {
            animator = ObjectAnimator.ofFloat(this, "translationY", 0, getHeight());
            animator.setDuration(200);
            animator.setInterpolator(new DecelerateInterpolator());
        }
        return animator;
    }

    /**
     * Requires build to have run; until then navigationLayout is null.
     */
    public final void selectItem(final int position) {
        navigationLayout.setSelect(position);
    }

    public void setNavigationItemClickListener(OnClickListener navigationItemClickListener) {
        navigationLayout.setNavigationItemClickListener(navigationItemClickListener);
    }

    /**
     * Called only by build. Selecting an item moves the pager to the same index without a smooth
     * scroll, and a missing pager is ignored.
     */
    private void setNavigationItemLayoutAdapter(NavigationItemLayoutAdapter layout) {
        navigationLayout = layout;
        navigationLayout.addOnSelectListener(new NavigationItemLayoutAdapter.OnItemSelectedListener() {
            @Override
            public final void onItemSelected(final int selectPosition) {
                if (viewPager != null) {
                    viewPager.setCurrentItem(selectPosition, false);
                }
            }
        });
    }

    /**
     * Wraps the superclass state in a Bundle together with the selected index. Without a layout,
     * only the plain superclass state is saved, and onRestoreInstanceState passes that straight
     * through.
     */
    @Override
    protected Parcelable onSaveInstanceState() {
        if (navigationLayout == null) {
            return super.onSaveInstanceState();
        }

        Bundle bundle = new Bundle();
        final Parcelable instanceStatus = super.onSaveInstanceState();
        bundle.putParcelable("INSTANCE_STATUS", instanceStatus);
        final int selected = navigationLayout.getSelected();
        bundle.putInt("STATUS_SELECTED", selected);
        if (AppLog.enabled) {
            AppLog.logTabView("#FragmentPageNavigationView.onSaveInstanceState bundle = " + bundle);
        }
        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            if (AppLog.enabled) {
                AppLog.logTabView("#FragmentPageNavigationView.onRestoreInstanceState bundle = " + state);
            }
            Bundle bundle = (Bundle) state;
            int selected = bundle.getInt("STATUS_SELECTED", 0);
            final Parcelable instanceStatus = bundle.getParcelable("INSTANCE_STATUS");
            super.onRestoreInstanceState(instanceStatus);
            // Index 0 is never applied again, because it is also the default when the key is
            // missing. Restoring the selection also needs the layout to exist, so build must run
            // before the state is restored.
            if (selected != 0 && navigationLayout != null) {
                navigationLayout.setSelect(selected);
            }
        } else {
            super.onRestoreInstanceState(state);
        }


    }

    /**
     * Handles page selection only; the scroll callbacks are deliberately empty.
     */
    final class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public final void onPageScrollStateChanged(final int state) {
        }

        @Override
        public final void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
        }

        @Override
        public final void onPageSelected(final int position) {
            // The inequality check stops a page that the layout already shows from being selected
            // a second time, which would happen when the change began in the layout.
            if (navigationLayout != null && navigationLayout.getSelected() != position) {
                navigationLayout.setSelect(position);
            }
        }
    }

    /**
     * The colors default to black and are shared by every item, so they must be set before build.
     */
    public static final class NavigationBuilder {

        private FragmentPageNavigationView owner;

        public int selectedColor = Color.BLACK;
        public int unselectedColor = Color.BLACK;

        List<NavigationItemData> items = new ArrayList<>();

        public NavigationBuilder(FragmentPageNavigationView owner) {
            this.owner = owner;
        }

        /**
         * The NavigationItemData field names differ from their contents: color holds the unchecked
         * icon and iconRes the checked icon, and build passes them on in that order.
         */
        public final NavigationBuilder addItem(int id, int uncheckedIcon, int checkedIcon, String title) {
            NavigationItemData item = new NavigationItemData();
            item.id = id;
            item.color = uncheckedIcon;
            item.iconRes = checkedIcon;
            item.title = title;
            items.add(item);
            return this;
        }

        /**
         * Returns null when no items were added. Otherwise it builds one view per item in
         * insertion order, replaces all of the owner's children with a new horizontal layout
         * holding them, and links that layout to the owner. setViewPager should be called
         * afterward so the pager listener is attached.
         */
        public final FragmentPageNavigationView build() {
            if (items.isEmpty()) {
                return null;
            }
            List<BaseNavigationItemView> views = new ArrayList<>();
            for (NavigationItemData item : items) {
                // selectedColor becomes each view's checked color and unselectedColor its
                // unchecked color.
                views.add(BaseNavigationItemView.create(owner.getContext(), item.id,
                        item.color, item.iconRes, selectedColor, unselectedColor));
            }

            HorizontalNavigationItemLayout navigationLayout = new HorizontalNavigationItemLayout(owner.getContext());
            navigationLayout.setItems(views);

            owner.removeAllViews();
            owner.addView(navigationLayout);
            owner.setNavigationItemLayoutAdapter(navigationLayout);
            return this.owner;
        }

        public final class NavigationItemData {
            int id;
            int color;
            int iconRes;
            String title;
        }
    }
}
