package com.torrazo.unipaas.management.data;

import com.torrazo.util.PICInterface;
import com.torrazo.util.StorageAttribute_Class.StorageAttribute;

/**
 * the definition of a variable: its type, size, picture and defaults; vector fields also define their cells
 */
public class FieldDef {
	protected int _id;
	protected String _name;
	protected String _varName;
	protected StorageAttribute _type = StorageAttribute.NONE;
	protected int _size;
	protected String _picture;
	protected String _defaultValue;
	protected boolean _nullAllowed;
	protected boolean _nullDefault;
	protected StorageAttribute _vecCellsType;
	protected char _vecCellsContentType = BlobType.CONTENT_TYPE_UNKNOWN;
	protected int _vecCellsSize;
	protected String _cellDefaultValue;

	public FieldDef(int id) {
		_id = id;
	}

	public int getId() {
		return _id;
	}

	public String getName() {
		return _name;
	}

	public String getVarName() {
		return _varName;
	}

	public StorageAttribute getType() {
		return _type;
	}

	public int getSize() {
		return _size;
	}

	public String getPicture() {
		return _picture;
	}

	/**
	 * the default value, or the default of the type when none was defined
	 */
	public String getDefaultValue() {
		return _defaultValue != null ? _defaultValue : getMagicDefaultValue(_type);
	}

	public boolean NullAllowed() {
		return _nullAllowed;
	}

	public boolean isNullDefault() {
		return _nullDefault;
	}

	public StorageAttribute getCellsType() {
		return _vecCellsType;
	}

	public char getVecCellsContentType() {
		return _vecCellsContentType;
	}

	/**
	 * @return size of a vector cell in chars
	 */
	public int getVecCellsSize() {
		return _vecCellsSize;
	}

	public String getCellDefualtValue() {
		return _cellDefaultValue != null ? _cellDefaultValue : getMagicDefaultValue(_vecCellsType);
	}

	/**
	 * @return the internal value a variable of the type starts with
	 */
	public static String getMagicDefaultValue(StorageAttribute type) {
		if (type == null)
			return "";
		NUM_TYPE num = new NUM_TYPE();
		switch (type) {
		case NUMERIC:
			return num.toXMLrecord();
		case DATE:
			num.NUM_4_LONG(Integer.parseInt(PICInterface.DEFAULT_DATE));
			return num.toXMLrecord();
		case TIME:
			num.NUM_4_LONG(Integer.parseInt(PICInterface.DEFAULT_TIME));
			return num.toXMLrecord();
		case BOOLEAN:
			return "0";
		case BLOB:
		case BLOB_VECTOR:
			return BlobType.getEmptyBlobPrefix((char) 0) + ";";
		default:
			return "";
		}
	}
}
