/*
 * Learns when the user has picked up the skip-date gesture and then retires its tip. While
 * TipsPrefs still wants the tip shown, onSwipe records each swipe in a shared in-memory list. Four
 * swipes in a row, in the same direction and each within 2000 ms of the previous one, dismiss the
 * tip and post SkipDateTipsDismissedEvent. onPageScrolled turns pager position changes into swipe
 * directions. showSkipDateTips displays the tip popup next to an anchor view.
 */
package com.selsatix.task.duedate

import android.app.Activity
import android.view.View
import com.selsatix.task.addkey.LoginTask
import com.selsatix.task.holders.EventBusHelper
import com.selsatix.task.holders.SkipDateTipsDismissedEvent
import com.selsatix.task.utils.DensityUtils
import com.selsatix.task.resources.R.string

object SwipeTipsHelper {
    private val swipeHolders: MutableList<SwipeHolder> by lazy {
        ArrayList()
    }

    @JvmStatic
    fun onSwipe(swipeOrientation: SwipeOrientation) {
        val prefs = TipsPrefs.getInstance()
        if (prefs.shouldShowSkipDateTips()) {
            val swipeHolder = SwipeHolder(System.currentTimeMillis(), swipeOrientation)
            if (swipeHolders.isNotEmpty()) {
                val lastHolder = swipeHolders[swipeHolders.size - 1]
                // A swipe in the other direction, or one 2000 ms or more after the last, starts a
                // new run. Example: swipes at 0, 500, 900 and 1300 ms in one direction reach four
                // and dismiss the tip.
                if (swipeOrientation != lastHolder.swipeOrientation || swipeHolder.time - lastHolder.time >= 2000) {
                    swipeHolders.clear()
                }
            }
            swipeHolders.add(swipeHolder)
            if (swipeHolders.size >= 4) {
                TipsPrefs.getInstance().dismissSkipDateTips()
                // The list is cleared so that later swipes do not fire the event again.
                swipeHolders.clear()
                EventBusHelper.post(SkipDateTipsDismissedEvent())
            }
        }
    }

    @JvmStatic
    fun showSkipDateTips(anchor: View, activity: Activity) {
        val popupWindow = LoginTask(activity)
        popupWindow.offsetX = -DensityUtils.dpToPx(activity, 5f)
        popupWindow.offsetY = -DensityUtils.dpToPx(activity, 15f)
        popupWindow.setup()
        popupWindow.showArrow = false
        popupWindow.show(anchor, string.newbie_tips_skip_date, 0, 20)
    }

    @JvmStatic
    fun onPageScrolled(prePosition: Int, position: Int) {
        if (prePosition == position) {
            return
        }
        // Moving forward by one, or back by more than one, counts as RIGHT_TO_LEFT. Moving back by
        // one, or forward by more than one, counts as LEFT_TO_RIGHT.
        if (position - prePosition == 1) {
            onSwipe(SwipeOrientation.RIGHT_TO_LEFT)
        } else if (position - prePosition < -1) {
            onSwipe(SwipeOrientation.RIGHT_TO_LEFT)
        } else if (position - prePosition == -1) {
            onSwipe(SwipeOrientation.LEFT_TO_RIGHT)
        } else if (position - prePosition > 1) {
            onSwipe(SwipeOrientation.LEFT_TO_RIGHT)
        }
    }
}
