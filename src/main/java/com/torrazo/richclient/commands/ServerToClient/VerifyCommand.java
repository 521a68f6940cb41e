package com.torrazo.richclient.commands.ServerToClient;

import com.torrazo.richclient.rt.IResultValue;
import com.torrazo.unipaas.Commands;
import com.torrazo.util.Xml.XmlParser;

/**
 * A message from the server to the user: text and title, shown in a box whose icon follows the
 * mode (E error, W warning, otherwise information).
 */
public class VerifyCommand extends ClientTargetedCommandBase {
	private String _text = "", _title = "";
	private char _mode = 'I';

	@Override
	public void handleAttribute(String name, String value) {
		if (name.equals("text"))
			_text = XmlParser.unescape(value);
		else if (name.equals("title"))
			_title = XmlParser.unescape(value);
		else if (name.equals("mode"))
			_mode = value.charAt(0);
		else
			super.handleAttribute(name, value);
	}

	public void execute(IResultValue res) throws Exception {
		showMessage(0);
	}

	/**
	 * Shows the message with the given buttons (Commands.messageBox style bits) and returns the
	 * answer.
	 */
	protected int showMessage(int buttonsStyle) {
		int icon = _mode == 'E' ? 16 : _mode == 'W' ? 48 : 64;
		return Commands.messageBox(null, _title, _text, icon | buttonsStyle);
	}
}
