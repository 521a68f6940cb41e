package com.torrazo.richclient.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.torrazo.host.Host;
import com.torrazo.richclient.ClientManager;
import com.torrazo.richclient.CommandsProcessorBase;
import com.torrazo.richclient.CommandsProcessorManager;
import com.torrazo.richclient.cache.PersistentOnlyCacheManager;
import com.torrazo.richclient.communications.IConnectionStateManager;
import com.torrazo.richclient.remote.RemoteCommandsProcessor;
import com.torrazo.richclient.remote.ServerError;
import com.torrazo.richclient.sources.ApplicationSourcesManager;
import com.torrazo.richclient.sources.InvalidSourcesException;
import com.torrazo.richclient.tasks.MGDataCollection;
import com.torrazo.richclient.tasks.Task;
import com.torrazo.unipaas.gui.low.GUIMainClass;
import com.torrazo.util.Enums;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import standin.AppServer;

/**
 * An application that can run without the server, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class OfflineSessionTest {
	private AppServer server;

	@Before
	public void startServer() throws Exception {
		server = new AppServer(0, null);
		ClientManager.getInstance().setExecutionProperty("Server", "127.0.0.1:" + server.getPort());
		RemoteCommandsProcessor.resetInstance();
		PersistentOnlyCacheManager.resetInstance();
		// as in a new process: the session of a test before has not started this one's
		ClientManager.getInstance().setApplicationExecutionStage(Enums.ApplicationExecutionStage.INITIALIZING);
	}

	@After
	public void stopServer() {
		ClientManager.getInstance().setExecutionProperty("HostsOfflineApplication", "N");
		server.stop();
	}

	// in local mode the next request tells the server to end the tasks that cannot run offline; its answer
	// brings the session back to remote mode
	@Test
	public void localModeSwitchesBackToRemote() throws Exception {
		ClientManager.getInstance().setExecutionProperty("HostsOfflineApplication", "Y");
		GUIMainClass.GUIMain.resetInstance();
		Host host = new Host();
		host.launch();
		assertTrue(host.runUntil(() -> MGDataCollection.getInstance().GetTaskByID("T1") != null // the session has started
				&& ClientManager.getInstance().getApplicationExecutionStage() == Enums.ApplicationExecutionStage.EXECUTING, 20000));
		Task startup = MGDataCollection.getInstance().GetTaskByID("T1");
		((IConnectionStateManager) ClientManager.getInstance().getService(IConnectionStateManager.class)).connectionDropped();
		assertEquals(CommandsProcessorManager.SessionStatusEnum.LOCAL, CommandsProcessorManager.getSessionStatus());

		RemoteCommandsProcessor.getInstance().execute(CommandsProcessorBase.SendingInstruction.ONLY_COMMANDS);
		assertEquals(CommandsProcessorManager.SessionStatusEnum.REMOTE, CommandsProcessorManager.getSessionStatus());
		assertTrue(host.runUntil(() -> startup.getInEndTask(), 10000)); // the startup program is not offline
	}

	// the local definitions of a startup are kept on the device: a restarted program (its new local side) reads them
	@Test
	public void restartReadsTheKeptDefinitions() throws Exception {
		GUIMainClass.GUIMain.resetInstance();
		Host host = new Host();
		host.launch();
		assertTrue(host.runUntil(() -> MGDataCollection.getInstance().GetTaskByID("T1") != null
				&& ClientManager.getInstance().getApplicationExecutionStage() == Enums.ApplicationExecutionStage.EXECUTING, 20000));
		assertTrue(new File(RuntimeEnvironment.getApplication().getFilesDir(), "sources/Greeter/LocalDefinitions.xml").isFile());
		assertEquals("Guests", new LocalManager().getApplicationDefinitions().getDataSourceDefinitionManager()
				.getDataSourceDefinition(0, 1).getName());
	}

	// when the local tables no longer fit the sources, the context the handshake opened is closed again
	@Test
	public void incompatibleTablesCloseTheContext() throws Exception {
		ApplicationSourcesManager.getInstance().getSourcesSyncStatus().setTablesIncompatibleWithDataSources(true);
		try {
			RemoteCommandsProcessor.getInstance().startSession();
			fail();
		} catch (InvalidSourcesException e) {
		} finally {
			ApplicationSourcesManager.getInstance().getSourcesSyncStatus().setTablesIncompatibleWithDataSources(false);
		}
		try {
			RemoteCommandsProcessor.getInstance().execute(CommandsProcessorBase.SendingInstruction.ONLY_COMMANDS);
			fail();
		} catch (ServerError e) {
			assertEquals(-197, e.getCode()); // the context is no longer open on the server
		}
	}
}
