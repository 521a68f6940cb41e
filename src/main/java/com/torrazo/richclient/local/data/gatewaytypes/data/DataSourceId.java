package com.torrazo.richclient.local.data.gatewaytypes.data;

/**
 * Identifies a data source: the ctl index of the application (component) that defines it and its
 * isn there.
 */
public class DataSourceId {
	private int ctlIdx;
	private int isn;

	public DataSourceId() {
	}

	public DataSourceId(int ctlIdx, int isn) {
		this.ctlIdx = ctlIdx;
		this.isn = isn;
	}

	public int getCtlIdx() {
		return ctlIdx;
	}

	public int getIsn() {
		return isn;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof DataSourceId && ((DataSourceId) obj).ctlIdx == ctlIdx && ((DataSourceId) obj).isn == isn;
	}

	@Override
	public int hashCode() {
		return ctlIdx * 31 + isn;
	}
}
