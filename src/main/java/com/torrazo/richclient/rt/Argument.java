/*
 * Argument holds one call argument as one of four kinds, chosen by _type: an expression, a field,
 * a skip marker or a captured value ('V'). fillData parses the "<type>:<body>" form against a
 * task, and buildXML writes the same form back for the first three kinds. For 'E' and 'F',
 * setValueToField, getValue and toURL read the expression or field when they are called. For 'V'
 * they use _val, _valueIsNull and _valueAttr, which the copy constructor, fillDataByParams,
 * fillDataByMainProgVars or fillFromString set earlier. toURL writes tagged text that
 * fillFromString reads back, and the static convertArgs adapts a value to a target storage type.
 */
package com.torrazo.richclient.rt;

import com.torrazo.richclient.data.Field;
import com.torrazo.richclient.exp.Expression;
import com.torrazo.richclient.exp.Expression.ReturnValue;
import com.torrazo.richclient.tasks.Task;
import com.torrazo.unipaas.Manager;
import com.torrazo.unipaas.management.data.BlobType;
import com.torrazo.unipaas.management.data.FieldDef;
import com.torrazo.unipaas.management.data.NUM_TYPE;
import com.torrazo.unipaas.management.exp.GuiExpressionEvaluator.ExpVal;
import com.torrazo.unipaas.management.gui.DisplayConvertor;
import com.torrazo.unipaas.management.gui.PIC;
import com.torrazo.util.Logger;
import com.torrazo.util.StorageAttribute_Class.StorageAttribute;
import com.torrazo.util.StorageAttribute_Class.StorageAttributeCheck;
import com.torrazo.util.StrUtil;
import com.torrazo.util.UtilStrByteMode;

/**
 * Represents a call argument
 */
public class Argument {

    /**
     * Stays 0 after the no-arg constructor until a fill method sets it; with 0, buildXML logs an
     * error, getValue returns null and setValueToField leaves the destination untouched.
     */
    private char _type = 0;    // 'E' = expression, 'F' = field, 'X' = skip, 'V' = value
    private Field _fld = null;
    private Expression _exp = null;
    private boolean _skip = false;
    /**
     * Holds the captured value for 'V'; for 'E' and 'F' it also keeps the last result returned by
     * getValue.
     */
    private String _val;
    private boolean _valueIsNull;
    private StorageAttribute _valueAttr;
    private int _dnObjectCollectionKey;

    public Argument () {
        _fld = null;
        _exp = null;
        _skip = false;
    }

    public Argument(Field fld) {
        _fld = fld;
        _type = 'F';
        _exp = null;
        _skip = false;
    }
    
    protected Argument(ExpVal expVal) {
        _type = 'V';
        _fld = null;
        _exp = null;
        _skip = false;
        
        if (expVal.getIsNull()) {
            _val = null;
        } else {
            _val = expVal.toMgVal();
        }
        // Derived from _val rather than from getIsNull, so a null returned by toMgVal is also
        // flagged as null.
        _valueIsNull = (_val == null);
        _valueAttr = expVal.getAttr();
    }

    /** Creates a value argument holding the current value of a given argument
     * @throws Exception 
     */
    protected Argument(Argument srcArg) throws Exception {
        // Snapshots the source's current value, so later changes to the field or to the
        // expression's inputs no longer affect this argument; a source of kind 'V' or 0 reaches
        // the default branch and throws.
        _type = 'V'; 
        switch (srcArg._type) {
            case 'E': 
                ReturnValue retVal = srcArg._exp.evaluate(0xFF);
                _val = retVal.mgVal;
                _valueAttr = retVal.type;
                _valueIsNull = _val == null;
                if (_valueIsNull) {
		            // A null result is replaced by an empty string or empty blob, but _valueIsNull
		            // stays true, so readers must check the flag rather than the text.
		            _val = getEmptyValue(retVal.type == StorageAttribute.BLOB || retVal.type == StorageAttribute.BLOB_VECTOR);
                }
                        
                break;
            case 'X':
                // The copy keeps _type 'V' but answers true to skipArg.
                _skip = true;
                break;
            case 'F': 
                _val = srcArg._fld.getValue(true); 
                _valueIsNull = srcArg._fld.isNull();
                _valueAttr = srcArg._fld.getType(); 
                break;
            default : 
                throw new Exception("in Argument.Argument(): illegal source Argument type!");
        }
    }
    
    
    /** data  is in the following format:
     * 
     * <argtype>:<argument>
     * 
     */
    protected void fillData(String arg, Task srcTask){

        // arg must hold at least two characters or substring throws; for example "E:12" selects
        // expression 12, "F:3,7" selects field 7 under parent 3, and "X:0" marks a skip. An
        // unknown letter is logged, yet _type still keeps it.
        _type = arg.charAt(0);
        String argElements = arg.substring(2); // arg minus the first two chars ( argtype [E,F,X]  and ':')
        int expNum;
        
        switch (_type) {
	        case 'E' :
	        	// A non-numeric id throws NumberFormatException out of this method.
	        	expNum = Integer.parseInt(argElements);
	            _exp = srcTask.getExpById(expNum); // expression ID
	        	break;
	        case 'F':
	            // "<TaskId>,<FldId>"
	            String[] fieldId = argElements.split(",");
	            // The body must contain a comma with two integers, or the split array is indexed
	            // out of bounds.
	            int parent = Integer.valueOf(fieldId[0]);
	            int fldIdx = Integer.valueOf(fieldId[1]);      
	            _fld = (Field) srcTask.getField(parent, fldIdx);
	            break;
	        case 'X':
	            _skip = true;
	            break;
	        default : 
	            Logger.getInstance().writeExceptionToLog("in Argument.FillData() illegal type: " + arg);
	            break;
        }
    }

    
    protected void buildXML(StringBuilder message){
        switch (_type) {
        // Inverse of fillData, except that 'F' writes the task tag of the field's own task rather
        // than the parent number parsed earlier; 'V' arguments are only logged, so captured values
        // cannot be written in this form.
        case 'E' :  message.append("E:" + _exp.getId()); break;
        case 'F' :  message.append("F:" + _fld.getTask().getTaskTag() + "," + _fld.getId()); break;
        case 'X' :  message.append("X:0"); break;
        default : Logger.getInstance().writeExceptionToLog("in Argument.buildXML() illegal type: " + _type); break;
        }
    }
	    
    public char getType() {
        return _type;
    }

    public Field getField() {
        return (_type == 'F') ? _fld : null;
    }
    
    protected Expression getExp() {
        return (_type == 'E') ? _exp : null;
    }

    
    public void setValueToField(Field destFld) throws Exception {
        String value;
        boolean valueIsNull;
        switch (_type) {
        case 'E' :
        	// The expression is evaluated directly to the destination's type and size, so it needs
        	// no convertArgs step.
        	value = _exp.evaluate(destFld.getType(), destFld.getSize()); 
        	valueIsNull = value == null;
        	if (valueIsNull) {
        		// The empty placeholder is written, but valueIsNull stays true, so the field still
        		// receives a null.
        		value = getEmptyValue(destFld.getType() == StorageAttribute.BLOB || destFld.getType() == StorageAttribute.BLOB_VECTOR);
        	}
            break;
        case 'F' : 
        	value = _fld.getValue(true);
        	// convertArgs may replace the value with the type's magic default when the types are
        	// incompatible.
        	value = convertArgs(value, _fld.getType(), destFld.getType()); // conversion when the field's type is different than the Argument's type
            valueIsNull = _fld.isNull() || value == null;
            break;
        case 'V' : 
        	value = convertArgs(_val, _valueAttr, destFld.getType());
        	valueIsNull = _valueIsNull || value == null;
            break;
        default :
            return;
        }
        // Only 'E', 'F' and 'V' reach this point; every other kind returned above without touching
        // destFld.
        destFld.takeValFromRec();
        destFld.setValueAndStartRecompute(value, valueIsNull, ((com.torrazo.unipaas.management.tasks.Task) destFld.getTask()).getDataViewWasRetrieved(), false, true);
    }
    
    public static String convertArgs(String value, StorageAttribute srcAttr, StorageAttribute expectedType) { 
    	// convert arguments to match parameter type 
    	boolean invalidArg = false; // indicates if for this type of parameter, the given type of argument is not valid 
    	// Only ALPHA, UNICODE, NUMERIC, DATE, TIME and BLOB targets are checked; any other target
    	// passes the value through unchanged.
    	switch (expectedType) {
    	case ALPHA:    
    	case UNICODE: 
			// A BLOB source for a string target is unwrapped only if it is a valid blob; otherwise
			// its text passes through as is.
			if (srcAttr == StorageAttribute.BLOB) {
				if (BlobType.isValidBlob(value))
					value = BlobType.getString(value);
			} else if (! StorageAttributeCheck.IsTypeAlphaOrUnicode(srcAttr)) {
        		invalidArg = true;
        	}
        	break;
    	case NUMERIC: 
    	case DATE: 
    	case TIME: 
			// For example, an ALPHA value passed to a NUMERIC parameter is rejected here and
			// becomes the NUMERIC magic default.
			if (! StorageAttributeCheck.isTypeNumeric(srcAttr)) {
       			invalidArg = true;
        	}
        	break;
    	case BLOB:  
			if (StorageAttributeCheck.IsTypeAlphaOrUnicode(srcAttr)) {
				// Only ALPHA becomes ANSI content; every other string attribute is wrapped as
				// Unicode content.
				char contentType = srcAttr == StorageAttribute.ALPHA ? BlobType.CONTENT_TYPE_ANSI : BlobType.CONTENT_TYPE_UNICODE;
				value = BlobType.createFromString(value, contentType);
			} else if (!StorageAttributeCheck.isTypeBlob(srcAttr)) {
        		invalidArg = true;
        	}
        	break;
    	default: 
    		break;
    	}

    	// Rejected arguments are never reported; the caller just receives the target type's magic
    	// default.
    	return invalidArg ? FieldDef.getMagicDefaultValue(expectedType) : value;
    }
        
    protected String getValue(StorageAttribute expType, int expSize) throws Exception{
        switch (_type) {
        case 'E' : 
        	// Evaluated again on every call; a null result becomes an empty string or empty blob,
        	// so callers of getValue cannot tell it apart from an empty value.
        	_val = _exp.evaluate(expType, expSize);
        	if (_val == null) {
        		_val = getEmptyValue(expType == StorageAttribute.BLOB || expType == StorageAttribute.BLOB_VECTOR);
        	}
            break;
        case 'F' :
            _val = _fld.getValue(true); 
            break;
        case 'V' : break;
        // 'X' also lands here and returns null.
        default  : return null;
        }
        
        return _val;
    }
    
    
    /**
     * Build a URL for the argument
     * @param buf
     * @param makePrintable
     * @throws Exception
     */
    protected void toURL(StringBuilder buf, boolean makePrintable) throws Exception
    {
        // Skipped arguments append nothing. Others append a two-character tag and then text: "-U"
        // null, "-C" string, "-N" integer, "-D" floating or large number, "-A" date, time or
        // non-string blob, "-L" boolean. fillFromString reads "-A" back as ALPHA, so dates and
        // times return as text.
        if (!skipArg()) {     
            StorageAttribute attr = StorageAttribute.NONE;
            String mgValue = null, 
                   range = null, 
                   temp = null;
            int cmp = 0;
            boolean isNull = false;
            PIC pic = null;
            int compIdx = 0;
            NUM_TYPE num;
            NUM_TYPE numClone;
            switch (_type){
                case 'E' : 
                		ReturnValue val = _exp.evaluate(2000);
                    mgValue = val.mgVal;
                    // A null result leaves attr as NONE and is written as "-U".
                    if (mgValue == null) {
                        isNull = true;
                    } else {
                        attr = val.type;
                    }
                    // The component index of the owning task is passed to every PIC built below
                    // and to mg2disp.
                    compIdx = _exp.getTask().getCompIdx();
                    break;

                case 'F' :
                    if (_fld.isNull()) {
                        isNull = true;
                    } else {
                        mgValue = _fld.getValue(false);
                        attr = _fld.getType();
                    }
                    compIdx = _fld.getTask().getCompIdx();
                    break;

                case 'V' :
                    isNull = _valueIsNull;
                    attr = _valueAttr;
                    mgValue = _val;  
                    break;

                case 'X' :
                    isNull = true;
                    break;
            }
            
            if (isNull) {
                buf.append("-U");
            } else {
                switch(attr){
                    case ALPHA:
                    case UNICODE:
                        // The picture length is UtilStrByteMode.lenB of the value itself, so the
                        // whole value fits.
                        pic = new PIC(""+ UtilStrByteMode.lenB(mgValue), attr, compIdx);
                        range = "";
                        buf.append("-C");
                        break;

                    case NUMERIC:
                        num = new NUM_TYPE(mgValue);
                        numClone = new NUM_TYPE(mgValue);
                        numClone.round(0);
                        // Comparing the value with a copy rounded to zero decimals tests for a
                        // fraction: 42 equals its rounded copy, 42.5 does not and is written with
                        // "-D".
                        cmp = NUM_TYPE.num_cmp(numClone, num);
                        if (cmp == 0) { // value is an integer - can be used in URL without quotes  
                            pic = new PIC(""+ UtilStrByteMode.lenB(mgValue), StorageAttribute.ALPHA, compIdx);
                            
                            // limit the integer size to 9 digits
                            String numToStr = num.to_a(pic).trim();
                            // The length counts the trimmed text, sign included: "123456789" gives
                            // "-N123456789", while "1234567890" has ten characters and goes out
                            // through to_double with "-D".
                            if (numToStr.length() <= 9) { // INTEGER
                                buf.append("-N" + num.to_a(pic).trim());
                            } else { // large integer treat as float
                                buf.append("-D" + num.to_double());
                            }
                                
                        } else { // float
                            buf.append("-D" + num.to_double());
                        }
                        break;
                        
                    case DATE:
                        // Dates and times are rendered with the manager's default format, not with
                        // the field's own picture.
                        pic = new PIC(Manager.getDefaultDateFormat(), attr, compIdx);
                        range="";
                        buf.append("-A");
                        break;
                    case TIME:
                        pic = new PIC(Manager.getDefaultTimeFormat(), attr, compIdx);
                        range="";
                        buf.append("-A");
                        break;
                    case BLOB:
                        pic = new PIC("", attr, compIdx);
                        range="";
                        // string blobs are marked as Unicode, all others as Alpha
                        char contentType=' ';
                    	// If the content type cannot be read, it stays ' ' and the blob is tagged
                    	// "-A".
                    	try { contentType = BlobType.getContentType(mgValue); } catch (Exception e) {}
                        if (contentType == BlobType.CONTENT_TYPE_UNICODE || contentType == BlobType.CONTENT_TYPE_ANSI) // String
                            buf.append("-C");
                        else // not a String
                            buf.append("-A");
                        break;
                    case BLOB_VECTOR:
                    	pic = new PIC("", attr, compIdx);
                    	range="";
                        buf.append("-A");
                        // The blob prefix is removed and the remaining text is wrapped in
                        // MG_HYPER_ARGS markers on both sides.
                        mgValue = "MG_HYPER_ARGS" + BlobType.removeBlobPrefix(mgValue) + "MG_HYPER_ARGS";
                        break;
                    case BOOLEAN:
                        pic = new PIC("5", attr, compIdx);
                        // With this range, mg2disp renders the boolean as one of the two words.
                        range="TRUE,FALSE";
                        buf.append("-L");
                        break;
                }
                // Numerics were written in full above; the other types pass through their picture
                // here, and with makePrintable their special characters are escaped.
                if (attr != StorageAttribute.NUMERIC) {
			   	   mgValue = DisplayConvertor.getInstance().mg2disp(mgValue, range, pic, compIdx, false);
                   // Trailing blanks left by the fixed-size picture are trimmed before the text is
                   // appended.
                   temp = StrUtil.rtrim(mgValue);
                   if (makePrintable) {
                       temp = StrUtil.makePrintable(temp);
                   }
                   buf.append(temp);
                }
            }
        }
    }
    
    
    public boolean skipArg() {
        // Reflects only _skip; fillDataByMainProgVars can set it without changing _type.
        return _skip;
    }


    
    /**
     * 
     * @param mainProgParam
     * @param task
     * @throws Exception
     */
    public void fillDataByMainProgVars(String mainProgParam, com.torrazo.unipaas.management.tasks.Task task) throws Exception {
        int fldId;
        if (mainProgParam.equals("Skip")) {
            _skip = true;
        } else {
            // The parameter is a 1-based field number, so "3" reads field index 2. A non-numeric
            // text other than "Skip" throws NumberFormatException.
            fldId = Integer.parseInt(mainProgParam) - 1;
            _type = 'V';
            _fld = (Field) task.getField(fldId);
            _val = _fld.getValue(true);
            _valueIsNull = _fld.isNull();
            _valueAttr = _fld.getType();
        }
    }
    
    /** Fills the argument from a parameter value */
    protected void fillDataByParams(StorageAttribute paramValueAttr, String paramValue, boolean paramNull) {
        _valueAttr = paramValueAttr;
        _val       = paramValue;  
        _valueIsNull    = paramNull;
        // The value and null flag are still stored for a SKIP parameter, though a skipped argument
        // is written as nothing by toURL.
        if (_valueAttr == StorageAttribute.SKIP) {
            _type = 'X';  // SKIP Parameter
            _skip = true; // Mark skip
        } else {
            _type = 'V';  // Value Parameter
        }
    }
    
	private static String getEmptyValue(boolean isBlob) {
		// Blob targets need a blob-shaped value even when empty, so they get the empty-blob prefix
		// built for content type (char) 0 and a ';' terminator, while other types get an empty
		// string.
		return isBlob ? (BlobType.getEmptyBlobPrefix((char) 0) + ";") : "";
	}

    // Format: <Type><Value>, when Type is one of -A, -C, -N, -D, -L, -U
    public void fillFromString(String ps) {

        // For example, "-N42" gives NUMERIC "42" and "-U" gives NONE with the null flag set. A
        // value with no known tag, or shorter than two characters, is kept whole as ALPHA.
        // _valueIsNull is set only by "-U" and otherwise keeps its earlier state.
        _type = 'V';  // Value Parameter
        StorageAttribute valueAttr;
    
        String sType = "";
        if (ps.length()>=2) {
            sType = ps.substring(0,2);
        }
        if (sType.equals("-A")) { // Alpha (ANSI)
            valueAttr = StorageAttribute.ALPHA;
        } else if (sType.equals("-C")){ // Unicode
            valueAttr = StorageAttribute.UNICODE;
        } else if (sType.equals("-N")) { // Numeric (Integer)
            valueAttr = StorageAttribute.NUMERIC;
        } else if (sType.equals("-D")){ // Numeric (double or large integer)
            valueAttr = StorageAttribute.NUMERIC;
        } else if (sType.equals("-L")) { // Logical (True/False)
            valueAttr = StorageAttribute.BOOLEAN;
        } else if (sType.equals("-U")) { // NULL
            valueAttr = StorageAttribute.NONE;
        } else {
            // If not one of the types above assume 'Alpha' and keep the whole string
            _valueAttr = StorageAttribute.ALPHA;
            _val = ps;
            return;
        }  
           
        // Each branch stores the text after the tag; "-D" values such as "1.23456789E9" are kept
        // as NUMERIC text exactly as received.
        if (valueAttr==StorageAttribute.ALPHA || valueAttr==StorageAttribute.UNICODE) 
        {
            _valueAttr = valueAttr;
            _val = ps.substring(2);
        } 
        else if (valueAttr==StorageAttribute.NUMERIC) 
        {
            _valueAttr = valueAttr;
            _val = ps.substring(2);
        }
        else if (valueAttr==StorageAttribute.NONE) 
        {
            _valueAttr = valueAttr;
            _valueIsNull = true;
            _val = ps.substring(2);
        }
        else if (valueAttr==StorageAttribute.BOOLEAN) 
        {
            _valueAttr = valueAttr;
            _val = ps.substring(2);
        }
    }
    
}
