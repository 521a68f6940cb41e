/*
 * Event command for incremental locate in a query; it writes the event attributes first, then the
 * field, the search text and the reset flag.
 */
package com.torrazo.richclient.commands.ClientToServer;

/**
 * Locate in query (event 122): the incremental search string typed on field fldId; reset starts
 * the search anew.
 */
public class LocateQueryEventCommand extends EventCommand {
	private final int _fldId;
	private final String _incrementalSearchString;
	private final boolean _resetIncrementalSearch;

	public LocateQueryEventCommand(String taskTag, int clientRecId, int fldId, String incrementalSearchString,
			boolean resetIncrementalSearch) {
		// The event code is fixed, and a clientRecId of 0 leaves clientrecid out of the message.
		super(taskTag, 122, clientRecId);
		_fldId = fldId;
		_incrementalSearchString = incrementalSearchString;
		_resetIncrementalSearch = resetIncrementalSearch;
	}

	public int getFldId() {
		return _fldId;
	}

	public String getIncrmentalSearchString() {
		return _incrementalSearchString;
	}

	public boolean getResetIncrementalSearch() {
		return _resetIncrementalSearch;
	}

	@Override
	protected void serializeAttributes(StringBuilder message) {
		super.serializeAttributes(message);
		appendAttribute(message, "fld", _fldId);
		appendAttribute(message, "search", _incrementalSearchString);
		// reset is always present as 1 or 0, while a null search string drops only the search
		// attribute.
		appendAttribute(message, "reset", _resetIncrementalSearch);
	}
}
