package com.torrazo.richclient.commands.ClientToServer;

import com.torrazo.richclient.commands.IClientCommand;
import com.torrazo.richclient.local.data.gatewaytypes.data.DBField;
import com.torrazo.unipaas.management.data.FieldDef;
import com.torrazo.util.Xml.XmlParser;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;

/**
 * Makes the commands that the client sends.
 */
public class CommandFactory {

	/**
	 * An event of the task: magicEvent (0 for a user event), the control and line that raised it
	 * (ctrlName may be null) and the user event's description (may be null).
	 */
	public static IClientCommand createEventCommand(String taskTag, int magicEvent, String ctrlName, int line,
			String userEventDesc) {
		return new EventCommand(taskTag, magicEvent, ctrlName, line, userEventDesc);
	}

	/**
	 * Asks the server for the URL of a file it holds; a result command with the file name answers.
	 */
	public static IClientCommand createQueryCachedFileCommand(final String serverCachedFileUrl) {
		return new ClientOriginatedCommand() {
			@Override
			protected String getCommandTypeAttribute() {
				return "query";
			}

			@Override
			protected void serializeAttributes(StringBuilder message) {
				appendAttribute(message, "query", "cachedfile");
				appendAttribute(message, "filename", serverCachedFileUrl);
			}
		};
	}

	/**
	 * After working without the server: the server's tasks that cannot run offline are to end.
	 */
	public static ClientOriginatedCommand createAbortNonOfflineTasksCommand() {
		return new ClientOriginatedCommand() {
			@Override
			protected String getCommandTypeAttribute() {
				return "abortnonofflinetasks";
			}
		};
	}

	/**
	 * After starting without the server: the server checks the metadata the client used (each source
	 * name with its checksum).
	 */
	public static ClientOriginatedCommand createVerifyCacheCommand(final Hashtable<String, String> collectedOfflineRequiredMetadata) {
		return new ClientOriginatedCommand() {
			@Override
			protected String getCommandTypeAttribute() {
				return "verifycache";
			}

			@Override
			public String serialize() {
				String command = super.serialize();
				StringBuilder message = new StringBuilder(command.substring(0, command.length() - 2)).append('>');
				for (Map.Entry<String, String> source : collectedOfflineRequiredMetadata.entrySet())
					message.append("<source name=\"").append(XmlParser.escape(source.getKey())).append("\" val=\"")
							.append(XmlParser.escape(source.getValue())).append("\"/>");
				return message.append("</command>").toString();
			}
		};
	}

	/**
	 * DataViewToDataSource run locally (event 571); taskVarNames and destColumns are already
	 * resolved into the two field lists.
	 */
	public static IClientCommand createUpdateDataViewToDataSourceCommand(String taskTag, String taskVarNames,
			int destDsNumber, String destDsName, String destColumns, String dataViewContent,
			ArrayList<FieldDef> sourceVarList, ArrayList<DBField> destFields) {
		return new UpdateDataViewToDataSourceEventCommand(taskTag, destDsNumber, destDsName, dataViewContent,
				sourceVarList, destFields);
	}
}
