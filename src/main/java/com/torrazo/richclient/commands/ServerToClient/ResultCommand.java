package com.torrazo.richclient.commands.ServerToClient;

import com.torrazo.richclient.remote.RemoteCommandsProcessor;
import com.torrazo.richclient.rt.IResultValue;
import com.torrazo.util.StorageAttribute_Class.StorageAttribute;
import com.torrazo.util.Xml.XmlParser;

/**
 * The server's result: val (internal form) of type attr goes to the result holder. With a
 * filename it answers a cached-file query: val is the URL of that server file.
 */
public class ResultCommand extends ClientTargetedCommandBase {
	private String _val = "", _fileName;
	private StorageAttribute _type = StorageAttribute.ALPHA;

	@Override
	public void handleAttribute(String name, String value) {
		if (name.equals("val"))
			_val = XmlParser.unescape(value);
		else if (name.equals("attr"))
			_type = StorageAttribute.forValue(value.charAt(0));
		else if (name.equals("filename"))
			_fileName = XmlParser.unescape(value);
		else
			super.handleAttribute(name, value);
	}

	public void execute(IResultValue res) throws Exception {
		if (_fileName != null)
			RemoteCommandsProcessor.getInstance().getServerFilesToClientFiles().put(_fileName, _val);
		else if (res != null)
			res.SetResultValue(_val, _type);
	}
}
