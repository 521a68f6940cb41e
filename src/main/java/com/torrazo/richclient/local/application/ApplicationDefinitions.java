/*
 * Turns the local definitions XML into three stores: databases by name, data source definitions,
 * and the ids of offline tasks. read empties all three and then refills them from one XML text.
 * The constructor loads the kept source. fillData takes a new text from the server and re-reads
 * it. It then compares a structure signature of each earlier data source with the new one of the
 * same id, and hands any that differ to LocalManager's converter.
 */
package com.torrazo.richclient.local.application;

import com.magic.java.elemnts.NameValueCollection;
import com.torrazo.richclient.ClientManager;
import com.torrazo.richclient.local.LocalManager;
import com.torrazo.richclient.local.application.DataSources.Converter.DataSourceConverter;
import com.torrazo.richclient.local.data.gatewaytypes.data.DBField;
import com.torrazo.richclient.local.data.gatewaytypes.data.DBKey;
import com.torrazo.richclient.local.data.gatewaytypes.data.DBSegment;
import com.torrazo.richclient.local.data.gatewaytypes.data.DataSourceDefinition;
import com.torrazo.richclient.local.data.gatewaytypes.data.DataSourceId;
import com.torrazo.richclient.local.data.gatewaytypes.data.DatabaseDefinition;
import com.torrazo.richclient.sources.ApplicationSourcesManager;
import com.torrazo.richclient.util.MgSAXHandler;
import com.torrazo.util.Enums;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Definitions of the application's local data: its databases (by name), its data sources and the
 * tasks that run offline. They come from the server as a &lt;localdefinitions&gt; element (format in
 * README, "Local data definitions") and are kept as the application source SOURCE_NAME.
 */
public class ApplicationDefinitions {
	public static final String SOURCE_NAME = "LocalDefinitions.xml";

	/**
	 * Keyed by the name attribute; a later database with the same name replaces the earlier one.
	 */
	private final HashMap<String, DatabaseDefinition> databaseDefinitions = new HashMap<String, DatabaseDefinition>();
	private final DataSourceDefinitionManager dataSourceDefinitionManager = new DataSourceDefinitionManager();
	private final TaskDefinitionIdsManager taskDefinitionIdsManager = new TaskDefinitionIdsManager();

	public ApplicationDefinitions() {
		init();
	}

	/** Reads the definitions of the kept source again (none when there is none). */
	public void init() {
		String xml = ApplicationSourcesManager.getInstance().getSource(SOURCE_NAME);
		// With no kept source an empty root is parsed, so all three stores end up empty.
		read(xml == null ? "<localdefinitions/>" : xml);
	}

	/**
	 * Takes new definitions from the server. LocalManager's converter converts the tables of data
	 * sources whose structure changed; the session start commits (or rolls back) them with the
	 * definitions, which are then kept.
	 */
	public void fillData(String xml) throws Exception {
		// The copy must be taken before read, because getDefinitions returns the map's values
		// view, which read's clear would empty.
		ArrayList<DataSourceDefinition> old = new ArrayList<DataSourceDefinition>(dataSourceDefinitionManager.getDefinitions());
		read(xml);
		ApplicationSourcesManager.getInstance().addPendingSource(SOURCE_NAME, xml);
		LocalManager localManager = ClientManager.getInstance().getLocalManager();
		// A single converter is kept on LocalManager, so conversions from several fillData calls
		// gather in it until its commit or rollBack.
		if (localManager.getDataSourceConverter() == null)
			localManager.setDataSourceConverter(new DataSourceConverter(localManager));
		// Only data sources with the same ctl index and isn in both old and new definitions are
		// compared; one that is new or gone gets no conversion.
		for (DataSourceDefinition oldDefinition : old) {
			DataSourceId id = oldDefinition.getId();
			DataSourceDefinition definition = dataSourceDefinitionManager.getDataSourceDefinition(id.getCtlIdx(), id.getIsn());
			if (definition != null && !structure(definition).equals(structure(oldDefinition)))
				localManager.getDataSourceConverter().convert(oldDefinition, definition);
		}
	}

	// table, columns and indexes, as the gateway builds them
	private static String structure(DataSourceDefinition definition) {
		// The signature leaves out field names, pictures and default values, so a change in only
		// those converts nothing; e.g. name Cust with field isn 1, db_name id, storage NONE,
		// length 4, dec 0, not nullable and empty db_type gives "Cust;1idNONE4,0false".
		StringBuilder text = new StringBuilder(definition.getName());
		for (DBField fld : definition.Fields)
			text.append(';').append(fld.getIsn()).append(fld.getDbName()).append(fld.getStorage()).append(fld.getLength())
					.append(',').append(fld.getDec()).append(fld.isAllowNull()).append(fld.getDbType());
		for (DBKey key : definition.Keys) {
			text.append(';').append(key.getKeyDBName()).append(key.getFlags());
			for (DBSegment seg : key.Segments)
				text.append(',').append(seg.getField().getIsn()).append(seg.getFlags());
		}
		return text.toString();
	}

	private void read(String xml) {
		databaseDefinitions.clear();
		dataSourceDefinitionManager.clear();
		taskDefinitionIdsManager.clear();
		new MgSAXHandler() {
			private DataSourceDefinition definition;
			private DBKey key;

			@Override
			public void startElement(String name, NameValueCollection attrs) {
				// The password defaults to an empty string; name and location are taken as they
				// are.
				if (name.equals("database"))
					databaseDefinitions.put(attrs.get("name"),
							new DatabaseDefinition(attrs.get("name"), attrs.get("location"), text(attrs, "password", "")));
				else if (name.equals("datasource")) {
					// Each following fld and key element attaches to this latest datasource, and
					// each seg to the latest key, so the XML must list them in that order.
					definition = new DataSourceDefinition();
					definition.setId(new DataSourceId(number(attrs, "ctl_idx"), number(attrs, "isn")));
					definition.setName(attrs.get("name"));
					definition.setDBaseName(attrs.get("dbase"));
					definition.setFlags(number(attrs, "flags"));
					definition.setPositionIsn(number(attrs, "pos_isn"));
					// With no row_id the text "0" is used, whose first character is '0'.
					definition.setRowIdentifier(text(attrs, "row_id", "0").charAt(0));
					// Added before its fields are read; the same object is filled later, and a
					// duplicate id replaces the earlier definition.
					dataSourceDefinitionManager.add(definition);
				} else if (name.equals("fld"))
					definition.Fields.add(field(attrs, definition.Fields.size()));
				else if (name.equals("key")) {
					key = new DBKey();
					key.setIsn(number(attrs, "isn"));
					key.setKeyDBName(attrs.get("db_name"));
					key.setFlags(number(attrs, "flags"));
					definition.Keys.add(key);
				} else if (name.equals("seg")) {
					DBSegment seg = new DBSegment();
					seg.setIsn(number(attrs, "isn"));
					seg.setFlags(number(attrs, "flags"));
					// The segment's field is found among fields already read; with no isn match it
					// stays unset, and with several the last one wins.
					for (DBField fld : definition.Fields)
						if (fld.getIsn() == number(attrs, "fld"))
							seg.setField(fld);
					key.Segments.add(seg);
					// Each segment goes both into its key and into the definition's flat segment
					// list.
					definition.Segments.add(seg);
				}
			}
		}.parse(xml.getBytes(StandardCharsets.UTF_8));
		// The offline task ids come from a second pass over the same XML.
		taskDefinitionIdsManager.fillData(xml);
	}

	private static DBField field(NameValueCollection attrs, int indexInRecord) {
		DBField fld = new DBField();
		fld.setIndexInRecord(indexInRecord);
		fld.setIsn(number(attrs, "isn"));
		fld.setName(attrs.get("name"));
		// db_name defaults to the field's name.
		fld.setDbName(text(attrs, "db_name", fld.getName()));
		fld.setAttr(text(attrs, "attr", "A").charAt(0));
		// The storage text must be an Enums.FldStorage constant name, else valueOf throws; when
		// absent it is NONE.
		fld.setStorage(Enums.FldStorage.valueOf(text(attrs, "storage", "NONE")));
		fld.setLength(number(attrs, "len"));
		fld.setWhole(number(attrs, "whole"));
		fld.setDec(number(attrs, "dec"));
		// Only the text "1" means true; any other value or none means false.
		fld.setAllowNull("1".equals(attrs.get("nullable")));
		fld.setDefaultStorage("1".equals(attrs.get("default_storage")));
		fld.setPartOfDateTime(number(attrs, "datetime"));
		fld.setDiffUpdate(text(attrs, "diff", "N").charAt(0));
		fld.setPicture(attrs.get("pic"));
		fld.setDefaultValue(attrs.get("def"));
		fld.setDbType(text(attrs, "db_type", ""));
		fld.setDbDefaultValue(attrs.get("db_def"));
		fld.setDbInfo(attrs.get("db_info"));
		fld.setBlobContent(Enums.BlobContent.valueOf(text(attrs, "blob_content", "UNKNOWN")));
		return fld;
	}

	private static String text(NameValueCollection attrs, String name, String dflt) {
		String value = attrs.get(name);
		return value == null ? dflt : value;
	}

	private static int number(NameValueCollection attrs, String name) {
		// A missing attribute counts as 0; a non-integer text throws NumberFormatException.
		return Integer.parseInt(text(attrs, name, "0"));
	}

	/**
	 * The live map is returned; read clears and refills it, so holders always see the latest
	 * definitions.
	 */
	public HashMap<String, DatabaseDefinition> getDatabaseDefinitions() {
		return databaseDefinitions;
	}

	public DataSourceDefinitionManager getDataSourceDefinitionManager() {
		return dataSourceDefinitionManager;
	}

	public TaskDefinitionIdsManager getTaskDefinitionIdsManager() {
		return taskDefinitionIdsManager;
	}
}
