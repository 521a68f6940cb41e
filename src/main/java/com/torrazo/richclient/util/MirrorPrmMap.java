package com.torrazo.richclient.util;

import com.torrazo.richclient.ClientManager;
import com.torrazo.util.Logger;
import com.torrazo.util.Xml.XmlParser;

import java.util.ArrayList;

/**
 * Base class for all mirrored maps
 */
public abstract class MirrorPrmMap<TValue extends IMirrorXML> extends PrmMap<TValue> {

	protected String mirroredID;
	/**
	 * Keys changed since the last mirror, each listed once, in order of first change.
	 */
	protected ArrayList<String> changes = new ArrayList<String>();

	/**
	 * add new data with XML mirror load ability
	 * 
	 * @param s
	 * @param v
	 * @param addToChanges
	 */
	public final void set(String s, TValue v, boolean addToChanges) {
		// Passing false updates the value without reporting it in the next mirrorToXML.
		if (addToChanges) {
			if (!changes.contains(s))
				changes.add(s);
		}
		super.set(s, v);
	}

	@Override
	public void set(String s, TValue v) {
		if (!changes.contains(s))
			changes.add(s);
		super.set(s, v);
	}

	/**
	 * remove data
	 * 
	 * @param s
	 */
	@Override
	public void remove(String s) {
		// Removal is recorded too. mirrorToXML then finds no value and writes removed="Y".
		if (!changes.contains(s))
			changes.add(s);
		super.remove(s);
	}

	/**
	 * get all changed parameters as XML
	 */
	public final String mirrorToXML() throws Exception {
		StringBuilder xml = new StringBuilder();
		if (changes.size() > 0) {
			xml.append("<" + mirroredID + ">");
			for (String change : changes) {
				xml.append("<param name=\"" + XmlParser.escape(change) + "\" ");
				if (values.containsKey(change)) {
					xml.append(values.get(change).mirrorToXML());
				} else {
					xml.append("removed=\"Y\"");
				}
				xml.append(">");
			}
			xml.append("</" + mirroredID + ">");
		}
		// Cleared even when empty, so each change is sent only once.
		changes.clear();
		return xml.toString();
	}

	/**
	 * fill data while mirrorId tag was encountered
	 */
	public final void fillData() throws Exception {
		// Loops until a tag other than the opening mirroredID tag is read, including the closing
		// tag, which clears changes.
		while (mirrorFromXML(ClientManager.getInstance().getParser().getNextTag(), ClientManager.getInstance().getParser())) {
		}
	}

	/**
	 * fill data while mirrorId tag was encountered
	 */
	public final boolean mirrorFromXML(String foundTagName, XmlParser xmlParser) throws Exception {
		boolean z = false;
		if(foundTagName!=null) { 

			if (foundTagName.equals(mirroredID)) {

				xmlParser.setCurrIndex2EndOfTag();
				fillDataEntry(xmlParser);
				z = true;
			} else if (foundTagName.equals('/' + mirroredID)) { // close list
																	// tag
				changes.clear(); // since edits were downloaded, changes list
									// can be cleared
				xmlParser.setCurrIndex2EndOfTag();
			} else {
				Logger.getInstance()
						.writeExceptionToLog("There is no such tag in MirrorPrmMap.mirrorFromXML(): " + foundTagName);
			}
		}
		return z;
	}

	protected abstract TValue createNewValue();

	/**
	 * fill XML data for selected entry
	 */
	public final void fillDataEntry(XmlParser xmlParser) throws Exception {

		String name; // parameter/property name (key)

		String nextTag = xmlParser.getNextTag();
		while (nextTag.equals("param")) {
			// Skips past name=" ; the 2 accounts for '=' and the opening quote.
			int nameStart = xmlParser.getXMLdata().indexOf("name" + "=\"",
					xmlParser.getCurrIndex())
					+ "name".length() + 2;
			xmlParser.setCurrIndex(nameStart);
			int nameEnd = xmlParser.getXMLdata().indexOf("\"", nameStart);
			name = xmlParser.getXMLsubstring(nameEnd).trim();
			xmlParser.setCurrIndex(nameEnd);

			TValue newVal = createNewValue();
			// Any other init result leaves values unchanged.
			switch (newVal.init(name, xmlParser)) {
			case OK:
				values.put(name, newVal);
				break;
			case TOUPPER:
				values.put(name.toUpperCase(), newVal);
				break;
			case DELETE:
				values.remove(name);
			}

			xmlParser.setCurrIndex2EndOfTag();
			nextTag = xmlParser.getNextTag();

		}
	}
}
