/*
 * Shows a panel of quick date shortcuts (today, tomorrow, next Monday and a suggestion tied to the
 * time of day) and passes each tap to the presenter as a QuickDateModel. show() looks up the
 * views, fills in today's day of month and the hour-based suggestion, then attaches the click
 * listeners. Each call to show() repeats this and replaces the earlier listeners, while hide()
 * only changes visibility.
 */
package com.selsatix.task.controller

import android.view.View
import android.widget.TextView
import com.selsatix.task.SelsaTixApplicationBase
import com.selsatix.task.model.QuickDateModel
import com.selsatix.task.model.QuickDateType
import com.selsatix.task.resources.R
import java.util.Calendar

class QuickDatePanel(
    private val rootView: View,
    private val quickDateBasicController: QuickDateSelectPresenter
){
    private lateinit var todayLayout: View
    private lateinit var todayDayTV: TextView
    private lateinit var tomorrowLayout: View
    private lateinit var nextMonLayout: View
    private lateinit var smartTimeLayout: View
    private lateinit var smartTimeIcon: TextView
    private lateinit var smartTimeTV: TextView


    /**
     * Loaded once, on first read. The show methods below read indices 0 to 4, so the array needs
     * at least five entries or they throw.
     */
    private val timeArray: Array<String> by lazy {
        val resources = SelsaTixApplicationBase.getInstance().getResources()
        resources.getStringArray(R.array.pick_time_default_time)
    }

    /**
     * bindViews must run first, because the update and listener methods read the lateinit fields
     * and would throw UninitializedPropertyAccessException before they are set.
     */
    fun show() {
        rootView.visibility = View.VISIBLE
        bindViews()
        updateTodayDay()
        updateSmartTime()
        bindClickListeners()
    }

    fun hide() {
        rootView.visibility = View.GONE
    }

    // Picks the smart time suggestion from the current hour of day.
    private fun updateSmartTime() {
        // For example, hour 14 fails the first two checks and matches hour < 17, so entry 2 is
        // shown. Hours 20 to 23 fall through to entry 4.
        val hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY)
        if (hour < 9) {
            showMorningTime()
        } else if (hour < 13) {
            showAfternoonTime()
        } else if (hour < 17) {
            showEveningTime()
        } else if (hour < 20) {
            showNightTime()
        } else {
            showEarlyMorningTime()
        }
    }

    private fun showMorningTime () {
        smartTimeIcon.setText(R.string.ic_svg_small_morning)
        smartTimeTV.setText(timeArray[0])
    }

    private fun showAfternoonTime() {
        smartTimeIcon.setText(R.string.ic_svg_small_afternoon)
        smartTimeTV.setText(timeArray[1])
    }

    private fun showEveningTime() {
        smartTimeIcon.setText(R.string.ic_svg_small_evening)
        smartTimeTV.setText(timeArray[2])
    }

    private fun showNightTime() {
        smartTimeIcon.setText(R.string.ic_svg_small_night)
        smartTimeTV.setText(timeArray[3])
    }

    /**
     * Reuses the morning icon but shows entry 4 instead of entry 0.
     */
    private fun showEarlyMorningTime() {
        smartTimeIcon.setText(R.string.ic_svg_small_morning)
        smartTimeTV.setText(timeArray[4])
    }

    private fun updateTodayDay() {
        // Uses the device's default time zone, so on the 7th the label reads "7".
        val day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH)
        todayDayTV.text = day.toString()
    }

    /**
     * The !! makes a missing id fail here with a NullPointerException.
     */
    private fun bindViews() {
        todayLayout = rootView.findViewById<View>(R.id.layout_today)!!
        todayDayTV = rootView.findViewById<TextView>(R.id.tv_today_day)!!
        tomorrowLayout = rootView.findViewById<View>(R.id.layout_tomorrow)!!
        nextMonLayout = rootView.findViewById<View>(R.id.layout_next_mon)!!
        smartTimeLayout = rootView.findViewById<View>(R.id.layout_smart_time)!!
        smartTimeIcon = rootView.findViewById<TextView>(R.id.icon_smart_time)!!
        smartTimeTV = rootView.findViewById<TextView>(R.id.tv_smart_time)!!
    }

    /**
     * Each tap builds a new model. The three DATE models differ only in their key string, and the
     * presenter decides what each one means.
     */
    private fun bindClickListeners() {
        todayLayout.setOnClickListener {
            val model = QuickDateModel(QuickDateType.DATE, "today")
            quickDateBasicController.applyQuickDateModel(model)
        }

        tomorrowLayout.setOnClickListener {
            val model = QuickDateModel(QuickDateType.DATE, "tomorrow")
            quickDateBasicController.applyQuickDateModel(model)
        }

        nextMonLayout.setOnClickListener {
            val model = QuickDateModel(QuickDateType.DATE, "nextMon")
            quickDateBasicController.applyQuickDateModel(model)
        }

        smartTimeLayout.setOnClickListener {
            val model = QuickDateModel(QuickDateType.SMART_TIME, "smartTime")
            quickDateBasicController.applyQuickDateModel(model)
        }
    }
}
