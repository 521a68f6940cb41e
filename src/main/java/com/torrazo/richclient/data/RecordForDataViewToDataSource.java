package com.torrazo.richclient.data;

import com.torrazo.richclient.local.data.gatewaytypes.data.DBField;

import java.util.ArrayList;

/**
 * A record of a dataview's content on its way to a data source. Its values are kept by the index of their field in
 * the dataview; the command pairs them with the destination columns by name.
 */
public class RecordForDataViewToDataSource extends Record {
	public RecordForDataViewToDataSource(DataView dataview, ArrayList<DBField> destinationColumns) {
		super(dataview);
	}
}
