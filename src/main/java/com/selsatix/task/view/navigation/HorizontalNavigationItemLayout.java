/*
 * Lays out a row of navigation item views as a bottom bar and tracks which one is selected.
 * setItems adds each item as a child and checks item 0. Each item gets a click handler that first
 * calls an optional external click listener and then calls updateSelect with the item's index.
 * onMeasure splits the width equally and forces each child to a fixed height, storing the total
 * width in contentWidth. onLayout uses that total to center the visible children and mirrors them
 * for right-to-left layouts. A selection change unchecks the old item, checks the new one and
 * notifies the registered OnItemSelectedListeners in the order they were added.
 */
package com.selsatix.task.view.navigation;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.ViewCompat;

import com.selsatix.task.resources.R;

import java.util.ArrayList;
import java.util.List;

public class HorizontalNavigationItemLayout extends ViewGroup implements NavigationItemLayoutAdapter {
    /**
     * Pixel height read from the bottom_navigation_height dimension; onMeasure measures every
     * child to exactly this height, whatever height spec arrives.
     */
    private final int bottomNavHeight;
    private float downX;
    private float downY;

    /**
     * Sized to the item list in setItems but indexed by child position in onMeasure, so it relies
     * on the children being exactly the items.
     */
    private int[] itemWidths;

    //底部导航条目
    private List<BaseNavigationItemView> items;

    private final int defaultPadding = 0;

    /**
     * Sum of the measured widths of the non-GONE children from the last onMeasure; onLayout
     * centers the row only when this is positive and smaller than the available width.
     */
    private int contentWidth;

    private View.OnClickListener navigationItemClickListener;

    /**
     * Called in the order added; adding the same listener twice makes it fire twice per change.
     */
    private List<OnItemSelectedListener> selectListeners = new ArrayList<>();

    //当前选中的资源序号
    private int selectedIndex = -1;
    private int previousIndex = -1;

    public HorizontalNavigationItemLayout(Context context) {
        this(context, null);
    }

    public HorizontalNavigationItemLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalNavigationItemLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        bottomNavHeight = getResources().getDimensionPixelSize(R.dimen.bottom_navigation_height);
    }

    //底部导航按钮初始化
    public final void setItems(List<BaseNavigationItemView> items) {
        // The list must not be empty, because item 0 is checked at the end. Children are added in
        // list order, so the index captured for each click handler is also its child index in
        // onMeasure. A second call replaces the children of the first.
        removeAllViews();
        this.items = items;
        itemWidths = new int[items.size()];

        int i = 0, size = this.items.size();
        for (; i < size; i++) {
            final BaseNavigationItemView viewItem = this.items.get(i);
            // RippleDrawable needs API 21, so older devices keep the item's own background.
            if (Build.VERSION.SDK_INT >= 21) {
                /**
                 * Creates a new ColorStateList.
                 * ColorStateList are instantiated with two dimensional arrays.
                 * The first dimension must correspond to the states spec while the
                 * second dimension must have the same length as the colors array.
                 */
                ColorStateList colorStateList = new ColorStateList(
                        new int[][]{
                                new int[]{},
                        },
                        new int[]{
                                0x2e000000 | viewItem.getCheckedColor() & 0xffffff,
                        }
                );
                // The color state list has one empty state spec, which matches every state. Its
                // color keeps the low 24 RGB bits of the item's checked color and replaces the
                // alpha byte with a fixed value, so touch feedback is a translucent tint of that
                // color.
                RippleDrawable rippleDrawable = new RippleDrawable(colorStateList, null, null);
                viewItem.setBackground(rippleDrawable);
            }
            // Clears a checked state left on a reused item; both item classes here return early
            // from setChecked when the state is unchanged, so on a fresh item this does nothing.
            viewItem.setChecked(false);
            addView(viewItem);
            final int index = i;
            // The external listener runs before updateSelect, so getSelected() called inside it
            // still returns the old index.
            viewItem.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (navigationItemClickListener != null) {
                        navigationItemClickListener.onClick(v);
                    }

                    updateSelect(index);
                }
            });
        }

        // Set directly rather than through updateSelect, so no listener hears about this initial
        // selection.
        selectedIndex = 0;
        this.items.get(0).setChecked(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        if (items == null || items.size() <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int childCount = getChildCount();
        int heightSpec = MeasureSpec.makeMeasureSpec(bottomNavHeight, MeasureSpec.EXACTLY);
        // 给每个item均分宽度
        int average = widthSize / (childCount == 0 ? 1 : childCount);
        for (int i = 0; i < childCount; i++) {
            itemWidths[i] = average;
        }
        contentWidth = 0;
        for (int i = 0; i < childCount; i++) {
            View view = getChildAt(i);
            // GONE children still count in the average above, so hiding one of 5 items on 1080 px
            // leaves four 216 px items (864 in total), which onLayout starts at 108 px.
            if (view.getVisibility() == View.GONE) {
                continue;
            }
            view.measure(MeasureSpec.makeMeasureSpec(itemWidths[i], MeasureSpec.EXACTLY), heightSpec);
            view.getLayoutParams().width = view.getMeasuredWidth();
            contentWidth += view.getMeasuredWidth();
        }
        // super.onMeasure sets this layout's own size from the incoming specs; the children keep
        // the sizes measured above.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int childCount = getChildCount();
        final int width = r - l;
        final int height = b - t;
        // Vertically each child fills the space between the top and bottom padding, which can
        // differ from the height it was measured with.
        final int paddingTop = getPaddingTop();
        final int paddingBottom = getPaddingBottom();

        int childLeft = 0;

        if (contentWidth > 0 && contentWidth < width) {
            childLeft = (width - contentWidth) / 2;
        }

        for (int i = 0; i < childCount; i++) {
            final View child = getChildAt(i);

            if (child.getVisibility() != GONE) {
                // In RTL the running offset is measured from the right edge, so child 0 ends up
                // rightmost: with width 1080 and offset 0, a 216 px first child spans 864 to 1080.
                if (ViewCompat.getLayoutDirection(this) == View.LAYOUT_DIRECTION_RTL) {
                    final int childRight = width - childLeft;
                    final int childRightWithThePadding = childRight - defaultPadding;
                    final int childLeftWithThePadding = childRightWithThePadding - child.getMeasuredWidth();
                    child.layout(childLeftWithThePadding, paddingTop, childRightWithThePadding, height - paddingBottom);
                } else {
                    final int childLeftWithThePadding = childLeft + defaultPadding;
                    final int childRightWithThePadding = childLeftWithThePadding + child.getMeasuredWidth();
                    child.layout(childLeftWithThePadding, paddingTop, childRightWithThePadding, height - paddingBottom);
                }
                childLeft += child.getMeasuredWidth();
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();
        if (action == MotionEvent.ACTION_UP) {
            downX = ev.getX();
            downY = ev.getY();
        }
        return super.onInterceptTouchEvent(ev);
    }

    //注册单个按钮的点击事件
    @Override
    public void setNavigationItemClickListener(View.OnClickListener navigationItemClickListener) {
        this.navigationItemClickListener = navigationItemClickListener;
    }

    @Override
    public void setSelect(int index) {
        // Out-of-range indexes are ignored; setItems must run first, or items.size() throws
        // NullPointerException.
        if (index < items.size() && index >= 0) {
            View view = items.get(index);
            float cx = view.getX();
            float cy = view.getY();
            float cw = view.getWidth();
            float ch = view.getHeight();
            int x = (int) (cx + cw / 2);
            int y = (int) (cy + ch / 2);
            // Takes the same path as a tap, but without calling the external click listener.
            updateSelect(index);
        }
    }

    @Override
    public final void addOnSelectListener(OnItemSelectedListener listener) {
        selectListeners.add(listener);
    }

    @Override
    public int getSelected() {
        return selectedIndex;
    }

    public int getItemCount(){
        return items.size();
    }

    private void updateSelect(int index) {
        // Reselecting the current index changes no state and calls no listener method.
        if (index == selectedIndex) {
            for (OnItemSelectedListener listener : selectListeners) {
                //selected twice.
            }
        } else {
            previousIndex = selectedIndex;
            selectedIndex = index;
            if(previousIndex >= 0){
                items.get(previousIndex).setChecked(false);
            }
            items.get(selectedIndex).setChecked(true);
            // Listeners run after both items' checked states are updated, so getSelected() already
            // returns the new index.
            for (OnItemSelectedListener listener : selectListeners) {
                listener.onItemSelected(selectedIndex);
            }
        }
    }
}
