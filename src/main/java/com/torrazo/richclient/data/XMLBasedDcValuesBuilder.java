package com.torrazo.richclient.data;

import com.torrazo.richclient.ClientManager;
import com.torrazo.richclient.tasks.Task;
import com.torrazo.unipaas.management.data.DcValues;
import com.torrazo.unipaas.management.data.DcValuesBuilderBase;
import com.torrazo.util.StorageAttribute_Class.StorageAttribute;
import com.torrazo.util.Xml.XmlParser;

import java.util.ArrayList;

/**
 * Builds the values of a data control that the server computed, from the &lt;dcvals&gt; element at the shared
 * parser's cursor (see the README): its id, the type of its link values, the display values, the link values
 * (absent: the display values) and their null flags.
 */
public class XMLBasedDcValuesBuilder extends DcValuesBuilderBase {

	@Override
	public DcValues build() throws Exception {
		ArrayList<String> attrs = Task.readAttributes(ClientManager.getInstance().getParser(), "dcvals");
		DcValues dcValues = createDcValues(false);
		StorageAttribute type = StorageAttribute.ALPHA;
		String disp = "", link = null, nulls = null;
		for (int i = 0; i + 1 < attrs.size(); i += 2) {
			String name = attrs.get(i), val = XmlParser.unescape(attrs.get(i + 1));
			if (name.equals("id"))
				setId(dcValues, XmlParser.getInt(val));
			else if (name.equals("type"))
				type = StorageAttribute.forValue(val.charAt(0));
			else if (name.equals("disp"))
				disp = val;
			else if (name.equals("linkval"))
				link = val;
			else if (name.equals("nullflags"))
				nulls = val;
		}
		setType(dcValues, type);
		String[] displayValues = parseValues(disp, StorageAttribute.ALPHA, true);
		setDisplayValues(dcValues, displayValues);
		setLinkValues(dcValues, link == null ? displayValues : parseValues(link, type, true));
		if (nulls != null)
			setNullFlags(dcValues, nulls);
		return dcValues;
	}
}
