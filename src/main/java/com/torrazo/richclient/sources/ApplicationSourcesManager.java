package com.torrazo.richclient.sources;

import com.torrazo.core.CoreApplication;
import com.torrazo.richclient.ClientManager;
import com.torrazo.richclient.util.HandleFiles;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;

/**
 * The application's source files (data source definitions and other metadata) that the client
 * keeps for offline work, under the app's files (sources/&lt;AppName&gt;/&lt;name&gt;). A source
 * received during a startup stays pending: commit keeps it (writes it), rollBack drops it, so the
 * kept sources stay those of before the startup.
 */
public class ApplicationSourcesManager {
	private static final String FOLDER = "sources";
	private static ApplicationSourcesManager _instance;

	// the sources received during the startup, kept on commit
	private final HashMap<String, String> _pending = new HashMap<String, String>();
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
	 * The metadata that the offline programs use, for the server to verify: each source's name
	 * with a checksum (hex String.hashCode) of its content.
	 */
	public class MetadataCollection {
		public Hashtable<String, String> getCollectedMetadata() {
			Hashtable<String, String> collected = new Hashtable<String, String>();
			HashSet<String> names = new HashSet<String>(_pending.keySet());
			String[] kept = folder().list();
			if (kept != null)
				Collections.addAll(names, kept);
			for (String name : names)
				collected.put(name, Integer.toHexString(getSource(name).hashCode()));
			return collected;
		}
	}

	public static synchronized ApplicationSourcesManager getInstance() {
		if (_instance == null)
			_instance = new ApplicationSourcesManager();
		return _instance;
	}

	// the folder of the application's kept sources
	private static File folder() {
		return new File(CoreApplication.getInstance().getFilesDir(), FOLDER + File.separator
				+ ClientManager.getInstance().getAppName());
	}

	/**
	 * A source received from the server: pending until commit; after a successful startup kept at once.
	 */
	public synchronized void addPendingSource(String name, String content) {
		if (_integrity)
			_pending.put(name, content);
		else
			keep(name, content);
	}

	private static void keep(String name, String content) {
		HandleFiles.writeToFile(new File(folder(), name), content.getBytes(StandardCharsets.UTF_8), false, true);
	}

	/** The pending source of the name, or else the kept one; null when there is none. */
	public synchronized String getSource(String name) {
		String pending = _pending.get(name);
		return pending != null ? pending : HandleFiles.readToString(new File(folder(), name).getPath());
	}

	public SyncStatus getSourcesSyncStatus() {
		return _syncStatus;
	}

	public MetadataCollection getOfflineRequiredMetadataCollection() {
		return _offlineRequiredMetadata;
	}

	public synchronized void commit() {
		for (String name : _pending.keySet())
			keep(name, _pending.get(name));
		_pending.clear();
		_syncStatus.setTablesIncompatibleWithDataSources(false);
	}

	public synchronized void rollBack() {
		_pending.clear();
	}

	/**
	 * After a successful startup the sources are final: later ones are kept at once, without
	 * rollBack.
	 */
	public synchronized void disableSourceIntegrity() {
		_integrity = false;
	}
}
