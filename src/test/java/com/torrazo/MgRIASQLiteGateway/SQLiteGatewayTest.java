/*
 * Drives one local table, Customers in database LOCAL, through the factory's gateway commands in
 * the order the test needs: existence check, open, cursor prepare, inserts, ranged opens and
 * fetches, update, delete, transactions, then release, close, delete and disconnect. setUp builds
 * a three-field data source with a key on ID and a runtime cursor over it flagged for update. The
 * helpers share that one cursor and LocalManager: insert and the update step write its current
 * values and field-updated flags, open replaces its single range, and next and current read back
 * what each fetch loads.
 */
package com.torrazo.MgRIASQLiteGateway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.magic.java.elemnts.RefObject;
import com.torrazo.core.CoreApplication;
import com.torrazo.richclient.MainApplication;
import com.torrazo.richclient.local.LocalManager;
import com.torrazo.richclient.local.data.cursor.RuntimeCursor;
import com.torrazo.richclient.local.data.gateways.GatewayResult;
import com.torrazo.richclient.local.data.gateways.commands.GatewayCommandCloseTransaction;
import com.torrazo.richclient.local.data.gateways.commands.GatewayCommandsFactory;
import com.torrazo.richclient.local.data.gatewaytypes.CursorDefinition;
import com.torrazo.richclient.local.data.gatewaytypes.CursorProperties;
import com.torrazo.richclient.local.data.gatewaytypes.FieldValue;
import com.torrazo.richclient.local.data.gatewaytypes.GatewayErrorCode;
import com.torrazo.richclient.local.data.gatewaytypes.RangeData;
import com.torrazo.richclient.local.data.gatewaytypes.RangeType;
import com.torrazo.richclient.local.data.gatewaytypes.TransactionModes;
import com.torrazo.richclient.local.data.gatewaytypes.data.DBField;
import com.torrazo.richclient.local.data.gatewaytypes.data.DBKey;
import com.torrazo.richclient.local.data.gatewaytypes.data.DBSegment;
import com.torrazo.richclient.local.data.gatewaytypes.data.DataSourceDefinition;
import com.torrazo.richclient.local.data.gatewaytypes.data.DatabaseDefinition;
import com.torrazo.unipaas.management.data.NUM_TYPE;
import com.torrazo.unipaas.management.gui.DisplayConvertor;
import com.torrazo.unipaas.management.gui.PIC;
import com.torrazo.util.Enums;
import com.torrazo.util.Logger;
import com.torrazo.util.StorageAttribute_Class.StorageAttribute;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

// a local table through the gateway commands, as the local data side drives SQLiteGateway.
@RunWith(RobolectricTestRunner.class)
@Config(application = MainApplication.class)
public class SQLiteGatewayTest {
	private final LocalManager lm = new LocalManager();
	private DataSourceDefinition dsd;
	private RuntimeCursor cursor;

	private Logger.LogLevels logLevel;

	@Before
	public void setUp() {
		// Saved so tearDown can put the logger back at the level it had before this test.
		logLevel = Logger.getInstance().getLogLevel();
		Logger.getInstance().setLogLevel(Logger.LogLevels.DEVELOPMENT); // the statement and SQLDA logging runs too
		// The gateway commands run with this activity as CoreApplication's current one.
		CoreApplication.getInstance().currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
		// Maps the name LOCAL, which dsd names as its database, to the file local.db; the second
		// test replaces this with an empty location.
		lm.getApplicationDefinitions().getDatabaseDefinitions().put("LOCAL", new DatabaseDefinition("LOCAL", "local.db", ""));
		dsd = new DataSourceDefinition();
		dsd.setName("Customers");
		dsd.setDBaseName("LOCAL");
		dsd.setMask(DataSourceDefinition.DbhMask.CHECK_EXIST_MASK);
		dsd.setMask(DataSourceDefinition.DbhMask.FILE_TYPE_TABLE_MASK);
		// ISNs run 1 to 3 and each index in record is the ISN minus one, so values.get(0), get(1)
		// and get(2) in the helpers are ID, NAME and BORN.
		dsd.Fields.add(field(1, "ID", Enums.FldStorage.NUMERIC_SIGNED, 'N', 4));
		dsd.Fields.add(field(2, "NAME", Enums.FldStorage.ALPHA_ZSTRING, 'A', 20));
		dsd.Fields.add(field(3, "BORN", Enums.FldStorage.DATE_STRING, 'D', 8));
		// The key's single segment is the ID field, so fetches come back in ID order and inserting
		// an ID that exists fails.
		DBKey key = new DBKey();
		key.setIsn(1);
		key.setKeyDBName("CUSTOMERS_ID");
		DBSegment seg = new DBSegment();
		seg.setField(dsd.Fields.get(0));
		key.Segments.add(seg);
		dsd.Keys.add(key);
		// The cursor covers all three fields and uses this key; the UPDATE flag declares it for
		// update.
		cursor = new RuntimeCursor(new CursorDefinition(dsd, dsd.Fields));
		cursor.getCursorDefinition().Key = key;
		cursor.getCursorDefinition().setFlag(CursorProperties.UPDATE);
	}

	@After
	public void tearDown() {
		Logger.getInstance().setLogLevel(logLevel);
	}

	private static DBField field(int isn, String name, Enums.FldStorage storage, char attr, int length) {
		DBField fld = new DBField();
		fld.setIsn(isn);
		fld.setIndexInRecord(isn - 1);
		fld.setName(name);
		fld.setDbName(name);
		fld.setStorage(storage);
		fld.setAttr(attr);
		fld.setLength(length);
		// Only the numeric key field disallows nulls.
		fld.setAllowNull(storage != Enums.FldStorage.NUMERIC_SIGNED);
		return fld;
	}

	/**
	 * Gives the numeric value in the runtime's record form; current() turns it back into a long
	 * with NUM_2_LONG, so num(3) reads back as 3.
	 */
	private static String num(int value) {
		NUM_TYPE num = new NUM_TYPE();
		num.NUM_4_LONG(value);
		return num.toXMLrecord();
	}

	// the runtime value of a date given as CCYYMMDD
	private static String date(String ccyymmdd) {
		// The YYYYMMDD picture makes the conversion read the 8 characters as year, month and day.
		return DisplayConvertor.getInstance().toDate(ccyymmdd, new PIC("YYYYMMDD", StorageAttribute.DATE, 0), 0);
	}

	private GatewayResult insert(int id, String name) throws Exception {
		List<FieldValue> values = cursor.getRuntimeCursorData().getCurrentValues();
		values.get(0).setValue(num(id));
		values.get(1).setValue(name);
		// "2024010" + id is CCYYMMDD only for ids 1 to 9, e.g. id 4 gives 20240104; a two-digit id
		// would give nine characters.
		values.get(2).setValue(date("2024010" + id));
		// Every field is marked updated so the insert writes all three columns; the update step
		// later clears the ID's flag.
		for (int i = 0; i < values.size(); i++)
			cursor.getCursorDefinition().getIsFieldUpdated().set(i, true);
		return GatewayCommandsFactory.createCursorInsertCommand(cursor, lm, true).execute();
	}

	// opens the cursor on the records with ID min..max
	private void open(int min, int max) throws Exception {
		// Both ends are parameter values on the key; clearing the list first keeps ranges from
		// earlier opens from adding up.
		RangeData range = new RangeData();
		range.getMin().setType(RangeType.RANGE_PARAM);
		range.getMin().getValue().setValue(num(min));
		range.getMax().setType(RangeType.RANGE_PARAM);
		range.getMax().getValue().setValue(num(max));
		cursor.getRuntimeCursorData().getRanges().clear();
		cursor.getRuntimeCursorData().getRanges().add(range);
		// Asserting here stops the test at a failed open rather than at a later empty read.
		assertTrue(GatewayCommandsFactory.createCursorOpenCommand(cursor, lm, true).execute().getSuccess());
	}

	// "id:name" of each record with ID min..max, in key order
	private List<String> read(int min, int max) throws Exception {
		open(min, max);
		List<String> rows = new ArrayList<String>();
		// Fetches until a fetch fails, which is how the end of the range shows.
		while (next())
			rows.add(current());
		return rows;
	}

	private boolean next() throws Exception {
		return GatewayCommandsFactory.createCursorFetchCommand(cursor, lm).execute().getSuccess();
	}

	private String current() {
		List<FieldValue> values = cursor.getRuntimeCursorData().getCurrentValues();
		// ID is held as a numeric record string, so it is decoded to a long; NAME is read as it
		// is.
		return new NUM_TYPE((String) values.get(0).getValue()).NUM_2_LONG() + ":" + values.get(1).getValue();
	}

	@Test
	public void tableRecordsCursorAndTransactions() throws Exception {
		// The table does not exist before the first open; opening with WRITE access makes it, as
		// the next check shows.
		assertEquals(GatewayErrorCode.NOT_EXIST,
				GatewayCommandsFactory.createFileExistCommand("Customers", dsd, lm).execute().getErrorCode());
		assertTrue(GatewayCommandsFactory.createFileOpenCommand("Customers", dsd, Enums.Access.WRITE, lm).execute().getSuccess());
		assertTrue(GatewayCommandsFactory.createFileExistCommand("Customers", dsd, lm).execute().getSuccess());
		assertTrue(GatewayCommandsFactory.createCursorPrepareCommand(cursor, lm).execute().getSuccess());
		// Inserted out of key order, so the reads below show that the key, not insertion order,
		// sets the sequence.
		for (int id : new int[] { 3, 1, 4, 2 })
			assertTrue(insert(id, "n" + id).getSuccess());

		// a second record with the key of another fails with the gateway's code and text
		GatewayResult duplicate = insert(3, "again");
		// ID 3 is already in the table; the description carries the database's message, which
		// contains UNIQUE.
		assertEquals(GatewayErrorCode.DUPLICATE_KEY, duplicate.getErrorCode());
		assertTrue(duplicate.getErrorDescription().contains("UNIQUE"));

		// Range 2..4 leaves out ID 1, and the list shows ascending key order.
		assertEquals(List.of("2:n2", "3:n3", "4:n4"), read(2, 4));
		// After read the current values still hold the last fetched record, ID 4, whose date
		// insert built as 20240104.
		assertEquals(date("20240104"), cursor.getRuntimeCursorData().getCurrentValues().get(2).getValue()); // a DATE column

		// update the record read second (3), delete the one read third (4)
		open(2, 4);
		// Two fetches land on ID 3; && skips the second if the first fails.
		assertTrue(next() && next());
		cursor.getRuntimeCursorData().getCurrentValues().get(1).setValue("Zed");
		// Only the NAME and BORN flags stay set from the last insert, so the update does not write
		// the key column.
		cursor.getCursorDefinition().getIsFieldUpdated().set(0, false);
		assertTrue(GatewayCommandsFactory.createGatewayCommandCursorUpdateRecord(cursor, lm, true).execute().getSuccess());
		// The cursor stays open after the update, so the next fetch moves on to ID 4.
		assertTrue(next());
		assertEquals("4:n4", current());
		// Deletes the record the cursor is on, the one just checked as 4.
		assertTrue(GatewayCommandsFactory.createCursorDeleteCommand(cursor, lm).execute().getSuccess());
		// Range 0..9 covers every ID used: 4 is gone and 3 has its new name.
		assertEquals(List.of("1:n1", "2:n2", "3:Zed"), read(0, 9));

		// an aborted insert is gone, a committed one stays
		assertTrue(GatewayCommandsFactory.createGatewayCommandOpenTransaction(lm).execute().getSuccess());
		assertTrue(insert(7, "n7").getSuccess());
		// The one close command serves both transactions, its mode set before each execute.
		GatewayCommandCloseTransaction close = GatewayCommandsFactory.createGatewayCommandCloseTransaction(lm);
		close.setTransactionModes(TransactionModes.ABORT);
		assertTrue(close.execute().getSuccess());
		// Range 5..9 holds only IDs 7 and 8, so after the abort it is empty.
		assertEquals(List.of(), read(5, 9));
		assertTrue(GatewayCommandsFactory.createGatewayCommandOpenTransaction(lm).execute().getSuccess());
		assertTrue(insert(8, "n8").getSuccess());
		close.setTransactionModes(TransactionModes.COMMIT);
		assertTrue(close.execute().getSuccess());
		assertEquals(List.of("8:n8"), read(5, 9));

		// drop the table
		assertTrue(GatewayCommandsFactory.createCursorReleaseCommand(cursor, lm).execute().getSuccess());
		assertTrue(GatewayCommandsFactory.createFileCloseCommand(dsd, lm).execute().getSuccess());
		assertTrue(GatewayCommandsFactory.createFileDeleteCommand("Customers", dsd, lm).execute().getSuccess());
		assertEquals(GatewayErrorCode.NOT_EXIST,
				GatewayCommandsFactory.createFileExistCommand("Customers", dsd, lm).execute().getErrorCode());
		// The gateway itself is asked to disconnect local.db, and ANY is the code the test expects
		// back.
		assertEquals(GatewayErrorCode.ANY, lm.getGatewayAdapter().getGateway().dbDisconnect("local.db", new RefObject<String>(null)));
	}

	// a database without a location is not opened, the first time nor the next
	@Test
	public void databaseWithoutLocationIsNotOpened() throws Exception {
		// Same name LOCAL, but an empty location replaces setUp's definition before any open.
		lm.getApplicationDefinitions().getDatabaseDefinitions().put("LOCAL", new DatabaseDefinition("LOCAL", "", ""));
		for (int i = 0; i < 2; i++)
			assertEquals(GatewayErrorCode.BAD_OPEN,
					GatewayCommandsFactory.createFileOpenCommand("Customers", dsd, Enums.Access.WRITE, lm).execute().getErrorCode());
	}
}
