package com.torrazo.richclient.local;

import com.torrazo.richclient.ClientManager;
import com.torrazo.richclient.CommandsProcessorBase;
import com.torrazo.richclient.cache.CacheUtils;
import com.torrazo.richclient.cache.PersistentOnlyCacheManager;
import com.torrazo.richclient.tasks.Task;
import com.torrazo.richclient.util.Base64;
import com.torrazo.richclient.util.HandleFiles;
import com.torrazo.richclient.util.MgProperties;
import com.torrazo.util.Xml.XmlParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * The side of an offline application that works without the server: the file of its last offline
 * run (the execution properties with the initial response, see RemoteCommandsProcessor) from which
 * it can start without network.
 */
public class LocalCommandsProcessor {
	private static final String UNSYNCHRONIZED_METADATA = "UnsynchronizedMetadata";
	private static LocalCommandsProcessor instance;

	public static synchronized LocalCommandsProcessor getInstance() {
		if (instance == null)
			instance = new LocalCommandsProcessor();
		return instance;
	}

	/**
	 * The file of the last offline run, in the cache folder of the server.
	 */
	public String getLastOfflineExecutionPropertiesFileName() {
		return CacheUtils.getCacheFolderName() + "/LastOfflineExecution.properties";
	}

	/**
	 * An offline application can start without the server when its last offline run left its file
	 * and the server did not tell that its metadata changed since.
	 */
	public boolean getCanStartWithoutNetwork() {
		return ClientManager.getInstance().getHostsOfflineApplication()
				&& HandleFiles.isExists(getLastOfflineExecutionPropertiesFileName())
				&& !"Y".equals(getLastOfflineProperties().getProperty(UNSYNCHRONIZED_METADATA));
	}

	private MgProperties getLastOfflineProperties() {
		return new MgProperties(getLastOfflineExecutionPropertiesFileName());
	}

	/**
	 * The server's metadata changed (it needs more than verifying the cache): the file cannot be
	 * started from until the next online run writes it again.
	 */
	public void saveUnsyncronizedMetadataFlagInLastOfflineFile() {
		if (HandleFiles.isExists(getLastOfflineExecutionPropertiesFileName())) {
			MgProperties properties = getLastOfflineProperties();
			properties.set(UNSYNCHRONIZED_METADATA, "Y");
			properties.writeToXMLFile(getLastOfflineExecutionPropertiesFileName());
		}
	}

	/**
	 * The encryptor takes the encryption of the last offline run: disabled, its key, or the default
	 * key.
	 */
	public void initializeEncryptor() {
		MgProperties properties = getLastOfflineProperties();
		String scrambledKey = properties.getProperty("EncryptionKey");
		PersistentOnlyCacheManager.getInstance().initialize("Y".equals(properties.getProperty("DisableEncryption")),
				scrambledKey == null ? null
						: CommandsProcessorBase.UnScramble(scrambledKey).getBytes(StandardCharsets.ISO_8859_1));
	}

	/**
	 * @return the public name of the program whose initial response the file keeps (the
	 *         public_name of its StartupProgram element), null if it has none
	 */
	public String getPublicNameFromLastOfflineInitialResponse() throws Exception {
		MgProperties properties = getLastOfflineProperties();
		String response = properties.getProperty("InitialResponse");
		if (response != null && !"Y".equals(properties.getProperty("DisableEncryption"))) {
			byte[] encrypted = Base64.decode(response.trim()).getBytes(StandardCharsets.ISO_8859_1);
			response = CommandsProcessorBase.UnScramble(new String(
					PersistentOnlyCacheManager.getInstance().decrypt(encrypted), StandardCharsets.UTF_8));
		}
		int start = response == null ? -1 : response.indexOf("<StartupProgram");
		if (start < 0)
			return null;
		XmlParser parser = new XmlParser(response);
		parser.setCurrIndex(start);
		ArrayList<String> attrs = Task.readAttributes(parser, "StartupProgram");
		for (int i = 0; i + 1 < attrs.size(); i += 2)
			if (attrs.get(i).equals("public_name"))
				return XmlParser.unescape(attrs.get(i + 1));
		return null;
	}
}
