/*
 * Builds the flat list of sidebar nodes for the built-in smart lists, followed by the current
 * user's custom filters. Each built-in list is a ChecklistGroup with a special task id and group
 * name, wrapped in a type 9 node. The calendar entry depends on a preference, and the trash entry
 * is collapsed. A data-less type 7 node and a type 19 label then precede one type 21 node per
 * filter, and a type 20 "add" node ends the list.
 */
package com.selsatix.task.duedate

import com.selsatix.task.SelsaTixApplicationBase
import com.selsatix.task.data.ChecklistGroup
import com.selsatix.task.data.Filter2
import com.selsatix.task.data.SidebarNode
import com.selsatix.task.res.R
import com.selsatix.task.utils.SpecialListIds
import java.util.ArrayList

class SmartProjectsLoader : SpecialListFactory() {
    /**
     * Each call builds a new list. Nodes appear in the order they are added, so moving a block
     * here changes its position in the result.
     */
    fun getSmartProjects(): ArrayList<SidebarNode> {
        val application = SelsaTixApplicationBase.getInstance()
        val items = ArrayList<SidebarNode>()

        var group = ChecklistGroup()
        group.setTaskId(SpecialListIds.ALL_LIST_ID)
        group.setGroupName("_special_id_all")
        val title = application.getString(R.string.widget_tasklist_all_label)
        items.add(SidebarNode(group, 9, title))

        group = ChecklistGroup()
        group.setTaskId(SpecialListIds.TODAY_LIST_ID)
        group.setGroupName("_special_id_today")
        val today = application.getString(R.string.project_name_today)
        items.add(SidebarNode(group, 9, today))

        group = ChecklistGroup()
        group.setTaskId(SpecialListIds.TOMORROW_ID)
        group.setGroupName("_special_id_tomorrow")
        val tomorrow = application.getString(R.string.date_tomorrow)
        items.add(SidebarNode(group, 9, tomorrow))

        group = ChecklistGroup()
        group.setTaskId(SpecialListIds.WEEK_ID)
        group.setGroupName("_special_id_week")
        val week = application.getString(R.string.project_name_week)
        items.add(SidebarNode(group, 9, week))

        group = ChecklistGroup()
        group.setTaskId(SpecialListIds.ASSIGNED_LIST_ID)
        group.setGroupName("_special_id_assigned_list")
        val assignedToMe = application.getString(R.string.assigned_to_me_list_label)
        items.add(SidebarNode(group, 9, assignedToMe))

        val settings = PreferencesHelper.getInstance()
        // With the calendar tab disabled, no calendar node is added and the completed entry
        // directly follows the assigned list.
        if (settings.isCalendarListTabEnabled()) {
            group = ChecklistGroup()
            group.setGroupName("_special_id_calendar_group")
            group.setTaskId(SpecialListIds.CALENDAR_GROUP_ID)
            val calendarGroupTitle = application.getString(R.string.events)
            items.add(SidebarNode(group, 9, calendarGroupTitle))
        }

        group = ChecklistGroup()
        group.setTaskId(SpecialListIds.COMPLETED_ID)
        group.setGroupName("_special_id_completed")
        val completed = application.getString(R.string.project_name_completed)
        items.add(SidebarNode(group, 9, completed))

        group = ChecklistGroup()
        group.setTaskId(SpecialListIds.TRASH_LIST_ID)
        group.setGroupName("_special_id_trash")
        val trash = application.getString(R.string.project_name_trash)
        val trashItem = SidebarNode(group, 9, trash)
        // Trash is the only built-in node collapsed before it is added.
        trashItem.collapse()
        items.add(trashItem)

        // This node carries no data and an empty title, unlike every node before it.
        items.add(SidebarNode(null, 7, ""))

        val userId = application.accountManager.currentUserId
        // Filters are fetched for whichever user is current at call time.
        val filters = filterService.getFilters(userId)

        val customSmartListLabel = application.getString(R.string.custom_smart_list)
        items.add(SidebarNode(null, 19, customSmartListLabel))

        // With no filters, the label is followed directly by the add node.
        for (filter in filters) {
            val name = filter.name
            items.add(SidebarNode(filter, 21, name))
        }

        val filter = Filter2()
        // This Filter2 is built here with id -1 rather than fetched from filterService.
        filter.id = -1L
        val add = application.getString(R.string.add_smart_list)
        items.add(SidebarNode(filter, 20, add))

        return items
    }
}
