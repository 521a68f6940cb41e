package com.torrazo.richclient.remote;

import static org.junit.Assert.assertEquals;

import com.torrazo.richclient.ClientManager;
import com.torrazo.richclient.commands.ClientToServer.AddUserLocateDataViewCommand;
import com.torrazo.richclient.commands.ClientToServer.AddUserRangeDataviewCommand;
import com.torrazo.richclient.commands.ClientToServer.AddUserSortDataViewCommand;
import com.torrazo.richclient.commands.ClientToServer.ClientOriginatedCommand;
import com.torrazo.richclient.commands.ClientToServer.DataViewCommandType;
import com.torrazo.richclient.commands.ClientToServer.DataViewOutputCommand;
import com.torrazo.richclient.commands.ClientToServer.DataviewCommand;
import com.torrazo.richclient.commands.ClientToServer.EventCommand;
import com.torrazo.richclient.commands.ClientToServer.ExecOperCommand;
import com.torrazo.richclient.commands.ClientToServer.SetTransactionStateDataviewCommand;
import com.torrazo.richclient.local.data.commands.SetTransactionStateRemoteDataViewCommand;
import com.torrazo.richclient.tasks.MGDataCollection;
import com.torrazo.richclient.tasks.OpeningTaskDetails;
import com.torrazo.richclient.tasks.Task;
import com.torrazo.richclient.tasks.sort.SortCollection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RemoteDataViewCommandFactoryTest {

	// each command gets the remote dataview command of its type; types without a remote meaning
	// get the dummy, commands that are not dataview commands the plain base
	@Test
	public void remoteCommandMatchesEachCommandType() throws Exception {
		ClientManager.getInstance().processResponse("<xml id=\"MGDATA\"><task id=\"D28\"/></xml>", 0,
				new OpeningTaskDetails(), null);
		Task.UserRange range = new Task.UserRange(1, "a", false, false, "b", false, false);
		Object[][] cases = {
				{ new SetTransactionStateDataviewCommand("D28", true), SetTransactionStateRemoteDataViewCommand.class },
				{ new AddUserRangeDataviewCommand("D28", range), AddUserRangeRemoteDataViewCommand.class },
				{ new DataviewCommand("D28", DataViewCommandType.RESET_USER_RANGE), ResetUserRangeRemoteDataviewCommand.class },
				{ new AddUserLocateDataViewCommand("D28", range), AddUserLocateRemoteDataViewCommand.class },
				{ new DataviewCommand("D28", DataViewCommandType.RESET_USER_LOCATE), ResetUserLocateRemoteDataviewCommand.class },
				{ new AddUserSortDataViewCommand("D28", new SortCollection.Sort(1, true)), AddUserSortRemoteDataViewCommand.class },
				{ new DataviewCommand("D28", DataViewCommandType.RESET_USER_SORT), ResetUserSortRemoteDataviewCommand.class },
				{ new DataViewOutputCommand("D28", 0, "A", 1, "out", "A"), RemoteDataViewToDataSourceCommand.class },
				{ new DataviewCommand("D28", DataViewCommandType.FETCH_ALL), DummyDataViewCommand.class },
				{ new ExecOperCommand("D28", 0, new ExecOperCommand.Operation(9)), RemoteDataViewCommandUpdateNonModifiable.class },
				{ new ExecOperCommand("D28", 0, new ExecOperCommand.Operation(1)), RemoteDataViewCommandBase.class },
				{ new EventCommand("D28", 1016, 3), RemoteDataViewCommandBase.class } };
		RemoteDataViewCommandFactory factory = new RemoteDataViewCommandFactory();
		for (Object[] c : cases)
			assertEquals(c[1], factory.createDataViewCommand((ClientOriginatedCommand) c[0]).getClass());
		MGDataCollection.getInstance().GetTaskByID("D28").stop();
	}
}
