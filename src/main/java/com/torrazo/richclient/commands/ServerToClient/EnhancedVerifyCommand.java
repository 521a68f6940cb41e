package com.torrazo.richclient.commands.ServerToClient;

import com.torrazo.richclient.rt.IResultValue;
import com.torrazo.unipaas.management.data.NUM_TYPE;
import com.torrazo.util.StorageAttribute_Class.StorageAttribute;

/**
 * A verify that asks: the box has the buttons of the buttons attribute (0 OK .. 5 Retry/Cancel)
 * with button defbtn (1-3) as default, and the answer (1 OK, 2 Cancel .. 7 No) is the command's
 * result.
 */
public class EnhancedVerifyCommand extends VerifyCommand {
	private int _buttons, _defaultButton = 1;

	@Override
	public void handleAttribute(String name, String value) {
		if (name.equals("buttons"))
			_buttons = Integer.parseInt(value.trim());
		else if (name.equals("defbtn"))
			_defaultButton = Integer.parseInt(value.trim());
		else
			super.handleAttribute(name, value);
	}

	@Override
	public void execute(IResultValue res) throws Exception {
		int answer = showMessage(_buttons | (_defaultButton - 1) << 8);
		if (res != null) {
			NUM_TYPE num = new NUM_TYPE();
			num.NUM_4_LONG(answer);
			res.SetResultValue(num.toXMLrecord(), StorageAttribute.NUMERIC);
		}
	}
}
