/*
 * Builds and edits the list of reminder choices for a task. The list holds a no-reminder entry,
 * six preset triggers (one set for all-day tasks, another otherwise), an add-new entry, and then
 * any task reminders that match no preset. readArguments fills the list from a Bundle, and
 * saveState and restoreState carry it across recreation. selectItem and addCustomTrigger change
 * the selection and check the reminder quota through QuotaLimitManager. They treat index 0 as the
 * no-reminder entry, reselect it whenever nothing else is selected, and report every change
 * through ReminderSetCallback.
 */
package com.selsatix.task.controller

import android.app.Activity
import android.os.Bundle
import androidx.collection.LongSparseArray
import com.selsatix.task.SelsaTixApplicationBase
import com.selsatix.task.data.DueData
import com.selsatix.task.data.TaskReminderItem
import com.selsatix.task.promotion.QuotaLimitManager
import com.selsatix.task.reminder.ReminderItem
import com.selsatix.task.reminder.ReminderItemType
import com.selsatix.task.reminder.trigger.isSameDuration
import com.selsatix.task.reminder.trigger.toMillis
import com.selsatix.task.reminder.trigger.ReminderUnit
import com.selsatix.task.reminder.trigger.TriggerRule

class ReminderSetController(private val activity: Activity, private val callback: ReminderSetCallback) {

    /**
     * Exposed as a plain Java field; restoreState replaces the whole list rather than refilling
     * it.
     */
    @JvmField
    var selectItems: MutableList<ReminderItem> = arrayListOf()
    /**
     * Presets for the current allDay mode, kept so that custom triggers can be checked against
     * them in isDuplicate.
     */
    private val defaultItems = arrayListOf<ReminderItem>()
    private var allDay: Boolean = false
    /**
     * Set only when the arguments carry EXTRA_DUE_DATA; reading it otherwise throws
     * UninitializedPropertyAccessException.
     */
    lateinit var dueData: DueData

    /**
     * allDay is read before the reminders, so buildItems picks the right preset set.
     */
    fun readArguments(arguments: Bundle) {
        if (arguments.containsKey(EXTRA_ALL_DAY)) {
            allDay = arguments.getBoolean(EXTRA_ALL_DAY)
        }
        if (arguments.containsKey(EXTRA_DUE_DATA)) {
            dueData = arguments.getParcelable<DueData>(EXTRA_DUE_DATA)!!
        }
        if (arguments.containsKey(EXTRA_REMINDERS)) {
            // A missing or null list skips buildItems, so selectItems keeps its previous contents.
            val data: ArrayList<TaskReminderItem>? = arguments.getParcelableArrayList(EXTRA_REMINDERS)
            if (data != null) {
                buildItems(data)
            }
        }
    }

    /**
     * The index advances only when nothing is removed, because removeAt shifts the next element
     * into position i. Entries that are unselected and flagged duplicate are dropped.
     */
    fun removeInvalidItems() {
        var i = 0
        while (i < selectItems.size) {
            val item = selectItems[i]
            if (!item.isSelected() && item.isDuplicate()) {
                selectItems.removeAt(i)
            } else {
                i++
            }
        }
        selectItems.sort()
    }

    fun restoreState(savedInstanceState: Bundle) {
        selectItems = savedInstanceState.getParcelableArrayList<ReminderItem>(EXTRA_SELECT_ITEMS)!!
    }

    fun saveState(outState: Bundle) {
        outState.putParcelableArrayList(EXTRA_SELECT_ITEMS, ArrayList<ReminderItem>(this.selectItems))
    }

    private fun buildItems(reminders: MutableList<TaskReminderItem>) {
        selectItems.clear()

        // Taken before updateItems runs, because matchItems removes matched reminders from this
        // list. A task whose only reminder equals a preset would otherwise look as if it had none
        // and get no-reminder selected.
        val enableCustomize = reminders.isNotEmpty()
        updateItems(reminders)

        //build new items
        val noReminder = ReminderItem(ReminderItemType.NO_REMINDER)
        if (!enableCustomize) {
            noReminder.setSelected(true)
        }
        // Order is no-reminder, presets, add-new, then leftover reminders; the index-0 logic below
        // depends on no-reminder coming first.
        selectItems.add(noReminder)
        selectItems.addAll(defaultItems)
        selectItems.add(ReminderItem(ReminderItemType.ADD_NEW))

        reminders.forEach { reminder -> selectItems.add(ReminderItem(reminder)) }
    }

    private fun updateItems(reminders: MutableList<TaskReminderItem>) {
        defaultItems.clear()
        if (allDay) {
            addFixedTimeItems()
        } else {
            addRelativeItems()
        }
        matchItems(reminders)
    }

    /**
     * A preset whose unique value equals a reminder's duration in millis is replaced by an item
     * built from that reminder. The reminder is removed from the list so buildItems does not add
     * it a second time.
     */
    private fun matchItems(reminders: MutableList<TaskReminderItem>) {
        val reminderMap = indexByDuration(reminders)
        for (i in 0 until defaultItems.size) {
            val value = defaultItems[i].getUniqueValue()
            val s = reminderMap[value]
            if (s != null) {
                defaultItems[i] = ReminderItem(s)
                reminders.remove(s)
            }
        }
    }

    /**
     * Keyed by toMillis. If two reminders share a duration, the later one wins the key and the
     * earlier stays in the list as a custom entry.
     */
    private fun indexByDuration(reminders: List<TaskReminderItem>): LongSparseArray<TaskReminderItem> {
        val tempMap = LongSparseArray<TaskReminderItem>()
        reminders.forEach { reminder ->
            run {
                val duration = reminder.reminder
                tempMap.put(duration.toMillis(), reminder)
            }
        }
        return tempMap
    }

    private fun addRelativeItems() {
        defaultItems.add(ReminderItem(TriggerRule.createEmpty()))
        defaultItems.add(ReminderItem(TriggerRule.createForUnit(ReminderUnit.MINUTE, 5)))
        defaultItems.add(ReminderItem(TriggerRule.createForUnit(ReminderUnit.MINUTE, 30)))
        defaultItems.add(ReminderItem(TriggerRule.createForUnit(ReminderUnit.HOUR, 1)))
        defaultItems.add(ReminderItem(TriggerRule.createForUnit(ReminderUnit.DAY, 1)))
        defaultItems.add(ReminderItem(TriggerRule.createForUnit(ReminderUnit.DAY, 2)))
    }

    private fun addFixedTimeItems() {
        defaultItems.add(ReminderItem(TriggerRule.createFromOffset(9, 0)))
        defaultItems.add(ReminderItem(TriggerRule.createFromTime(1, 9, 0)))
        defaultItems.add(ReminderItem(TriggerRule.createFromTime(2, 9, 0)))
        defaultItems.add(ReminderItem(TriggerRule.createFromTime(3, 9, 0)))
        defaultItems.add(ReminderItem(TriggerRule.createFromTime(5, 9, 0)))
        defaultItems.add(ReminderItem(TriggerRule.createFromTime(7, 9, 0)))
    }

    fun selectItem(item: ReminderItem) {
        when {
            // Add-new is never toggled; after the quota check it only asks the callback to open a
            // custom picker for the current allDay mode.
            item.getType() == ReminderItemType.ADD_NEW -> {
                if (isReminderLimitReached()) return
                callback.onSelectionChanged(allDay)
            }
            item.getType() == ReminderItemType.NO_REMINDER -> { // 选择不提醒时，取消所有间隔提醒
                // Only INTERVAL entries are cleared, and the no-reminder item is not set here. It
                // becomes selected only through the zero-count check below.
                if (item.isSelected().not()) {
                    selectItems.forEach {
                        if (it.getType() == ReminderItemType.INTERVAL) {
                            it.setSelected(false)
                        }
                    }
                }
            }
            else -> {
                // Selecting a new entry first checks the quota, then clears no-reminder. A refused
                // selection still calls onDataChanged so the view can redraw.
                if (!item.isSelected()) {
                    if (isReminderLimitReached()) {
                        callback.onDataChanged()
                        return
                    }
                    // 不选不提醒
                    selectItems[0].setSelected(false)
                }
                item.setSelected(!item.isSelected())
            }
        }

        val selectCount = countSelected()
        // Deselecting the last selected entry falls back to no-reminder, so the selection is never
        // empty.
        if (selectCount == 0) {
            selectItems[0].setSelected(true)
        }
        callback.onDataChanged()
    }

    /**
     * 判断是否达到提醒上限
     */
    private fun isReminderLimitReached(): Boolean {
        // The count includes the no-reminder entry when it is selected.
        val selectCount = countSelected()
        val quotaLimitManager = QuotaLimitManager(activity)
        return quotaLimitManager.isReachedLimit(selectCount, isProUser())
    }

    private fun isProUser(): Boolean {
        val application = SelsaTixApplicationBase.getInstance()
        // The user's isCompleted flag serves as the pro status passed to the quota check.
        return application.getAccountManager().getCurrentUser().isCompleted
    }

    private fun countSelected(): Int {
        var selectCount = 0
        selectItems.forEach { if (it.isSelected()) selectCount++ }
        return selectCount
    }

    /**
     * No quota check runs here. A trigger with the same duration as an existing entry just selects
     * that entry; otherwise a new selected entry is added, flagged duplicate when it equals a
     * preset, and the list is re-sorted.
     */
    fun addCustomTrigger(trigger: TriggerRule) {
        selectItems[0].setSelected(false)
        selectItems.forEach {
            if (it.getReminder() != null) {
                if (it.getReminder().reminder.isSameDuration(trigger)) {
                    it.setSelected(true)
                    callback.onDataChanged()
                    return
                }
            }
        }

        val item = ReminderItem(trigger)
        item.setSelected(true)
        item.setDuplicate(isDuplicate(item))
        selectItems.add(item)
        selectItems.sort()
        callback.onDataChanged()
    }

    private fun isDuplicate(item: ReminderItem): Boolean {
        // Compares unique values against the presets only, not against custom entries already in
        // selectItems.
        defaultItems.forEach { if (it.getUniqueValue() == item.getUniqueValue()) return true }
        return false
    }

    /**
     * onSelectionChanged is raised only by the add-new entry; onDataChanged follows every
     * selection change, including refused ones.
     */
    interface ReminderSetCallback {
        fun onSelectionChanged(allDay: Boolean)
        fun onDataChanged()
    }

    companion object {
        /**
         * Bundle keys shared by the arguments and the saved instance state.
         */
        const val EXTRA_ALL_DAY = "ReminderSetDialogFragmentAllDay"
        const val EXTRA_DUE_DATA = "ReminderSetDialogFragmentDueData"
        const val EXTRA_REMINDERS = "ReminderSetDialogFragmentReminders"
        const val EXTRA_SELECT_ITEMS = "ReminderSetDialogFragmentSelectItems"
    }
}
