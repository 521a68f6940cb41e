package com.torrazo.richclient.local.data.gatewaytypes.data;

import com.torrazo.util.Enums;
import com.torrazo.util.StorageAttribute_Class.StorageAttribute;

/**
 * Column of a data source: its runtime attribute and storage, its database name, type and
 * defaults, and its place in the record.
 */
public class DBField implements Cloneable {
	private int isn; // field id in its data source
	private int indexInRecord;
	private String name;
	private String dbName;
	private String dbType; // database type given in the definition, or null
	private String dbInfo; // "KEY=value" options, e.g. MAGICKEY=Y
	private Enums.FldStorage storage = Enums.FldStorage.NONE;
	private char attr;
	private int length;
	private int whole;
	private int dec;
	private boolean allowNull;
	private boolean defaultStorage;
	private int partOfDateTime; // isn of the paired date or time field, 0 = none
	private char diffUpdate; // 'Y' = differential update
	private String picture;
	private String defaultValue;
	private String dbDefaultValue;
	private Enums.BlobContent blobContent = Enums.BlobContent.UNKNOWN;

	public Object Clone() throws CloneNotSupportedException {
		return clone();
	}

	public int getIsn() { return isn; }
	public void setIsn(int isn) { this.isn = isn; }
	public int getIndexInRecord() { return indexInRecord; }
	public void setIndexInRecord(int indexInRecord) { this.indexInRecord = indexInRecord; }
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
	public String getDbName() { return dbName; }
	public void setDbName(String dbName) { this.dbName = dbName; }
	public String getDbType() { return dbType; }
	public void setDbType(String dbType) { this.dbType = dbType; }
	public String getDbInfo() { return dbInfo; }
	public void setDbInfo(String dbInfo) { this.dbInfo = dbInfo; }
	public Enums.FldStorage getStorage() { return storage; }
	public void setStorage(Enums.FldStorage storage) { this.storage = storage; }
	/** The StorageAttribute code, e.g. 'A' for alpha. */
	public char getAttr() { return attr; }
	public void setAttr(char attr) { this.attr = attr; }
	public int getLength() { return length; }
	public void setLength(int length) { this.length = length; }
	public int getWhole() { return whole; }
	public void setWhole(int whole) { this.whole = whole; }
	public int getDec() { return dec; }
	public void setDec(int dec) { this.dec = dec; }
	public boolean isAllowNull() { return allowNull; }
	public void setAllowNull(boolean allowNull) { this.allowNull = allowNull; }
	public boolean isDefaultStorage() { return defaultStorage; }
	public void setDefaultStorage(boolean defaultStorage) { this.defaultStorage = defaultStorage; }
	public int getPartOfDateTime() { return partOfDateTime; }
	public void setPartOfDateTime(int partOfDateTime) { this.partOfDateTime = partOfDateTime; }
	public char getDiffUpdate() { return diffUpdate; }
	public void setDiffUpdate(char diffUpdate) { this.diffUpdate = diffUpdate; }
	public String getPicture() { return picture; }
	public void setPicture(String picture) { this.picture = picture; }
	public String getDefaultValue() { return defaultValue; }
	public void setDefaultValue(String defaultValue) { this.defaultValue = defaultValue; }
	public String getDbDefaultValue() { return dbDefaultValue; }
	public void setDbDefaultValue(String dbDefaultValue) { this.dbDefaultValue = dbDefaultValue; }
	public Enums.BlobContent getBlobContent() { return blobContent; }
	public void setBlobContent(Enums.BlobContent blobContent) { this.blobContent = blobContent; }
	/** Type of the database the field belongs to (not its data source, despite the name): local ones are NORMAL. */
	public Enums.DatabaseDefinitionType getDataSourceDefinition() { return Enums.DatabaseDefinitionType.NORMAL; }

	public boolean isBlob() {
		return storage == Enums.FldStorage.BLOB || storage == Enums.FldStorage.ANSI_BLOB
				|| storage == Enums.FldStorage.UNICODE_BLOB;
	}

	public boolean isNumber() {
		return attr == StorageAttribute.NUMERIC.getValue();
	}

	public boolean isUnicode() {
		return attr == StorageAttribute.UNICODE.getValue();
	}

	public boolean isString() {
		return attr == StorageAttribute.ALPHA.getValue() || isUnicode();
	}

	/** Size in bytes of the stored value: two bytes a character for unicode storage. */
	public int storageFldSize() {
		return storage == Enums.FldStorage.UNICODE ? length * 2 : length;
	}
}
