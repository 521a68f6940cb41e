package com.torrazo.richclient.local.application;

import com.torrazo.unipaas.management.tasks.TaskDefinitionId;
import com.torrazo.unipaas.management.tasks.TaskDefinitionIdTableSaxHandler;

import java.nio.charset.StandardCharsets;
import java.util.HashSet;

/**
 * The programs and tasks that can run without the server (offline).
 */
public class TaskDefinitionIdsManager {
	private final HashSet<TaskDefinitionId> offlineTasks = new HashSet<TaskDefinitionId>();

	public boolean isOfflineTask(TaskDefinitionId taskDefinitionId) {
		return offlineTasks.contains(taskDefinitionId);
	}

	/** Takes the taskDefinitionId elements of the XML. */
	void fillData(String xml) {
		new TaskDefinitionIdTableSaxHandler(offlineTasks::add).parse(xml.getBytes(StandardCharsets.UTF_8));
	}

	void clear() {
		offlineTasks.clear();
	}
}
