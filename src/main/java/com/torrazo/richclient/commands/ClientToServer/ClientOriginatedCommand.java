package com.torrazo.richclient.commands.ClientToServer;

import com.torrazo.richclient.commands.IClientCommand;
import com.torrazo.util.Xml.XmlParser;

/**
 * A command that the client sends to the server, serialized as &lt;command type=".." .../&gt;.
 */
public abstract class ClientOriginatedCommand implements IClientCommand {

	/**
	 * The value of the type attribute.
	 */
	protected abstract String getCommandTypeAttribute();

	/**
	 * Appends the attributes that follow the type.
	 */
	protected void serializeAttributes(StringBuilder message) {
	}

	public String serialize() {
		StringBuilder message = new StringBuilder("<command");
		appendAttribute(message, "type", getCommandTypeAttribute());
		serializeAttributes(message);
		return message.append("/>").toString();
	}

	/**
	 * Appends name="value" with the value escaped; a null value is left out, a boolean is written
	 * as 1 or 0.
	 */
	protected static void appendAttribute(StringBuilder message, String name, Object value) {
		if (value instanceof Boolean)
			value = ((Boolean) value) ? "1" : "0";
		if (value != null)
			message.append(' ').append(name).append("=\"").append(XmlParser.escape(value.toString())).append('"');
	}
}
