package com.selsatix.task.importer;

import com.selsatix.task.data.Project;
import com.selsatix.task.data.Task2;
import com.selsatix.task.profile.AsyncTaskRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

final class GTaskImporter$2 implements AsyncTaskRunner.Callback {

	final GTaskImporter importer;

	final List tasks;

	final HashMap projectsById;

	GTaskImporter$2(GTaskImporter importer, List tasks,
			HashMap projectsById) {
		this.importer = importer;
		this.tasks = tasks;
		this.projectsById = projectsById;
	}

	@Override
	public final Object call() {
		HashMap map = projectsById;
		List tasks2 = tasks;
		List createdTasks = new ArrayList<>();
		GTaskImporter importer = this.importer;
		for (Task2 task: (List<Task2>) tasks2) {
			// A task whose list ID has no entry in the map is skipped. It is neither created nor
			// returned.
			Project project = (Project) map.get(task.getProjectId());
			if (project != null) {
				// The provider list ID is replaced with the stored project's id and sid before the
				// task is saved.
				task.setProjectId(project.projectId);
				task.setProjectSid(project.sid);
				importer.taskService.createTask(task);
				createdTasks.add(task);
			}
		}
		return createdTasks;
	}
}
