package com.torrazo.richclient.data;

import com.torrazo.richclient.ClientManager;
import com.torrazo.richclient.tasks.Task;
import com.torrazo.unipaas.management.data.DataModificationTypes;
import com.torrazo.unipaas.management.data.DcValues;
import com.torrazo.unipaas.management.data.FieldsTable;
import com.torrazo.unipaas.management.data.RecordOutOfDataViewException;
import com.torrazo.util.Enums;
import com.torrazo.util.Misc;
import com.torrazo.util.Xml.XmlParser;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * The dataview of a task: its fields, the records of the chunk it holds and the current record. The server sends
 * the fields in &lt;dvheader&gt; and the chunks in &lt;dataview&gt; (see the README); a chunk that is replaced is
 * kept in the task's cache by its position value.
 */
public class DataView {
	private final Task _task;
	private FieldsTable _fieldsTab = new FieldsTable();
	private Hashtable<Integer, DcValues> _dcValuesTab = new Hashtable<Integer, DcValues>();
	private final ArrayList<Record> _records = new ArrayList<Record>();
	private int _currRecIdx = -1;
	private int _serverCurrRecId = Integer.MIN_VALUE; // the current record as the server knows it
	private long _dvPosValue;
	private long _cacheLRU;
	private char _taskModeFromCache;
	private boolean _emptyDataview;
	private boolean _changed;
	private boolean _more; // the server has records after this chunk

	public DataView(Task task) {
		_task = task;
	}

	public Task getTask() {
		return _task;
	}

	public FieldsTable getFieldsTab() {
		return _fieldsTab;
	}

	/**
	 * Reads &lt;dvheader&gt;&lt;fld .../&gt;...&lt;/dvheader&gt; at the shared parser's cursor.
	 */
	public void fillHeaderData() throws Exception {
		XmlParser parser = ClientManager.getInstance().getParser();
		boolean empty = isEmptyElement(parser);
		parser.setCurrIndex2EndOfTag();
		if (empty)
			return;
		String tag;
		while ((tag = parser.getNextTag()) != null && !tag.equals("/dvheader")) {
			if (tag.equals("fld")) {
				Field fld = new Field(this, _fieldsTab.getSize());
				fld.fillData(Task.readAttributes(parser, "fld"));
				_fieldsTab.add(fld);
			} else
				parser.setCurrIndex2EndOfTag();
		}
		parser.setCurrIndex2EndOfTag();
	}

	/**
	 * Reads the chunk &lt;dataview [curr=".."] [dvpos=".."] [cached="1"] [more="1"]&gt;&lt;rec .../&gt;...&lt;/dataview&gt; at
	 * the shared parser's cursor: its records replace the chunk held so far, which goes to the task's cache when the
	 * position changes. With cached="1" the records are those of the cached chunk of that position.
	 */
	public void fillData() throws Exception {
		XmlParser parser = ClientManager.getInstance().getParser();
		boolean empty = isEmptyElement(parser);
		ArrayList<String> attrs = Task.readAttributes(parser, "dataview");
		long dvPos = _dvPosValue;
		int currId = Integer.MIN_VALUE;
		boolean cached = false;
		_more = false;
		for (int i = 0; i + 1 < attrs.size(); i += 2) {
			String name = attrs.get(i), val = attrs.get(i + 1).trim();
			if (name.equals("curr"))
				currId = XmlParser.getInt(val);
			else if (name.equals("dvpos"))
				dvPos = Long.parseLong(val);
			else if (name.equals("cached"))
				cached = XmlParser.getBoolean(val);
			else if (name.equals("more"))
				_more = XmlParser.getBoolean(val);
		}
		if (dvPos != _dvPosValue && getCurrRec() != null)
			_task.getTaskCache().putInCache(replicate());
		_dvPosValue = dvPos;
		_records.clear();
		_currRecIdx = -1;
		_serverCurrRecId = currId;

		DataView fromCache = cached ? _task.getTaskCache().getCachedDataView(dvPos) : null;
		if (fromCache != null) {
			for (Record rec : fromCache._records)
				_records.add(rec.replicate(this));
			_currRecIdx = fromCache._currRecIdx;
			if (currId == Integer.MIN_VALUE)
				_serverCurrRecId = fromCache._serverCurrRecId;
			_task.setMode(fromCache._taskModeFromCache);
		}
		String tag;
		while (!empty && (tag = parser.getNextTag()) != null && !tag.equals("/dataview")) {
			if (tag.equals("rec")) {
				Record rec = new Record(this);
				rec.fillData();
				_records.add(rec);
			} else
				parser.setCurrIndex2EndOfTag();
		}
		if (!empty)
			parser.setCurrIndex2EndOfTag();

		if (currId != Integer.MIN_VALUE)
			_currRecIdx = getRecIdx(currId);
		if (_currRecIdx < 0 && _records.size() > 0)
			_currRecIdx = 0;
		_emptyDataview = _records.isEmpty();
		_changed = false;
		takeFldValsFromCurrRec();
	}

	private static boolean isEmptyElement(XmlParser parser) {
		int end = parser.getXMLdata().indexOf('>', parser.getCurrIndex());
		return parser.getXMLdata().charAt(end - 1) == '/';
	}

	/**
	 * The dataview's part of a request, when there is one: the current record, the changed records, the cached
	 * chunks dropped since the last request and whether the chunks must be sent again.
	 * &lt;dataview curr=".." [delcache="pos,pos"] [changed="1"]&gt;&lt;rec .../&gt;...&lt;/dataview&gt;
	 */
	public void buildXML(StringBuilder message) {
		StringBuilder recs = new StringBuilder();
		for (Record rec : _records)
			if (rec.getMode() != DataModificationTypes.NONE) {
				rec.buildXML(recs, false);
				rec.setSent();
			}
		Record curr = getCurrRec();
		int currId = curr == null ? Integer.MIN_VALUE : curr.getId();
		String deleted = _task.getTaskCache().getDeletedListToXML();
		if (recs.length() == 0 && currId == _serverCurrRecId && deleted.length() == 0 && !_changed)
			return;
		message.append("<dataview");
		if (curr != null)
			message.append(" curr=\"").append(currId).append('"');
		if (deleted.length() > 0)
			message.append(" delcache=\"").append(deleted).append('"');
		if (_changed)
			message.append(" changed=\"1\"");
		message.append('>').append(recs).append("</dataview>");
		_serverCurrRecId = currId;
		_task.getTaskCache().clearDeletedList();
		_changed = false;
	}

	/**
	 * The records as a data source takes them: &lt;dataview&gt;&lt;rec .../&gt;...&lt;/dataview&gt; with the values
	 * of all fields (Base64 for a client file); the receiver takes the named variables by their field index.
	 */
	public String getDataViewContent(String taskVarNames, Enums.DataViewOutputType outputType, String fieldIdxList) {
		StringBuilder content = new StringBuilder("<dataview>");
		for (Record rec : _records)
			rec.buildXML(content, outputType == Enums.DataViewOutputType.CLIENT_FILE);
		return content.append("</dataview>").toString();
	}

	/**
	 * Whether the task's view has records after the last one held: for local data until a fetch reached the end of
	 * the view, for a remote task as the server's chunk says (more="1").
	 */
	public boolean hasMore() {
		return _task.isLocalData() ? !_task.getDataviewManager().getLocalDataviewManager().getPositionCache().getIncludesLast()
				: _more;
	}

	public int getSize() {
		return _records.size();
	}

	/**
	 * @return the index of the record with the id, or -1
	 */
	public int getRecIdx(int recId) {
		for (int i = 0; i < _records.size(); i++)
			if (_records.get(i).getId() == recId)
				return i;
		return -1;
	}

	public Record getRecByIdx(int idx) {
		return idx >= 0 && idx < _records.size() ? _records.get(idx) : null;
	}

	public Record getRecordById(int clientRecId) {
		return getRecByIdx(getRecIdx(clientRecId));
	}

	public Record getCurrRec() {
		return getRecByIdx(_currRecIdx);
	}

	public int getCurrRecIdx() {
		return _currRecIdx;
	}

	/**
	 * Local data: puts a record read from a local data source at idx (getSize(): at the end).
	 */
	public void insertRecord(int idx, Record rec) {
		_records.add(idx, rec);
		if (_currRecIdx >= idx)
			_currRecIdx++;
		_emptyDataview = false;
	}

	/**
	 * Local data: drops the record; the record after it (or else before it) becomes current.
	 */
	public void removeRecord(Record rec) {
		int idx = _records.indexOf(rec);
		if (idx < 0)
			return;
		_records.remove(idx);
		if (_currRecIdx > idx || _currRecIdx == _records.size())
			_currRecIdx--;
		_emptyDataview = _records.isEmpty();
	}

	/**
	 * Local data: drops all the records.
	 */
	public void clearRecords() {
		_records.clear();
		_currRecIdx = -1;
		_emptyDataview = true;
	}

	/**
	 * Makes the record at recIdx the current one; the fields take its values.
	 * 
	 * @param doSuffix the record left is done with (its values are already in it)
	 * @param ignoreCurrRec take the values again even when the record is the current one
	 */
	public void setCurrRecByIdx(int recIdx, boolean doSuffix, boolean ignoreCurrRec) throws RecordOutOfDataViewException {
		if (recIdx < 0 || recIdx >= _records.size())
			throw new RecordOutOfDataViewException();
		if (recIdx == _currRecIdx && !ignoreCurrRec)
			return;
		_currRecIdx = recIdx;
		takeFldValsFromCurrRec();
	}

	public void takeFldValsFromCurrRec() {
		for (int i = 0; i < _fieldsTab.getSize(); i++)
			((Field) _fieldsTab.getField(i)).takeValFromRec();
	}

	public boolean isEmptyDataview() {
		return _emptyDataview;
	}

	public void setEmptyDataview(boolean emptyDataview) {
		_emptyDataview = emptyDataview;
	}

	public DcValues getDcValues(int dcId) {
		return _dcValuesTab.get(dcId);
	}

	public void addDcValues(DcValues dcValues) {
		_dcValuesTab.put(dcValues.getId(), dcValues);
	}

	/**
	 * @return the position value of the chunk: its key in the task's cache
	 */
	public long getDvPosValue() {
		return _dvPosValue;
	}

	public void setCacheLRU() {
		_cacheLRU = Misc.getSystemMilliseconds();
	}

	public long getCacheLRU() {
		return _cacheLRU;
	}

	/**
	 * Keeps the task's mode with a cached chunk; the task takes it back with the chunk.
	 */
	public void taskModeFromCache(char taskMode) {
		_taskModeFromCache = taskMode;
	}

	/**
	 * The server's current record is not known (a cached chunk): the next request names the current one.
	 */
	public void zeroServerCurrRec() {
		_serverCurrRecId = Integer.MIN_VALUE;
	}

	/**
	 * Whether the server must send the chunks again (the cache was cleared).
	 */
	public void setChanged(boolean changed) {
		_changed = changed;
	}

	/**
	 * A copy of the chunk, with copies of its records, sharing the fields and data control values.
	 */
	public DataView replicate() {
		DataView copy = new DataView(_task);
		copy._fieldsTab = _fieldsTab;
		copy._dcValuesTab = _dcValuesTab;
		for (Record rec : _records)
			copy._records.add(rec.replicate(copy));
		copy._currRecIdx = _currRecIdx;
		copy._serverCurrRecId = _serverCurrRecId;
		copy._dvPosValue = _dvPosValue;
		copy._cacheLRU = _cacheLRU;
		copy._taskModeFromCache = _taskModeFromCache;
		copy._emptyDataview = _emptyDataview;
		return copy;
	}
}
