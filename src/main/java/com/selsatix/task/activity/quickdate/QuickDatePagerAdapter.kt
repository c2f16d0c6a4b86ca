/*
 * Supplies four fixed pages for a quick-date pager: due, time, repeats and customize. Their titles
 * are read from the application's resources. Positions 0 to 2 map one to one, and any other
 * position falls to the customize page, which getCount limits to position 3.
 */
package com.selsatix.task.activity.quickdate

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import com.selsatix.task.SelsaTixApplicationBase
import com.selsatix.task.resources.R

class QuickDatePagerAdapter(fragmentManager: FragmentManager) : FragmentPagerAdapter(fragmentManager) {

    override fun getItem(position: Int): Fragment = when (position) {
        0 -> QuickDateDueFragment()
        1 -> QuickDateTimeFragment()
        2 -> QuickDateRepeatsFragment()
        else -> QuickDateCustomizeFragment()
    }

    override fun getPageTitle(position: Int): CharSequence =
            SelsaTixApplicationBase.getInstance().resources.run {
                when (position) {
                    0 -> getString(R.string.due)
                    1 -> getString(R.string.time)
                    2 -> getString(R.string.repeats_label)
                    else -> getString(R.string.customize_postpone)
                }
            }

    /**
     * Must stay in step with the when branches in getItem and getPageTitle.
     */
    override fun getCount(): Int = 4

    companion object
}
