/*
 * Works out which instances of a repeating task an edit, due-date change or delete applies to. It
 * either returns a scope or reports it through Callback.onScopeChosen. Most resolve methods follow
 * the same steps: a non-repeating task gives NORMAL, a list of several tasks gives ALL, and a
 * first instance gives ALL. Any other case asks the user. Asking goes through showUpdateDialog or
 * showDeleteDialog, which turn scopes into label ids and open a RepeatEditDialog. The selected
 * position is then mapped back into that same scope list, so both lists must keep the same order.
 */
package com.selsatix.task.duedate.scope

import android.app.Activity
import androidx.core.app.FragmentDialogUtils
import com.selsatix.task.common.analytics.AnalyticsHelper
import com.selsatix.task.data.DueData
import com.selsatix.task.data.Task2
import com.selsatix.task.data.taskchange.TaskDateDiff
import com.selsatix.task.dialog.RepeatEditDialog
import com.selsatix.task.duedate.ReminderUtils
import com.selsatix.task.model.RecurringTask
import com.selsatix.task.resources.R.string

/**
 * Singleton object to control the repeat edit operation. There are many functions to handle
 * different state.
 * First: whether task is repeat task.<br></br>
 * Second: whether tasks are singular or more than one.<br></br>
 * Third: whether it is the first repeat instance.<br></br>
 * Forth: whether content of repeat task has modified.
 *
 */
object RepeatEditHelper {

    /**
     * getActivity is called only on the dialog paths, for the title string and the fragment
     * manager. onScopeChosen can run synchronously before a resolve method returns, or later from
     * the dialog listener.
     */
    interface Callback {
        fun getActivity(): Activity

        fun onScopeChosen(scope: RepeatEditScope)
    }

    /**
     * Only ALL, FROM_CURRENT and CURRENT have labels here, so passing any other scope to toTextIds
     * throws through its non-null assertion.
     */
    private val repeatLabelIds: MutableMap<RepeatEditScope, Int>

    init {
        repeatLabelIds = LinkedHashMap<RepeatEditScope, Int>()
        repeatLabelIds[RepeatEditScope.ALL] = string.repeat_all_instance
        repeatLabelIds[RepeatEditScope.FROM_CURRENT] = string.repeat_from_now_instance
        repeatLabelIds[RepeatEditScope.CURRENT] = string.repeat_this_instance
    }

    /**
     * This checks only ReminderUtils.isRecurringInstance, not isRepeatTask, so a task that does
     * not repeat gets ALL here, while getTaskScope gives it NORMAL.
     */
    @JvmStatic
    fun getRepeatScope(task: Task2): RepeatEditScope {
        if (ReminderUtils.isRecurringInstance(task)) {
            return RepeatEditScope.CURRENT
        } else {
            return RepeatEditScope.ALL
        }
    }

    /**
     * Unlike resolveScopeWithDueSet, every repeating task gets the dialog here, including a first
     * instance.
     */
    @JvmStatic
    fun chooseEditScope(task: Task2, dueData: DueData, callback: Callback) {
        if (!task.isRepeatTask()) {
            callback.onScopeChosen(RepeatEditScope.NORMAL)
            return
        }
        // A repeating task's new date is asked for: this one, from this one on, or all.
        showUpdateDialog(listOf(RepeatEditScope.CURRENT, RepeatEditScope.FROM_CURRENT, RepeatEditScope.ALL),
                callback)
    }

    /**
     * first judge normal
     * content cleared -> all
     * repeat changed -> first repeat: all, otherwise from now
     * repeat not changed -> first repeat -> reminder changed? -> repeat dialog
     */
    @JvmStatic
    fun resolveScopeWithDueSet(task: Task2, dueDataSetResult: TaskDateDiff, callback: Callback) {
        // The order of checks decides the result: a cleared date wins over a repeat change, and a
        // first instance never sees the dialog. For example, a second instance with only its
        // reminder changed gets ALL without asking, while a second instance with only its date
        // moved gets the dialog.
        if (!task.isRepeatTask()) {
            callback.onScopeChosen(RepeatEditScope.NORMAL)
            return
        }

        if (dueDataSetResult.isContentCleared()) {
            callback.onScopeChosen(RepeatEditScope.ALL)
            return
        }
        // Computed once after the cleared-content check, because both the repeat-changed branch
        // and the next check need it.
        val firstInstance: Boolean = isFirstInstance(task)
        // A changed repeat rule on a later instance gives FROM_CURRENT, so earlier instances keep
        // the old rule.
        if (dueDataSetResult.isRepeatChanged()) {
            if (firstInstance) {
                callback.onScopeChosen(RepeatEditScope.ALL)
            } else {
                callback.onScopeChosen(RepeatEditScope.FROM_CURRENT)
            }
            return
        }
        if (firstInstance) {
            callback.onScopeChosen(RepeatEditScope.ALL)
            return
        }
        // Reached only for a later instance with the repeat rule unchanged; a reminder change
        // there goes to the whole series.
        if (dueDataSetResult.isReminderChanged()) {
            callback.onScopeChosen(RepeatEditScope.ALL)
            return
        }
        showUpdateDialog(listOf(RepeatEditScope.CURRENT, RepeatEditScope.FROM_CURRENT, RepeatEditScope.ALL),
                callback)
    }

    /**
     * Judge multiple tasks
     */
    @JvmStatic
    fun resolveListScopeWithDueSet(tasks: List<Task2>, dueDataSetResult: TaskDateDiff,
                                   callback: Callback) {
        // An empty list gives NORMAL. Several tasks give ALL for the whole batch without checking
        // whether each one repeats, so a mix of plain and repeating tasks also gets ALL.
        if (tasks.isEmpty()) {
            callback.onScopeChosen(RepeatEditScope.NORMAL)
            return
        }
        if (tasks.size > 1) {
            callback.onScopeChosen(RepeatEditScope.ALL)
            return
        }
        // From here the steps match resolveScopeWithDueSet for the single task.
        val task: Task2 = tasks[0]
        if (!task.isRepeatTask()) {
            callback.onScopeChosen(RepeatEditScope.NORMAL)
            return
        }
        if (dueDataSetResult.isContentCleared()) {
            callback.onScopeChosen(RepeatEditScope.ALL)
            return
        }
        val firstInstance: Boolean = isFirstInstance(task)
        if (dueDataSetResult.isRepeatChanged()) {
            if (firstInstance) {
                callback.onScopeChosen(RepeatEditScope.ALL)
            } else {
                callback.onScopeChosen(RepeatEditScope.FROM_CURRENT)
            }
            return
        }
        if (firstInstance) {
            callback.onScopeChosen(RepeatEditScope.ALL)
            return
        }
        if (dueDataSetResult.isReminderChanged()) {
            callback.onScopeChosen(RepeatEditScope.ALL)
            return
        }
        showUpdateDialog(listOf(RepeatEditScope.CURRENT, RepeatEditScope.FROM_CURRENT, RepeatEditScope.ALL),
                callback)
    }

    /**
     * Same steps for a single task as the date variant, minus the diff checks: a later instance of
     * a repeating task always gets the update dialog.
     */
    @JvmStatic
    fun resolveListScope(tasks: List<Task2>, callback: Callback) {
        if (tasks.isEmpty()) {
            callback.onScopeChosen(RepeatEditScope.NORMAL)
            return
        }
        if (tasks.size > 1) {
            callback.onScopeChosen(RepeatEditScope.ALL)
            return
        }
        val task: Task2 = tasks[0]
        if (!task.isRepeatTask()) {
            callback.onScopeChosen(RepeatEditScope.NORMAL)
            return
        }
        if (isFirstInstance(task)) {
            callback.onScopeChosen(RepeatEditScope.ALL)
            return
        }
        showUpdateDialog(listOf(RepeatEditScope.CURRENT, RepeatEditScope.FROM_CURRENT, RepeatEditScope.ALL),
                callback)
    }

    /**
     * Like resolveListScope, but a later instance gets CURRENT directly instead of a dialog.
     */
    @JvmStatic
    fun resolveFirstTaskScope(tasks: List<Task2>, callback: Callback) {
        if (tasks.isEmpty()) {
            callback.onScopeChosen(RepeatEditScope.NORMAL)
            return
        }
        if (tasks.size > 1) {
            callback.onScopeChosen(RepeatEditScope.ALL)
            return
        }
        val task: Task2 = tasks[0]
        if (!task.isRepeatTask()) {
            callback.onScopeChosen(RepeatEditScope.NORMAL)
            return
        }
        if (isFirstInstance(task)) {
            callback.onScopeChosen(RepeatEditScope.ALL)
            return
        }
        callback.onScopeChosen(RepeatEditScope.CURRENT)
    }

    /**
     * Never shows a dialog and ignores the first-instance check, so a single repeating task always
     * gets ALL.
     */
    @JvmStatic
    fun resolveListScopeSimple(tasks: List<Task2>, callback: Callback) {
        if (tasks.isEmpty()) {
            callback.onScopeChosen(RepeatEditScope.NORMAL)
            return
        }
        if (tasks.size > 1) {
            callback.onScopeChosen(RepeatEditScope.ALL)
            return
        }
        val task: Task2 = tasks[0]
        if (task.isRepeatTask()) {
            callback.onScopeChosen(RepeatEditScope.ALL)
        } else {
            callback.onScopeChosen(RepeatEditScope.NORMAL)
        }
    }

    /**
     * Same steps as resolveListScope for one task, but the dialog carries the delete title.
     */
    @JvmStatic
    fun resolveTaskScope(task: Task2, callback: Callback) {
        if (!task.isRepeatTask()) {
            callback.onScopeChosen(RepeatEditScope.NORMAL)
            return
        }
        if (isFirstInstance(task)) {
            callback.onScopeChosen(RepeatEditScope.ALL)
            return
        }
        showDeleteDialog(listOf(RepeatEditScope.CURRENT, RepeatEditScope.FROM_CURRENT, RepeatEditScope.ALL),
                callback)
    }

    /**
     * Same list rules as resolveListScope, ending in the delete dialog instead of the update
     * dialog.
     */
    @JvmStatic
    fun resolveListScopeWithDelete(tasks: List<Task2>, callback: Callback) {
        if (tasks.isEmpty()) {
            callback.onScopeChosen(RepeatEditScope.NORMAL)
            return
        }
        if (tasks.size > 1) {
            callback.onScopeChosen(RepeatEditScope.ALL)
            return
        }
        val task: Task2 = tasks[0]
        if (!task.isRepeatTask()) {
            callback.onScopeChosen(RepeatEditScope.NORMAL)
            return
        }
        if (isFirstInstance(task)) {
            callback.onScopeChosen(RepeatEditScope.ALL)
            return
        }
        showDeleteDialog(listOf(RepeatEditScope.CURRENT, RepeatEditScope.FROM_CURRENT, RepeatEditScope.ALL),
                callback)
    }

    /**
     * A first instance of a repeating task returns NORMAL here, not ALL; only later instances get
     * CURRENT.
     */
    @JvmStatic
    fun getSingleTaskScope(task: Task2): RepeatEditScope {
        if (task.isRepeatTask() && !isFirstInstance(task)) {
            return RepeatEditScope.CURRENT
        }
        return RepeatEditScope.NORMAL
    }

    /**
     * For a repeating task this uses ReminderUtils.isRecurringInstance, whereas getSingleTaskScope
     * uses isFirstInstance, so the two can disagree on the same task.
     */
    @JvmStatic
    fun getTaskScope(task: Task2): RepeatEditScope {
        if (task.isRepeatTask()) {
            if (ReminderUtils.isRecurringInstance(task)) {
                return RepeatEditScope.CURRENT
            } else {
                return RepeatEditScope.ALL
            }
        } else {
            return RepeatEditScope.NORMAL
        }
    }

    // Tasks that are not recurring instances count as the first instance.
    @JvmStatic
    fun isFirstInstance(task: Task2): Boolean {
        // A RecurringTask answers by isFirstRecursion; every other Task2 reaches the final return.
        if (task is RecurringTask) {
            return task.isFirstRecursion()
        }
        return true
    }

    /**
     * Differs from showUpdateDialog only in the title string resource.
     */
    private fun showDeleteDialog(scopes: List<RepeatEditScope>, callback: Callback) {
        val title = callback.getActivity().getString(string.delete_repeat_task)
        showRepeatDialog(title, toTextIds(scopes), scopes, callback)
    }

    @JvmStatic
    fun showUpdateDialog(scopes: List<RepeatEditScope>, callback: Callback) {
        // Public, so callers can pass a shorter scope list; each scope in it still needs a label
        // in repeatLabelIds.
        val title = callback.getActivity().getString(string.update_repeat_task)
        showRepeatDialog(title, toTextIds(scopes), scopes, callback)
    }

    /**
     * The result lines up index for index with scopes, which showRepeatDialog relies on when it
     * maps a selected position back to a scope.
     */
    private fun toTextIds(scopes: List<RepeatEditScope>): List<Int> {
        val labels = ArrayList<Int>()
        for (scope in scopes) {
            labels.add(repeatLabelIds[scope]!!)
        }
        return labels
    }

    /**
     * The listener is attached before the dialog is shown, so a selection or cancel can always
     * reach the callback. The "show" analytics event is sent right after showDialog.
     */
    private fun showRepeatDialog(title: String, ids: List<Int>, scopes: List<RepeatEditScope>, callback: Callback) {
        val activity = callback.getActivity()
        val repeatEditDialog = RepeatEditDialog.Builder.create(title, ids)
        repeatEditDialog.listener = object : RepeatEditDialog.ItemSelectListener {
            override fun onItemSelected(position: Int) {
                // position indexes the scopes list passed in, which matches the ids list the
                // dialog was built from. Choosing the second row of [CURRENT, FROM_CURRENT, ALL]
                // gives FROM_CURRENT.
                val scope = scopes[position]
                callback.onScopeChosen(scope)
                AnalyticsHelper.getAnalyticsDispatcher().sendEvent("edit_repeat", RepeatEditHelper.getScopeName(scope))
            }

            override fun onCancel() {
                // A cancel is still reported through onScopeChosen, as CANCEL, so callers waiting
                // on the callback can tell a dismissal from a choice.
                callback.onScopeChosen(RepeatEditScope.CANCEL)
                AnalyticsHelper.getAnalyticsDispatcher().sendEvent("edit_repeat", "cancel")
            }
        }
        FragmentDialogUtils.showDialog(repeatEditDialog, activity.getFragmentManager(), "Repeat Edit")
        AnalyticsHelper.getAnalyticsDispatcher().sendEvent("edit_repeat", "show")
    }

    /**
     * These names are analytics labels. NORMAL, CANCEL and any other scope map to UNKNOWN, though
     * showRepeatDialog calls this only for scopes from its dialog list.
     */
    @JvmStatic
    fun getScopeName(scope: RepeatEditScope): String {
        when (scope) {
            RepeatEditScope.ALL -> return "all_currence"
            RepeatEditScope.FROM_CURRENT -> return "future_currence"
            RepeatEditScope.CURRENT -> return "this_currence"
            else -> return "UNKNOWN"
        }
    }
}
