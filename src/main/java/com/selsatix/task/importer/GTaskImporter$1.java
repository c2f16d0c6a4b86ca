package com.selsatix.task.importer;

import com.selsatix.task.data.Project;
import com.selsatix.task.profile.AsyncTaskRunner;

import java.util.HashMap;
import java.util.List;

final class GTaskImporter$1 implements AsyncTaskRunner.Callback {

	final GTaskImporter importer;

	final List projects;

	GTaskImporter$1(GTaskImporter importer, List projects) {
		this.importer = importer;
		this.projects = projects;
	}

	@Override
	public final Object call() {
		HashMap projectsWithId = new HashMap<>();
		// The map key is the provider list ID, read before addProject, so tasks can be matched by
		// their LIST_ID.
		for (Project project: (List<Project>) projects) {
			long id = project.projectId;
			importer.dataService.createProject(project);
			projectsWithId.put(id, project);
		}
		return projectsWithId;
	}
}
