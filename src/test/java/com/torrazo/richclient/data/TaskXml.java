package com.torrazo.richclient.data;

import com.torrazo.richclient.ClientManager;
import com.torrazo.richclient.tasks.MGData;
import com.torrazo.richclient.tasks.Task;
import com.torrazo.unipaas.management.data.NUM_TYPE;
import com.torrazo.util.StorageAttribute_Class.StorageAttribute;
import com.torrazo.util.Xml.XmlParser;

/**
 * Builds tasks from task XML for the tests of the data, rt and exp packages.
 */
public class TaskXml {
	/** fields: NAME alpha 10, QTY numeric, OK logical */
	public static final String HEADER = "<dvheader><fld name=\"NAME\" type=\"A\" size=\"10\"/>"
			+ "<fld name=\"QTY\" type=\"N\" size=\"6\" pic=\"6\"/><fld name=\"OK\" type=\"B\"/></dvheader>";

	public static Task load(String taskXml) throws Exception {
		XmlParser parser = ClientManager.getInstance().getParser();
		parser.setXMLdata(taskXml);
		parser.setCurrIndex(0);
		Task task = new Task();
		task.fillData(new MGData(0), null);
		return task;
	}

	public static String num(int value) {
		NUM_TYPE num = new NUM_TYPE();
		num.NUM_4_LONG(value);
		return num.toXMLrecord();
	}

	/** a record of the HEADER fields */
	public static String rec(int id, String name, int qty, boolean ok, String nulls) {
		String val = Record.serializeItemVal(name, StorageAttribute.ALPHA, null, false)
				+ Record.serializeItemVal(num(qty), StorageAttribute.NUMERIC, null, false) + (ok ? "1" : "0");
		return "<rec id=\"" + id + "\" val=\"" + XmlParser.escape(val) + "\" nulls=\"" + nulls + "\"/>";
	}

	/** an expression element; code items are made with op and lit */
	public static String exp(int id, String code) {
		return "<exp id=\"" + id + "\" val=\"" + XmlParser.escape(code) + "\"/>";
	}

	public static String op(int opcode) {
		return String.format("%04X", opcode);
	}

	public static String lit(int opcode, String text) {
		return op(opcode) + String.format("%04X", text.length()) + text;
	}
}
