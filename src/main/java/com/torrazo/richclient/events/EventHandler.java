package com.torrazo.richclient.events;

import com.torrazo.richclient.ClientManager;
import com.torrazo.richclient.data.Field;
import com.torrazo.richclient.exp.Expression;
import com.torrazo.richclient.tasks.Task;
import com.torrazo.unipaas.Commands;
import com.torrazo.util.Xml.XmlParser;

import java.util.ArrayList;

/**
 * A task's handler: the event it handles (optionally only from one control) and the operations it
 * runs. Operations: 'S' send the event to the server, 'R' raise the user event desc or the internal
 * event code (sort and locate: on field fld, with val), 'V' show the message text, 'U' update field
 * fld with the expression exp or the value val.
 */
public class EventHandler {
	private final Event _event = new Event();
	private String _ctrlName;
	private final ArrayList<Operation> _operations = new ArrayList<Operation>();

	private static class Operation {
		char type;
		String desc, text, val;
		int fld = -1, exp, code;
	}

	/**
	 * Reads &lt;handler [ctrl=".."]&gt;&lt;event .../&gt;&lt;oper .../&gt;...&lt;/handler&gt;.
	 */
	public void fillData(XmlParser parser) throws Exception {
		ArrayList<String> attrs = Task.readAttributes(parser, "handler");
		for (int i = 0; i + 1 < attrs.size(); i += 2)
			if (attrs.get(i).equals("ctrl"))
				_ctrlName = XmlParser.unescape(attrs.get(i + 1));
		String tag;
		while ((tag = parser.getNextTag()) != null && !tag.equals("/handler")) {
			if (tag.equals("event"))
				_event.fillData(parser);
			else if (tag.equals("oper"))
				_operations.add(readOperation(parser));
			else
				parser.setCurrIndex2EndOfTag();
		}
		parser.setCurrIndex2EndOfTag();
	}

	private static Operation readOperation(XmlParser parser) throws Exception {
		Operation oper = new Operation();
		ArrayList<String> attrs = Task.readAttributes(parser, "oper");
		for (int i = 0; i + 1 < attrs.size(); i += 2) {
			String name = attrs.get(i), val = XmlParser.unescape(attrs.get(i + 1));
			if (name.equals("type"))
				oper.type = val.charAt(0);
			else if (name.equals("desc"))
				oper.desc = val;
			else if (name.equals("text"))
				oper.text = val;
			else if (name.equals("val"))
				oper.val = val;
			else if (name.equals("fld"))
				oper.fld = XmlParser.getInt(val);
			else if (name.equals("exp"))
				oper.exp = XmlParser.getInt(val);
			else if (name.equals("code"))
				oper.code = XmlParser.getInt(val);
		}
		return oper;
	}

	public Event getEvent() {
		return _event;
	}

	/**
	 * True when this handler handles the event: same event and, if the handler names a control,
	 * raised by that control.
	 */
	public boolean isSpecificHandlerOf(RunTimeEvent evt) {
		if (!_event.matches(evt))
			return false;
		return _ctrlName == null || (evt.getControl() != null && _ctrlName.equalsIgnoreCase(evt.getControl().getName()));
	}

	/**
	 * Runs the operations in the context of handlerTask, the task that defines this handler.
	 */
	public void execute(Task handlerTask, RunTimeEvent evt) throws Exception {
		EventsManager eventsManager = ClientManager.getInstance().EventsManager();
		handlerTask.setContextTask(evt.getTask());
		try {
			for (Operation oper : _operations) {
				if (eventsManager.getStopExecutionFlag())
					break;
				switch (oper.type) {
					case 'S':
						evt.getTask().sendEventToServer(evt);
						break;
					case 'R': {
						RunTimeEvent raised = new RunTimeEvent(evt.getTask(), false);
						if (oper.code > 0) { // an internal event, handled as when the GUI raises it
							raised.setInternal(oper.code);
							raised.setFldVal(oper.fld, oper.val);
						} else {
							Event userEvt = handlerTask.findUserEvent(oper.desc);
							if (userEvt == null)
								break;
							raised.SetUserEvt(userEvt);
						}
						eventsManager.handleEvent(raised, false);
						break;
					}
					case 'V':
						Commands.messageBox(null, handlerTask.getName(), oper.text, 0);
						break;
					case 'U': {
						String val = oper.val;
						Field field = (Field) handlerTask.getField(oper.fld);
						if (oper.exp > 0) {
							Expression exp = handlerTask.getExpById(oper.exp);
							val = exp.evaluate(field.getType(), field.getSize());
						}
						field.setValueAndStartRecompute(val, val == null, true, false, false);
						handlerTask.RefreshDisplay();
						break;
					}
				}
			}
		} finally {
			handlerTask.setContextTask(null);
		}
	}
}
