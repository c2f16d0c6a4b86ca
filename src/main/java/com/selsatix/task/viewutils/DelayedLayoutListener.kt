/*
 * A global-layout listener that runs its callback once, 30 ms after the first layout pass it sees,
 * and then unregisters itself from the view's tree observer.
 */
package com.selsatix.task.viewutils

import android.view.View
import android.view.ViewTreeObserver
import com.selsatix.task.utils.AppUtils

internal class DelayedLayoutListener(
    private val view: View,
    private val callback: () -> Unit
) :
    ViewTreeObserver.OnGlobalLayoutListener {
    private var posted = false

    /**
     * 布局完成后延迟 30ms 回调，并移除自身监听
     */
    override fun onGlobalLayout() {
        // Layout passes can arrive during the 30 ms delay. Without this flag, each of them would
        // post another callback.
        if (posted) return
        posted = true
        view.postDelayed({
            callback()
            // removeOnGlobalLayoutListener needs API 16. Older versions only have the earlier
            // name, removeGlobalOnLayoutListener.
            if (AppUtils.isJellyBeanOrLater()) {
                view.viewTreeObserver.removeOnGlobalLayoutListener(this)
            } else {
                view.viewTreeObserver.removeGlobalOnLayoutListener(this)
            }
        }, 30)
    }
}
