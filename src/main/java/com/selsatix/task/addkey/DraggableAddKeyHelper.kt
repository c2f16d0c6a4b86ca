/*
 * Lets the user drag the add-key button and, on release, either springs it back or slides it to
 * the mirrored spot on the other half of the screen, saving that side. The owner feeds touches in
 * order: onTouchDown records the start point, time and button rect, onTouchEvent decides whether a
 * drag has begun, onTouchMove moves the button by clamped translation, and onTouchUp picks the
 * outcome. All of them share dragState, and while it is ANIMATING onTouchEvent rejects touches.
 */
package com.selsatix.task.addkey

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.Activity
import android.graphics.RectF
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.selsatix.task.SelsaTixApplicationBase
import com.selsatix.task.constant.Constants
import com.selsatix.task.duedate.PreferencesHelper
import com.selsatix.task.duedate.TipsPrefs
import com.selsatix.task.holders.EventBusHelper
import com.selsatix.task.holders.ResetAddKeyEvent
import com.selsatix.task.resources.R
import com.selsatix.task.utils.AppUtils
import com.selsatix.task.utils.DensityUtils
import com.selsatix.task.utils.ViewUtils
import kotlin.math.abs
import kotlin.math.sqrt

class DraggableAddKeyHelper(
    private val activity: Activity,
    private val addKeyBtn: View,
    private val listener: DragCallback?,
) {

    private var downRawX = 0f
    private var downRawY = 0f
    private val screenWidth by lazy { DensityUtils.getScreenWidth(SelsaTixApplicationBase.getInstance()) }
    private val screenHeight by lazy { DensityUtils.getScreenHeight(SelsaTixApplicationBase.getInstance()) }
    private var downTime = 0L
    /**
     * Set only by onTouchDown, so calling onTouchMove or onTouchUp first throws because it is
     * lateinit; it keeps the pre-drag rect for the whole gesture, which is why side checks add
     * translationX to it.
     */
    private lateinit var btnLocation: RectF
    private var dragState = DragState.IDLE
    /**
     * Drag threshold of 20 dp in pixels, compared with the straight-line distance from the down
     * point.
     */
    private val touchSlop: Int = DensityUtils.dpToPx(SelsaTixApplicationBase.getInstance(), 20F)

    private enum class DragState {
        IDLE,
        ANIMATING,
        DRAGGING,
    }

    interface DragCallback {
        fun onDragStart()
    }

    fun onTouchEvent(event: MotionEvent): Boolean {
        if (dragState == DragState.ANIMATING) {
            return false
        }
        val downDistance = distance(downRawX, downRawY, event.rawX, event.rawY)
        // A small move in the first 200 ms is still consumed so the gesture stays undecided; e.g.
        // 10 px after 100 ms returns true without starting a drag.
        if (elapsedSinceDown() < 200L && downDistance < touchSlop) {
            return true
        }

        // A drag can only start in the first 200 ms; a finger that passes the slop later, or with
        // no recorded down (downTime 0), never starts one, and unless a drag is already running
        // the method returns false.
        if (dragState != DragState.DRAGGING && elapsedSinceDown() < 200L && downDistance >= touchSlop) {
            dragState = DragState.DRAGGING
            enlargeButton()
            listener?.onDragStart()
        }
        return dragState == DragState.DRAGGING
    }

    fun isDragging() = dragState == DragState.DRAGGING

    fun onTouchDown(event: MotionEvent) {
        btnLocation = ViewUtils.getViewLocation(addKeyBtn)
        downRawX = event.rawX
        downRawY = event.rawY
        downTime = System.currentTimeMillis()
    }

    fun onTouchMove(event: MotionEvent) {
        val dx = event.rawX - downRawX
        val dy = event.rawY - downRawY
        addKeyBtn.translationX = clampHorizontal(dx)
        addKeyBtn.translationY = clampVertical(dy)
    }

    // Keeps the button inside the screen vertically.
    private fun clampVertical(dy: Float): Float {
        // Example: top 300 and dy -500 gives -300, stopping the button at the top edge.
        if (dy < 0f && -dy > btnLocation.top) return -btnLocation.top
        if (dy > 0f && dy > screenHeight - btnLocation.bottom) return screenHeight - btnLocation.bottom
        return dy
    }

    // Keeps the button inside the screen horizontally.
    private fun clampHorizontal(dx: Float): Float {
        if (dx < 0f && -dx > btnLocation.left) return -btnLocation.left
        if (dx > 0f && dx > screenWidth - btnLocation.right) return screenWidth - btnLocation.right
        return dx
    }

    private fun enlargeButton() {
        addKeyBtn.animate()
            .scaleX(1.2f)
            .scaleY(1.2f)
            .setDuration(50)
            .start()
    }

    private fun elapsedSinceDown() = System.currentTimeMillis() - downTime

    fun onTouchUp() {
        dragState = DragState.IDLE

        // Both true, or both false, means the button ended on the same half it started on, so it
        // springs back and drops its scale; only the both-true case may show the tip.
        if (isStartSide && isEndSide || !isStartSide && !isEndSide) {
            addKeyBtn.animate()
                .translationX(0f)
                .scaleX(1f)
                .scaleY(1f)
                .translationY(0f)
                .setDuration(200)
                .setListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        if (isStartSide && isEndSide && TipsPrefs.getInstance().shouldShowDragAddKeyTips()) {
                            TipsPrefs.getInstance().dismissDragAddKeyTips()
                            showNewLocationTip()
                        }
                        // animate() returns the view's shared animator, whose listener would
                        // otherwise fire again after later animations such as enlargeButton.
                        addKeyBtn.animate().setListener(null)
                    }
                }).start()
            return
        }

        if (isStartSide && !isEndSide) {
            if (AppUtils.isRightToLeft()) {
                // Mirrors the button: on a 1080 screen with left 40 and width 140, distance is
                // 1080 - 80 - 140 = 860, moving the left edge to 900 so the end margin equals the
                // old start margin of 40.
                val distance = screenWidth - 2f * btnLocation.left - addKeyBtn.width
                slideTo(distance)
            } else {
                // Same mirror the other way: left 900 and right 1040 on a 1080 screen give 860,
                // and slideTo(-860) brings the left edge to 40.
                val distance = btnLocation.left + btnLocation.right - screenWidth
                slideTo(-distance)
            }
        } else {
            if (!AppUtils.isRightToLeft()) {
                val distance = screenWidth - 2f * btnLocation.left - addKeyBtn.width
                slideTo(distance)
            } else {
                val distance = btnLocation.left + btnLocation.right - screenWidth
                slideTo(-distance)
            }
        }
    }

    // Whether the button was past the middle of the screen (in layout direction) when the touch started.
    private val isStartSide: Boolean
        get() = if (AppUtils.isRightToLeft()) !(btnLocation.left > screenWidth / 2) else btnLocation.left > screenWidth / 2

    // Whether the dragged button is currently past the middle of the screen (in layout direction).
    private val isEndSide: Boolean
        get() = if (AppUtils.isRightToLeft()) {
            !(btnLocation.left + addKeyBtn.translationX + addKeyBtn.width / 2 > screenWidth / 2)
        } else {
            btnLocation.left + addKeyBtn.translationX + addKeyBtn.width / 2 > screenWidth / 2
        }

    private fun slideTo(distance: Float) {
        // Keeps onTouchEvent rejecting touches until onAnimationEnd sets the state back to IDLE.
        dragState = DragState.ANIMATING
        addKeyBtn.animate()
            .translationX(distance)
            .scaleX(1f)
            .scaleY(1f)
            .translationY(0f)
            .setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    resetPosition()
                    dragState = DragState.IDLE
                    addKeyBtn.animate().setListener(null)
                }
            })
            .setDuration(200)
            .start()
    }

    // Stores the new side and moves the button there through its layout gravity.
    private fun resetPosition() {
        var layoutParams = addKeyBtn.layoutParams as CoordinatorLayout.LayoutParams
        // Evaluated with the translation slideTo just reached, so it reports the side the button
        // slid to.
        if (isEndSide) {
            PreferencesHelper.getInstance().setQuickAddBtnPosition(Constants.QuickAddBtnPosition.POSITION_END)
            layoutParams.gravity = Gravity.BOTTOM or Gravity.END
        } else {
            PreferencesHelper.getInstance().setQuickAddBtnPosition(Constants.QuickAddBtnPosition.POSITION_START)
            layoutParams.gravity = Gravity.BOTTOM or Gravity.START
        }
        addKeyBtn.layoutParams = layoutParams
        // Cleared because the new gravity already puts the button on that side; keeping it would
        // shift the button again by the slide distance.
        addKeyBtn.translationX = 0f
        addKeyBtn.translationY = 0f
        EventBusHelper.postSticky(ResetAddKeyEvent())
    }

    private fun showNewLocationTip() {
        val googleTips = LoginTask(activity)
        googleTips.setup()
        googleTips.show(
            addKeyBtn,
            R.string.tips_add_key_to_new_location,
            2,
            DensityUtils.dpToPx(activity, 15F)
        )
    }

    companion object {
        private fun distance(x1: Float, y1: Float, x2: Float, y2: Float): Float {
            val dx = abs(x2 - x1)
            val dy = abs(y2 - y1)
            return sqrt(dx * dx + dy * dy)
        }
    }

}
