package com.torrazo.richclient.commands.ServerToClient;

import com.torrazo.richclient.commands.ClientToServer.ClientOriginatedCommand;
import com.torrazo.richclient.commands.IClientTargetedCommand;
import com.torrazo.richclient.tasks.MGDataCollection;
import com.torrazo.richclient.tasks.Task;
import com.torrazo.util.Xml.XmlParser;

/**
 * What server commands share: the frame, the task (taskid attribute) and the default flags
 * (runs in its frame, does not block the frame, does not replace the window).
 */
public abstract class ClientTargetedCommandBase implements IClientTargetedCommand {
	private int _frame;
	private String _taskTag;

	public boolean getWillReplaceWindow() {
		return false;
	}

	public boolean getIsBlocking() {
		return false;
	}

	public boolean getShouldExecute() {
		return true;
	}

	public void setFrame(int frame) {
		_frame = frame;
	}

	public int getFrame() {
		return _frame;
	}

	public String getTaskTag() {
		return _taskTag;
	}

	/**
	 * Takes the task id; the type was read by the builder, other names belong to the subclasses.
	 */
	public void handleAttribute(String name, String value) {
		if (name.equals("taskid"))
			_taskTag = XmlParser.unescape(value);
	}

	/**
	 * The command's task, or null when it is not (or no longer) there.
	 */
	protected Task getTask() {
		return MGDataCollection.getInstance().GetTaskByID(_taskTag);
	}

	/**
	 * Runs the command through the dataview manager of the command's task, if it is there.
	 */
	protected void executeDataviewCommand(ClientOriginatedCommand command) throws Exception {
		Task task = getTask();
		if (task != null)
			task.getDataviewManager().execute(command);
	}
}
