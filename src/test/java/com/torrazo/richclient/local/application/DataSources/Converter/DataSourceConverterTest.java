/*
 * Tests that a local data source's table is converted when its definitions change. The test loads
 * definitions for Conv, writes two records, loads changed definitions and reads the table back. It
 * then loads definitions with a key that the records break and checks that rolling back restores
 * the earlier state. Every helper works through lm: open opens the file for write and prepares a
 * cursor, insert and rows run on that cursor, and close releases the cursor before closing the
 * file.
 */
package com.torrazo.richclient.local.application.DataSources.Converter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;

import com.torrazo.core.CoreApplication;
import com.torrazo.richclient.ClientManager;
import com.torrazo.richclient.local.LocalManager;
import com.torrazo.richclient.local.application.ApplicationDefinitions;
import com.torrazo.richclient.local.data.cursor.RuntimeCursor;
import com.torrazo.richclient.local.data.gateways.commands.GatewayCommandsFactory;
import com.torrazo.richclient.local.data.gatewaytypes.CursorDefinition;
import com.torrazo.richclient.local.data.gatewaytypes.CursorProperties;
import com.torrazo.richclient.local.data.gatewaytypes.FieldValue;
import com.torrazo.richclient.local.data.gatewaytypes.GatewayErrorCode;
import com.torrazo.richclient.local.data.gatewaytypes.data.DBField;
import com.torrazo.richclient.local.data.gatewaytypes.data.DataSourceDefinition;
import com.torrazo.richclient.sources.ApplicationSourcesManager;
import com.torrazo.unipaas.management.data.NUM_TYPE;
import com.torrazo.util.Enums;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DataSourceConverterTest {
	/**
	 * fillData loads definitions into this manager, and conv() and the gateway commands read them
	 * from it.
	 */
	private final LocalManager lm = ClientManager.getInstance().getLocalManager();

	/**
	 * Field isn 1 comes first in every definition built here, so it takes insert's first value. It
	 * is also the one segment of key CONV_ID.
	 */
	private static final String ID = "<fld isn=\"1\" name=\"ID\" attr=\"N\" storage=\"NUMERIC_SIGNED\" len=\"4\" whole=\"9\" pic=\"9\"/>";

	// the data source Conv with the fields and keys given after its ID
	private static String definitions(String fieldsAndKeys) {
		// ctl_idx 7 and isn 1 are the pair that conv() looks up. The caller's fields and keys go
		// between ID and key CONV_ID, and a caller can add more keys by replacing the closing
		// datasource tag.
		return "<localdefinitions><database name=\"LOCAL\" location=\"conv.db\" password=\"\"/>"
				+ "<datasource ctl_idx=\"7\" isn=\"1\" name=\"Conv\" dbase=\"LOCAL\" flags=\"1028\" pos_isn=\"1\">" + ID
				+ fieldsAndKeys + "<key isn=\"1\" db_name=\"CONV_ID\" flags=\"0\"><seg isn=\"1\" fld=\"1\" flags=\"0\"/></key>"
				+ "</datasource></localdefinitions>";
	}

	/**
	 * the record form of a NUM_TYPE: insert sets it into numeric fields, and rows reads it back
	 * with NUM_2_LONG.
	 */
	private static String num(int value) {
		NUM_TYPE num = new NUM_TYPE();
		num.NUM_4_LONG(value);
		return num.toXMLrecord();
	}

	private DataSourceDefinition conv() {
		// reads the manager at each call, so after a new fillData it returns the definition from
		// that load.
		return lm.getApplicationDefinitions().getDataSourceDefinitionManager().getDataSourceDefinition(7, 1);
	}

	private RuntimeCursor open(DataSourceDefinition dsd) throws Exception {
		// the cursor covers all of dsd's fields in order, so index i in insert and rows means
		// dsd.Fields.get(i).
		RuntimeCursor cursor = new RuntimeCursor(new CursorDefinition(dsd, dsd.Fields));
		cursor.getCursorDefinition().setFlag(CursorProperties.UPDATE);
		assertTrue(GatewayCommandsFactory.createFileOpenCommand("Conv", dsd, Enums.Access.WRITE, lm).execute().getSuccess());
		assertTrue(GatewayCommandsFactory.createCursorPrepareCommand(cursor, lm).execute().getSuccess());
		return cursor;
	}

	private void close(RuntimeCursor cursor) throws Exception {
		GatewayCommandsFactory.createCursorReleaseCommand(cursor, lm).execute();
		GatewayCommandsFactory.createFileCloseCommand(cursor.getCursorDefinition().DataSourceDefinition, lm).execute();
	}

	/**
	 * value i sets current value i and marks field i updated; fields past the last value are left
	 * as they are.
	 */
	private void insert(RuntimeCursor cursor, Object... values) throws Exception {
		for (int i = 0; i < values.length; i++) {
			cursor.getRuntimeCursorData().getCurrentValues().get(i).setValue(values[i]);
			cursor.getCursorDefinition().getIsFieldUpdated().set(i, true);
		}
		assertTrue(GatewayCommandsFactory.createCursorInsertCommand(cursor, lm, true).execute().getSuccess());
	}

	// the records of the table, their numbers as numbers, their texts trimmed
	private List<String> rows(DataSourceDefinition dsd) throws Exception {
		RuntimeCursor cursor = open(dsd);
		// fetch repeats until it reports failure, and each success fills the current values with
		// one record. For example, ID 1, QTY "5", CODE 7 and NOTE "none" give the row 1,5,7,none.
		assertTrue(GatewayCommandsFactory.createCursorOpenCommand(cursor, lm, true).execute().getSuccess());
		List<String> rows = new ArrayList<String>();
		while (GatewayCommandsFactory.createCursorFetchCommand(cursor, lm).execute().getSuccess()) {
			StringBuilder row = new StringBuilder();
			for (int i = 0; i < dsd.Fields.size(); i++) {
				FieldValue value = cursor.getRuntimeCursorData().getCurrentValues().get(i);
				DBField fld = dsd.Fields.get(i);
				row.append(i > 0 ? "," : "").append(fld.isNumber() ? new NUM_TYPE((String) value.getValue()).NUM_2_LONG()
						: ((String) value.getValue()).trim());
			}
			rows.add(row.toString());
		}
		close(cursor);
		return rows;
	}

	// definitions that change a data source's fields convert its local table, each value by the strategy of
	// its old type (a new field takes its default); a conversion that fails puts the old table back
	@Test
	public void changedDefinitionsConvertTheTable() throws Exception {
		CoreApplication.getInstance().currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
		ApplicationDefinitions definitions = lm.getApplicationDefinitions();
		definitions.fillData(definitions("<fld isn=\"2\" name=\"QTY\" attr=\"N\" storage=\"NUMERIC_SIGNED\" len=\"4\" whole=\"9\" pic=\"9\"/>"
				+ "<fld isn=\"3\" name=\"CODE\" attr=\"A\" storage=\"ALPHA_ZSTRING\" len=\"10\" pic=\"10\"/>"));
		RuntimeCursor cursor = open(conv());
		// two records with the same QTY 5 and different CODE text, which the key added later
		// cannot hold.
		insert(cursor, num(1), num(5), "7");
		insert(cursor, num(2), num(5), "8");
		close(cursor);

		// QTY numeric to alpha, CODE alpha to numeric, NOTE new
		String changed = "<fld isn=\"2\" name=\"QTY\" attr=\"A\" storage=\"ALPHA_ZSTRING\" len=\"10\" pic=\"10\"/>"
				+ "<fld isn=\"3\" name=\"CODE\" attr=\"N\" storage=\"NUMERIC_SIGNED\" len=\"4\" whole=\"9\" pic=\"9\"/>"
				+ "<fld isn=\"4\" name=\"NOTE\" attr=\"A\" storage=\"ALPHA_ZSTRING\" len=\"10\" pic=\"10\" def=\"none\"/>";
		definitions.fillData(definitions(changed));
		lm.getDataSourceConverter().commit();
		ApplicationSourcesManager.getInstance().commit();
		DataSourceDefinition converted = conv();
		// per field: numeric QTY 5 becomes the text "5", CODE text "7" becomes the number 7, and
		// the new NOTE takes its def value "none".
		assertEquals(List.of("1,5,7,none", "2,5,8,none"), rows(converted));
		// the renamed clone only supplies the name Conv_OLD to the exist command; after the
		// commits no table of that name is left.
		DataSourceDefinition backup = (DataSourceDefinition) converted.Clone();
		backup.setName("Conv_OLD");
		assertEquals(GatewayErrorCode.NOT_EXIST, GatewayCommandsFactory.createFileExistCommand("Conv_OLD", backup, lm).execute().getErrorCode());

		// a unique key on QTY, which both records hold as 5, cannot take the records
		try {
			// key 2 is on field 2 (QTY), which both records hold as "5", so this fillData must
			// throw; fail() runs only if it returns.
			definitions.fillData(definitions(changed)
					.replace("</datasource>", "<key isn=\"2\" db_name=\"CONV_QTY\" flags=\"0\"><seg isn=\"1\" fld=\"2\" flags=\"0\"/></key></datasource>"));
			fail();
		} catch (DataSourceConversionFailedException e) {
			assertEquals("Conv", e.getDataSourceName());
		}
		// the sync status marks tables incompatible with their data sources until both managers
		// roll back.
		assertTrue(ApplicationSourcesManager.getInstance().getSourcesSyncStatus().getTablesIncompatibleWithDataSources());
		lm.getDataSourceConverter().rollBack(); // as the session start does on the failure
		ApplicationSourcesManager.getInstance().rollBack();
		assertFalse(ApplicationSourcesManager.getInstance().getSourcesSyncStatus().getTablesIncompatibleWithDataSources());
		// after the rollback the table again holds the first conversion's records, unchanged.
		assertEquals(List.of("1,5,7,none", "2,5,8,none"), rows(converted));
	}
}
