package com.torrazo.richclient.sources;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

/**
 * The application's source files (data source definitions and other metadata) that the client
 * keeps for offline work. A source received during a startup is kept at once; rollBack gives the
 * sources of before the startup back, commit keeps the new ones for good.
 */
public class ApplicationSourcesManager {
	private static ApplicationSourcesManager _instance;

	private final Hashtable<String, String> _sources = new Hashtable<String, String>();
	// what rollBack puts back: the content a new source replaced (null: there was none)
	private final HashMap<String, String> _replaced = new HashMap<String, String>();
	private boolean _integrity = true;
	private final SyncStatus _syncStatus = new SyncStatus();
	private final MetadataCollection _offlineRequiredMetadata = new MetadataCollection();

	public static class SyncStatus {
		private boolean _tablesIncompatibleWithDataSources;

		public boolean getTablesIncompatibleWithDataSources() {
			return _tablesIncompatibleWithDataSources;
		}

		public void setTablesIncompatibleWithDataSources(boolean incompatible) {
			_tablesIncompatibleWithDataSources = incompatible;
		}
	}

	/**
	 * The metadata that the offline programs use, for the server to verify: each kept source's
	 * name with a checksum (hex String.hashCode) of its content.
	 */
	public class MetadataCollection {
		public Hashtable<String, String> getCollectedMetadata() {
			Hashtable<String, String> collected = new Hashtable<String, String>();
			for (Map.Entry<String, String> source : _sources.entrySet())
				collected.put(source.getKey(), Integer.toHexString(source.getValue().hashCode()));
			return collected;
		}
	}

	public static synchronized ApplicationSourcesManager getInstance() {
		if (_instance == null)
			_instance = new ApplicationSourcesManager();
		return _instance;
	}

	/**
	 * A source received from the server; the one it replaces comes back on rollBack.
	 */
	public synchronized void addPendingSource(String name, String content) {
		if (_integrity && !_replaced.containsKey(name))
			_replaced.put(name, _sources.get(name));
		_sources.put(name, content);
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

	public synchronized void commit() {
		_replaced.clear();
		_syncStatus.setTablesIncompatibleWithDataSources(false);
	}

	public synchronized void rollBack() {
		for (Map.Entry<String, String> old : _replaced.entrySet())
			if (old.getValue() == null)
				_sources.remove(old.getKey());
			else
				_sources.put(old.getKey(), old.getValue());
		_replaced.clear();
	}

	/**
	 * After a successful startup the sources are final: later ones replace them without being
	 * kept for rollBack.
	 */
	public synchronized void disableSourceIntegrity() {
		_integrity = false;
		_replaced.clear();
	}
}
