/*
 * Keeps one shared PagedScrollManager, reached through instance, that holds a scroll-enabled flag,
 * an optional DisableScrollLayoutManager and a list of registered PagedScrollView objects.
 */
package com.selsatix.task.date

import com.selsatix.task.layoutmanager.DisableScrollLayoutManager
import com.selsatix.task.view.PagedScrollView

class PagedScrollManager private constructor() {

    @JvmField
    var scrollEnabled: Boolean = false
    @JvmField
    var layoutManager: DisableScrollLayoutManager? = null
    @JvmField
    val scrollViews: ArrayList<PagedScrollView>

    init {
        this.scrollViews = ArrayList()
    }

    companion object {
        private var mInstance: PagedScrollManager? = null

        /**
         * Built on first access; the second null check inside the lock stops two threads that both
         * saw null from each creating an instance.
         */
        val instance: PagedScrollManager
            get() {
                if (mInstance == null) {
                    synchronized(PagedScrollManager::class.java) {
                        if (mInstance == null) {
                            mInstance = PagedScrollManager()
                        }
                    }
                }
                return mInstance!!
            }
    }

    /**
     * Null is ignored, and the list accepts the same view twice.
     */
    fun addScrollView(scrollView: PagedScrollView?) {
        if (scrollView != null) {
            scrollViews.add(scrollView)
        }
    }

    /**
     * ArrayList.remove drops only the first equal entry.
     */
    fun removeScrollView(scrollView: PagedScrollView?) {
        if (scrollView != null) {
            scrollViews.remove(scrollView)
        }
    }
}
