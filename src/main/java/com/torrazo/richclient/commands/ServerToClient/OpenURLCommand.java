package com.torrazo.richclient.commands.ServerToClient;

import com.torrazo.richclient.ClientManager;
import com.torrazo.richclient.rt.IResultValue;
import com.torrazo.richclient.tasks.MGDataCollection;
import com.torrazo.richclient.tasks.OpeningTaskDetails;

/**
 * Opens the task of the &lt;taskxml&gt; that follows the command in a window of its own (a new
 * MGData). It blocks its frame: the commands after it run once the new task has started.
 */
public class OpenURLCommand extends ClientTargetedCommandBase {
	private String _newTaskXML;

	public void setNewTaskXML(String newTaskXML) {
		_newTaskXML = newTaskXML;
	}

	@Override
	public boolean getIsBlocking() {
		return true;
	}

	public void execute(IResultValue res) throws Exception {
		ClientManager.getInstance().processResponse(_newTaskXML, MGDataCollection.getInstance().getSize(),
				new OpeningTaskDetails(), res);
	}
}
