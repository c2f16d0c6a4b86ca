/*
 * Shows a tabbed pager of normal quick-date config pages and keeps the visible page in step with
 * the type of the model selected in QuickDateConfigManager. The view is built in onCreateView,
 * which has to run before selectCurrentPage because that method reads viewPager. The page is
 * chosen again on each resume and whenever the manager reports a position change. That change
 * comes through a listener keyed by this class, which is removed in onDestroyView.
 */
package com.selsatix.task.activity.quickdate

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.selsatix.task.data.quickdate.QuickDateConfigManager
import com.selsatix.task.model.QuickDateType
import com.selsatix.task.utils.ViewUtils
import com.selsatix.task.resources.R

class QuickDateNormalConfigFragment : Fragment() {
    private lateinit var viewPager: ViewPager

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return View.inflate(context, R.layout.fragment_quick_date_normal_config_selection, null)
                .let { view ->
                    viewPager = view.findViewById<ViewPager>(R.id.vp_selections)!!
                    viewPager.adapter = NormalConfigPagerAdapter(childFragmentManager)
                    view.findViewById<TabLayout>(R.id.tabs)!!.apply {
                        setupWithViewPager(viewPager)
                        ViewUtils.changeTabLayoutAppearanceAsCustom(this, this@QuickDateNormalConfigFragment.context, false)
                    }
                    view
                }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registered only once the view exists, so the callback can move viewPager.
        QuickDateConfigManager.addPositionChangedListener(this.javaClass) {
            selectCurrentPage()
        }
    }

    override fun onResume() {
        super.onResume()
        selectCurrentPage()
    }

    /**
     * Throws if the manager has no models or no selected index. Only DELTA_TIME shows page 1; TIME
     * and every other type show page 0.
     */
    private fun selectCurrentPage() {
        (QuickDateConfigManager.advanceModels!!)[QuickDateConfigManager.selectedIndex!!].type.run {
            when (this) {
                QuickDateType.TIME -> viewPager.setCurrentItem(0, true)
                QuickDateType.DELTA_TIME -> viewPager.setCurrentItem(1, true)
                else -> viewPager.setCurrentItem(0, true)
            }
        }
    }

    override fun onDestroyView() {
        // Removed before super so no callback reaches a pager whose view is being torn down.
        QuickDateConfigManager.removePositionChangedListener(this.javaClass)
        super.onDestroyView()
    }

    companion object
}
