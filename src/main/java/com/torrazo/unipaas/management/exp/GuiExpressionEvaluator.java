package com.torrazo.unipaas.management.exp;

import com.magic.java.elemnts.DotNetToJavaStringHelper;
import com.torrazo.richclient.tasks.Task;
import com.torrazo.unipaas.Commands;
import com.torrazo.unipaas.Events;
import com.torrazo.unipaas.Manager;
import com.torrazo.unipaas.gui.GuiEnums;
import com.torrazo.unipaas.management.data.Field;
import com.torrazo.unipaas.management.data.NUM_TYPE;
import com.torrazo.unipaas.management.gui.DisplayConvertor;
import com.torrazo.unipaas.management.gui.MgControlBase;
import com.torrazo.unipaas.management.gui.MgFormBase;
import com.torrazo.unipaas.management.gui.PIC;
import com.torrazo.unipaas.management.gui.ValidationDetails;
import com.torrazo.unipaas.management.tasks.ITask;
import com.torrazo.util.StorageAttribute_Class.StorageAttribute;
import com.torrazo.util.StrUtil;

import java.util.ArrayList;

/**
 * GUI code which is common to all expression evaluators
 */
public abstract class GuiExpressionEvaluator {

	// indication that the generation parameter should actually refer to the triggering context
	protected static final int TRIGGER_TASK = 500000;

	/**
	 * 
	 *  this specifies the context task of the expression evaluation
	 */
	protected Task _expTask;
	
	public Task Get_expTask() {
		return _expTask;
	}
	
	public void Set_expTask(Task expTask) {
		_expTask = expTask;
	}
	
	/**
	 * @param resVal
	 * @param ctrlName
	 * @throws Exception
	 */
	protected void eval_op_ctrlhandle(ExpVal resVal, ExpVal ctrlName) throws Exception {
		int ctrlHandle = 0;
		Task contextTask = (Task) _expTask.GetContextTask();
		// On GUI task
		MgFormBase form = contextTask.getForm();
		if (form != null) {
			form.GetCtrl(ctrlName.toMgVal());
		}
		ConstructMagicNum(resVal, ctrlHandle, StorageAttribute.NUMERIC);
	}	
	
	/**
	 * @param resVal
	 * @param opcode
	 * @throws Exception
	 */
	protected void eval_op_lastclick(ExpVal resVal, int opcode) throws Exception {
		resVal.setAttr(StorageAttribute.NUMERIC);
		resVal.MgNumVal = new NUM_TYPE();
		// Opcodes 189 to 192 select the click column, row, screen column and screen row. Any other
		// opcode, or a task without a form, returns -1.
		int uom = -1;
		Task contextTask = (Task) _expTask.GetContextTask();
		MgFormBase form = contextTask.getForm();
		// On GUI task
		if (form != null) {
			switch (opcode) {
			case 189: // last click column
				uom = form.pix2uom(Manager.getClickProp(0), true);
				break;
			case 190: // last click row
				uom = form.pix2uom(Manager.getClickProp(1), false);
				break;
			case 191: // last click screen column
				uom = form.pix2uom(Manager.getClickProp(2), true);
				break;
			case 192: // last click screen row
				uom = form.pix2uom(Manager.getClickProp(3), false);
				break;
			}
		}
		resVal.MgNumVal.NUM_4_LONG(uom);
	}


	/**
	 * common code for the 4 following APIs : <br>
	 * "ctr_width", "ctr_height", "ctr_row", "ctr_col"
	 *
	 * @throws Exception
	 */
	protected void GetCtrlSize(ExpVal resVal, ExpVal val1, ExpVal val2, int opCode) throws Exception {

		// A NULL generation gives a NULL numeric result. An out-of-range generation gives a null
		// task from getContextTask.
		if (val2.MgNumVal == null) { // null generation
			SetNULL(resVal, StorageAttribute.NUMERIC);

		} else {
			String ctrlName = StrUtil.ZstringMake(val1.StrVal, val1.StrVal.length());
			int generation = val2.MgNumVal.NUM_2_LONG();

			com.torrazo.unipaas.management.tasks.Task ancestorTask = getContextTask(generation);

			// get the requested size of the control
			int res = Manager.GetControlFocusedData(ancestorTask, opCode, ctrlName);
			ConstructMagicNum(resVal, res, StorageAttribute.NUMERIC);
		}
	}

	/**
	 * @param resVal
	 * @param statusBarText
	 * @throws Exception
	 */
	protected void eval_op_statusbar_set_text(ExpVal resVal, ExpVal statusBarText) throws Exception {
		resVal.setAttr(StorageAttribute.UNICODE);
		resVal.setStrVal(Manager.getDefaultStatusMsg());
		resVal.setIsNull(false);
		// The result is the default status message read before the update, so the call returns the
		// previous text. A NULL or non-text argument leaves the message unchanged.
		if (((statusBarText.Attr == StorageAttribute.ALPHA)
				|| (statusBarText.Attr == StorageAttribute.UNICODE)) && (!statusBarText.IsNull)) {
			String text = statusBarText.StrVal;
            Manager.writeToMessagePane((Task)_expTask.GetContextTask(),text,false);
            Manager.setDefaultStatusMsg(text); 
		
		}
	}

	/**
	 * @param resVal
	 * @param generation
	 * @throws Exception
	 */
	protected void eval_op_formhandle(ExpVal resVal, ExpVal generation) throws Exception {
		int handle = 0;
		if (generation.MgNumVal == null) { // null argument
			SetNULL(resVal, StorageAttribute.NUMERIC);
		} else {
			int parent = generation.MgNumVal.NUM_2_LONG();

			com.torrazo.unipaas.management.tasks.Task currTask = (com.torrazo.unipaas.management.tasks.Task) _expTask.GetContextTask();

			// Valid generations run from 0 to the task depth minus 1, or equal TRIGGER_TASK. Any
			// other value skips the lookup and keeps the handle at 0.
			if (((parent >= 0) && (parent < currTask.GetTaskDepth())) || (parent == TRIGGER_TASK)) {

				// find the required task :
				com.torrazo.unipaas.management.tasks.Task tsk = getContextTask(parent);
                // On GUI task
                MgFormBase form = tsk.getForm();
                if (form != null && form.isSubForm()) {
				}
			}
			ConstructMagicNum(resVal, handle, StorageAttribute.NUMERIC);
		}
	}

	/**
	 * @param resVal
	 * @param cursorShapeNo
	 */
	protected void eval_op_setcrsr(ExpVal resVal, ExpVal cursorShapeNo) {
		if (cursorShapeNo.MgNumVal == null) {
			SetNULL(resVal, StorageAttribute.BOOLEAN);
		} else {			
			int val = cursorShapeNo.MgNumVal.NUM_2_LONG();
			boolean ret = Commands.setCursor(GuiEnums.MgCursors.forValue(val));
			resVal.BoolVal = ret;
			resVal.Attr = StorageAttribute.BOOLEAN;
		}
	}

	/**
	 * @param resVal
	 * @param val1
	 * @param val2
	 * @throws Exception
	 */
	protected void eval_op_win_box(ExpVal resVal, ExpVal val1, ExpVal val2) throws Exception {
		if ((val1.MgNumVal == null) || (val2.StrVal == null)) { // null
			// argument
			SetNULL(resVal, StorageAttribute.NUMERIC);
		} else {
			int parent = val1.MgNumVal.NUM_2_LONG();
			ConstructMagicNum(resVal, 0, StorageAttribute.NUMERIC);

			// A nonzero value that converts to 0 fails this test and leaves the result at 0. A
			// true zero selects the current task.
			if ((val1.MgNumVal.num_is_zero()) || (parent != 0)) {
				int len = val2.StrVal.length();
				Task currTask = (Task) _expTask.GetContextTask();
				if (((parent >= 0) && (parent < currTask.GetTaskDepth())) || (parent == TRIGGER_TASK)) {
					// Only a single letter is read, case-insensitively. X, Y, W and H query the
					// window, and any other letter keeps the result at 0.
					if (len == 1) {
						// find the required task :
						String temp = val2.StrVal;
						char s = Character.toUpperCase(temp.charAt(0));

						com.torrazo.unipaas.management.tasks.Task tsk = getContextTask(parent);

						// On GUI task
						if (tsk != null && tsk.getForm() != null) {
							if (s == 'X' || s == 'Y' || s == 'W' || s == 'H') {
								len = Manager.WinPropGet(tsk.getForm(), s);
								resVal.MgNumVal.NUM_4_LONG(len);
							}
						} else {
							resVal.MgNumVal.NUM_SET_ZERO();
						}
					}
				}
			}
		}
	}

	/**
	 * checks whether the window state command ( maximize, minimize, restore) should be added
	 * @param opCode 
	 * @throws Exception
	 */
	protected boolean SetWindowState(int opCode) throws Exception {
		
		// Opcode 194 maximizes and 193 minimizes, and any other opcode restores. Without a form
		// the result is false.
		boolean addCommand = false;
		int windowType = 1; // restore
		
		Task currTask = (Task) _expTask.GetContextTask();
		MgFormBase form = currTask.getForm();
		if (form != null) {
			
			if (opCode == 194) {
				windowType = 2; // maximize
			} else if (opCode == 193) {
				windowType = 3; // minimize
			}
			// The change window state commend should be executed on top most frame form
			form = currTask.getForm().getTopMostFrameForm();
			
			if (form != null) {

				// Minimize is added only when the top-most frame has no modal forms open. Maximize
				// and restore are added only for an MDI or SDI frame.
				if (windowType == 3) {
					// we add the command if we are not in a modal state
					if (form.ModalFormsCount() == 0)
						addCommand = true;

				} else if (form.IsMDIOrSDIFrame())
					addCommand = true;

			}
		}
		
		return addCommand;
	}
	
	/**
	 * @param resVal
	 */
	protected void eval_op_ctrl_name(ExpVal resVal) {

		String szName = Manager.LastClickedCtrlName();
		// A null control name is returned as an empty ALPHA string.
		if (DotNetToJavaStringHelper.isNullOrEmpty(szName))
			szName = "";
		resVal.StrVal = szName;
		resVal.Attr = StorageAttribute.ALPHA;
	}

	/**
	 * @param resVal
	 * @param val1
	 * @throws Exception
	 */
	protected void eval_op_last_parked(ExpVal resVal, ExpVal val1) throws Exception {
		Task currTask = (Task) _expTask.GetContextTask();
		resVal.Attr = StorageAttribute.ALPHA;
		resVal.StrVal = "";
		String str = "";
		int generation = val1.MgNumVal.NUM_2_LONG();
		// A generation at or beyond the task depth returns an empty string. For the triggering
		// task, the name is read at generation 0 of that task.
		if (generation != TRIGGER_TASK) {
			if (generation < currTask.GetTaskDepth()) {
				str = currTask.GetLastParkedCtrlName(generation);
			}
		} else {
			com.torrazo.unipaas.management.tasks.Task triggeredTsk = getContextTask(generation);
			if (triggeredTsk != null)
				str = triggeredTsk.GetLastParkedCtrlName(0);
		}
		if (!DotNetToJavaStringHelper.isNullOrEmpty(str))
			resVal.StrVal = str;
	}

	/**
	 * @param vals
	 */
	protected boolean eval_op_clipAdd(ExpVal[] vals) {
		// Arguments come in pairs of value and picture, and a trailing unpaired value is ignored.
		// A pair is skipped when either part is NULL or the picture is not ALPHA or UNICODE.
		for (int i = 0; i < vals.length - 1; i += 2) {
			if (!vals[i].IsNull && !vals[i + 1].IsNull
					&& (vals[i + 1].getAttr() == StorageAttribute.ALPHA 
					|| vals[i + 1].getAttr() == StorageAttribute.UNICODE)) {
				// The tab depends on the pair index, not on whether anything was written yet. If
				// the first pair is skipped, the second pair still begins with a tab.
				if (i > 0) {// add tab delimeter between columns
					Manager.clipboardAdd("\t");
				}
				String mgVal = vals[i].toMgVal();
				PIC pic = new PIC(vals[i + 1].StrVal, vals[i].getAttr(), _expTask.getCompIdx());
				String val = DisplayConvertor.getInstance().mg2disp(mgVal, null, pic, false, _expTask.getCompIdx(), false);
				Manager.clipboardAdd(val);
			}
		}
		// Every call ends the row with CR-LF, even when no pair was added. The method always
		// returns true.
		Manager.clipboardAdd("\r\n");
		return true;
	}

	/**
	 * @param resVal
	 */
	protected void eval_op_clipwrite(ExpVal resVal) {
		resVal.Attr = StorageAttribute.BOOLEAN;
		resVal.IsNull = false;
		resVal.BoolVal = Manager.clipboardWrite();
	}

	/**
	 * @param resVal
	 */
	protected void eval_op_clipread(ExpVal resVal) {
		resVal.Attr = StorageAttribute.UNICODE;
		resVal.StrVal = Manager.clipboardRead();
		// An empty clipboard yields a NULL result, but the string read is kept.
		if (DotNetToJavaStringHelper.isNullOrEmpty(resVal.StrVal))
			resVal.IsNull = true; 
	}

	/**
	 * @param res
	 */
	protected void eval_op_caretPosGet(ExpVal res) {
		res.setAttr(StorageAttribute.NUMERIC);
		res.IsNull = false;
		res.MgNumVal = new NUM_TYPE();

		Task lastFocusedTask = (Task)GetLastFocusedTask();
		
		// The caret is reported 1-based, so a caret before the fifth character, at offset 4, gives
		// 5. The result stays 0 when the focus is in another context or not inside a text or tree
		// edit control.
		if (_expTask.ContextID() == lastFocusedTask.ContextID()) {
			MgControlBase currCtrl = lastFocusedTask.getLastParkedCtrl();
			if (currCtrl!= null && currCtrl.isTextOrTreeEdit() && currCtrl.getInControl())
				res.MgNumVal.NUM_4_LONG(Manager.caretPosGet(currCtrl) + 1);
		}
	}

	/**
	 * @param startPosVal
	 * @param lenVal
	 * @param res
	 */
	protected void eval_op_markText(ExpVal startPosVal, ExpVal lenVal, ExpVal res) {
		
		res.setAttr(StorageAttribute.NUMERIC);
		res.IsNull = false;
		res.MgNumVal = new NUM_TYPE();
		
		//check that args are not NULL
		if (startPosVal.IsNull || lenVal.IsNull)
			return;

		Task lastFocusedTask = (Task)GetLastFocusedTask();	

		// Positions are 1-based and a negative length marks backwards from the start. For example,
		// start 10 and length -3 become start 7 and length 3, marking characters 7 to 9.
		if (_expTask.ContextID() == lastFocusedTask.ContextID()) {
			MgControlBase currCtrl = lastFocusedTask.getLastParkedCtrl();
			int startPos = startPosVal.MgNumVal.NUM_2_LONG();
			int len = lenVal.MgNumVal.NUM_2_LONG();
			if (len < 0) {
				startPos += len;
				len = -len;
			}
			
			// A start that falls to 0 or below after the backward shift marks nothing and returns
			// 0. For example, start 2 with length -5 becomes start -3.
			if (currCtrl != null && startPos > 0 && len != 0 &&
					currCtrl.isTextOrTreeEdit() && currCtrl.getInControl()) {
				String val = Manager.getCtrlVal(currCtrl);
				int ctrlLen = val.length();
				if (startPos <= ctrlLen) { // we have a legal start position
					
					// Marking is clipped at the end of the text. For example, with 8 characters,
					// start 6 and length 5 would reach 10, so the length becomes 8 - 6 + 1 = 3.
					if (startPos + len - 1 > ctrlLen) {
						// truncate the marking length
						len = ctrlLen - startPos + 1;	
					}
					
					// The control takes a zero-based offset, so start 6 is passed as 5. The result
					// is the length actually marked.
					Manager.markText(currCtrl, startPos - 1, len);
					res.MgNumVal.NUM_4_LONG(len);
				}
			}
		}
	}
	
	/**
	 * Replaces the marked text of the focused Edit or TreeEdit control with the given string.
	 * The result is false if the focused control is not a parkable, modifiable text control
	 * of the same context, or if the string is NULL.
	 * @param strToSet
	 * @param res
	 * @throws Exception 
	 **/
	
	protected void eval_op_markedTextSet(ExpVal strToSet, ExpVal res) throws Exception {
		res.setAttr(StorageAttribute.BOOLEAN);
		res.IsNull = false;
		res.BoolVal = false;

		//check that arg is not NULL
		if (strToSet.IsNull || strToSet.StrVal == null)
			return;

		Task lastFocusedTask = (Task)GetLastFocusedTask();	

		if (_expTask.ContextID() == lastFocusedTask.ContextID()) {
			MgControlBase currCtrl = lastFocusedTask.getLastParkedCtrl();
			String str = strToSet.StrVal;
			
			// Writing requires the control to be parkable and modifiable as well as focused.
			// Otherwise the result stays false.
			if (currCtrl != null && currCtrl.isTextOrTreeEdit()
					&& currCtrl.getInControl() && currCtrl.IsParkable(false)
					&& currCtrl.isModifiable()) {
				res.BoolVal = Manager.markedTextSet(currCtrl, str);
			}
		}
	}
	
	/**
	 * Function returns the currently marked text on the focused Edit or TreeEdit control,
	 * or <NULL-alpha> if there is no marked text or the focus is not on such a control.
	 * 
	 * @param res
	 */
	protected void eval_op_markedTextGet(ExpVal res) {
		res.setAttr(StorageAttribute.ALPHA);
		res.IsNull = true;
		res.StrVal = null;

		Task lastFocusedTask = (Task)GetLastFocusedTask();	

		if (_expTask.ContextID() == lastFocusedTask.ContextID()) {
			MgControlBase currCtrl = lastFocusedTask.getLastParkedCtrl();
			
			if (currCtrl != null && currCtrl.isTextOrTreeEdit() && currCtrl.getInControl()) {
				res.StrVal = Manager.markedTextGet(currCtrl);
				// Empty marked text is reported as NULL with a null string, never as an empty
				// string.
				if (!DotNetToJavaStringHelper.isNullOrEmpty(res.StrVal))
					res.IsNull = false;
				else
					res.StrVal = null;
			}
		}
	}

	/**
	 * @param resVal
	 * @throws Exception
	 */
	protected void eval_op_editget(ExpVal resVal) throws Exception {
		MgControlBase currCtrl = null;

		Task lastFocusedTask = (Task) GetLastFocusedTask();
		if (lastFocusedTask != null)
			currCtrl = lastFocusedTask.getLastParkedCtrl();

		if (currCtrl != null && currCtrl.getInControl()) {
			String currValOfcontrol = Manager.getCtrlVal(currCtrl);
			// The displayed text is first checked against the copy picture, and on failure it is
			// replaced by the field default. Only then is it converted to the internal value. The
			// null flag is taken from the control after SetVal.
			currValOfcontrol = GetValidatedValue(currCtrl,	(currCtrl.isRichEditControl() ? currCtrl.getRtfVal() : currCtrl.getValue()), currValOfcontrol);
			// currVal of the editControl has already been converted for
			// display with display picture
			currValOfcontrol = currCtrl.getMgValue(currValOfcontrol);
			SetVal(resVal, currCtrl.getDataType(), currValOfcontrol, null);
			resVal.IsNull = currCtrl.getisNull();
		} else {// if no current focus on edit control, place an empty string
			// into the result
			resVal.Attr = StorageAttribute.ALPHA;
			resVal.StrVal = "";// if focus is not on edit control, the return
			// value is an empty string
			resVal.IsNull = false;
		}
	}

	/**
	 * @param val1
	 * @param resVal
	 * @throws Exception
	 */
	protected void eval_op_editset(ExpVal val1, ExpVal resVal) throws Exception {
		resVal.Attr = StorageAttribute.BOOLEAN;
		
		MgControlBase currCtrl = null;
		Task lastFocusedTask = (Task)GetLastFocusedTask();
		if (lastFocusedTask != null)
				currCtrl = lastFocusedTask.getLastParkedCtrl();
		
		if (currCtrl != null && currCtrl.getInControl()){
			if (val1.Attr == StorageAttribute.NONE) {
				Events.writeExceptionToLog("ExpressionEvaluator.eval_op_editset() there is no such type of variable");
				resVal.BoolVal = false;
			} else {
				String mgVal = val1.toMgVal();
				
				// The null state is decided by the control from the internal value. The control is
				// then flagged as modified by the user.
				currCtrl.getField().updateDisplay(mgVal, currCtrl.isNullValue(mgVal), true);
				currCtrl.setModifiedByUser(true);
				
				resVal.BoolVal = true;
			}
		}
		else {
			//	if not in an edit control, nothing goes to the result
			resVal.BoolVal = false;
		}
	}

	/**
	 * Handler to the operation op_FormStateClear
	 * @param formName
	 * @param resVal
	 */
	protected void eval_op_formStateClear(ExpVal formName, ExpVal resVal){	
	}
	
	/**
	 * @param ctrlName
	 * @param rowNum 
	 * @param generation 
	 * @param retVal 
	 * @throws Exception
	 */
	protected void eval_op_gotoCtrl(ExpVal ctrlName, ExpVal rowNum, ExpVal generation, ExpVal retVal) throws Exception {
		retVal.setAttr(StorageAttribute.BOOLEAN);
		retVal.BoolVal = false;		
		
		com.torrazo.unipaas.management.tasks.Task task = getContextTask(generation.MgNumVal.NUM_2_LONG());
		
		if(task != null && task.getForm() != null){
		
			int iRowNum = rowNum.MgNumVal.NUM_2_LONG();
			// Trailing blanks are removed from the control name before the lookup. Without a task
			// or form the result stays false.
			String sCtrlName = StrUtil.rtrim(ctrlName.StrVal);
			
			 MgControlBase ctrl = task.getForm().GetCtrl(sCtrlName);
	
			 
			 retVal.BoolVal = HandleControlGoto(task, ctrl, iRowNum);
		}
	}
	
	/**
	 * @param descriptionVal
	 * @param initDir
	 * @param showNew
	 * @param resVal
	 * @throws Exception
	 */
	protected void eval_op_client_dir_dlg(ExpVal descriptionVal, ExpVal initDir, ExpVal showNew, ExpVal resVal) throws Exception {
		
		String Result = "";
	    
		resVal.Attr = StorageAttribute.ALPHA; // ALPHA 
		resVal.StrVal = Result;
	}
	
	/**
	 * constructs a magic num from the given integer.
	 * 
	 * @param resVal
	 * @param i
	 * @param type
	 */
	protected void ConstructMagicNum(ExpVal resVal, int i, StorageAttribute type) {
		// A new NUM_TYPE is created on every call, so the result does not reuse the number object
		// of a previous value.
		resVal.MgNumVal = new NUM_TYPE();
		resVal.MgNumVal.NUM_4_LONG(i);
		resVal.Attr = type;
	}
	
	/**
	 * @param resVal
	 * @param attr
	 */
	public void SetNULL(ExpVal resVal, StorageAttribute attr) {
		resVal.IsNull = true;
		resVal.Attr = attr;
		// Only the value field that matches the type is cleared, and other types keep their value
		// fields as they were.
		switch (attr) {
		case ALPHA:
		case UNICODE:
			resVal.StrVal = null;
			break;

		case TIME:
		case DATE:
		case NUMERIC:
			resVal.MgNumVal = null;
			break;

		case BOOLEAN:
			resVal.BoolVal = false;
			break;
			
		default:
			break;
		}
	}
	
	/**
	 * the function provides the validated value of the control with repect to
	 * the copy picture of the field associated with the control.
	 * @param currCtrl
	 * @param oldValue
	 * @param newValue
	 * @return
	 * @throws Exception
	 */
	public String GetValidatedValue(MgControlBase currCtrl, String oldValue, String newValue) throws Exception{

		ValidationDetails vd = currCtrl.buildCopyPicture(oldValue,newValue);
		
		vd.evaluate();
		
		String ctrlValue; 
		
		if (vd.ValidationFailed()) {
			Field currFld = currCtrl.getField();
	        
			// Blob vector fields fall back to the cell default rather than the field default.
			if (currFld.getType() != StorageAttribute.BLOB_VECTOR)
		        ctrlValue = currFld.getDefaultValue();
			else
		        ctrlValue = currFld.getCellDefualtValue();
 		} else {
			ctrlValue = vd.getDispValue();
		}
		return ctrlValue;		
	}	
	
	/**
	 * sets the given value & type to the given ExpVal.
	 * if pic is null, converts the value to NUM_TYPE by usual parsing; otherwise uses pic
	 * 
	 * @param resVal
	 * @param type
	 * @param val - the value as a string
	 * @param pic - is used only for NUMERIC, TIME and DATE it can be set to null and then no
	 * 				validation on the number is made.
	 */
	public void SetVal(ExpVal resVal, StorageAttribute type, String val, PIC pic) {

		switch (type) {
		case ALPHA:
		case UNICODE:
		case BLOB:
		case BLOB_VECTOR:
			resVal.Attr = type;
			resVal.StrVal = val;
			if (type == StorageAttribute.BLOB || type == StorageAttribute.BLOB_VECTOR) 
				resVal.setIncludeBlobPrefix(true);
			break;

		case TIME:
		case DATE:
		case NUMERIC:
			resVal.Attr = type;
			// A null string clears the number but leaves IsNull as it was, so the caller sets it.
			if (val == null) // set the default empty value
				resVal.MgNumVal = null;
			else if (pic == null) {
				// no picture, so use default parsing
				resVal.MgNumVal = new NUM_TYPE(val);
			}			
			else
				resVal.MgNumVal = new NUM_TYPE(val, pic, _expTask.getCompIdx());
			
			break;

		case BOOLEAN:
			resVal.Attr = type;
			resVal.BoolVal = DisplayConvertor.toBoolean(val);
			break;

		// An unsupported type is turned into a NULL of that type and logged, not thrown.
		default:
			SetNULL(resVal, type);
			Events.writeExceptionToLog("ExpressionEvaluator.SetVal() there is no such type : " + type);
			break;
		}
	}
	
	/**
	 * @param val
	 * @return
	 */
	protected static String exp_build_string(ExpVal val) {
		long len;
		String name = "";
		// A null or empty string gives "" without calling ZstringMake.
		if (val.StrVal != null) {
			len = val.StrVal.length();
			if (len > 0L)
				name = StrUtil.ZstringMake(val.StrVal, (int)len);
		}
		return name;
	}
	
	/**
	 * build unicode string from the given expVal
	 * @param val
	 * @return
	 * @throws Exception
	 */
	protected String exp_build_ioname(ExpVal val)throws Exception {
		long len;
		String name = "";
		if (val.StrVal != null) {
			// the name is limited to 260 characters
			len = Math.min(val.StrVal.length(), 260);
			if (len > 0) {
				String tempName = StrUtil.ZstringMake(val.StrVal, (int)len);
				name = Translate(tempName);
			}
		}
		return name;
	}

	
	public static boolean isExpVal(Object obj) {		
		return obj instanceof ExpVal;
	}

	protected void convertExpVal(ExpVal val, StorageAttribute expectedType){
	}
	
	public static class ExpVal {

		// Field elements
		private StorageAttribute Attr;
		private boolean IsNull;
		private NUM_TYPE MgNumVal;
		private String StrVal;
		private boolean BoolVal;
		private boolean IncludeBlobPrefix; // flag to indicate whether there
		// exists blob prefix inside or not
		private boolean OriginalNull; // flag to indicate whether the ExpVal was
		// originally not set (and isNull is set
		// only by design)
		private Field VectorField; // for blob vector read/write operations
		public final StorageAttribute getAttr() {
			return Attr;
		}
		public final void setAttr(StorageAttribute value) {
			Attr = value;
		}
		public final boolean getIsNull() {
			return IsNull;
		}
		public final void setIsNull(boolean value) {
			IsNull = value;
		}
		public final NUM_TYPE getMgNumVal() {
			return MgNumVal;
		}
		public final void setMgNumVal(NUM_TYPE value) {
			MgNumVal = value;
		}
		public final String getStrVal() {
			return StrVal;
		}
		public final void setStrVal(String value) {
			StrVal = value;
		}
		public final boolean getBoolVal() {
			return BoolVal;
		}
		public final void setBoolVal(boolean value) {
			BoolVal = value;
		}
		public final boolean getIncludeBlobPrefix() {
			return IncludeBlobPrefix;
		}
		public final void setIncludeBlobPrefix(boolean value) {
			IncludeBlobPrefix = value;
		}
		public final boolean getOriginalNull() {
			return OriginalNull;
		}
		public final void setOriginalNull(boolean value) {
			OriginalNull = value;
		}
		public final Field getVectorField() {
			return VectorField;
		}
		public final void setVectorField(Field value) {
			VectorField = value;
		}
		

		public ExpVal() {
			Attr = StorageAttribute.NONE;
		}
		
		public ExpVal(StorageAttribute attr, boolean isNull, String mgVal) throws Exception{
			  
			init(attr, isNull, mgVal);
		}
						
		/**
		 * The number and vector field references are shared with the source, not duplicated.
		 */
		public void Copy(ExpVal src){
			Attr = src.getAttr();
			BoolVal = src.BoolVal;
			IncludeBlobPrefix = src.IncludeBlobPrefix;			
			IsNull = src.IsNull;
			MgNumVal = src.MgNumVal;
			StrVal = src.StrVal;
			VectorField = src.VectorField;
			OriginalNull = src.OriginalNull;			
		}

		public void nullify() throws Exception{			
			init(StorageAttribute.NONE, true, null);			
		}

		public void init(StorageAttribute attr, boolean isNull, String mgVal) throws Exception{
			
			Attr = attr;
			IsNull = isNull;
			switch (Attr){
			case ALPHA:
			case UNICODE:
				StrVal = mgVal;
				break;

			case NUMERIC:
			case DATE:
			case TIME:
				// A null internal value leaves the number null.
				MgNumVal = (mgVal != null) ? new NUM_TYPE(mgVal) : null;
				break;

			case BOOLEAN:
				// Only the exact string "1" is true, and null or any other text is false.
				BoolVal = (mgVal != null && mgVal.equals("1"));
				break;
				
			case BLOB:
			case BLOB_VECTOR:
					StrVal = mgVal;
					IncludeBlobPrefix = true;
					break;

			// NONE resets every value field and is the only case that sets OriginalNull.
			case NONE:
				StrVal = null;
				MgNumVal = null;
				BoolVal = false;
				VectorField = null;
				OriginalNull = true;
				IncludeBlobPrefix = false;
				break;
			case DOTNET:
				StrVal = mgVal;
				break;
				
			default:
				// An attribute not listed here throws instead of leaving the value
				// half-initialized.
				throw new Exception("in ExpVal.ExpVal() illegal attribute: '" + Attr + "'");					
			}
		}

		public String toMgVal()
		{			
			String s;
			switch (Attr) 
			{
			case ALPHA:
			case UNICODE:
			case BLOB:
			case BLOB_VECTOR:
			case DOTNET:
				s = StrVal;
				break;				
			case NUMERIC:
			case DATE:
			case TIME:                    
				// A numeric, date or time value must hold a number here, because a null MgNumVal
				// cannot be serialized.
				s = MgNumVal.toXMLrecord();
				break;				
			case BOOLEAN:
				s = (BoolVal) ? "1" : "0";
				break;				
			default:
				// An unknown attribute yields a marker string instead of throwing.
				s = "[illegal attribute: " + Attr + "]";
				break;
			}
			return s;
		}
	}

	/**
	 * Get the Translation from calling Engine
	 * @param key
	 * @return
	 */
	abstract protected String Translate(String key) throws Exception;


	/**
	 * 
	 * @param itemIdx
	 * @return
	 */
	abstract protected ExpVal GetItemVal(int itemIdx) throws Exception;

	/**
	 * 
	 * @param itemIdx
	 * @param val
	 * @throws Exception
	 */
	abstract protected void SetItemVal(int itemIdx, Object val) throws Exception;
	
	/**
	 * Get The engine Forms List.
	 * @param appContext
	 * @return
	 */
	abstract protected ArrayList<MgFormBase> GetForms(long appContext);
	
    /**
     * Get last focused task
     * @return 
     */
	abstract protected ITask GetLastFocusedTask();


	abstract protected boolean HandleControlGoto(ITask task, MgControlBase ctrl,
			int rowNum)throws Exception;
		
	/**
	 * TRIGGER_TASK resolves to the context task itself, and a generation below the depth resolves
	 * to that ancestor. Anything else returns null. Callers that need a lower bound test for >= 0
	 * themselves.
	 */
	public static com.torrazo.unipaas.management.tasks.Task getContextTask(com.torrazo.unipaas.management.tasks.Task currTask, int generation) throws Exception {
		
		com.torrazo.unipaas.management.tasks.Task task = null;

		com.torrazo.unipaas.management.tasks.Task contextTask = (com.torrazo.unipaas.management.tasks.Task)currTask.GetContextTask();
		
		if (generation == TRIGGER_TASK) {
			task = contextTask;			
		} else if (generation < contextTask.GetTaskDepth()){
			task = (com.torrazo.unipaas.management.tasks.Task)contextTask.GetTaskAncestor(generation);			
		}
			
		return task;
	}
	
	protected com.torrazo.unipaas.management.tasks.Task getContextTask(int generation) throws Exception {
		return getContextTask(_expTask, generation);
	}
	
	 private void writeDotnetExceptionToLog(Exception exception,
			Object method, String className, String methodName) {

	 }

	 
	 /**
      * @param resVal
      * @param val1
      * @param val2
      * @param val3
      */
	 protected void eval_op_dn_member(ExpVal resVal, ExpVal val1,
			   	ExpVal val2, ExpVal val3) {
	 }
	 
	 /**
      * @param resVal
      * @param val1
      * @param val2
      * @param val3
      */
	 protected void eval_op_dn_static_member(ExpVal resVal, ExpVal val1,
			   	ExpVal val2, ExpVal val3) {
	 }
	 
	 /**
      * @param resVal
      * @param Exp_params
      */
	 protected void eval_op_dn_ctor(ExpVal resVal, ExpVal[] Exp_params) {
	 }
	 
	 /**
      * @param resVal
      * @param Exp_params
      */
	 protected void eval_op_dn_method(ExpVal resVal, ExpVal[] Exp_params) {
	 }
	 
	 /**
      * @param resVal
      * @param Exp_params
      */
	 protected void eval_op_dn_static_method(ExpVal resVal, ExpVal[] Exp_params) {
	 }
	 
	 /**
      * @param resVal
      * @param Exp_params
      */
	 protected void eval_op_dn_array_ctor(ExpVal resVal, ExpVal[] Exp_params) {
	 }	

	 /**
      * @param resVal
      * @param Exp_params
      */
	 protected void eval_op_dn_array_element(ExpVal resVal, ExpVal[] Exp_params) {
	 }	

	 /**
      * @param resVal
      * @param val1
      * @param val2
      * @param val3
      */
	 protected void eval_op_dn_prop_get(ExpVal resVal, ExpVal val1,
   			ExpVal val2, ExpVal val3) {
	 }

	 /**
      * @param resVal
      * @param val1
      * @param val2
      * @param val3
      */
	 protected void eval_op_dn_static_prop_get(ExpVal resVal, ExpVal val1,
			   ExpVal val2, ExpVal val3) {
	 }
	 
	 /**
      * @param resVal
      * @param Exp_params
      */
	 protected void eval_op_dn_indexer(ExpVal resVal, ExpVal[] Exp_params) {
	 }

	 /**
      * @param resVal
      * @param val1
      * @param val2
      */
	 protected void eval_op_dn_enum(ExpVal resVal, ExpVal val1, ExpVal val2) {
	 }	

	 /**
      * @param resVal
      * @param val1
      * @param val2
      */
	 protected void eval_op_dn_cast(ExpVal resVal, ExpVal val1, ExpVal val2) {
	 }	

	 /**
      * this function copy the value of the expression to result expression.
      * @param resVal
      * @param val1
      */
	 protected static void eval_op_dn_ref(ExpVal resVal, ExpVal val1) {
		// The copy is shallow and also carries the null and blob-prefix flags.
		resVal.Copy(val1);
	 }
	 
	 /**
      * @param resVal
      * @param val1
      * @param val2
      */
	 protected void eval_op_dn_set(ExpVal resVal, ExpVal val1, ExpVal val2) {		 
	 }

	 /**
      * @param resVal
      * @param val1
      * @param val2
      */
	 protected void eval_op_dntype(ExpVal resVal, ExpVal val1, ExpVal val2) {
	 }

	 /**
      * @param resVal
      */
     protected void eval_op_dn_exception(ExpVal resVal) {
     }

     /**
      * @param resVal
      */
     protected void eval_op_dn_exception_occured(ExpVal resVal) {
     }
     
     public static void eval_op_DragSetData  (ExpVal resVal, ExpVal expData, ExpVal expFormat, ExpVal expUserFormat) {     	
     }

     public static void eval_op_DropGetData  (ExpVal resVal, ExpVal expFormat, ExpVal expUserFormat) {
     }
     public static void eval_op_DropFormat   (ExpVal resVal, ExpVal expFormat, ExpVal expUserFormat) {
     }
     
     public static void eval_op_GetDropMouseX(ExpVal resVal) { 	
     	resVal.MgNumVal = new NUM_TYPE(); 	
     	resVal.Attr = StorageAttribute.NUMERIC;
    }
     
     public static void eval_op_GetDropMouseY(ExpVal resVal) {     	
     	resVal.MgNumVal = new NUM_TYPE(); 	
     	resVal.Attr = StorageAttribute.NUMERIC;
     }
     
     public static void eval_op_DragSetCursor(ExpVal resVal, ExpVal val1, ExpVal val2) {
     }
}
