package com.selsatix.task.activity.quickdate

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selsatix.task.resources.R

/**
 * A page of the quick date options screen: the list of options for the selected slot. The
 * "advance" argument makes the page edit the advance models instead of the basic ones.
 */
abstract class QuickDateOptionListFragment : Fragment() {

    protected val isAdvance: Boolean
        get() = arguments?.getBoolean(ARG_ADVANCE) ?: false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val list = inflater.inflate(R.layout.fragment_quick_date_options, container, false) as RecyclerView
        list.layoutManager = LinearLayoutManager(context)
        list.adapter = createAdapter()
        return list
    }

    internal abstract fun createAdapter(): RecyclerView.Adapter<*>

    /** The empty option, first: the slot shows nothing. */
    internal fun noneItem() = QuickDateItem("", getString(R.string.none))

    companion object {
        const val ARG_ADVANCE = "advance"

        fun <T : QuickDateOptionListFragment> advance(fragment: T): T {
            fragment.arguments = Bundle().apply { putBoolean(ARG_ADVANCE, true) }
            return fragment
        }
    }
}
