package com.torrazo.richclient.data;

/**
 * The key of a data source in DbhRealIdxInfo: the task's ctl index and the data source's real index.
 */
public class DataSourceIdKey {
	private final int _taskCtlIdx;
	private final int _realIdx;

	public DataSourceIdKey(int taskCtlIdx, int realIdx) {
		_taskCtlIdx = taskCtlIdx;
		_realIdx = realIdx;
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof DataSourceIdKey))
			return false;
		DataSourceIdKey other = (DataSourceIdKey) obj;
		return _taskCtlIdx == other._taskCtlIdx && _realIdx == other._realIdx;
	}

	@Override
	public int hashCode() {
		return 31 * _taskCtlIdx + _realIdx;
	}
}
