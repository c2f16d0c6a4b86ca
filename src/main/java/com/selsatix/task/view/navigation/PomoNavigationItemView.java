/*
 * A bottom navigation item whose icon is replaced by a round progress bar while a session is
 * active. refreshProgress reads the session state (task type, start time and durations) from
 * PomodoroPrefs each time it runs. It runs on each PomoTickEvent or PomoProgressRefreshEvent
 * received on the main thread, on reattach, and 500 ms after an animation ends. The view is
 * subscribed to EventBus only while attached, and detaching or a PomoAnimationCancelEvent cancels
 * the running animator. setChecked swaps the icon's text and color as in the plain navigation
 * item.
 */
package com.selsatix.task.view.navigation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import androidx.core.graphics.ColorUtils;

import com.selsatix.task.duedate.PomodoroPrefs;
import com.selsatix.task.pomodoro.progressbar.RoundProgressBar;
import com.selsatix.task.utils.AppUtils;
import com.selsatix.task.utils.ThemeUtils;
import com.selsatix.task.view.IconTextView;
import com.selsatix.task.holders.PomoProgressRefreshEvent;
import com.selsatix.task.holders.PomoAnimationCancelEvent;
import com.selsatix.task.holders.PomoTickEvent;
import com.selsatix.task.resources.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PomoNavigationItemView extends BaseNavigationItemView {

    int checkedColor;

    int uncheckedColor;

    private boolean checked = false;

    IconTextView iconView;

    private RoundProgressBar progressBar;

    int uncheckedTextRes = -1;

    int checkedTextRes = -1;

    public PomoNavigationItemView(Context context) {
        this(context, null);
    }

    public PomoNavigationItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PomoNavigationItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        LayoutInflater.from(getContext()).inflate(R.layout.pomo_navigation_item_layout, this, true);
        iconView = (IconTextView) findViewById(R.id.icon);
        progressBar = (RoundProgressBar) findViewById(R.id.roundProgressBar);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The isRegistered check keeps a repeated attach from registering twice, which EventBus
        // rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // A non-null animator means progress was shown before; detaching canceled it, so the
        // progress is rebuilt from the prefs.
        if (animator != null) {
            refreshProgress();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        cancelAnimator();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void setChecked(boolean checked) {
        if (this.checked == checked) {
            return;
        }
        this.checked = checked;
        iconView.setText(this.checked ? checkedTextRes : uncheckedTextRes);
        iconView.setTextColor(this.checked ? checkedColor : uncheckedColor);
    }

    @Override
    int getCheckedColor() {
        return checkedColor;
    }

    @Override
    public String getTitle() {
        return "";
    }

    @Override
    public void setRedPointVisibility(int visibility) {
    }

    /**
     * Null until refreshProgress first reaches the animation branch; each such refresh replaces it
     * with a new animator.
     */
    private ObjectAnimator animator;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PomoTickEvent event) {
        refreshProgress();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PomoProgressRefreshEvent event) {
        refreshProgress();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PomoAnimationCancelEvent event) {
        cancelAnimator();
    }

    private void cancelAnimator() {
        // Listeners are removed first because cancel() also delivers onAnimationEnd, which would
        // otherwise show the start icon and schedule another refresh.
        if (animator != null && animator.isRunning()) {
            animator.removeAllListeners();
            animator.cancel();
        }
    }

    private Integer getRelaxColor() {
        if (ThemeUtils.isYellowTheme()) {
            return ThemeUtils.getColorRes(R.color.primary_yellow);
        } else {
            return ThemeUtils.getColorRes(R.color.relax_text_color);
        }
    }

    final void refreshProgress() {
        // A task type or start time of -1 means no session, so the icon gets its checked-state
        // look back and the bar is hidden.
        if (PomodoroPrefs.Companion.getInstance().getPomoTaskType() == -1
                || PomodoroPrefs.Companion.getInstance().getPomoStartTime() == -1L) {
            // stop
            iconView.setVisibility(VISIBLE);
            iconView.setText(checked ? checkedTextRes : uncheckedTextRes);
            iconView.setTextColor(checked ? checkedColor : uncheckedColor);
            progressBar.setVisibility(GONE);
        } else {
            final int taskType = PomodoroPrefs.Companion.getInstance().getPomoTaskType();
            final long startTime = PomodoroPrefs.Companion.getInstance().getPomoStartTime();
            long duration = PomodoroPrefs.Companion.getInstance().getPomoDurationTemp();
            // Type 1 uses the theme accent color, and any other type uses the relax color. Types 2
            // and 3 also replace the default duration with the short or long break duration. The
            // circle behind the arc uses the same color with a fixed partial alpha.
            if (taskType == 1) {
                // pomo
                int color = ThemeUtils.getThemeColorAccent(getContext());
                progressBar.setRoundProgressColor(color);
                progressBar.setCircleColor(ColorUtils.setAlphaComponent(color, 92));
            } else {
                int relaxColor = getRelaxColor();
                progressBar.setRoundProgressColor(relaxColor);
                progressBar.setCircleColor(ColorUtils.setAlphaComponent(relaxColor, 92));
                // relax
                if (taskType == 2) {
                    // short
                    duration = PomodoroPrefs.Companion.getInstance().getShortBreakDurationTemp();
                } else if (taskType == 3) {
                    // long
                    duration = PomodoroPrefs.Companion.getInstance().getLongBreakDurationTemp();
                }
            }

            // Remaining time is the duration minus the elapsed time: with a 1,500,000 ms duration
            // started 600,000 ms ago, 900,000 ms remain. A value above the duration occurs only
            // when the start time lies in the future, and that case is shown like no session.
            long leftMillisInFuture = duration - (System.currentTimeMillis() - startTime);
            if (leftMillisInFuture > duration) {
                // stop
                this.iconView.setVisibility(VISIBLE);
                this.iconView.setText(checked ? checkedTextRes : uncheckedTextRes);
                this.iconView.setTextColor(checked ? checkedColor : uncheckedColor);
                progressBar.setVisibility(GONE);
            } else if (leftMillisInFuture < 0) {
                // over time, show go icon
                this.iconView.setVisibility(VISIBLE);
                // Past the end, the start icon appears in the other color: the relax color after
                // type 1, the accent color otherwise.
                this.iconView.setText(R.string.ic_svg_slide_menu_start_pomo);
                progressBar.setVisibility(GONE);
                if (taskType == 1) {
                    this.iconView.setTextColor(getRelaxColor());
                } else {
                    this.iconView.setTextColor(ThemeUtils.getThemeColorAccent(getContext()));
                }
            } else {
                // do animation
                final int progress = (int) ((System.currentTimeMillis() - startTime) * 1.0f / duration * 100);
                progressBar.setVisibility(VISIBLE);
                this.iconView.setVisibility(GONE);
                cancelAnimator();
                // ObjectAnimator drives the bar through a setter for the property named progress,
                // from 0 to 100 over the remaining time.
                animator = ObjectAnimator.ofFloat(progressBar, "progress", 0.0f, 100.0f);
                if (AppUtils.isProgressInterpolatorEnabled()) {
                    // Maps input 0..1 onto the elapsed share..1, so the bar resumes where the
                    // session stands: at progress 40, input 0 gives value 40 and input 1 gives
                    // 100. Without this interpolator, the default one refills the bar from empty.
                    animator.setInterpolator(new TimeInterpolator() {
                        @Override
                        public float getInterpolation(float input) {
                            float fromProgress = progress * 1.0f / 100;
                            float dProgress = 1 - fromProgress;
                            return fromProgress + dProgress * input;
                        }
                    });
                }
                cancelAnimator();
                animator.setDuration(leftMillisInFuture);
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);

                        // Runs only on a natural end, since cancelAnimator strips this listener
                        // first; if the session is still active, the overtime look is shown.
                        if (PomodoroPrefs.Companion.getInstance().getPomoTaskType() != -1
                                && PomodoroPrefs.Companion.getInstance().getPomoStartTime() != -1L) {
                            iconView.setVisibility(VISIBLE);
                            iconView.setText(R.string.ic_svg_slide_menu_start_pomo);
                            if (taskType == 1) {
                                iconView.setTextColor(getRelaxColor());
                            } else {
                                iconView.setTextColor(ThemeUtils.getThemeColorAccent(getContext()));
                            }
                            progressBar.setVisibility(GONE);
                        }

                        // The follow-up refresh re-reads the prefs and settles on the stopped or
                        // overtime state from the stored values.
                        iconView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                refreshProgress();
                            }
                        }, 500);
                    }
                });
                // The runnable reads the animator field when it runs, not when it is posted.
                iconView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        animator.start();
                    }
                }, 500);
            }
        }

    }
}
