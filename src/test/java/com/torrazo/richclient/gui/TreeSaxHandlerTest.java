package com.torrazo.richclient.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.torrazo.richclient.ClientManager;
import com.torrazo.richclient.tasks.MGDataCollection;
import com.torrazo.richclient.tasks.OpeningTaskDetails;
import com.torrazo.richclient.tasks.Task;
import com.torrazo.unipaas.management.gui.MgTreeBase;
import com.torrazo.util.Xml.XmlParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TreeSaxHandlerTest {

	// the nodes of a <tree> become the task's tree: children under their parent, flags kept
	@Test
	public void treeFromXml() throws Exception {
		XmlParser parser = ClientManager.getInstance().getParser();
		parser.setXMLdata("<task id=\"T9\"><form name=\"F\"/></task>");
		parser.setCurrIndex(0);
		Task task = new Task();
		task.fillData(MGDataCollection.getInstance().getOrCreateMGData(0), null);

		// the tree comes in a response, for the task it names
		ClientManager.getInstance().processResponse("<xml id=\"MGDATA\"><tree taskid=\"T9\"><node id=\"10\" expand=\"1\""
				+ " children_retrieved=\"1\"><node id=\"11\"/><node id=\"12\"/></node><node id=\"20\"/></tree></xml>", 0,
				new OpeningTaskDetails(), null);

		MgTreeBase tree = task.getForm().getMgTree();
		MgTreeBase.NodeBase first = tree.getNode(1);
		assertTrue(first.Expanded && first.ChildrenRetrieved);
		assertEquals(2, first.FirstChild.NodeId);
		assertEquals(1, tree.getParent(3));
		assertFalse(tree.getNode(2).Expanded);
		assertEquals(-1, tree.getParent(4));
		// both top-level nodes stay in the tree
		final StringBuilder order = new StringBuilder();
		tree.getNode(1).doForAllNodes(new MgTreeBase.NodeExecutor() {
			public void doBeforeChildren(MgTreeBase.NodeBase node, int level) {
				order.append(node.NodeId).append(level);
			}

			public void doAfterChildren(MgTreeBase.NodeBase node, int level) {
			}
		});
		assertEquals("10213140", order.toString());
		// the tree goes back as XML: its records' ids and whether they are expanded
		StringBuilder xml = new StringBuilder();
		((MgTree) tree).buildXML(xml);
		assertEquals("<tree taskid=\"T9\"><node id=\"10\" expand=\"1\"><node id=\"11\" expand=\"0\"></node><node id=\"12\""
				+ " expand=\"0\"></node></node><node id=\"20\" expand=\"0\"></node></tree>", xml.toString().replaceAll("\n *", ""));
		task.stop(); // the task leaves the program's tasks
	}
}
