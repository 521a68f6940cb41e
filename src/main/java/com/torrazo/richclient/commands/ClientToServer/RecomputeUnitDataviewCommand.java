package com.torrazo.richclient.commands.ClientToServer;

/**
 * Recomputes one unit (a link or a field's computation) of a record of the task's view.
 */
public class RecomputeUnitDataviewCommand extends DataviewCommand {
	private final int _unitId, _clientRecId;

	public RecomputeUnitDataviewCommand(String taskTag, int unitId, int clientRecId) {
		super(taskTag, DataViewCommandType.RECOMPUTE_UNIT);
		_unitId = unitId;
		_clientRecId = clientRecId;
	}

	public int getUnitId() {
		return _unitId;
	}

	public int getClientRecId() {
		return _clientRecId;
	}

	@Override
	protected void serializeAttributes(StringBuilder message) {
		super.serializeAttributes(message);
		appendAttribute(message, "unit", _unitId);
		appendAttribute(message, "clientrecid", _clientRecId);
	}
}
