package com.torrazo.richclient.events;

import com.torrazo.richclient.ClientManager;
import com.torrazo.richclient.gui.GuiMgControl;
import com.torrazo.richclient.gui.GuiMgForm;
import com.torrazo.richclient.http.HttpManager;
import com.torrazo.richclient.remote.RemoteCommandsProcessor;
import com.torrazo.richclient.remote.ServerError;
import com.torrazo.richclient.tasks.MGDataCollection;
import com.torrazo.richclient.tasks.Task;
import com.torrazo.richclient.tasks.TaskTimer;
import com.torrazo.unipaas.Commands;
import com.torrazo.unipaas.Events;
import com.torrazo.unipaas.Manager;
import com.torrazo.unipaas.gui.GuiEnums;
import com.torrazo.unipaas.gui.GuiMenuEntry;
import com.torrazo.unipaas.gui.GuiMgMenu;
import com.torrazo.unipaas.management.data.Field;
import com.torrazo.unipaas.management.exp.GuiExpressionEvaluator;
import com.torrazo.unipaas.management.gui.MgControlBase;
import com.torrazo.unipaas.management.gui.MgFormBase;
import com.torrazo.unipaas.management.tasks.ITask;
import com.torrazo.unipaas.management.tasks.MgTimer;
import com.torrazo.util.Enums;
import com.torrazo.util.ImeParam;
import com.torrazo.util.Logger;
import com.torrazo.util.MsgInterface;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.concurrent.LinkedBlockingQueue;

import junit.framework.AssertionFailedError;

/**
 * The event loop. The GUI raises the Events hooks on its own thread; each hook turns what
 * happened into a RunTimeEvent and queues it. The loop thread takes the events in order and
 * handles them: it runs the handlers of the event's task and its ancestors, and sends a control
 * selection that no handler takes to the server.
 */
public class EventsManager {
	private final LinkedBlockingQueue<RunTimeEvent> _eventsQueue = new LinkedBlockingQueue<RunTimeEvent>();
	// controls whose text the user changed since the last event, in change order
	private final LinkedHashSet<MgControlBase> _modifiedCtrls = new LinkedHashSet<MgControlBase>();
	private RunTimeEvent _lastRtEvent;
	private volatile boolean _stopExecution;
	private Thread _loopThread;

	public void addToTail(RunTimeEvent rtEvt) {
		_eventsQueue.add(rtEvt);
	}

	public RunTimeEvent getLastRtEvent() {
		return _lastRtEvent;
	}

	public boolean getStopExecutionFlag() {
		return _stopExecution;
	}

	public void setStopExecution(boolean stop) {
		_stopExecution = stop;
	}

	/**
	 * Starts the loop thread that handles the queued events until the process ends.
	 */
	public synchronized void startLoop() {
		if (_loopThread != null)
			return;
		_loopThread = new Thread(new Runnable() {
			public void run() {
				while (true) {
					try {
						handleEvent(_eventsQueue.take(), false);
					} catch (InterruptedException e) {
						return;
					} catch (ServerError | AssertionFailedError e) {
						// the server refused the request, or its answer came out of step: the user is told
						Logger.getInstance().writeExceptionToLog(e);
						if (String.valueOf(e.getMessage()).startsWith("<HTML"))
							ClientManager.getInstance().processHTMLContent(e.getMessage());
						else
							Commands.messageBox(null, ClientManager.getInstance().getMessageString(MsgInterface.BRKTAB_STR_ERROR),
									e.getMessage(), 16);
						if (e instanceof ServerError && ((ServerError) e).getCode() == -197)
							Commands.exitProgram(); // the context is gone: the session cannot go on
					} catch (Exception e) {
						Logger.getInstance().writeExceptionToLog(e);
					}
				}
			}
		}, "EventsLoop");
		_loopThread.setDaemon(true);
		_loopThread.start();
	}

	/**
	 * Handles the queued events on the calling thread, until the queue is empty.
	 */
	public void handleEvents() throws Exception {
		RunTimeEvent rtEvt;
		while ((rtEvt = _eventsQueue.poll()) != null)
			handleEvent(rtEvt, false);
	}

	/**
	 * Handles the event now: the user's pending control values go to their fields, then the
	 * nearest handler (the event's task, its ancestors, then the main programs) runs; a control
	 * selection without handler goes to the server, an exit without handler ends the task, an event
	 * on the task's view runs through its dataview manager (Task.executeDataviewEvent).
	 */
	public void handleEvent(RunTimeEvent rtEvt, boolean returnedFromServer) throws Exception {
		if (rtEvt.getTask() == null)
			rtEvt.setTask(ClientManager.getInstance().getLastFocusedTask());
		Task task = rtEvt.getTask();
		if (task == null)
			return;
		_lastRtEvent = rtEvt;
		_stopExecution = false;
		applyCtrlValues(rtEvt);

		EventHandler handler = null;
		Task handlerTask = task;
		for (; handler == null && handlerTask != null; handlerTask = handler == null ? handlerTask.getParent() : handlerTask)
			handler = handlerTask.getHandler(rtEvt);
		if (handler == null && rtEvt.getType() == 'U') {
			int ctlIdx = 0;
			handlerTask = Manager.getMGDataTable().GetMainProgByCtlIdx(task.ContextID(), ctlIdx);
			while (handlerTask != null && (handler = handlerTask.getHandler(rtEvt)) == null)
				handlerTask = Manager.getMGDataTable().GetMainProgByCtlIdx(task.ContextID(), ++ctlIdx);
		}

		if (handler != null)
			handler.execute(handlerTask, rtEvt);
		else if (rtEvt.getType() == 'I' && rtEvt.getInternalCode() == Event.SELECTION)
			task.sendEventToServer(rtEvt);
		else if (rtEvt.getType() == 'I' && rtEvt.getInternalCode() == Event.EXIT)
			task.stop();
		else if (rtEvt.getType() == 'I')
			task.executeDataviewEvent(rtEvt);
	}

	/**
	 * The fields take the values of their controls: first those the program set (EditSet), then those the user
	 * changed. A text that the control's picture rejects leaves the field as it was; the control shows its value
	 * again.
	 */
	private static void applyCtrlValues(RunTimeEvent rtEvt) throws Exception {
		final ArrayList<MgControlBase> setByProgram = new ArrayList<MgControlBase>();
		MGDataCollection.getInstance().forEachTask(new MGDataCollection.TaskDelegate() {
			public void invoke(Task task, Object extraData) {
				if (task.getForm() != null)
					for (MgControlBase ctrl : task.getForm().getCtrls())
						if (ctrl.isModifiedByUser())
							setByProgram.add(ctrl);
			}
		}, null);
		for (MgControlBase ctrl : setByProgram) {
			ctrl.setModifiedByUser(false);
			if (ctrl.getField() != null) // the internal value the control shows (getRtfVal: its value as set)
				((com.torrazo.richclient.data.Field) ctrl.getField()).setValueAndStartRecompute(ctrl.getRtfVal(),
						ctrl.getisNull(), true, false, false);
		}
		if (rtEvt.getCtrlValues() == null)
			return;
		for (MgControlBase ctrl : rtEvt.getCtrlValues().keySet()) {
			Field field = ctrl.getField();
			if (field == null)
				continue;
			String mgVal = ctrl.getMgValue(rtEvt.getCtrlValues().get(ctrl));
			if (mgVal == null)
				ctrl.RefreshDisplay(true);
			else
				((com.torrazo.richclient.data.Field) field).setValueAndStartRecompute(mgVal, false, true, false, false);
		}
	}

	/**
	 * The content of the dataview of the task generation levels above task, as XML or for a
	 * client file, holding the named variables (or the listed field indexes).
	 */
	public String getDataViewContent(com.torrazo.unipaas.management.tasks.Task task, int generation, String taskVarNames,
			Enums.DataViewOutputType outputType, int destDsNumber, String fieldIdxList) throws Exception {
		Task contextTask = (Task) GuiExpressionEvaluator.getContextTask(task, generation);
		if (contextTask == null)
			return null;
		return contextTask.DataView().getDataViewContent(taskVarNames, outputType, fieldIdxList);
	}

	/**
	 * Shows the message of msgKey and stops the handling of the current event.
	 */
	public void exitWithError(com.torrazo.unipaas.management.tasks.Task task, String msgKey) {
		String msg = ClientManager.getInstance().getMessageString(msgKey);
		Logger.getInstance().writeErrorToLog(msg);
		Manager.writeToMessagePane(task, msg, true);
		setStopExecution(true);
	}

	private static Task taskOf(GuiMgForm form) {
		return form == null ? null : (Task) ((MgFormBase) form).getTask();
	}

	private static Task taskOf(GuiMgControl ctrl) {
		return ctrl == null ? null : (Task) ((MgControlBase) ctrl).getForm().getTask();
	}

	/**
	 * Queues an internal event raised by a control (or, with a null control, by the form's task),
	 * carrying the values the user typed so far.
	 */
	private void raise(Task task, GuiMgControl ctrl, int line, int code) {
		raise(task, ctrl, line, code, null);
	}

	/**
	 * selected: the value a control's selection shows (the index of a choice, "1"/"0" of a check box), taken for
	 * its field unless the user changed the control's text; it is in the event before the loop can take it.
	 */
	private void raise(Task task, GuiMgControl ctrl, int line, int code, String selected) {
		if (task == null)
			task = taskOf(ctrl);
		RunTimeEvent rtEvt = new RunTimeEvent(task, (MgControlBase) ctrl, line);
		rtEvt.setInternal(code);
		rtEvt.setCtrlValues(takeModifiedValues());
		if (selected != null && ((MgControlBase) ctrl).getField() != null && !rtEvt.getCtrlValues().containsKey(ctrl))
			rtEvt.getCtrlValues().put((MgControlBase) ctrl, selected);
		addToTail(rtEvt);
	}

	/**
	 * Reads (on the GUI thread) the display values of the controls the user changed.
	 */
	private synchronized LinkedHashMap<MgControlBase, String> takeModifiedValues() {
		LinkedHashMap<MgControlBase, String> values = new LinkedHashMap<MgControlBase, String>();
		for (MgControlBase ctrl : _modifiedCtrls)
			values.put(ctrl, Manager.getCtrlVal(ctrl));
		_modifiedCtrls.clear();
		return values;
	}

	private synchronized void markModified(GuiMgControl ctrl) {
		if (ctrl != null)
			_modifiedCtrls.add((MgControlBase) ctrl);
	}

	private static void focus(GuiMgControl ctrl) {
		Task task = taskOf(ctrl);
		if (task != null) {
			task.setLastParkedCtrl((MgControlBase) ctrl);
			ClientManager.getInstance().setLastFocusedTask(task);
		}
	}

	/**
	 * Assigns the Events hooks that the GUI and the management layer raise.
	 */
	public void registerHooks() {
		Events.FocusEvent = new Events.FocusDelegate() {
			public void invoke(GuiMgControl ctrl, int line, boolean sendEvents) {
				focus(ctrl);
			}
		};
		Events.MouseDownEvent = new Events.MouseDownDelegate() {
			public void invoke(GuiMgForm form, GuiMgControl ctrl, Object[] objArray, boolean leftClick, int line) {
				if (ctrl != null) {
					Manager.LastClickedCtrlName(ctrl.getName());
					focus(ctrl);
				}
			}
		};
		Events.SelectionEvent = new Events.SelectionDelegate() {
			public void invoke(String val, GuiMgControl ctrl, int line, boolean fromIncrementalLocate) {
				focus(ctrl);
				raise(null, ctrl, line, Event.SELECTION, val);
			}
		};
		Events.KeyDownEvent = new Events.KeyDownHandler() {
			public boolean invoke(GuiMgForm form, GuiMgControl ctrl, GuiEnums.Modifiers modifier, int keyCode, int cursorLocation,
					int selectionLength, String ctrlText, ImeParam u, boolean isActiveChar, String controlHandle, boolean comboIsDropDown) {
				// the widget edits the text itself; the runtime only notes that the value changed
				markModified(ctrl);
				return false;
			}
		};
		Events.CtrlModifyEvent = new Events.CtrlModifyHandler() {
			public void invoke(GuiMgControl ctrl) {
				markModified(ctrl);
			}
		};
		Events.OnUpdateEditCtrlOnReturnKeyPressEvent = new Events.OnUpdateEditCtrlOnReturnKeyPressDelegate() {
			public void invoke(GuiMgControl ctrl) {
				markModified(ctrl);
				raise(null, ctrl, 0, Event.RETURN_KEY);
			}
		};
		Events.OnNextFieldEvent = new Events.OnNextFieldDelegate() {
			public void invoke(GuiMgControl ctrl) {
				markModified(ctrl);
				raise(null, ctrl, 0, Event.NEXT_FIELD);
			}
		};
		Events.OnPreviousFieldEvent = new Events.OnPreviousFieldDelegate() {
			public void invoke(GuiMgControl ctrl) {
				markModified(ctrl);
				raise(null, ctrl, 0, Event.PREV_FIELD);
			}
		};
		Events.ComboDroppingDownEvent = new Events.ComboDroppingDownDelegate() {
			public void invoke(GuiMgControl ctrl, int line) {
				raise(null, ctrl, line, Event.COMBO_DROP);
			}
		};
		Events.DatePickerOpenEvent = new Events.DatePickerOpenDelegate() {
			public void invoke(GuiMgControl ctrl, int line) {
				raise(null, ctrl, line, Event.DATE_PICKER);
			}
		};
		Events.EditDialogOpenEvent = new Events.EditDialogOpenDelegate() {
			public void invoke(GuiMgControl ctrl, int line) {
				raise(null, ctrl, line, Event.EDIT_DIALOG);
			}
		};
		Events.WindowResizeEvent = new Events.WindowResizeDelegate() {
			public void invoke(GuiMgForm form) {
				raise(taskOf(form), null, 0, Event.WINDOW_RESIZE);
			}
		};
		Events.CloseFormEvent = new Events.CloseFormDelegate() {
			public boolean invoke(GuiMgForm form) {
				raise(taskOf(form), null, 0, Event.EXIT);
				return true;
			}
		};
		Events.DisposeEvent = new Events.DisposeDelegate() {
			public void invoke(GuiMgForm form) {
				raise(taskOf(form), null, 0, Event.DISPOSE);
			}
		};
		Events.MenuSelectionEvent = new Events.MenuSelectionDelegate() {
			public void invoke(GuiMenuEntry gme, GuiMgForm parentForm, boolean isFromMDIForm) {
				raise(taskOf(parentForm), null, 0, Event.MENU);
			}
		};
		Events.RefreshMenuActionsEvent = new Events.RefreshMenuActionsDelegate() {
			public void invoke(GuiMgMenu menu, GuiMgForm activeForm) {
				// the forms have no menus whose entries could follow the actions (Task.enableActionMenu)
			}
		};
		Events.TimerEvent = new Events.TimerDelegate() {
			public void invoke(MgTimer timer) {
				TaskTimer taskTimer = (TaskTimer) timer;
				RunTimeEvent rtEvt = new RunTimeEvent(taskTimer.getTask(), false);
				rtEvt.setSeconds(taskTimer.getSeconds());
				addToTail(rtEvt);
			}
		};
		Events.GetDataViewContentEvent = new Events.GetDataViewContentDelegate() {
			public String invoke(com.torrazo.unipaas.management.tasks.Task task, int generation, String dataViewName,
					Enums.DataViewOutputType outputType, int destDsNumber, String fieldIdxList) {
				try {
					return getDataViewContent(task, generation, dataViewName, outputType, destDsNumber, fieldIdxList);
				} catch (Exception e) {
					Logger.getInstance().writeExceptionToLog(e);
					return null;
				}
			}
		};
		Events.GetMessageStringEvent = new Events.GetMessageStringDelegate() {
			public String invoke(String key) {
				return ClientManager.getInstance().getMessageString(key);
			}
		};
		Events.GetMainProgramEvent = new Events.GetMainProgramDelegate() {
			public com.torrazo.unipaas.management.tasks.Task invoke(long contextId, int ctlIdx) {
				return (com.torrazo.unipaas.management.tasks.Task) MGDataCollection.getInstance().GetMainProgByCtlIdx(contextId, ctlIdx);
			}
		};
		Events.TranslateEvent = Events.TranslateLogicalNameEvent = new Events.TranslateDelegate() {
			public String invoke(String name) {
				return ClientManager.getInstance().getEnvParamsTable().translate(name);
			}
		};
		Events.GetLocalFileNameEvent = new Events.GetLocalFileNameDelegate() {
			public String invoke(String fileName, com.torrazo.unipaas.management.tasks.Task activeTask) throws Exception {
				return RemoteCommandsProcessor.getInstance().getLocalFileName(fileName, (Task) activeTask, false);
			}
		};
		Events.IsRelativeCacheRequestURLEvent = new Events.IsRelativeCacheRequestURLDelegate() {
			public boolean invoke(String url) {
				return HttpManager.IsRelativeRequestURL(url);
			}
		};
		Events.getCurrTaskEvent = new Events.getCurrTaskDelegate() {
			public ITask invoke() {
				return ClientManager.getInstance().getLastFocusedTask();
			}
		};
		Events.CtrlFocusEvent = new Events.CtrlFocusDelegate() {
			public void invoke(ITask task, MgControlBase ctrl) {
				((Task) task).setLastParkedCtrl(ctrl);
			}
		};
		Events.WriteWarningToLogEvent = new Events.WriteToLogDelegate() {
			public void invoke(String msg) {
				Logger.getInstance().writeWarningToLog(msg);
			}
		};
		// a table tells how many rows it shows and asks for the rows of its page (gui: MgControlBase)
		Events.TableResizeEvent = new Events.TableResizeDelegate() {
			public void invoke(GuiMgControl ctrl, int numOfRowsInPage) {
				((MgControlBase) ctrl).setRowsInPage(numOfRowsInPage);
			}
		};
		Events.GetRowsDataEvent = new Events.GetRowsDataDelegate() {
			public void invoke(GuiMgControl ctrl, int topIndex, boolean subState, com.torrazo.unipaas.gui.LastFocusedVal lastChange) {
				MgControlBase table = (MgControlBase) ctrl;
				table.refreshRows(topIndex);
				// the page reaches past the records held: the next chunk of the view is fetched, then shown
				if (table.needsMoreRecords(topIndex)) {
					RunTimeEvent rtEvt = new RunTimeEvent(taskOf(ctrl), table, topIndex);
					rtEvt.setInternal(Event.FETCH_NEXT_CHUNK);
					addToTail(rtEvt);
				}
			}
		};
	}
}
