/*
 * Switches a toolbar's elevation between 0 when a scrolling view sits at its top and the
 * toolbar_elevation dimension otherwise. Each setup method installs a listener on a list,
 * recycler, web or scroll view; the listener computes an at-top flag and calls
 * ViewCompat.setElevation only when that flag differs from the last one it saw. Every listener
 * starts with the flag true, so the toolbar keeps its existing elevation until the first non-top
 * event raises it. For RecyclerView, an adapter observer and a scroll listener share one flag.
 * applyElevation sets the same two values directly from a boolean.
 */
package com.selsatix.task.ui.scroll

import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.AbsListView
import android.widget.ListView
import android.widget.ScrollView

import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.selsatix.task.SelsaTixApplicationBase
import com.selsatix.task.resources.R

/**
 * 根据内容是否滚动到顶部切换toolbar的elevation：在顶部时为0，否则为toolbar_elevation。
 */
object ScrollElevation {
    /**
     * 初始化列表滚动作为判断
     */
    @JvmStatic
    fun setupListView(listView: ListView?, toolbar: View?) {
        // With either view null, nothing is installed and the toolbar is left untouched.
        if (listView == null || toolbar == null) {
            return
        }
        // ListView keeps a single OnScrollListener, so this replaces any listener set earlier.
        listView.setOnScrollListener(object : AbsListView.OnScrollListener {
            private var elevated = true

            override fun onScrollStateChanged(view: AbsListView?, scrollState: Int) {
            }

            override fun onScroll(view: AbsListView?, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
                // At top needs first position 0 and either no children or a first child whose top
                // is exactly 0; a null view counts as not at top. Example: position 0 with first
                // child top -12 gives false, so the toolbar is elevated.
                val atTop = firstVisibleItem == 0 && view != null && (view.childCount == 0 || view.getChildAt(0)
                        .top == 0)
                // Returning early when nothing changed avoids setting elevation on every scroll
                // frame.
                if (elevated == atTop) return
                this.elevated = atTop
                ViewCompat.setElevation(toolbar, if (elevated) 0f else listView.resources.getDimension(R.dimen.toolbar_elevation))
            }
        })
    }

    @JvmStatic
    fun setupRecyclerView(recyclerView: RecyclerView?, toolbar: View?) {
        if (recyclerView == null || toolbar == null) {
            return
        }

        // Captured by both the observer and the scroll listener below, so the two share one
        // last-known state instead of tracking it separately.
        var elevated = true

        //RecyclerView 当数据改变的滚动需要设置listener
        val adapter = recyclerView.adapter
        // Only the adapter attached at setup time is observed; with none, only the scroll listener
        // updates elevation.
        if (adapter != null) {
            adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
                // Starts at 0, so the first onChanged with a non-empty adapter runs the check; a
                // change that keeps the count, say 5 to 5, skips it.
                private var lastItemCount = 0
                // Only the full onChanged notification is handled; item-range notifications do not
                // reach this check.
                override fun onChanged() {
                    super.onChanged()

                    // 判断数据变更的一种策略，如果没改变，跳过消耗性能的检查；
                    if (recyclerView.adapter!!.getItemCount() != lastItemCount) {
                        lastItemCount = recyclerView.adapter!!.getItemCount()
                        // Posting defers the check to a later main-thread pass instead of running
                        // it inside the change notification.
                        recyclerView.post(object : Runnable {
                            override fun run() {
                                val atTop = isRecyclerViewTop(recyclerView)
                                if (elevated == atTop) return
                                elevated = atTop
                                ViewCompat.setElevation(toolbar, if (elevated) 0f else recyclerView.resources.getDimension(R.dimen.toolbar_elevation))
                            }
                        })
                    }
                }
            })
        }

        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(view: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(view, dx, dy)
                // RecyclerView also calls onScrolled with zero deltas after layout changes; this
                // guard skips those calls and horizontal-only scrolls.
                if (dy != 0) {
                    val atTop = isRecyclerViewTop(recyclerView)
                    if (elevated == atTop) return
                    elevated = atTop
                    ViewCompat.setElevation(toolbar, if (elevated) 0f else recyclerView.resources.getDimension(R.dimen.toolbar_elevation))
                }
            }
        })
    }

    @JvmStatic
    fun applyElevation(elevated: Boolean, view: View?) {
        if (view == null) {
            return
        }
        val elevate =
            if (elevated) SelsaTixApplicationBase.getInstance().resources.getDimension(R.dimen.toolbar_elevation)
            else 0f

        ViewCompat.setElevation(view, elevate)
    }

    @JvmStatic
    fun setupWebView(webView: WebView?, toolbar: View?) {
        if (webView == null || toolbar == null) {
            return
        }

        // View.setOnScrollChangeListener exists only from API 23, so on older devices no listener
        // is set and elevation never changes here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            webView.setOnScrollChangeListener(object : View.OnScrollChangeListener {
                private var elevated = true

                override fun onScrollChange(v: View?, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
                    // Only a scroll offset of exactly 0 counts as top; any positive offset
                    // elevates the toolbar.
                    val atTop = scrollY == 0
                    if (elevated == atTop) return
                    elevated = atTop
                    ViewCompat.setElevation(toolbar, if (elevated) 0f else webView.resources.getDimension(R.dimen.toolbar_elevation))
                }
            })
        }
    }

    @JvmStatic
    fun setupScrollView(scrollView: ScrollView?, toolbar: View?) {
        if (scrollView == null || toolbar == null) {
            return
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Same rule as the WebView listener, with the same API 23 requirement.
            scrollView.setOnScrollChangeListener(object : View.OnScrollChangeListener {
                private var elevated = true

                override fun onScrollChange(v: View?, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
                    val atTop = scrollY == 0
                    if (elevated == atTop) return
                    elevated = atTop
                    ViewCompat.setElevation(toolbar, if (elevated) 0f else scrollView.resources.getDimension(R.dimen.toolbar_elevation))
                }
            })
        }
    }


    /**
     * 判断RecyclerView是否处于顶部
     */
    @JvmStatic
    fun isRecyclerViewTop(recyclerView: RecyclerView): Boolean {
        // No children means nothing can be scrolled past, so this counts as top.
        if (recyclerView.childCount == 0) {
            //empty view should be top
            return true
        }
        val view = recyclerView.getChildAt(0)
        if (view == null) {
            //empty view should be top
            return true
        }

        //在顶部的判断分为：非Linear、Linear下有Margin的布局、Linear下无Margin的布局
        val layoutManager = recyclerView.layoutManager
        //广义的线性，线性有子布局的话，此时计算的只是第一个item的距离
        return if (layoutManager is LinearLayoutManager) {
            // LinearLayoutManager subclasses such as GridLayoutManager also take this branch,
            // which needs both adapter position 0 first and its child's top at 0.
            val params = view.layoutParams
            if (params !is ViewGroup.MarginLayoutParams) {
                //第一个子view顶部为0且位置为0
                view.top == 0 && layoutManager.findFirstVisibleItemPosition() == 0
            } else {
                //有topMargin时扣除margin后再判断
                val tvTop = view.top - params.topMargin
                tvTop == 0 && layoutManager.findFirstVisibleItemPosition() == 0
            }
        } else view.top == 0
    }
}
