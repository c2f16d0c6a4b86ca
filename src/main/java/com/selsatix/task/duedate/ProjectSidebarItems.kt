package com.selsatix.task.duedate

import com.selsatix.task.SelsaTixApplicationBase
import com.selsatix.task.data.Project
import com.selsatix.task.data.ProjectGroup2
import com.selsatix.task.data.SidebarNode
import com.selsatix.task.service.TaskService2
import com.selsatix.task.utils.SpecialListIds
import com.selsatix.task.resources.R.string

class ProjectSidebarItems : SpecialListFactory() {
    companion object {
        @JvmStatic
        fun buildProjectNodes(): List<SidebarNode?> {
            // Order of the result: inbox, then the basic items, then the closed group if there is
            // one.
            val result: MutableList<SidebarNode?> = ArrayList()
            val user = SelsaTixApplicationBase.getInstance().accountManager.currentUser
            val projects: MutableList<Project> = SelsaTixApplicationBase.getInstance()
                .projectService
                .getAllProjectsByUserId(user.title)
            val projectGroups = TaskService2().getTasksByProject(user.title)

            // Add inbox firstly
            val inboxProject = findInbox(projects)!!
            // The inbox must be in the list, or the !! above throws.
            result.add(toNode(inboxProject))
            // Removed here so createSelectableItems and the closed-project loop do not list the
            // inbox again. Each folder gets its row that opens all its tasks.
            projects.remove(inboxProject)
            result.addAll(SidebarNode.createSelectableItems(projects, projectGroups))

            // Add closed project group
            val closedGroup = ProjectGroup2()
            closedGroup.projectId = SpecialListIds.closedId
            closedGroup.sid = "_special_id_closed"
            // The closed group starts folded.
            closedGroup.isFolded = true
            val closedGroupNode = SidebarNode(closedGroup, 17,
                SelsaTixApplicationBase.getInstance().getString(string.show_closed_project))
            // Closed projects are moved under the folded group node
            var added = 0
            for (project in projects) {
                if (project.isClosed) {
                    added += 1
                    // The node holds a copy under the closed group's sid: the service returns the
                    // session's cached Project, whose shareId is the list's stored folder.
                    val closedProject = Project(project.projectId, project.sid, project.userId,
                        project.name, project.color, project.sortOrder, project.sortType, project.kind,
                        project.showInAll, project.muted, project.userCount, project.createdTime,
                        project.modifiedTime, project.folderId, project.syncStatus, project.status,
                        project.closed, project.needPullTasks, closedGroup.sid)
                    closedGroupNode.addChild(SidebarNode(closedProject, 25, closedProject.displayName))
                }
            }
            // The closed group is left out when no project is closed, so it never appears empty.
            if (added > 0) {
                result.add(closedGroupNode)
            }
            return result
        }
    }
}
