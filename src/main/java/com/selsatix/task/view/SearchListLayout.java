/*
 * Adds a pull-up footer to a list: when the list is at its bottom, an upward vertical drag slides
 * the main content up and the end view in below it, and on release both animate to either fully
 * revealed or hidden. dispatchTouchEvent records the down point and primes the gesture detector,
 * onInterceptTouchEvent steals clearly vertical moves in an allowed direction, and onTouchEvent
 * starts the drag and feeds moves to the detector. The detector's onScroll moves the views through
 * scrollByDelta, and animateSettle snaps them on release. endVisible, dragging and touchDownPos
 * are shared by all these steps, and every layout pass resets them.
 */
package com.selsatix.task.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import com.selsatix.task.utils.DensityUtils;
import com.selsatix.task.resources.R;

public class SearchListLayout extends FrameLayout {

    private FrameLayout mainContent;
    private RecyclerViewEmptySupport listView;
    private View endView;

    /**
     * Footer height in pixels; the revealed state puts the main content at -footHeight and the end
     * view at contentHeight - footHeight.
     */
    private int footHeight;
    /**
     * Upward scroll distances are divided by this before moving the views; downward ones are not.
     */
    private int dampingFactor = 4;
    private float mainContentY;
    /**
     * Height of the main content, used as the end view's hidden Y so it sits just below it.
     */
    private int contentHeight;
    /**
     * Set to 0 in onFinishInflate and not changed in this class, so the settle thresholds reduce
     * to plain footHeight comparisons.
     */
    private int scrollStart;
    private int touchSlop;

    /**
     * Raw screen X and Y of the last down event, zeroed when a gesture ends or layout resets.
     */
    private float[] touchDownPos = new float[2];
    /**
     * True once a settle has left the footer revealed, which makes downward drags eligible.
     */
    private boolean endVisible = false;
    private boolean dragging = false;
    private boolean canOverScroll = true;

    private GestureDetector gestureDetector;

    public void setCanOverScroll(boolean canOverScroll) {
        this.canOverScroll = canOverScroll;
    }

    public SearchListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLongClickable(true);
        gestureDetector = new GestureDetector(getContext(), new GestureListener());
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mainContent = (FrameLayout) findViewById(R.id.main_content);
        endView = findViewById(R.id.end);
        listView = (RecyclerViewEmptySupport) findViewById(R.id.list);

        footHeight = getResources().getDimensionPixelSize(R.dimen.search_foot_height);
        scrollStart = 0;
        touchSlop = DensityUtils.dpToPx(getContext(), 5.0F);
        endView.setVisibility(GONE);

        // Every global layout of the list returns the views to the hidden state and clears drag
        // state, so each resize or data change starts from a consistent position.
        listView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                contentHeight = mainContent.getHeight();
                setViewY(endView, contentHeight);
                setViewY(mainContent, 0);
                endVisible = false;
                dragging = false;
                touchDownPos[0] = 0;
                touchDownPos[1] = 0;
                invalidate();
            }
        });
        listView.setEmptyView(findViewById(android.R.id.empty));
    }

    private DispatchTouchListener dispatchTouchListener;

    public void setDispatchTouchListener(DispatchTouchListener dispatchTouchListener) {
        this.dispatchTouchListener = dispatchTouchListener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (dispatchTouchListener != null) {
            dispatchTouchListener.onDispatchTouch();
        }
        // Only the down event goes to the detector here, giving it a start point; later moves
        // reach it from onTouchEvent only while dragging.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            touchDownPos[0] = ev.getRawX();
            touchDownPos[1] = ev.getRawY();
            gestureDetector.onTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!canOverScroll) {
            return super.onInterceptTouchEvent(ev);
        }
        if (dragging) {
            return true;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float itemX = ev.getRawX();
            float itemY = ev.getRawY();

            float differY = Math.abs(touchDownPos[1] - itemY);
            float differX = Math.abs(touchDownPos[0] - itemX);

            // A move counts as vertical only past the slop and with more than twice the horizontal
            // travel; for example, 30 px up with 10 px sideways qualifies and is intercepted if
            // the list is at its bottom, while a downward move needs the footer shown.
            if (differY > touchSlop && differY > 2 * differX) {
                if ((itemY > touchDownPos[1] && endVisible)
                    || (itemY < touchDownPos[1] && canShowEnd())) {
                    return true;
                }
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchDownPos[0] = event.getRawX();
                touchDownPos[1] = event.getRawY();
                // Returning true keeps the rest of the gesture coming here when no child took the
                // down event.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    return gestureDetector.onTouchEvent(event);
                }

                float itemX = event.getRawX();
                float itemY = event.getRawY();

                float differY = Math.abs(itemY - touchDownPos[1]);
                float differX = Math.abs(itemX - touchDownPos[0]);

                if (differY > touchSlop && differY > 2 * differX) {
                    if ((itemY > touchDownPos[1] && endVisible)
                        || (itemY < touchDownPos[1] && canShowEnd())) {
                        dragging = true;
                        return gestureDetector.onTouchEvent(event);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (endVisible || dragging) {
                    animateSettle();
                }
                // fall through: an active drag settles once more below
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    animateSettle();
                }
                dragging = false;
                touchDownPos[0] = 0;
                touchDownPos[1] = 0;
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    private boolean canShowEnd() {
        return !endVisible && isListAtBottom();
    }

    /**
     * A true result also places the end view just below the main content and makes it visible, so
     * the checks in onInterceptTouchEvent and onScroll prepare the footer. With no children,
     * getChildAt returns null and the result is false.
     */
    private boolean isListAtBottom() {
        View lastChild = listView.getChildAt(listView.getChildCount() - 1);
        if (lastChild != null && (lastChild.getY() + lastChild.getHeight()) <= listView.getHeight()) {
            contentHeight = mainContent.getHeight();
            endView.setY(mainContent.getHeight());
            endView.setVisibility(VISIBLE);
            return true;
        }
        return false;
    }

    private void animateSettle() {
        float maxDistance = footHeight;
        float distance;
        float translation;
        float mainTranslation = 0f;

        boolean end = false;
        // With a 100 px footer, a revealed footer dragged back to any Y above -100 hides, while a
        // hidden one released below -100, say at -120, reveals to -100.
        if (endVisible) {
            if (-mainContent.getY() < (footHeight - scrollStart)) {
                end = true;
                translation = contentHeight;
                distance = mainContent.getY() - 0;
            } else {
                translation = contentHeight - footHeight;
                mainTranslation = - footHeight;
                distance = mainTranslation - mainContent.getY();
            }
        } else {
            if ((mainContent.getY() + footHeight) < scrollStart) {
                translation = contentHeight - footHeight;
                mainTranslation = - footHeight;
                distance = mainTranslation - mainContent.getY();
            } else {
                end = true;
                translation = contentHeight;
                distance = mainContent.getY() - 0;
            }
        }
        endVisible = !end;

        // The duration is 200 ms per footHeight of travel: revealing from -120 with a 100 px
        // footer gives 20/100*200 = 40, raised to 100. Hide branches give a zero or negative
        // distance, so any nonzero result becomes 100 ms and zero stays 0.
        long duration = (long) (distance / maxDistance * 200);
        if (duration != 0 && duration < 100) {
            duration = 100;
        }
        ObjectAnimator mainTranslateAnimator = ObjectAnimator.ofFloat(mainContent, "y", mainContent.getY(), mainTranslation);
        ObjectAnimator translateAnimator = ObjectAnimator.ofFloat(endView, "y", endView.getY(), translation);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(mainTranslateAnimator, translateAnimator);
        set.setDuration(duration);
        set.setInterpolator(new DecelerateInterpolator(1.5f));
        set.start();
    }

    /**
     * 设置view的Y值
     */
    public static void setViewY(View view, int dy) {
        view.setY(dy);
    }

    /**
     * distance is the detector's scroll delta, positive when the finger moves up. Past the top
     * clamp the step is scaled by (2*footHeight + y)/footHeight, so resistance grows as the
     * content rises: with footHeight 100 and y 0, a raw 160 px step damped to 40 gives -80, the
     * next 40 only reaches -128, and y approaches -200.
     */
    private boolean scrollByDelta(float distance) {
        if (!(distance < 0)) {
            distance /= dampingFactor;
        }
        mainContentY = mainContent.getY();
        float mainContentTranslation;
        if (mainContentY - distance >= 0) {
            mainContentTranslation = 0f;
        } else {
            mainContentTranslation = mainContentY - distance * (footHeight * 2 + mainContentY) / footHeight;
        }
        setViewY(mainContent, (int) mainContentTranslation);
        setViewY(endView, (int)mainContentTranslation + contentHeight);
        // Back at 0 the drag ends, and false tells the detector the scroll was not consumed.
        if (mainContentTranslation == 0) {
            endVisible = false;
            dragging = false;
            return false;
        }
        return true;
    }

    final class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                                float distanceY) {
            // Upward scrolls always move the views; downward ones do so only when the list is at
            // its bottom or the footer is shown, and short-circuiting skips isListAtBottom for
            // upward scrolls.
            if (distanceY > 0 || isListAtBottom() || endVisible) {
                return scrollByDelta(distanceY);
            } else {
                return super.onScroll(e1, e2, distanceX, distanceY);
            }
        }
    }

    public interface DispatchTouchListener {
        void onDispatchTouch();
    }

}
