package com.torrazo.richclient.rt;

import com.torrazo.richclient.ClientManager;
import com.torrazo.richclient.data.Field;
import com.torrazo.richclient.data.Key;
import com.torrazo.richclient.tasks.Task;
import com.torrazo.unipaas.management.data.FieldsTable;
import com.torrazo.util.Xml.XmlParser;

import java.util.ArrayList;

/**
 * A table kept on the client: its columns and its keys.
 */
public class TableCache {
	private final FieldsTable _fieldsTab = new FieldsTable();
	private final ArrayList<Key> _keys = new ArrayList<Key>();

	/**
	 * Reads the table's XML: &lt;cachedtable&gt;&lt;fld .../&gt;...&lt;key id=".."&gt;&lt;column id=".."/&gt;...&lt;/key&gt;...&lt;/cachedtable&gt;,
	 * columns with the attributes of a dataview field. The shared parser is left where it was.
	 */
	public void fillData(String data) throws Exception {
		XmlParser parser = ClientManager.getInstance().getParser();
		parser.push();
		try {
			parser.loadTableCacheData(data);
			parser.setCurrIndex2EndOfTag();
			String tag;
			while ((tag = parser.getNextTag()) != null && !tag.equals("/cachedtable")) {
				if (tag.equals("fld")) {
					Field fld = new Field(null, _fieldsTab.getSize());
					fld.fillData(Task.readAttributes(parser, "fld"));
					_fieldsTab.add(fld);
				} else if (tag.equals("key")) {
					Key key = new Key(this);
					key.FillData();
					_keys.add(key);
				} else
					parser.setCurrIndex2EndOfTag();
			}
		} finally {
			parser.pop();
		}
	}

	public FieldsTable getFieldsTab() {
		return _fieldsTab;
	}

	/**
	 * @return the key with the id, or null
	 */
	public Key getKeyById(int id) {
		for (Key key : _keys)
			if (key.GetKeyId() == id)
				return key;
		return null;
	}
}
