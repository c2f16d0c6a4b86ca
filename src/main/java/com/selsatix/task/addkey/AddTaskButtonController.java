/*
 * Turns the floating add-task button into a tap, long-press and drag control. The constructor
 * finds the button in the host fragment's view, places it from a stored preference and routes
 * every touch to one listener; setModeAnimated then shows or hides it by mode. A press posts a
 * LOCK event, records time and Y and may schedule longPressRunnable. The release posts UNLOCK and,
 * depending on state, ends a drag, stops a voice recording, starts voice input through
 * startVoiceInput, or asks the host to add a task. tapPending is shared by the listener and the
 * runnable, so a release does not handle a press the runnable already turned into voice input.
 */
package com.selsatix.task.addkey;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.selsatix.task.activities.CommonActivity;
import com.selsatix.task.activities.PermissionRequester;
import com.selsatix.task.activity.quickdate.HostFragment;
import com.selsatix.task.common.analytics.AnalyticsHelper;
import com.selsatix.task.constant.Constants;
import com.selsatix.task.duedate.PreferencesHelper;
import com.selsatix.task.holders.EventBusHelper;
import com.selsatix.task.holders.TouchStateEvent;
import com.selsatix.task.prefs.SharedPrefsManager;
import com.selsatix.task.promotion.QuotaLimitManager;
import com.selsatix.task.dialog.VoiceInputDialogFragment;
import com.selsatix.task.utils.DensityUtils;
import com.selsatix.task.utils.TaskAddMetrics;
import com.selsatix.task.resources.R;

/**
 * A controller manages add task buttons.
 */
public final class AddTaskButtonController {
    public AppCompatActivity activity;
    public FloatingActionButton addButton;
    public VoiceInputDialogFragment.VoiceInputDialogListener voiceDialogListener;
    public DismissListener dismissListener;
    HostFragment host;
    DraggableAddKeyHelper gestureHandler;
    VoiceInputDialogFragment voiceDialog;
    /**
     * Distance in pixels read from resources; an upward move past half of it cancels the pending
     * long press.
     */
    float voiceCancelDistance;
    /**
     * Time of the last ACTION_DOWN in milliseconds, compared against 280 on release.
     */
    long touchDownTime = 0;
    private PermissionRequester permissionRequester;
    float touchDownY = 0;
    /**
     * The initial -1 counts as inactive, so the button stays hidden until a mode of 0, 1 or 2 is
     * set.
     */
    private int mode = -1;
    /**
     * Result of the quota check made on each press; when false, the press schedules
     * longPressRunnable and a short release adds a task.
     */
    boolean quickAddEnabled = false;
    /**
     * The no-argument constructor binds it to the looper of the thread that builds the controller.
     */
    Handler handler = new Handler();
    /**
     * Set false on each press and back to true by whichever of the release branch or
     * longPressRunnable runs first, so only one of them acts on a press.
     */
    boolean tapPending = true;

    /**
     * The host's view must already exist, and its activity must be an AppCompatActivity.
     */
    public AddTaskButtonController(HostFragment host) {
        this.host = host;
        activity = ((AppCompatActivity) host.getActivity());
        addButton = (FloatingActionButton) this.host.getView().findViewById(R.id.add_task_btn);
        updateButtonGravity();
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // Field initializers run before the constructor body, so touchListener and
        // longPressRunnable already exist here.
        addButton.setOnTouchListener(touchListener);
        voiceCancelDistance = activity.getResources().getDimension(R.dimen.voice_input_cancel_distance);
    }

    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    EventBusHelper.post(new TouchStateEvent(TouchStateEvent.TouchAction.LOCK));
                    // Built lazily on the first press; the MOVE and UP cases use it without a null
                    // check and rely on DOWN arriving first.
                    if (gestureHandler == null) {
                        gestureHandler = new DraggableAddKeyHelper(activity, addButton, new DraggableAddKeyHelper.DragCallback() {
                            @Override
                            public void onDragStart() {
                                handler.removeCallbacks(longPressRunnable);
                            }
                        });
                    }
                    gestureHandler.onTouchDown(event);

                    tapPending = false;
                    touchDownTime = System.currentTimeMillis();
                    touchDownY = event.getY();

                    QuotaLimitManager quotaLimitManager = new QuotaLimitManager(activity);
                    quickAddEnabled = quotaLimitManager.canAddTaskInView(host.getCurrentProject(), true);
                    if (!quickAddEnabled) {
                        handler.removeCallbacks(longPressRunnable);
                        // Removing first drops a stale callback from an earlier press. The timer
                        // fires at 300 ms while the release path uses 280 ms, so a release between
                        // 280 and 299 ms starts voice input from the release instead.
                        handler.postDelayed(longPressRunnable, 300);
                    }

                    break;
                case MotionEvent.ACTION_MOVE:
                    if (gestureHandler.onTouchEvent(event)) {
                        if (gestureHandler.isDragging()) {
                            gestureHandler.onTouchMove(event);
                        }
                    } else {
                        // Positive when the finger moves up; with a cancel distance of 100 px,
                        // moving up 51 px cancels the pending long press.
                        float diffY = touchDownY - event.getY();
                        if (isVoiceDialogShowing()) {
                            // While the voice dialog is open, the upward offset goes to it
                            // instead.
                            voiceDialog.slideBy(diffY);
                        } else if (diffY > voiceCancelDistance / 2) {
                            handler.removeCallbacks(longPressRunnable);
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    EventBusHelper.post(new TouchStateEvent(TouchStateEvent.TouchAction.UNLOCK));
                    if (gestureHandler.isDragging()) {
                        gestureHandler.onTouchUp();
                    } else if (isVoiceDialogShowing()) {
                        handler.removeCallbacks(longPressRunnable);
                        voiceDialog.stopRecording();
                    } else if (!tapPending) {
                        tapPending = true;
                        // A press held for at least 280 ms starts voice input instead of adding a task
                        boolean showVoiceInput = (System.currentTimeMillis() - touchDownTime >= 280);
                        // Example: a 450 ms hold in mode 0 starts voice input; in mode 2 it falls
                        // through to the add-task branch.
                        if (showVoiceInput && getEffectiveMode() != 2) {
                            handler.removeCallbacks(longPressRunnable);
                            startVoiceInput();
                        } else if (!quickAddEnabled) {
                            AnalyticsHelper.getInstance().trackEvent("add", "add");
                            PreferencesHelper.getInstance().setBoolean("show_quick_add_bar_tips", false);

                            TaskAddMetrics.trackAddStart();
                            host.onAddTaskClick(getEffectiveMode());
                            AnalyticsHelper.getInstance().trackClickEvent("createTask", "add_button");
                            TaskAddMetrics.trackAddEnd();

                            handler.removeCallbacks(longPressRunnable);
                        }
                        // There is no null check, so dismissListener must be set before the first
                        // completed tap.
                        dismissListener.onDismiss();
                    }
            }
            // Returning true consumes every event, so the view's own click handling, including the
            // OnClickListener above, does not run.
            return true;
        }
    };

    /**
     * Runs 300 ms after a press when scheduled; setting tapPending first makes the later release
     * skip the tap branch.
     */
    Runnable longPressRunnable = new Runnable() {
        @Override
        public void run() {
            tapPending = true;
            startVoiceInput();
        }
    };

    public interface DismissListener {
        void onDismiss();
    }

    /**
     * The mode is stored first, so the visibility check uses the new value. An animated show
     * slides the button up from 76 dp below and makes it visible as the slide starts; an animated
     * hide slides it down and hides it only when the slide ends. Nothing runs if the button
     * already has the target visibility.
     */
    public void setModeAnimated(int mode, boolean animated) {
        this.mode = mode;
        if (animated) {
            if (isAddButtonModeActive()) {
                if (addButton.getVisibility() != View.VISIBLE) {
                    ObjectAnimator animator = ObjectAnimator.ofFloat(addButton, View.TRANSLATION_Y, DensityUtils.dpToPx(activity, 76.0F), 0.0F);
                    animator.setDuration(300);
                    animator.setInterpolator(new DecelerateInterpolator());
                    animator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            addButton.show();
                        }
                    });
                    animator.start();
                }
            } else {
                if (addButton.getVisibility() != View.GONE) {
                    ObjectAnimator animator = ObjectAnimator.ofFloat(addButton, View.TRANSLATION_Y, 0.0F, DensityUtils.dpToPx(activity, 76.0F));
                    animator.setDuration(300);
                    animator.setInterpolator(new DecelerateInterpolator());
                    animator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            addButton.hide();
                        }
                    });
                    animator.start();
                }
            }
        } else {
            if (isAddButtonModeActive()) {
                addButton.show();
            } else {
                addButton.hide();
            }
        }
    }

    /**
     * Mode 1 becomes 0 when the quick-add bar preference is off; every other value passes through
     * unchanged.
     */
    private int getEffectiveMode() {
        if (mode == 1 && !PreferencesHelper.getInstance().isQuickAddShow()) {
            return 0;
        }
        return mode;
    }

    /**
     * Only 0, 1 and 2 are active; -1 or any other value hides the button.
     */
    private boolean isAddButtonModeActive() {
        int mode = getEffectiveMode();
        return mode == 0 || mode == 2 || mode == 1;
    }

    /**
     * Any stored position other than RIGHT puts the button at bottom start; the button's layout
     * params must be CoordinatorLayout params.
     */
    public void updateButtonGravity() {
        int position = PreferencesHelper.getInstance().getQuickAddBtnPosition();
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) addButton.getLayoutParams();
        if (position == Constants.QuickAddBtnPosition.RIGHT) {
            layoutParams.gravity = Gravity.END | Gravity.BOTTOM;
        } else {
            layoutParams.gravity = Gravity.START | Gravity.BOTTOM;
        }
        addButton.setLayoutParams(layoutParams);
    }

    final boolean isVoiceDialogShowing() {
        return voiceDialog != null && voiceDialog.getDialog() != null && voiceDialog.getDialog().isShowing();
    }

    final void startVoiceInput() {
        if (voiceDialogListener != null && voiceDialogListener.isShowing()) {
            return;
        }

        // Vibration and clearing the voice-tips flag, in memory and in stored preferences, happen
        // before the network and permission checks, so they occur even when no dialog opens.
        DensityUtils.vibrate();
        SharedPrefsManager prefsManager = SharedPrefsManager.getInstance();
        prefsManager.showVoiceTips = Boolean.FALSE;
        prefsManager.getPreferences().edit().putBoolean("show_voice_tips", false).apply();
        if (!DensityUtils.isNetworkAvailable()) {
            Toast.makeText(activity, R.string.voice_input_network_failure, Toast.LENGTH_SHORT).show();
            AnalyticsHelper.getInstance().trackEvent("voice_add", "no_network");
            return;
        }

        // Built once and reused; the cast requires the activity to be a CommonActivity.
        if (permissionRequester == null) {
            permissionRequester = new PermissionRequester(
                    ((CommonActivity) activity),
                    Manifest.permission.RECORD_AUDIO,
                    R.string.ask_for_microphone_permission,
                    new VoicePermissionCallback(this));
        }
        // True means a permission request is pending, so the dialog is not opened on this call.
        if (permissionRequester.requestIfNeeded()) {
            return;
        }

        // A new dialog is created each time and given the current listener before it is shown as a
        // child of the host fragment.
        voiceDialog = VoiceInputDialogFragment.newInstance();
        voiceDialog.voiceListener = voiceDialogListener;
        androidx.core.app.FragmentDialogUtils.showDialog(voiceDialog, host.getChildFragmentManager(), "VoiceInputDialogFragment");
    }

    public void showNewbieTip() {
        if (addButton == null || addButton.getVisibility() != View.VISIBLE) {
            return;
        }

        // After 500 ms the tip appears anchored to the button, shifted 42 dp left and 2 dp up,
        // without an arrow.
        addButton.postDelayed(new Runnable() {
            @Override
            public void run() {
                LoginTask tl = new LoginTask(activity);
                tl.showArrow = false;
                tl.offsetX = -DensityUtils.dpToPx(activity, 42.0F);
                tl.offsetY = -DensityUtils.dpToPx(activity, 2.0F);
                tl.show(addButton, R.string.newbie_tip_add_new_task_line_1, 2, DensityUtils.dpToPx(activity, 13.0F));
            }
        }, 500);
    }

}
