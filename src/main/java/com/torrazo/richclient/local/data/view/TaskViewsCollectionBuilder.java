/*
 * Turns a task's localview element into its runtime views in two steps. fillData parses the
 * element at the shared parser into attribute tables for views, fields and data controls.
 * buildViewsCollection then creates the main and link views, one field view per task field, the
 * record computer and the data controls' source definitions. buildViewsCollection stores the task
 * that the data source and boundary lookups and createDataControlSourceView read, so it must run
 * before them, and fillData must run before it.
 */
package com.torrazo.richclient.local.data.view;

import com.torrazo.richclient.ClientManager;
import com.torrazo.richclient.data.Field;
import com.torrazo.richclient.local.data.LocalDataviewManager;
import com.torrazo.richclient.local.data.gatewaytypes.data.DataSourceDefinition;
import com.torrazo.richclient.local.data.view.RecordCompute.RecordComputerBuilder;
import com.torrazo.richclient.local.data.view.fields.FieldView;
import com.torrazo.richclient.rt.Boundary;
import com.torrazo.richclient.rt.IDataSourceViewDefinition;
import com.torrazo.richclient.tasks.Task;
import com.torrazo.util.Enums;
import com.torrazo.util.Xml.XmlParser;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

/**
 * Builds the views of a local-data task from its local view definition, the task's
 * &lt;localview&gt; element (format in the README):
 * 
 * <pre>
 * &lt;localview chunk="20"&gt;
 *   &lt;view ds="1" key="0"/&gt;                          the main source
 *   &lt;view id="0" ds="2" key="0" start="1"/&gt;          a link, its fields after field 1
 *   &lt;fld idx="0" view="-1" col="0" rmin="1" rmax="2" lmin="3" lmax="3" init="4" real="1"/&gt;
 *   &lt;dc ctrl="3" ds="3" key="0" disp="1" link="0"/&gt;   a data control's source
 * &lt;/localview&gt;
 * </pre>
 */
public class TaskViewsCollectionBuilder {
	private final ArrayList<Hashtable<String, String>> viewElements = new ArrayList<Hashtable<String, String>>();
	/**
	 * Keyed by the idx attribute, which defaults to 0; a later fld with the same idx replaces the
	 * earlier one.
	 */
	private final Hashtable<Integer, Hashtable<String, String>> fieldElements = new Hashtable<Integer, Hashtable<String, String>>();
	private final ArrayList<Hashtable<String, String>> dataControlElements = new ArrayList<Hashtable<String, String>>();
	private final List<IDataSourceViewDefinition> dataControlDefinitions = new ArrayList<IDataSourceViewDefinition>();
	/**
	 * From the chunk attribute; 0 when it is absent, and then the dataview manager's maximum is
	 * left unchanged.
	 */
	private int chunkSize;
	private Task task;

	/**
	 * Reads the &lt;localview&gt; element at the shared parser's cursor.
	 */
	public void fillData() throws Exception {
		XmlParser parser = ClientManager.getInstance().getParser();
		Hashtable<String, String> localView = readAttributes(parser, "localview");
		chunkSize = getInt(localView, "chunk", 0);
		// A '/' just before the closing '>' marks a self-closing localview, which has no child
		// elements to read.
		if (parser.getXMLdata().charAt(parser.getCurrIndex() - 2) == '/')
			return;
		String tag;
		// Reads children until the closing tag, or until tags run out; any other tag is skipped to
		// its end.
		while ((tag = parser.getNextTag()) != null && !tag.equals("/localview")) {
			if (tag.equals("view"))
				viewElements.add(readAttributes(parser, tag));
			else if (tag.equals("fld")) {
				Hashtable<String, String> attrs = readAttributes(parser, tag);
				fieldElements.put(getInt(attrs, "idx", 0), attrs);
			} else if (tag.equals("dc"))
				dataControlElements.add(readAttributes(parser, tag));
			else
				parser.setCurrIndex2EndOfTag();
		}
		// Moves past the end of the tag that stopped the loop.
		parser.setCurrIndex2EndOfTag();
	}

	private static Hashtable<String, String> readAttributes(XmlParser parser, String tag) throws Exception {
		ArrayList<String> tokens = Task.readAttributes(parser, tag);
		Hashtable<String, String> attrs = new Hashtable<String, String>();
		// Tokens alternate name and value, so [ds, 1, key, 0] gives {ds=1, key=0}; an odd trailing
		// name is dropped.
		for (int i = 0; i + 1 < tokens.size(); i += 2)
			attrs.put(tokens.get(i), XmlParser.unescape(tokens.get(i + 1)));
		return attrs;
	}

	private static int getInt(Hashtable<String, String> attrs, String name, int dflt) {
		// A null table, as for a field with no fld element, gives the default.
		String val = attrs == null ? null : attrs.get(name);
		return val == null ? dflt : XmlParser.getInt(val);
	}

	private DataSourceDefinition getDataSourceDefinition(Hashtable<String, String> attrs) {
		return ClientManager.getInstance().getLocalManager().getApplicationDefinitions().getDataSourceDefinitionManager()
				.getDataSourceDefinition(task.getCtlIdx(), getInt(attrs, "ds", 0));
	}

	/**
	 * @return the boundary of the expressions named min and max; null when the field has neither
	 */
	private Boundary getBoundary(Hashtable<String, String> attrs, String min, String max, Field field) {
		// -1 marks an absent expression, so rmin="1" with no rmax gives a boundary of (1, -1);
		// only when both are absent is there no boundary.
		int minExp = getInt(attrs, min, -1), maxExp = getInt(attrs, max, -1);
		return minExp < 0 && maxExp < 0 ? null : new Boundary(task, minExp, maxExp, field.getType(), field.getSize());
	}

	public TaskViewsCollection buildViewsCollection(Task task) throws Exception {
		this.task = task;
		LocalDataviewManager dataviewManager = task.getDataviewManager().getLocalDataviewManager();
		if (chunkSize > 0)
			dataviewManager.setMaxRecordsInView(chunkSize);
		TaskViewsCollection taskViews = new TaskViewsCollection();
		taskViews.setTask(task);

		Hashtable<Integer, DataSourceViewDefinition> definitions = new Hashtable<Integer, DataSourceViewDefinition>();
		for (Hashtable<String, String> attrs : viewElements) {
			// With no id the view is the main view (-1) and has no start; a link with no start
			// attribute gets 0.
			int id = getInt(attrs, "id", -1);
			DataSourceViewDefinition definition = new DataSourceViewDefinition(id, getDataSourceDefinition(attrs),
					getInt(attrs, "key", -1), id < 0 ? null : getInt(attrs, "start", 0));
			definitions.put(id, definition);
			if (id < 0)
				taskViews.setMainView(new RuntimeRealView(definition, task));
			else
				taskViews.addLinkView(id, new LinkView(definition, task));
		}
		taskViews.setVirtualView(new VirtualsView());
		taskViews.setRemoveView(new RemoteView());

		// Every field of the task gets a field view, in field order, even one with no fld element.
		for (int i = 0; i < task.DataView().getFieldsTab().getSize(); i++) {
			Hashtable<String, String> attrs = fieldElements.get(i);
			Field field = (Field) task.DataView().getFieldsTab().getField(i);
			// viewId is null when there is no fld element or no view attribute; a column is mapped
			// only when it names a view read above, and col defaults to the field's own index.
			Integer viewId = attrs == null || !attrs.containsKey("view") ? null : getInt(attrs, "view", -1);
			if (viewId != null && definitions.containsKey(viewId))
				definitions.get(viewId).mapColumn(i, getInt(attrs, "col", i));
			int initExp = getInt(attrs, "init", -1);
			taskViews.getFields().add(new FieldView(field, viewId, getBoundary(attrs, "rmin", "rmax", field),
					getBoundary(attrs, "lmin", "lmax", field), initExp < 0 ? null : task.getExpById(initExp),
					attrs != null && "1".equals(attrs.get("real"))));
		}
		// Runs only after all field views are added.
		taskViews.mapRecordFields();

		RecordComputerBuilder recordComputerBuilder = new RecordComputerBuilder();
		recordComputerBuilder.setLocalDataviewManager(dataviewManager);
		recordComputerBuilder.setTaskViews(taskViews);
		// Built after the fields are mapped, since the builder is given the finished views.
		taskViews.setRecordsComputer(recordComputerBuilder.build());

		// Cleared so that a second build does not keep the previous definitions.
		dataControlDefinitions.clear();
		for (Hashtable<String, String> attrs : dataControlElements)
			dataControlDefinitions.add(new DataControlSourceViewDefinition(getInt(attrs, "ctrl", 0),
					getDataSourceDefinition(attrs), getInt(attrs, "key", -1), getInt(attrs, "disp", 0),
					getInt(attrs, "link", 0)));
		return taskViews;
	}

	/**
	 * The data controls' sources of the task, for INIT_DATA_CONTROL_VIEWS.
	 */
	public List<IDataSourceViewDefinition> getDataControlDefinitions() {
		return dataControlDefinitions;
	}

	/**
	 * A view that reads the data source of a data control.
	 */
	public RuntimeReadOnlyView createDataControlSourceView(IDataSourceViewDefinition definition) {
		// Read access only, with the task of the last buildViewsCollection call.
		return new RuntimeReadOnlyView((DataSourceViewDefinition) definition, Enums.Access.READ, task);
	}
}
