package com.torrazo.unipaas.management.data;

import com.torrazo.util.StorageAttribute_Class;
import com.torrazo.util.StrUtil;

public class DcValues implements IReferencedObject {
    private int _id = 0;
    private int _refCount;
    public final static int EMPTY_DCREF = -2;
    public final static int NOT_FOUND = -999999;

    private StorageAttribute_Class.StorageAttribute _type;
    private boolean _isNumericType;

    private String[] _dispVals;
    private String[] _linkVals;
    private NUM_TYPE[] _numVals;
    private Boolean[] _nullFlags;

    /**
     * Create DcValues. If isEmpty is true, then set the id to EMPTY_DCREF.
     */
    public DcValues(boolean isEmpty, boolean isVector) {
        if (isEmpty) {
            _id = EMPTY_DCREF;
        }
        _isNumericType = false;
    }

    /**
     * Return the storage type of the values
     */
    @Override
    public StorageAttribute_Class.StorageAttribute getAttr() {
        return _type;
    }

    /**
     * Check and set the type to be set according to the type
     */
    public final void setType(StorageAttribute_Class.StorageAttribute type) {
        _type = type;
        if (_type == StorageAttribute_Class.StorageAttribute.MEMO)
            _type = StorageAttribute_Class.StorageAttribute.ALPHA;

        if (_type == StorageAttribute_Class.StorageAttribute.NUMERIC
                || _type == StorageAttribute_Class.StorageAttribute.DATE
                || _type == StorageAttribute_Class.StorageAttribute.TIME) {
            this._isNumericType = true;
        }
    }

    /**
     * Set the id of the object collection
     */
    public void setID(int newId) {
        _id = newId;
    }

    /**
     * Set the values of the object collection for display
     */
    public void setDisplayValues(String[] displayValues) {
        if (displayValues != null) {
            _dispVals = displayValues.clone();
        } else {
            _dispVals = null;
        }
    }

    /**
     * Set the values of the object collection for processing
     */
    public void setLinkValues(String[] linkValues) {
        if (linkValues != null) {
            _linkVals = linkValues.clone();
        } else {
            _linkVals = null;
        }

        // save numeric values of the link values, if it contains valid values
        setNumericVals();
    }

    /**
     * Set null flags of the object collection
     */
    public final void setNullFlags(Boolean[] nullFlags) {
        if (nullFlags != null) {
            this._nullFlags = nullFlags.clone();
        } else {
            this._nullFlags = null;
        }
    }

    /**
     * Set the numeric values of the object collection
     */
    private final void setNumericVals() {
        if (_isNumericType && _linkVals != null) // for numeric types keep the converted values
        {
            _numVals = new NUM_TYPE[_linkVals.length];
            for (int j = 0; j < _linkVals.length; j++)
                _numVals[j] = new NUM_TYPE(_linkVals[j]);
        } else {
            _numVals = null;
        }
    }

    /**
     * Return the id of the object collection
     */
    public final int getId() {
        return _id;
    }

    /**
     * Return the values of the object collection for display
     */
    @Override
    public final String[] getDispVals() {
        return _dispVals;
    }

    /**
     * Return the values of the object collection which are used for processing
     */
    @Override
    public String[] getLinkVals() {
        return _linkVals;
    }

    /**
     * Return the indexes of the current value
     * 
     * @param mgVal
     *            currnet value
     * @return for each value its index if found, otherwise NOT_FOUND
     * @throws Exception
     */
    public final int[] getIndexOf(String mgVal, boolean isVectorValue, boolean isNull, String[] curFVals,
            NUM_TYPE[] curNVals, boolean splitCommaSeperatedVals) throws Exception {

        String[] vals = null; // to traverse either the link values from the DcVals or extra values
        NUM_TYPE[] nums = null; // to traverse either the numeric values from the DcVals or extra values
        int result, idx;
        int iCtr;
        int firstFitMatchIdx, firstFitMatchLength = -1;
        int[] indice;

        // check if null
        if (isNull) {
            indice = new int[] { NOT_FOUND };
            for (int i = 0; _nullFlags != null && i < _nullFlags.length; i++) {
                // check in the dc Vals null flags
                if (_nullFlags[i]) {
                    indice[0] = i;
                    break;
                }
            }// for

            return indice;
        }

        String[] values;

        if (!isVectorValue) {
            if (splitCommaSeperatedVals)
                values = mgVal.split("[,]", -1); // no expression declared - or Pic that splits the value - so split by
                                                 // comman
            else {
                values = new String[1];
                values[0] = mgVal;
            }
        } else
            values = (new VectorType(mgVal)).GetCellValues();

        indice = new int[values.length];

        for (iCtr = 0; iCtr < values.length; iCtr++) {
            result = NOT_FOUND;
            firstFitMatchIdx = NOT_FOUND; // in case an *exact* match wasn't found, we'll store the 1st partial match

            NUM_TYPE ctrlNumVal;
            String tmpMgVal = values[iCtr];
            String trimmedVal;
            if (!_isNumericType && curNVals == null) {
                ctrlNumVal = null;
                trimmedVal = StrUtil.rtrim(tmpMgVal);
            }
            // the type maybe numeric but we set another picture and then we didn't update the values so try to interpret
            // the value to a numeric value, if it fails its as string
            else {
                try { // new value, for which we need to perform the search
                    ctrlNumVal = new NUM_TYPE(tmpMgVal);
                    trimmedVal = tmpMgVal;
                }

                catch (IndexOutOfBoundsException e) {
                    indice = new int[1];
                    indice[0] = NOT_FOUND;
                    break;
                }
            }

            for (int i = 0; i < 2 && result == NOT_FOUND; i++) {
                int theAdd;
                switch (i) {
                case 0:
                    vals = curFVals;
                    nums = curNVals;
                    theAdd = 0;
                    break;

                // in the last iteration we will do the default behaviour
                default:
                    if (!_isNumericType && nums == null)
                        theAdd = vals == null ? 0 : vals.length;
                    else {
                        if (nums == null) {
                            theAdd = 0;
                        } else {
                            theAdd = nums.length;
                        }
                    }
                    vals = _linkVals;
                    nums = _numVals;
                } // end switch

                if (vals == null)
                    continue; // move to next iteration (maybe the next one contains values...)

                for (int j = 0; j < vals.length; j++) {
                    if (result != NOT_FOUND)
                        break; // found it!!!

                    if (!_isNumericType && nums == null) // was a picture of the type '@' was set. we check for string!
                    {
                        if (vals[j].equals(tmpMgVal) ||
                                (trimmedVal.length() > 0 && StrUtil.rtrim(vals[j]).equals(trimmedVal))) {
                            result = j + theAdd;
                            break;
                        } else if (trimmedVal.length() == 0 && StrUtil.rtrim(vals[j]).length() == 0) {
                            result = j + theAdd;
                            break;
                        } else if (result == NOT_FOUND && trimmedVal.length() > 0) {
                            idx = Math.min(trimmedVal.length(), vals[j].length());
                            String compStr = trimmedVal.substring(0, idx);
                            if (compStr.length() > 0 && vals[j].startsWith(compStr)) {
                                if (idx > firstFitMatchLength) {
                                    firstFitMatchLength = idx;
                                    firstFitMatchIdx = j + theAdd;
                                }
                            }
                        }
                    } else {
                        // check if we found a matching value
                        if (NUM_TYPE.num_cmp(ctrlNumVal, nums[j]) == 0 || tmpMgVal == vals[j]
                                || tmpMgVal.equals(vals[j])) {
                            {
                                result = j + theAdd;
                                break;
                            }
                        }
                    }
                } // for
            }// for

            if (result == NOT_FOUND) // we didn't find an exact match --> use the 1st partial match
                result = firstFitMatchIdx;

            indice[iCtr] = result;
        }
        return indice;
    }

    /**
     * Return the link value of the object collection by index
     */
    public final String getLinkValue(int idx) {
        String lnkVal = null;

        if (_linkVals != null)
            lnkVal = _linkVals[idx];

        return lnkVal;
    }

    /**
     * Check if the value in the index is null
     */
    public final boolean isNull(int idx) {
        return _nullFlags == null ? false : _nullFlags[idx];
    }

    /**
     * Add reference to the current object.
     */
    @Override
    public final void addReference() {
        _refCount++;
    }

    /**
     * Remove reference to the current object. Decrease the reference count by one if the count is less than zero throw
     * exception
     */
    @Override
    public final void removeReference() throws Exception {
        _refCount--;
        if (_refCount < 0) {
            throw new Exception("in dcVals.decrease() references count is less than zero");
        }
    }

    /**
     * Return true if the number of references to the current object are bigger than 0, otherwise return false
     */
    @Override
    public final boolean hasReferences() {
        return _refCount > 0;
    }

    /**
     * Return string representation of the current object. The string representation includes the DC values reference ID.
     */
    @Override
    public String toString() {
        return String.format("{{DCValues %s, %d refs}}",Integer.toHexString(_id),_refCount);
    }
}
