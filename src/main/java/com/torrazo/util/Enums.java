package com.torrazo.util;

/**
 * Enumerations shared by the runtime, the local data layer and the SQLite gateway.
 */
public class Enums {

	// field storage in a data source; the code is the one the data-source definitions carry
	public enum FldStorage {
		NONE, ALPHA_STRING, ALPHA_LSTRING, ALPHA_ZSTRING, UNICODE, UNICODE_ZSTRING, ALPHA, NUMERIC_FLOAT,
		NUMERIC_SIGNED, NUMERIC_PACKED_DEC, NUMERIC_STRING, DATE, DATE_INTEGER, DATE_STRING, TIME, TIME_INTEGER,
		TIME_STRING, BOOLEAN, BOOLEAN_INTEGER, BLOB, ANSI_BLOB, UNICODE_BLOB;

		// NONE (no storage) for 0 and for an unknown code
		public static FldStorage forValue(int value) {
			return value > 0 && value < values().length ? values()[value] : NONE;
		}
	}

	public enum TableType {
		Table, View, Undefined
	}

	// how rows of a data source are identified; the char is the code in the data-source definition
	public enum DBHRowIdentifier {
		RowId('0'), UniqueKey('1');

		private final char value;

		DBHRowIdentifier(char value) {
			this.value = value;
		}

		public char getValue() {
			return value;
		}
	}

	public enum Access {
		READ, WRITE
	}

	public enum DbShare {
		WRITE, READ, NONE
	}

	// open modes; those from REINDEX on rebuild the indexes (the gateway compares the order)
	public enum DbOpen {
		NORMAL, REINDEX
	}

	public enum Order {
		ASCENDING, DESCENDING
	}

	public enum DatabaseDefinitionType {
		NORMAL
	}

	// blob content; the char is the content type code of BlobType
	public enum BlobContent {
		UNKNOWN('0'), ANSI('1'), UNICODE('2'), BINARY('3');

		private final char value;

		BlobContent(char value) {
			this.value = value;
		}

		public char getValue() {
			return value;
		}
	}

	public enum DataViewOutputType {
		XML, CLIENT_FILE
	}

	public enum ViewRefreshMode {
		USE_TASK_LOCATE, FIRST_RECORD, CURRENT_LOCATION
	}

	public enum ServerAccessStatus {
		SUCCESS, UNSYNCHRONIZED_META_DATA, UNAVAILABLE_CONTEXT, INVALID_DEPLOYMENT_MODE, INACCESSIBLE_WEB_SERVER,
		REQUEST_NOT_SERVERD_BY_SERVER
	}

	public enum ApplicationExecutionStage {
		INITIALIZING, EXECUTING, HANDELING_LOGS
	}
}
