package com.torrazo.richclient.local.data.view;

/**
 * Key of a record's position in the position cache: the record's client id and the view the
 * position belongs to (-1 = the main view).
 */
public class PositionId {
	private final int clientRecordId;
	private final int viewId;

	public PositionId(int clientRecId) {
		clientRecordId = clientRecId;
		viewId = -1;
	}

	public int getClientRecordId() {
		return clientRecordId;
	}

	public int getViewId() {
		return viewId;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof PositionId && ((PositionId) obj).clientRecordId == clientRecordId
				&& ((PositionId) obj).viewId == viewId;
	}

	@Override
	public int hashCode() {
		return clientRecordId * 31 + viewId;
	}
}
