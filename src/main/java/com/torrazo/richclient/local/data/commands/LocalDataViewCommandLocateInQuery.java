/*
 * Runs an incremental locate over a query. It keeps a running search string in the local dataview
 * manager, updates it with each typed fragment, and uses LocalDataViewCommandIncrementalLocate to
 * find where the first match starts. From that position it fetches the first chunk. If nothing
 * matches, the string is shortened one character at a time until a match is found or the string is
 * empty.
 */
package com.torrazo.richclient.local.data.commands;

import com.magic.java.elemnts.DotNetToJavaStringHelper;
import com.torrazo.richclient.commands.ClientToServer.LocateQueryEventCommand;
import com.torrazo.richclient.local.data.gateways.GatewayResult;
import com.torrazo.richclient.util.ReturnResultBase;
import com.torrazo.util.StorageAttribute_Class;

public class LocalDataViewCommandLocateInQuery extends LocalDataViewCommandFetchFirstChunk {
	private boolean resetIncrementalSearch;
	int fldId;
	String searchString;
	LocateQueryEventCommand command;

	public int getFldId() {
		return fldId;
	}

	public void setFldId(int newFldId) {
		fldId = newFldId;
	}

	public String getSearchString() {
		return searchString;
	}

	public void setSearchString(String newSearchString) {
		searchString = newSearchString;
	}

	@Override
	public LocateQueryEventCommand getCommand() {
		return command;
	}

	public void setCommand(LocateQueryEventCommand newCommand) {
		command = newCommand;
	}

	public boolean getResetIncrementalSearch() {
		return resetIncrementalSearch;
	}

	public void setResetIncrementalSearch(boolean value) {
		resetIncrementalSearch = value;
	}

	public LocalDataViewCommandLocateInQuery(LocateQueryEventCommand command) {
		super(command);
		setUseFirstRecord(false);
		fldId = command.getFldId();
		searchString = command.getIncrmentalSearchString();
		setResetIncrementalSearch(command.getResetIncrementalSearch());
		this.command = command;
	}

	@Override
	public ReturnResultBase execute() throws Exception {

		ReturnResultBase result = new GatewayResult();

		// With a reset, the accumulated string is replaced by the typed text, or emptied when that
		// text begins with char 255.
		if (getResetIncrementalSearch()) {

			if (!DotNetToJavaStringHelper.isNullOrEmpty(getSearchString()) && ((int)getSearchString().charAt(0) == (char)255))
				getLocalDataviewManager().setIncrementalLocateString("");
			else
				getLocalDataviewManager().setIncrementalLocateString(getSearchString());
		}
		else {
			// a leading char 255 removes the last character from the IncrementalLocateString
			if (!DotNetToJavaStringHelper.isNullOrEmpty(getSearchString()) && ((int)getSearchString().charAt(0) == (char)255)) {

				// This guard stops substring from getting a negative end index when the string is
				// already empty; for example, "abc" becomes "ab".
				if (getLocalDataviewManager().getIncrementalLocateString().length() > 0) {
					int endIndex=getLocalDataviewManager().getIncrementalLocateString().length()-1;
					getLocalDataviewManager().setIncrementalLocateString(getLocalDataviewManager().getIncrementalLocateString().substring(0, endIndex));
				}
			}
			else {
				// For example, a stored "ab" plus the typed "c" gives "abc".
				String temp = getLocalDataviewManager().getIncrementalLocateString() + getSearchString();
				getLocalDataviewManager().setIncrementalLocateString(temp);
			}
		}

		// update the parameter that we use in executing the LocalDataViewCommandIncrementalLocate
		setSearchString(getLocalDataviewManager().getIncrementalLocateString());

		// For example, if "abx" finds no position, the loop retries with "ab"; if that matches, it
		// stops with startPosition set. When the string becomes empty, one locate is still tried
		// before the loop ends with startPosition possibly null.
		do {
			calculateStartPositionFromLocateInstructions(getSearchString());
			if (startPosition != null || getSearchString().isEmpty())
				break;
			setSearchString(getSearchString().substring(0, getSearchString().length() - 1)); //remove last char
		} while (!DotNetToJavaStringHelper.isNullOrEmpty(getSearchString()));

		// Only on a match does the first-chunk fetch run. The stored string is then cut back to
		// the prefix that matched, so the next keystroke extends that prefix. Otherwise the empty
		// GatewayResult is returned.
		if (startPosition != null) {
			result = super.execute();
			getLocalDataviewManager().setIncrementalLocateString(getSearchString());
			setCursorOffset(searchString);

		}

		return result;
	}

	/**
	 * The cursor moves only for ALPHA and UNICODE fields, and the offset is the length of the
	 * matched prefix, for example 2 for "ab". The field is taken from the task views' field list
	 * at index fldId.
	 */
	private void setCursorOffset(String searchString) {
		//set cursor offset in character fields
		StorageAttribute_Class.StorageAttribute storageAttribute = getTaskViews().getFields().get(fldId).getStorageAttribute();
		if (storageAttribute == StorageAttribute_Class.StorageAttribute.ALPHA || storageAttribute == StorageAttribute_Class.StorageAttribute.UNICODE) {

			getTask().locateQuery.Offset(searchString.length());
		}
	}

	/**
	 * A separate locate command is built and wired by hand because the factory does not create it;
	 * its result position becomes this command's start position, and stays null when nothing was
	 * found.
	 */
	private void calculateStartPositionFromLocateInstructions(String searchString) throws Exception {

		LocalDataViewCommandIncrementalLocate localDataViewCommandLocate = new LocalDataViewCommandIncrementalLocate(getCommand(), searchString);

		localDataViewCommandLocate.setDataviewManager(getLocalDataviewManager());
		localDataViewCommandLocate.setLocalManager(getLocalManager());

		// get the start position for the next chunk
		localDataViewCommandLocate.execute();
		startPosition = localDataViewCommandLocate.getResultStartPosition();

	}
}
