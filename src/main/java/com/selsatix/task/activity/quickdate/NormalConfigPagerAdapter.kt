package com.selsatix.task.activity.quickdate

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.selsatix.task.SelsaTixApplicationBase
import com.selsatix.task.resources.R

/**
 * The pages for an advance slot: a time of day (page 0) or a postpone (page 1), as
 * [QuickDateNormalConfigFragment] selects them by the slot's type.
 */
class NormalConfigPagerAdapter(fragmentManager: FragmentManager) :
    FragmentPagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getItem(position: Int): Fragment = when (position) {
        0 -> QuickDateOptionListFragment.advance(QuickDateTimeFragment())
        else -> QuickDateOptionListFragment.advance(QuickDateCustomizeFragment())
    }

    override fun getPageTitle(position: Int): CharSequence =
        SelsaTixApplicationBase.getInstance().getString(if (position == 0) R.string.time else R.string.customize_postpone)

    override fun getCount(): Int = 2
}
