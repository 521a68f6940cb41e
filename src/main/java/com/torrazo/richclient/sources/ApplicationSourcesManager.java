package com.torrazo.richclient.sources;

import java.util.Hashtable;

/**
 * The application's source files (data source definitions and other metadata) that the client
 * keeps for offline work. Sources received during a startup are pending until the startup
 * succeeds (commit) or fails (rollBack); the metadata that offline programs need is collected
 * by name with its modification time, to be verified with the server.
 */
public class ApplicationSourcesManager {
	private static ApplicationSourcesManager _instance;

	private final Hashtable<String, String> _sources = new Hashtable<String, String>();
	private final Hashtable<String, String> _pendingSources = new Hashtable<String, String>();
	private final SyncStatus _syncStatus = new SyncStatus();
	private final MetadataCollection _offlineRequiredMetadata = new MetadataCollection();
	private boolean _sourceIntegrityEnabled = true;

	public static class SyncStatus {
		private boolean _tablesIncompatibleWithDataSources;

		public boolean getTablesIncompatibleWithDataSources() {
			return _tablesIncompatibleWithDataSources;
		}

		public void setTablesIncompatibleWithDataSources(boolean incompatible) {
			_tablesIncompatibleWithDataSources = incompatible;
		}
	}

	public static class MetadataCollection {
		private final Hashtable<String, String> _collected = new Hashtable<String, String>();

		public void collect(String sourceName, String modificationTime) {
			_collected.put(sourceName, modificationTime);
		}

		public Hashtable<String, String> getCollectedMetadata() {
			return _collected;
		}
	}

	public static synchronized ApplicationSourcesManager getInstance() {
		if (_instance == null)
			_instance = new ApplicationSourcesManager();
		return _instance;
	}

	/**
	 * A source received from the server; it replaces the kept one on commit.
	 */
	public void addPendingSource(String name, String content) {
		_pendingSources.put(name, content);
	}

	public String getSource(String name) {
		return _sources.get(name);
	}

	public SyncStatus getSourcesSyncStatus() {
		return _syncStatus;
	}

	public MetadataCollection getOfflineRequiredMetadataCollection() {
		return _offlineRequiredMetadata;
	}

	public void commit() {
		_sources.putAll(_pendingSources);
		_pendingSources.clear();
		_syncStatus.setTablesIncompatibleWithDataSources(false);
	}

	public void rollBack() {
		_pendingSources.clear();
	}

	/**
	 * After a successful startup the sources are no longer checked against the tables.
	 */
	public void disableSourceIntegrity() {
		_sourceIntegrityEnabled = false;
	}

	public boolean isSourceIntegrityEnabled() {
		return _sourceIntegrityEnabled;
	}
}
