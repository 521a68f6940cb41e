package com.torrazo.richclient;

import com.magic.java.elemnts.DotNetToJavaOperandHelper;
import com.torrazo.MgArrayList;
import com.torrazo.richclient.commands.ClientToServer.ClientOriginatedCommand;
import com.torrazo.richclient.commands.IClientCommand;
import com.torrazo.richclient.commands.IClientTargetedCommand;
import com.torrazo.richclient.commands.ServerToClient.AbortCommand;
import com.torrazo.richclient.commands.ServerToClient.ResultCommand;
import com.torrazo.richclient.commands.ServerToClient.VerifyCommand;
import com.torrazo.richclient.commands.ServerToClient.XMLBasedCommandBuilder;
import com.torrazo.richclient.rt.IResultValue;
import com.torrazo.richclient.tasks.MGDataCollection;
import com.torrazo.richclient.tasks.Task;

/**
 * Holds the commands of one message, either parsed from the server or queued to send. The list
 * order decides the execution order.
 */
public class CommandsTable {

	private MgArrayList<IClientCommand> _cmds = new MgArrayList<IClientCommand>();
	private int _iterationIdx;

	public final void fillData() throws Exception {

		boolean loop;

		do {
			// Keeps reading while each tag is a command. The first other tag, or the end of input,
			// stops the loop.
			loop = initInnerObjects(ClientManager.getInstance().getParser().getNextTag());
		} while (loop);

	}

	/**
	 * Returns true only when a "command" tag was consumed, so the caller goes on reading.
	 */
	private boolean initInnerObjects(String foundTagName) throws Exception {
		boolean stopLooping;

		if (foundTagName == null)
			stopLooping = false;
		else if (foundTagName.equals("command")) {
			IClientCommand cmd = (new XMLBasedCommandBuilder()).fillData();
			cmd = DotNetToJavaOperandHelper.as(IClientTargetedCommand.class, cmd);
			// Commands that replace the window run at once with a null result and are never
			// queued.
			if (((IClientTargetedCommand)cmd).getWillReplaceWindow())
				((IClientTargetedCommand)cmd).execute(null);
			else
				_cmds.add(cmd);
			stopLooping = true;
		} else
			stopLooping = false;

		return stopLooping;
	}

	public void RemoveCommand(int Index) {		
		_cmds.remove(Index);
	}

	public void execute(IResultValue res) throws Exception {
		IClientCommand cmdBase;
		
		// The frame is read before it is incremented, so this batch is stamped with the current
		// value.
		int currFrame = ClientManager.getInstance().getCmdFrame();
		ClientManager.getInstance().add1toCmdFrame();		
		/* Handle blocking commands
		   All commands will be executed until first blocking command including. The rest of the commands in the list will be transferred to the frame stack	*/
		int blockI = -1; // index of first blocking command		
		// find any blocking command		
		for (int i = 0; i < getSize(); i++) {
			cmdBase = DotNetToJavaOperandHelper.as(IClientTargetedCommand.class, getCmd(i));
			// Records only the first blocking command. Later ResultCommands are moved in front of
			// it so they still run in this frame.
			if (((IClientTargetedCommand)cmdBase).getIsBlocking() && blockI == -1)
				blockI = i;			
			else if (cmdBase instanceof ResultCommand && blockI != -1){
				// Inserting at blockI shifts the original entry from i to i+1. For example, [A,
				// B(blocking), C, R] becomes [A, R, B, C, R], then index 4 is removed, giving [A,
				// R, B, C].
				_cmds.add(blockI,cmdBase);
				RemoveCommand(i + 1);
			}
		}
		// Commands after the first blocking command are moved to the unframed commands
		for (int i = 0; i < getSize(); i++) {
			cmdBase = getCmd(i);
			cmdBase = DotNetToJavaOperandHelper.as(IClientTargetedCommand.class, cmdBase);
			((IClientTargetedCommand)cmdBase).setFrame(currFrame);
			// Commands after the first blocking one go to the unframed list and are not stamped
			// with currFrame. Truncating leaves the blocking command last.
			if (((IClientTargetedCommand)cmdBase).getIsBlocking()) {
				for (int j = i + 1; j < getSize(); j++) {
					ClientManager.getInstance().addUnframedCmd(getCmd(j));
				}
				_cmds.setSize(i + 1);	
				break;
			}
		}	

		// Handle commands
		// Execute the commands that should be executed and save all the rest
		
		while (getSize() > 0) {									// Will get out of loop after all relevant commands were executed
			// A null result means no command of this frame remains. Commands of other frames stay
			// in the table.
			cmdBase = extractCmd(currFrame);	
			cmdBase = DotNetToJavaOperandHelper.as(IClientTargetedCommand.class, cmdBase);
			if (cmdBase == null)
				break;
			else if (((IClientTargetedCommand)cmdBase).getShouldExecute())
					((IClientTargetedCommand)cmdBase).execute(res);
					
			else
				ClientManager.getInstance().addCommandsExecutedAfterTaskStarted(cmdBase);
		}
	}

	/**
	 * Picks the next command of the frame in priority order: an abort, or a verify of its
	 * descendant; then a verify of an existing task; then the first command of the frame.
	 * _iterationIdx survives between calls, so the abort scan resumes where it stopped.
	 */
	public IClientCommand extractCmd(int frame) {
		int size = getSize();
		IClientCommand cmdBase, cmd;

		if (size == 0)
			return null;
		// Step - Execute first task end
		if (_iterationIdx >= size) // Could happen after some object were deleted
			_iterationIdx = 0; // If we needed to handle all commands again
		int iterEnd = _iterationIdx;
		while (_iterationIdx < size) {
			AbortCommand abortCmd = DotNetToJavaOperandHelper.as(AbortCommand.class, getCmd(_iterationIdx));
			cmdBase = abortCmd;
			if (cmdBase != null) {
				// Tags starting with "-" are never treated as aborts.
				if (!((IClientTargetedCommand)cmdBase).getTaskTag().startsWith("-")) {
					// Task tags starting with "-" are skipped.
					if (((IClientTargetedCommand)cmdBase).getFrame() == frame) {
						// Look for verify command of descendent
						for (int j = 0; j < _iterationIdx; j++) {
							VerifyCommand verifyCommand = DotNetToJavaOperandHelper.as(VerifyCommand.class, getCmd(j));
							cmdBase = verifyCommand;
							if (cmdBase != null) {
								if (((IClientTargetedCommand)cmdBase).getFrame() == frame){
								Task descendentTask = MGDataCollection.getInstance().GetTaskByID(((IClientTargetedCommand)cmdBase).getTaskTag());
								Task abortTask = MGDataCollection.getInstance().GetTaskByID((((IClientTargetedCommand)abortCmd).getTaskTag()));

								if (descendentTask != null && descendentTask.isDescendentOf(abortTask)) {
									RemoveCommand(j);
									// Removing j, which is below _iterationIdx, shifts the abort
									// down one place. The index follows it so the next call finds
									// it again.
									_iterationIdx--;
									return verifyCommand;
								}
								}
							}
						}
						RemoveCommand(_iterationIdx);
						size = getSize();
						// remove the start command of the aborted task
						int j = 0;
						// Drops the first command whose tag is "-" followed by the abort tag.
						// For example, "-5" matches abort tag "5".
						while (j < size) {

							String tid = ((IClientTargetedCommand)getCmd(j)).getTaskTag();
							if (tid != null) {
								if (tid.startsWith("-") && tid.substring(1).equals(((IClientTargetedCommand)abortCmd).getTaskTag()))
									break;
							}
							j++;
						}
						if (j < size)
							RemoveCommand(j);
						cmdBase = abortCmd;
						return cmdBase;
					}
				}
			}
			_iterationIdx++;
		}

		// Step - return first verify and remove from list
		for (int j = 0; j < size; j++) {
			VerifyCommand verifyCommand = DotNetToJavaOperandHelper.as(VerifyCommand.class, getCmd(j));
			if (verifyCommand != null) {
				if (verifyCommand.getFrame() == frame) {
					// A verify is returned only while its task still exists. Otherwise it stays in
					// the table.
					if (MGDataCollection.getInstance().GetTaskByID(verifyCommand.getTaskTag()) != null) {
						RemoveCommand(j);
						cmdBase = verifyCommand;
						return cmdBase;
					}
				}
			}
		}

		// Fallback: the first command of this frame, in list order.
		_iterationIdx = 0;
		while (_iterationIdx < size) {
			cmd = getCmd(_iterationIdx);
			cmd = DotNetToJavaOperandHelper.as(IClientTargetedCommand.class, cmd);
			if (((IClientTargetedCommand)cmd).getFrame() == frame) {
				RemoveCommand(_iterationIdx);
				cmdBase = cmd;
				return cmdBase;
			}
			_iterationIdx++;
		}
		cmdBase = null;
		return cmdBase;
	}

	public IClientCommand getCmd(int idx) {
		return _cmds.get(idx);
	}

	// #region buildXML
	public final void buildXML(StringBuilder message) {

		for (int i = 0; i < _cmds.size(); i++) {
			// Every queued command must be a ClientOriginatedCommand, or the cast throws. The
			// table is cleared after serializing.
			ClientOriginatedCommand cmd = (ClientOriginatedCommand) _cmds.get(i);
			message.append(cmd.serialize());
		}

		clear();
	}

	public final void add(IClientCommand cmd) {
		_cmds.add(cmd);		
	}

	public IClientCommand extractCommand(int commandIndex) {
		IClientCommand cmd = getCmd(commandIndex);
		_cmds.remove(commandIndex);		
		return cmd;
	}

	// #endregion buildXML

	public void clear() {
		_cmds.clear();
	}

	public final int getSize() {
		return _cmds.size();
	}

}
