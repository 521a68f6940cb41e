/*
 * Feeds ClientManager one server response and checks that environment settings, message texts,
 * data source ids and environment parameters become readable from the singleton. Because the
 * manager is shared by every test in the run, a second response restores the defaults.
 */
package com.torrazo.richclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.torrazo.richclient.local.data.gatewaytypes.data.DataSourceId;
import com.torrazo.richclient.tasks.OpeningTaskDetails;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ClientManagerTest {

	// the response's environment, messages, data source ids and env params reach the hub
	@Test
	public void responseFillsEnvironmentMessagesDataSourcesAndParams() throws Exception {
		ClientManager cm = ClientManager.getInstance();
		cm.processResponse("<xml id=\"MGDATA\"><environment decimal_separator=\",\" date_format=\"MM/DD/YYYY\"/>"
				+ "<messages><msg key=\"Error\" val=\"Fehler\"/></messages><eventsqueue><x/></eventsqueue>"
				+ "<dbhRealIdxs val=\"h;1,2,3,4\"/><envparams><param name=\"HOME\" val=\"/data\"/></envparams></xml>",
				0, new OpeningTaskDetails(), null);
		// decimal_separator and date_format from the environment element reach the Environment
		// object.
		assertEquals(',', cm.getEnvironment().GetDecimal());
		assertEquals("MM/DD/YYYY", cm.getEnvironment().getDateFormat());
		assertEquals("Fehler", cm.getMessageString("Error"));
		// A key with no message text comes back as the key itself.
		assertEquals("Other", cm.getMessageString("Other"));
		// "h;1,2,3,4" maps the pair (1, 2) to control index 3 and isn 4. The reversed pair (2, 1)
		// is not registered, so it yields null.
		DataSourceId id = cm.getDataSourceId(1, 2);
		assertEquals(3, id.getCtlIdx());
		assertEquals(4, id.getIsn());
		assertNull(cm.getDataSourceId(2, 1));
		// %HOME% is replaced by its value, while %b% names no parameter and is left as it stands.
		assertEquals("/data/a%b%", cm.getEnvParamsTable().translate("%HOME%/a%b%"));

		// the defaults back, for the other tests
		cm.processResponse("<xml id=\"MGDATA\"><environment decimal_separator=\".\" date_format=\"DD/MM/YYYY\"/>"
				+ "<messages><msg key=\"Error\" val=\"Error\"/></messages><dbhRealIdxs val=\"\"/>"
				+ "<envparams><param name=\"HOME\" removed=\"Y\"/></envparams></xml>", 0, new OpeningTaskDetails(), null);
	}
}
