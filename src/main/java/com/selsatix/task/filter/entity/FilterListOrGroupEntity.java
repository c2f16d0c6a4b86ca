/*
 * Describes a filter condition on lists and list groups. The selected list sids are in the
 * inherited mValue and the group sids are in mGroupSids. getValidProject resolves both into
 * Project objects for the current user, adds the calendar entry when it is selected and enabled,
 * and sorts the result by sortOrder. The title, the description and hasMultipleValue all work from
 * that resolved list. toParseConditionModel works from the raw sids instead. getValidStatus
 * reports whether either selection still resolves to anything.
 */
package com.selsatix.task.filter.entity;

import com.selsatix.task.SelsaTixApplicationBase;
import com.selsatix.task.duedate.PreferencesHelper;
import com.selsatix.task.data.Project;
import com.selsatix.task.filter.data.model.ConditionModel;
import com.selsatix.task.filter.data.model.GroupConditionModel;
import com.selsatix.task.filter.data.model.ListConditionModel;
import com.selsatix.task.filter.data.model.ListOrGroupConditionModel;
import com.selsatix.task.service.TaskService2;
import com.selsatix.task.service.ProjectService;
import com.selsatix.task.resources.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FilterListOrGroupEntity extends FilterItemBaseEntity {
	/**
	 * Group sids are stored as given by setGroupSids and are not copied; the field may be null,
	 * and every reader checks for null and empty.
	 */
	private List<String> mGroupSids;
	private String STR_NAME;
	
	public FilterListOrGroupEntity() {
		super();
		mType = 0;
		STR_NAME = res.getString(R.string.list);
	}
	
	@Override
	public boolean hasMultipleValue() {
		List<Project> validProject = getValidProject();
		// Counts resolved projects rather than raw sids, so sids that no longer resolve do not
		// make the condition multi-valued.
		return validProject.size() > 1;
	}

	@Override
	public String getCategoryName() {
		return STR_NAME;
	}

	public List<String> getGroupSids() {
		return mGroupSids;
	}

	public void setGroupSids(List<String> groupSids) {
		this.mGroupSids = groupSids;
	}

	@Override
	public String getTitle() {
		List<Project> validProject = getValidProject();
		StringBuilder titleBuilder = new StringBuilder(1000);
		buildTitle(validProject, titleBuilder, STR_OR);
		return titleBuilder.toString();
	}
	
	@Override
	public String getDescription() {
		List<Project> validProject = getValidProject();
		// Beyond three projects, only the first three names are shown, plus the remaining count;
		// for example, five projects pass their first three names and "2".
		if (validProject.size() > 3) {
			return SelsaTixApplicationBase.getInstance().getString(R.string.project_filter_description, 
					validProject.get(0).getDisplayName(), validProject.get(1).getDisplayName(), 
					validProject.get(2).getDisplayName(), (validProject.size() - 3) + "");
		} else {
			StringBuilder titleBuilder = new StringBuilder(1000);
			// With three or fewer projects, all names are joined with commas, for example "A, B,
			// C".
			buildTitle(validProject, titleBuilder, ",");
			
			return titleBuilder.toString();
		}
	}

	/**
	 * Puts the separator and a space between names but not after the last one; an empty list
	 * leaves the builder untouched.
	 */
	private void buildTitle(List<Project> validProject, StringBuilder titleBuilder, String andOr) {
		if (validProject.size() > 0) {
			for (int i = 0; i < validProject.size(); i++) {
				titleBuilder.append(validProject.get(i).getDisplayName());
				if (i < validProject.size() - 1) {
					titleBuilder.append(andOr);
					titleBuilder.append(" ");
				}
			}
		}
	}

	/**
	 * Lists come first, then group projects, then the calendar entry; that order matters because
	 * the sort below keeps it for equal sortOrder values.
	 */
	private List<Project> getValidProject() {
		List<Project> projectList = new ArrayList<Project>();

		projectList.addAll(getProjects());
		projectList.addAll(getSubProjects());
		Project project = getCalendarProject();
		if (project != null) {
			projectList.add(project);
		}

		// The comparison uses branches instead of subtracting, which would overflow against the
		// calendar entry's Long.MAX_VALUE. Collections.sort is stable, so ties keep their
		// insertion order.
		Collections.sort(projectList, new Comparator<Project>() {

			@Override
			public int compare(Project lhs, Project rhs) {
				if (lhs.sortOrder > rhs.sortOrder) {
					return 1;
				} else if (lhs.sortOrder < rhs.sortOrder) {
					return -1;
				} else {
					return 0;
				}
			}
		});

		return projectList;
	}

	private Project getCalendarProject() {
		// The calendar entry appears only while the calendar list tab preference is on, even if
		// its sid is stored in mValue.
		if (!PreferencesHelper.getInstance().isCalendarListTabEnabled()) {
			return null;
		}

		if (mValue != null && mValue
				.contains("Calendar5959a2259161d16d23a4f272")) {
			Project project = new Project("Calendar5959a2259161d16d23a4f272");
			project.name = SelsaTixApplicationBase.getInstance().getString(R.string.calendar_list_label);
			// make it at last
			project.sortOrder = Long.MAX_VALUE;
			return project;
		}
		return null;
	}
	
	private List<Project> getProjects() {
		// The user id passed to the service is the current user's title field.
		String userId = SelsaTixApplicationBase.getInstance().getAccountManager().getCurrentUser().title;
		ProjectService projectService = SelsaTixApplicationBase.getInstance().getProjectService();
		
		List<Project> list = new ArrayList<Project>();
		if (mValue != null && mValue.size() > 0) {
			for (int i = 0; i < mValue.size(); i++) {
				Project project = projectService.getProjectBySid(mValue.get(i), userId);
				// Sids that return no project, or a project whose syncStatus is not 0, are skipped
				// without any error.
				if (project != null && project.syncStatus == 0)
				list.add(project);
			}
		}
		return list;
	}
	
	private List<Project> getSubProjects() {
		List<Project> projectList = new ArrayList<Project>();
		
		TaskService2 taskService = new TaskService2();
		String userId = SelsaTixApplicationBase.getInstance().getAccountManager().getCurrentUser().title;
		ProjectService projectService = SelsaTixApplicationBase.getInstance().getProjectService();
		if (mGroupSids != null && mGroupSids.size() > 0) {
			for (String sid : mGroupSids) {
				// A group sid contributes only when getTaskBySid returns something for it; if so,
				// every project the service lists under that group is added.
				if (taskService.getTaskBySid(userId, sid) != null) {
					List<Project> list = projectService.getProjectsByGroupSid(sid, userId);
					if (list != null && list.size() > 0) {
						projectList.addAll(list);
					}
				}
			}
		}
		
		return projectList;
	}
	
	@Override
	public ConditionModel toParseConditionModel(Integer conditionType) {
		ListOrGroupConditionModel listOrGroupConditionModel = new ListOrGroupConditionModel();
		ListConditionModel listConditionModel = new ListConditionModel();
		GroupConditionModel groupConditionModel = new GroupConditionModel();
		listOrGroupConditionModel.conditionType = conditionType;
		// Only the outer model carries conditionType; the nested list and group models leave it
		// null.
		listConditionModel.conditionType = null;
		groupConditionModel.conditionType = null;
		if (mValue != null && mValue.size() > 0) {
			listConditionModel.conditionOrList = new ArrayList<>();
			for (String string : mValue) {
				listConditionModel.conditionOrList.add(string);
			}
		}
		if (mGroupSids != null && mGroupSids.size() > 0) {
			groupConditionModel.conditionOrList = new ArrayList<>();
			for (String groupSid : mGroupSids) {
				groupConditionModel.conditionOrList.add(groupSid);
			}
		}
		// The outer list is always created, but a child is added only when it has sids, so with no
		// sids the model holds an empty list.
		listOrGroupConditionModel.conditionOrList = new ArrayList<>();
		if (listConditionModel.conditionOrList != null && listConditionModel.conditionOrList.size() > 0) {
			listOrGroupConditionModel.conditionOrList.add(listConditionModel);
		}
		if (groupConditionModel.conditionOrList != null && groupConditionModel.conditionOrList.size() > 0) {
			listOrGroupConditionModel.conditionOrList.add(groupConditionModel);
		}
		
		return listOrGroupConditionModel;
	}
	
	public Project getDefaultProject() {
		String userId = SelsaTixApplicationBase.getInstance().getAccountManager().getCurrentUser().title;
		ProjectService projectService = SelsaTixApplicationBase.getInstance().getProjectService();
		
		// Keyed by sid, and list sids are filled first, so a group project with an already present
		// sid does not replace the list entry.
		Map<String, Project> projectMap = new HashMap<String, Project>();
		if (getValue() != null && getValue().size() > 0) {
			for (String sid : getValue()) {
				Project project = projectService.getProjectBySid(sid, userId);
				if (project != null && project.syncStatus == 0) {
					projectMap.put(project.sid, project);
				}
			}
		}
		
		if (getGroupSids() != null && getGroupSids().size() > 0) {
			for (String sid : getGroupSids()) {
				List<Project> list = projectService.getProjectsByGroupSid(sid, userId);
				if (list != null && list.size() > 0) {
					for (Project project : list) {
						if (!projectMap.containsKey(project.sid)) {
							projectMap.put(project.sid, project);
						}
					}
				}
			}
		}
		
		Project defaultProject = null;
		if (projectMap.size() > 0) {
			Collection<Project> projectList = projectMap.values();
			// Non-multi-user projects win over multi-user ones, and within each kind the lowest
			// sortOrder wins. For example, if the values are a multi-user project with order 1 and
			// a plain project with order 5, the result is the order 5 project. On equal sortOrder,
			// the first project the HashMap yields is kept.
			for (Project project : projectList) {
				if (defaultProject == null) {
					defaultProject = project;
				}
				
				if (defaultProject.isMultiUser() && project.isMultiUser()) {
					if (project.sortOrder < defaultProject.sortOrder) {
						defaultProject = project;
					}
				} else if (defaultProject.isMultiUser() && !project.isMultiUser()) {
					defaultProject = project;
				} else if (!defaultProject.isMultiUser() && !project.isMultiUser()) {
					if (project.sortOrder < defaultProject.sortOrder) {
						defaultProject = project;
					}
				}
			}
		}
		// When nothing resolved, or only multi-user projects did, the result is the service's
		// default project for the user.
		if (defaultProject == null || defaultProject.isMultiUser()) {
			defaultProject = projectService.getDefaultProject(userId);
		}
		
		return defaultProject;
	}

	@Override
	public int getValidStatus() {
		boolean listInvalid = false;
		boolean groupInvalid = false;
		// The list part counts as invalid only when sids were given but none resolve and no
		// calendar entry applies.
		if (mValue != null && mValue.size() > 0) {
			if (getProjects().isEmpty() && getCalendarProject() == null) {
				listInvalid = true;
			}
		}
		
		if (mGroupSids != null && mGroupSids.size() > 0 && getSubProjects().isEmpty()) {
			groupInvalid = true;
		}

		if (listInvalid && groupInvalid) {
			return ValidStatus.PROJECT_INVALID;
		}

		// an invalid part only counts when the other part is empty
		if ((mGroupSids == null || mGroupSids.size() == 0) && listInvalid) {
			return ValidStatus.PROJECT_INVALID;
		}
		// With valid lists and invalid groups, the result is VALID; it becomes GROUP_INVALID only
		// when there are no list sids at all.
		if ((mValue == null || mValue.size() == 0) && groupInvalid) {
			return ValidStatus.GROUP_INVALID;
		}

		return ValidStatus.VALID;
	}

	@Override
	public String getAnalyticsName() {
		return "list";
	}
}
