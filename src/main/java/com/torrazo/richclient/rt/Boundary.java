package com.torrazo.richclient.rt;

import com.torrazo.richclient.exp.Expression;
import com.torrazo.richclient.exp.ExpressionEvaluator;
import com.torrazo.richclient.tasks.Task;
import com.torrazo.unipaas.management.exp.GuiExpressionEvaluator.ExpVal;
import com.torrazo.unipaas.management.gui.DisplayConvertor;
import com.torrazo.util.StorageAttribute_Class.StorageAttribute;
import com.torrazo.util.StrUtil;

public class Boundary {
	private Expression _min; // minimum boundary
	private Expression _max; // maximum boundary
	private StorageAttribute _retType; // effective boundary return type
	private ExpVal _minExpVal; // minimum value
	private ExpVal _maxExpVal; // maximum value
	private int _size; // expected result size
	private boolean maxEqualsMin; // indicates if (max EQ min)
	private int _cacheTableFldId;
	private boolean discardMin; // will ignore min expression result
	private boolean discardMax; // will ignore max expression result
	
	/**
	 * constructor
	 * 
	 * @param minIdx
	 * @param maxIdx
	 */
	public Boundary(Task task, int minIdx, int maxIdx,
			StorageAttribute returnType, int size) {
		this(task, minIdx, maxIdx, returnType, size, -1);
	}

	public Boundary(Task task, int minIdx, int maxIdx,
			StorageAttribute returnType, int size, int cacheTableId) {
		_retType = returnType;
		_size = size;
		_cacheTableFldId = cacheTableId;

		// minimum expression
		if (minIdx != -1)
			_min = task.getExpById(minIdx);

		// maximum expression
		if (maxIdx != -1)
			_max = task.getExpById(maxIdx);
	}

	public boolean hasMinExp() {
		return (_min != null);
	}

	public boolean hasMaxExp() {
		return (_max != null);
	}

	protected StorageAttribute getExpType() {
		return _retType;
	}

	protected int getCacheTableFldId() {
		return _cacheTableFldId;
	}

	/**
	 * compute both ranges
	 */
	public void compute(boolean padValueWithMinMaxCharacters) {
		try {
			// minimum
			String minVal; // min value
			if (hasMinExp()) {
				minVal = _min.evaluate(getExpType(), _size);
				minVal = minVal == null ? null : minVal.trim();
				// create new minExpVal
				_minExpVal = new ExpVal(getExpType(), minVal == null, minVal);
				//
				maxEqualsMin = isMaxEqualsMin();
				if (!_minExpVal.getIsNull()) {
					if ((_minExpVal.getAttr() == StorageAttribute.ALPHA)
							|| (_minExpVal.getAttr() == StorageAttribute.UNICODE)) {

						// pad the value to the field size with the minimum
						// character
						if (padValueWithMinMaxCharacters) {
							_minExpVal
									.setStrVal(DisplayConvertor
											.stringValueToMgValue(
													_minExpVal.getStrVal(),
													_minExpVal.getAttr(), '\u0000',
													_size).toString());
							maxEqualsMin = false;
						}
						_minExpVal.setStrVal(StrUtil.searchAndReplaceWildChars(
								_minExpVal.getStrVal(), _size, '\u0000'));
					}
				}
				discardMin = _min.discardCndRangeResult();
			}

			// maximum
			String maxVal; // max value

			if (hasMaxExp()) {
				maxVal = _max.evaluate(getExpType(), _size);
				// create new maxExpVal
				_maxExpVal = new ExpVal(getExpType(), maxVal == null, maxVal);
				
				if (!_maxExpVal.getIsNull()) {
					if ((_maxExpVal.getAttr() == StorageAttribute.ALPHA)
							|| (_maxExpVal.getAttr() == StorageAttribute.UNICODE)) {

						// pad the value to the field size with the maximum
						// character
						if (padValueWithMinMaxCharacters) {
							_maxExpVal
									.setStrVal(DisplayConvertor
											.stringValueToMgValue(
													_maxExpVal.getStrVal(),
													_maxExpVal.getAttr(), (char) 65535,
													_size).toString());
						}

						_maxExpVal.setStrVal(StrUtil.searchAndReplaceWildChars(
								_maxExpVal.getStrVal(), _size, (char) 65535));
					}
				}
				discardMax = _max.discardCndRangeResult();
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * check that value is within defined range
	 * 
	 * @param val
	 *            - value to check if in range
	 * @param isNull
	 *            - indication if value is NULL
	 * @return true - fall within range
	 * @throws Exception 
	 */
	public boolean checkRange(String val, boolean isNull) throws Exception {

		boolean res = true;
		ExpVal cmpVal = new ExpVal(getExpType(), isNull, val);

		// two null values are even
		if (cmpVal.getIsNull() && ((hasMinExp() && _minExpVal.getIsNull()) || (hasMaxExp() && _maxExpVal.getIsNull()))) {
			res = true;
		} else {
			if (hasMinExp()) {
				if (!_minExpVal.getIsNull() && !cmpVal.getIsNull()) {
					try {
						if (ExpressionEvaluator.val_cmp_any(cmpVal, _minExpVal, true) < 0) {
							res = false;
						}
					} catch (Exception e) {
						res = false;
					}
				} else if (cmpVal.getIsNull() != _minExpVal.getIsNull()) { // e.g. minimum is not null & val is null
					res = false;
				}
			}

			if (res && hasMaxExp()) { // no point in checking Max if current result is false
				if (!_maxExpVal.getIsNull() && !cmpVal.getIsNull()) {
					try {
						if (ExpressionEvaluator.val_cmp_any(cmpVal, _maxExpVal, true) > 0) {
							res = false;
						}
					} catch (Exception e) {
						res = false;
					}
				} else if (cmpVal.getIsNull() != _maxExpVal.getIsNull()) { // e.g. max is not null & val is null
					res = false;
				}
			}
		}

		return res;
	}

	/**
	 * Returns true if both min and max are the same expression
	 * 
	 * @return - true if (min == max)
	 */
	public boolean isMaxEqualsMin()
	{
		boolean result = false;
	
		if (hasMaxExp() && hasMinExp()  && (_min.getId() == _max.getId()))
		{
			if (_retType != StorageAttribute.ALPHA && _retType != StorageAttribute.UNICODE )
			{
				// non string types
				result = true;
			}
			else if (wildCharExist() == false)
			{
				// only string types, and only with no wildchar
				result = true;
			}
		}
		
		return result;
	}
	
	// checks whether the minimum value ends with a wild char
	private boolean wildCharExist()
	{
		String[] strThatEquals = new String[] { "*", "?" };
		Boolean result = false;

		if (_minExpVal.getIsNull() == false)
		{
			String stringValue = _minExpVal.getStrVal();
			
			for ( String item : strThatEquals )
			{				
				if (stringValue.endsWith(item))
				{
					result = true;
					break;
				}
			}
		}
				
		return result; 
	}
	
	public boolean getMaxEqualsMin() {
		return maxEqualsMin;
	}
	
	public boolean getDiscardMin() {
		return this.discardMin;
	}
	
	public boolean getDiscardMax() {
		return this.discardMax;
	}
	
	public ExpVal getMaxExpVal() { return _maxExpVal; }
	public ExpVal getMinExpVal() { return _minExpVal; }
	
	@Override
	public String toString() {
		return String.format("{{Boundary: {%s}-{%s}, {%s}, {%d}}}", _min, _max, _retType, _size);
	}
}
