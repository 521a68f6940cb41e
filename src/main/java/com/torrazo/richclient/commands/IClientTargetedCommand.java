package com.torrazo.richclient.commands;

import com.torrazo.richclient.rt.IResultValue;

/**
 * A command that the server sends to the client, read from a &lt;command .../&gt; element and run
 * in its frame by CommandsTable.
 */
public interface IClientTargetedCommand extends IClientCommand {
	boolean getWillReplaceWindow();

	void execute(IResultValue res) throws Exception;

	boolean getIsBlocking();

	void setFrame(int frame);

	int getFrame();

	boolean getShouldExecute();

	String getTaskTag();

	void handleAttribute(String name, String value);
}
