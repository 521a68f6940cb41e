package com.torrazo.unipaas.management.data;

import android.util.Xml;

import com.torrazo.unipaas.Manager;
import com.torrazo.unipaas.management.gui.DisplayConvertor;
import com.torrazo.util.StorageAttribute_Class.StorageAttribute;
import com.torrazo.util.StorageAttribute_Class.StorageAttributeCheck;
import com.torrazo.util.StrUtil;
import com.torrazo.util.UtilStrByteMode;

import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * Wraps a blob vector type and supplies access methods
 */
public class VectorType {

	public static final String VECTOR_STR = "MGVEC";
	public static final long VECTOR_STR_LEN = 5;
	public static final String BLOB_TABLE_STR = "mgbt";
	public static final long BLOB_TABLE_STR_LEN = 4;
	public static final int VERSION = 5;
	public static final int EMPTY_BLOB_PREFIX_LEN = 9;
	public static final int BLOB_TYPE_STRUCT_SIZE = 28;

	public class CellElement {
		protected String data;
		protected boolean isNull;
		public String blobFieldPrefix;

		protected CellElement(String val, boolean is_null) {
			data = val;
			isNull = is_null;
		}

		protected CellElement(String val, boolean is_null, String ctrlData) {
			data = val;
			isNull = is_null;
			blobFieldPrefix = ctrlData;
		}
	}

	private String _cellsDefaultVal;
	private ArrayList<CellElement> _cells;
	private StorageAttribute _cellsAttr;
	private char _cellContentType;
	private long _cellSize;
	private boolean _cellsIsNullDefault, _allowNull;
	private boolean _initialized;
	private String _originalflatData;
	private StringBuilder _nullBuf;
	private StringBuilder _dataBuf;
	private String _encoding;

	/**
	 * creates a new vector
	 * @param cellsType         cell storage attribute
	 * @param contentType       cell content type
	 * @param defualt           default value of a cell
	 * @param isDefNull         if the default value of a cell is null
	 * @param nullAlowed        true if null allowed
	 * @param length            in bytes
	 */
	public VectorType(StorageAttribute cellsType, char contentType, String defualt, boolean isDefNull, boolean nullAlowed, long length) {
		_cells = new ArrayList<CellElement>();
		_cellsAttr = cellsType;
		_cellContentType = contentType;
		_cellsDefaultVal = defualt;
		_cellsIsNullDefault = isDefNull;
		// The cell size is kept in bytes; a unicode cell of 10 chars gets _cellSize 20.
		_cellSize = _cellsAttr == StorageAttribute.UNICODE ? length * 2 : length;
		_initialized = true;
		_allowNull = nullAlowed;
		_nullBuf = new StringBuilder();
		_dataBuf = new StringBuilder();
		// Must come after the buffers are created, since toString reads them while _initialized is
		// true.
		_originalflatData = toString();
		_encoding = Manager.getEnvironment().GetEncoding();
	}

	/**
	 * createsa new vector from its blob representation in a string
	 * @param blobString
	 */
	public VectorType(String blobString) {
		_cells = new ArrayList<CellElement>();
		// Parsing is deferred until init() is called; until then the getters read the flat data
		// directly.
		_initialized = false;
		_originalflatData = blobString;
		_encoding = Manager.getEnvironment().GetEncoding();
	}

	/**
	 * Converts a field definition to a vector
	 * @param fld
	 */
	public VectorType(FieldDef fld) {
		_cells = new ArrayList<CellElement>();
		_cellsAttr = fld.getCellsType();
		_cellContentType = fld.getVecCellsContentType();
		_cellsDefaultVal = fld.getCellDefualtValue();
		_cellsIsNullDefault = fld.isNullDefault();
		_cellSize = _cellsAttr == StorageAttribute.UNICODE ? fld.getVecCellsSize() * 2 : fld.getVecCellsSize();
		_initialized = true;
		_allowNull = fld.NullAllowed();
		_nullBuf = new StringBuilder();
		_dataBuf = new StringBuilder();
		_originalflatData = toString();
	}

	// initializes the vector from its _originalflatData
	private void init() {
		try {
			// Must be computed before parsing; when the flat data already starts with the table
			// string, text cells are not decoded again with the environment encoding.
			boolean isFlatDataTranslated = isUnicode(_originalflatData);

			int pos = BlobType.blobPrefixLength(_originalflatData);
			StringTokenizer tokens = new StringTokenizer(_originalflatData.substring(pos), ",");
			if (!_initialized) {
				if (!validateBlobContents(_originalflatData))
					throw (new Exception("in VectorType.init wrong vector format"));
				_cellContentType = BlobType.getContentType(BlobType.getPrefix(_originalflatData));
				// Advances past "mgbt" + "MGVEC" + ",", 4 + 5 + 1 = 10 chars, which the tokenizer
				// returns as a single token.
				pos += BLOB_TABLE_STR_LEN + VECTOR_STR_LEN + 1; // 1 for comma after the vector name
				tokens.nextToken(); // vector name, already skipped
				String currentToken = tokens.nextToken();
				pos += currentToken.length() + 1; // version
				currentToken = tokens.nextToken();
				pos += currentToken.length() + 1; // not used

				currentToken = tokens.nextToken();
				_cellsAttr = StorageAttribute.forValue(currentToken.charAt(0));
				// Assumes the storage attribute is written as a single char.
				pos += 2; // cell attr + comma;

				// in alpha, unicode, & memo the size must include the null termination
				currentToken = tokens.nextToken();
				_cellSize = Integer.parseInt(currentToken);
				pos += currentToken.length() + 1; // cell size + comma;

				// if it's a numeric, date, or time cell, then the buffer will
				// hold the value in string-streamized format,
				// so need to convert to hexdump, like the record buffer.
				if ((_cellsAttr == StorageAttribute.NUMERIC)
					|| (_cellsAttr == StorageAttribute.DATE)
					|| (_cellsAttr == StorageAttribute.TIME)) {
					_cellsDefaultVal = StrUtil.stringToHexaDump(_originalflatData.substring(pos, (int) _cellSize
																										+ pos),
															  2);
				} else if ((_cellsAttr == StorageAttribute.ALPHA) || (_cellsAttr == StorageAttribute.MEMO)) {
					// decode with the environment encoding unless the flat data is already translated
					_cellsDefaultVal = _originalflatData.substring(pos, (int) _cellSize
																				+ pos);
					// Each char is taken back as one ISO-8859-1 byte and the bytes are decoded
					// with the environment encoding; on failure the raw chars are kept.
					if ((_encoding != null) && !isFlatDataTranslated) {
						try {
							byte[] ba = _cellsDefaultVal.getBytes(Xml.Encoding.ISO_8859_1.toString());
							_cellsDefaultVal = new String(ba, 0, ba.length, _encoding.toString());
						} catch (Exception e) {
							// use the string as it is
						}
					}
				} else {
					if (_cellsAttr == StorageAttribute.UNICODE) {
						_cellsDefaultVal = _originalflatData.substring(pos, (int) _cellSize
																					+ pos);
						try {
							byte[] ba = _cellsDefaultVal.getBytes(Xml.Encoding.ISO_8859_1.toString());
							// The unicode default is decoded as UTF-8 from its one-char-per-byte
							// form.
							_cellsDefaultVal = new String(ba, 0, ba.length, Xml.Encoding.UTF_8.toString());
						} catch (Exception e) {
							// use the string as it is
						}
					} else {
						_cellsDefaultVal = _originalflatData.substring(pos, (int) _cellSize
																					+ pos);
					}
				}
				// The default value is read by its fixed width of _cellSize chars rather than by
				// tokens, because it may itself contain commas; that is why parsing restarts with
				// a new tokenizer after it.
				pos += _cellSize + 1; // skip content buffer + comma

				StringTokenizer tokens1 = new StringTokenizer(_originalflatData.substring(pos), ",");
				currentToken = tokens1.nextToken();
				_cellsIsNullDefault = DisplayConvertor.toBoolean(currentToken);
				pos += currentToken.length() + 1; // _cellsIsNullDefault + comma;

				currentToken = tokens1.nextToken();
				_allowNull = DisplayConvertor.toBoolean(currentToken);
				pos += currentToken.length() + 1; // _allow null + comma;

				// The header carries the cell size a second time, as buildHeadersString writes it.
				pos += tokens1.nextToken().length() + 1; // skip the _cellSize + comma. The cell size is already been read

				currentToken = tokens1.nextToken();
				// vector size can be 0 if vector was created but wasn't assign values yet
				long vecSize = Integer.parseInt(currentToken);
				pos += currentToken.length() + 1; // vector size + comma;

				pos += tokens1.nextToken().length() + 1; // skip blob existenc ind + comma;

				if ((_cellsAttr == StorageAttribute.BLOB)
					|| (_cellsAttr == StorageAttribute.BLOB_VECTOR)) {
					// Only blob and blob vector cells have this extra field, matching the "0,"
					// written by buildHeadersString.
					pos += tokens1.nextToken().length() + 1; // skip reserved + comma
				}
				// The cell data region is _cellSize * vecSize chars with no separators, e.g. 3
				// cells of size 4 take 12 chars.
				String data = _originalflatData.substring(pos, (int) (_cellSize * vecSize)
																				+ pos);
				pos += (_cellSize * vecSize) + 1; // skip data + comma
				_dataBuf = new StringBuilder(data.length());
				// Text cells are appended one by one after decoding further down, so the raw data
				// is only copied here for the other types.
				if ((_cellsAttr != StorageAttribute.ALPHA)
					&& (_cellsAttr != StorageAttribute.MEMO)
					&& (_cellsAttr != StorageAttribute.UNICODE)) {
					_dataBuf.append(data);
				}
				// The null buffer holds one char per cell; any nonzero char marks that cell as
				// null.
				String nullBuf = _originalflatData.substring(pos, (int) vecSize + pos);

				pos += vecSize + 1; // skip nulls + comma
				_nullBuf = new StringBuilder(nullBuf);

				if ((_cellsAttr == StorageAttribute.BLOB) || (_cellsAttr == StorageAttribute.BLOB_VECTOR)) {
					for (int i = 0; i < vecSize; i++)
					{
						StringTokenizer tokens2 = new StringTokenizer(_originalflatData.substring(pos), ",");

						currentToken = tokens2.nextToken(); // blob size
						long size = Integer.parseInt(currentToken);
						pos += currentToken.length() + 1; // blob size + comma;

						String blobHeader = "";
						// The header has BLOB_TYPE_STRUCT_SIZE / 4 - 2 = 28 / 4 - 2 = 5 fields;
						// they are joined back with commas, with no comma after the fifth (j ==
						// 4).
						for (int j = 0; j < (BLOB_TYPE_STRUCT_SIZE / 4) - 2; ++j) {
							currentToken = tokens2.nextToken(); // skip data
							blobHeader += currentToken;
							pos += currentToken.length() + 1; // skip header + comma
							if (j != (BLOB_TYPE_STRUCT_SIZE / 4) - 3)
								blobHeader += ",";
						}

						// Blob data is cut by its stated size rather than tokenized, since it may
						// contain commas or semicolons; a fresh tokenizer is made for every cell
						// for the same reason.
						String cellData = _originalflatData.substring(pos, (int) size
														+ pos); // blob data
						boolean isNull = (nullBuf.charAt(i) != 0);
						_cells.add(new CellElement(cellData, isNull, blobHeader));
						// Skips the ';' that getBlobsBuf writes after each blob's data.
						pos += size + 1; //skip data and semicolon
					}
				} else {
					for (int i = 0; i < vecSize; i++) {
						boolean isNull = (nullBuf.charAt(i) != 0);

						if ((_cellsAttr == StorageAttribute.NUMERIC)
							|| (_cellsAttr == StorageAttribute.DATE)
							|| (_cellsAttr == StorageAttribute.TIME)) {
							// Cell i spans chars i * _cellSize up to (i + 1) * _cellSize, e.g.
							// with size 4 cell 2 is chars 8 to 11.
							_cells.add(new CellElement(StrUtil.stringToHexaDump(data.substring((int) (i
																											   * _cellSize),
																							 (int) (i
																									* _cellSize)
																							   + (int) _cellSize),
																				2), isNull));
						} else if ((_cellsAttr == StorageAttribute.ALPHA) || (_cellsAttr == StorageAttribute.MEMO)) {
							String cellData = data.substring((int) (i * _cellSize),
															 (int) (i * _cellSize) + (int) _cellSize);
							if ((_encoding != null) && !isFlatDataTranslated) {
								try {
									byte[] ba = cellData.getBytes(Xml.Encoding.ISO_8859_1.toString());
									cellData = new String(ba, 0, ba.length, _encoding.toString());
								} catch (Exception e) {
									// use the string as it is
								}
							}
							_dataBuf.append(cellData);
							_cells.add(new CellElement(cellData, isNull));
						} else if (_cellsAttr == StorageAttribute.UNICODE) {
							String cellData = data.substring((int) (i * _cellSize),
															 (int) (i * _cellSize) + (int) _cellSize);
							try {
								byte[] ba = cellData.getBytes(Xml.Encoding.ISO_8859_1.toString());
								cellData = new String(ba, 0, ba.length, "UTF-16LE");
							} catch (Exception e) {
								// use the string as it is
							}
							_dataBuf.append(cellData);
							_cells.add(new CellElement(cellData, isNull));
						} else {
							_cells.add(new CellElement(data.substring((int) (i * _cellSize),
																		  (int) (i * _cellSize)
																				 + (int) _cellSize), isNull));
						}
					}
				}

				if (_dataBuf.length() == 0)
					_dataBuf = new StringBuilder(data.length());
				// Set only after a full parse; if anything throws, the vector stays uninitialized,
				// toString returns the flat data as given and the getters parse the flat data
				// again.
				_initialized = true;
			}
		} catch (Exception e) {
			// a malformed vector is left uninitialized
		}
	}

	/*
	 * The blob is constructed from : blob prefix, header, data, null buffer, blobs buffer.
	 * blobs section is presented only if type of cells is blob or blob_vector.
	 */
	@Override
	public String toString() {
		String res = "";

		if (_initialized) {
			res += "0,0,\0," + (char) _cellsAttr.getValue() + "," + _cellContentType + ";";
			res += buildHeadersString();

			// unicode cells are written as two chars each, low byte first
			if (_cellsAttr == StorageAttribute.UNICODE) {
				// Each UTF-16 char becomes two chars, e.g. U+05D0 is written as 0xD0 then 0x05,
				// and 'A' as 0x41 then 0x00.
				char[] dataBufCharArry = new char[_dataBuf.length() * 2];
				for (int i=0;i<_dataBuf.length();i++)
				{
				  dataBufCharArry[i*2] = (char)(_dataBuf.charAt(i) % 256);
				  dataBufCharArry[i*2 + 1] = (char)(_dataBuf.charAt(i) / 256);
				}
				res += new String(dataBufCharArry) + ",";
			} else {
				res += _dataBuf + ",";
			}

			res += _nullBuf + ",";
			if ((_cellsAttr == StorageAttribute.BLOB) || (_cellsAttr == StorageAttribute.BLOB_VECTOR)) {
				res += getBlobsBuf();
			}
			// The table string also closes the blob, after the null and blob buffers.
			res += BLOB_TABLE_STR;
		} else {
			// A vector that was never parsed is returned exactly as it was given.
			res = _originalflatData;
		}
		return res;
	}

	// get stored basic type
	/* returns the storage attribute of the cells
	  @returns	storage attribute of the cells
	*/
	public StorageAttribute getCellsAttr() throws Exception {
		return (!_initialized ? getCellsAttr(_originalflatData) : _cellsAttr);
	}

	/*
	 *  get the cell size
	 */
	public long getCellSize() throws Exception {
		long retVal;

		if (!_initialized) {
			retVal = getCellSize(_originalflatData);
		}
		else {
			retVal = _cellSize;
		}
		
		// Turns the stored byte count back into chars for unicode, e.g. 20 becomes 10.
		if (getCellsAttr() == StorageAttribute.UNICODE) {
			retVal = retVal / 2;
		}
		return (retVal);
	}

	// get current vector size
	/*
	@return	 curren size of the vector
	*/
	public long getVecSize() throws Exception {
		return ((!_initialized) ? getVecSize(_originalflatData) : _cells.size());
	}

	/**
	 * get a cell from the vector. The index is 1-based. <br>
	 * For blob and blob_vector cells the blob prefix precedes the data. <br>
	 * Logical cells are returned as "0" or "1".
	 * @return current value of the vector cell null if doesn't exists
	 */
	public String getVecCell(int idx) throws Exception {
		String retVal = null;

		if (idx > 0) {
			// Parses first, so the size check below counts the parsed cells.
			init();
			if (idx <= getVecSize()) {
				CellElement curr = _cells.get(idx - 1);

				retVal = curr.data;

				if ((_cellsAttr == StorageAttribute.BLOB) || (_cellsAttr == StorageAttribute.BLOB_VECTOR)) {
					retVal = _cells.get(idx - 1).blobFieldPrefix + ";" + retVal;
				}

				if (StorageAttributeCheck.isTypeLogical(_cellsAttr)) {
					// The first char of a logical cell decides: NUL gives "0", anything else gives
					// "1".
					if (retVal.charAt(0) == 0)
						retVal = "0";
					else
						retVal = "1";
				}
				// A null cell always returns null, whatever its stored data.
				if (_cells.get(idx - 1).isNull)
					retVal = null;
			} else if (!_cellsIsNullDefault) {
				// may need conversion (logical to "0" or "1")
				retVal = _cellsDefaultVal;
			}
		}
		return retVal;
	}

	// returns the values of all cells, or the default value if the vector is empty
	public String[] GetCellValues() throws Exception {
		String[] cellValues = null;
		String retVal;

		init();

		// An empty vector gives a one-element array holding the default value, or null when the
		// default is null.
		if (getVecSize() > 0) {
			cellValues = new String[(int) getVecSize()];

			for (int idx = 0; idx < getVecSize(); idx++) {
				retVal = _cells.get(idx).data;

				if ((_cellsAttr == StorageAttribute.BLOB) || (_cellsAttr == StorageAttribute.BLOB_VECTOR)) {
					retVal = _cells.get(idx).blobFieldPrefix + ";" + retVal;
				}

				if (StorageAttributeCheck.isTypeLogical(_cellsAttr)) {
					if (retVal.charAt(0) == 0)
						retVal = "0";
					else
						retVal = "1";
				}
				if (_cells.get(idx).isNull)
					retVal = null;

				cellValues[idx] = retVal;
			}
		} else if (!_cellsIsNullDefault) {
			// may need conversion (logical to "0" or "1")
			cellValues = new String[1];
			cellValues[0] = _cellsDefaultVal;
		}
		return cellValues;
	}

	/**
	 * Set a vector cell. The index is  1-based. handle blob and blob_vector
	 *   set the data in the internal vector<CellElement>
	 *     set the relevant byte in the null buffer
	 *      reflect changes in the cell data buffer
	 * @param idx		index in the vector
	 * @param newValue		value to set
	 * @param isNull	whether or the value is null
	 * @return whether or not the operation succeeded.
	 */
	public boolean setVecCell(int idx, String newValue, boolean isNull) {
		boolean res = false;

		if (idx > 0) {
			init();

			String insertVal;
			boolean createBufferValForNumType = true;
			String dataBufVal;

			long localCellSize;

			// for unicode count only the number of utf-16 characters
			// the actual cell size is doubled in bytes
			if (_cellsAttr == StorageAttribute.UNICODE) {
				// _cellSize is in bytes; the data buffer holds one char per UTF-16 char, so
				// unicode cells take _cellSize / 2 positions.
				localCellSize = _cellSize / 2;
			}
			else {
				localCellSize = _cellSize;
			}

			// A null value for a cell that does not allow nulls is replaced by the cell default.
			if (isNull && !_allowNull) {
				isNull = false;
				newValue = _cellsDefaultVal;
			}

			if (idx <= _cells.size()) {
				CellElement curr = _cells.get(idx - 1);
				if (!isNull) {
					if ((_cellsAttr == StorageAttribute.BLOB)
						|| (_cellsAttr == StorageAttribute.BLOB_VECTOR)) {

						try {
							// the new value holds the blob prefix followed by the blob data
							int blobPrefixLength = BlobType.blobPrefixLength(newValue);
							// blobPrefixLength counts the trailing comma, which the stored prefix
							// leaves out.
							curr.blobFieldPrefix = newValue.substring(0, blobPrefixLength - 1); // '-1' because of the comma
							// There is some actual blob data
							if (newValue.length() > blobPrefixLength) {
								curr.data = newValue.substring(blobPrefixLength);
							} else {
								curr.data = "";
							}
						}
						catch (Exception e) { // There is no actual blob data
							curr.data = "";
						}
					} else {
						if (StorageAttributeCheck.isTypeLogical(_cellsAttr)) {
							// Logical cells are stored as "1" or a single NUL char; newValue is
							// updated so it matches the stored form.
							curr.data = (DisplayConvertor.toBoolean(newValue)) ? "" + 1 : "" + (char) 0;
							newValue = curr.data;
						} else
							curr.data = newValue;
						dataBufVal = curr.data;

						if ((_cellsAttr == StorageAttribute.NUMERIC)
							|| (_cellsAttr == StorageAttribute.DATE)
							|| (_cellsAttr == StorageAttribute.TIME)) {
							// The hex dump kept in the cell is turned back into the byte stream
							// the data buffer holds.
							dataBufVal = Record.byteStreamToString(dataBufVal);
						}

						// Values longer than the cell are cut to the cell size in the buffer.
						for (int i = 0; i < dataBufVal.length() && i < localCellSize; i++) {
							_dataBuf.setCharAt((int) (localCellSize * (idx - 1)) + i, dataBufVal.charAt(i));
						}
						// Short values are padded with spaces for alpha and unicode, with NUL
						// chars otherwise.
						for (int i = dataBufVal.length(); i < localCellSize; i++) { // need to adjust the length
							_dataBuf.setCharAt((int) (localCellSize * (idx - 1)) + i, 
												(_cellsAttr == StorageAttribute.ALPHA)
													|| (_cellsAttr == StorageAttribute.UNICODE)
													? ' '
													: '\0');
						}

						if ((_cellsAttr == StorageAttribute.ALPHA)
							|| (_cellsAttr == StorageAttribute.UNICODE)
							|| (_cellsAttr == StorageAttribute.MEMO)) {

							// keep the cell data in line with its padded copy in the data buffer
							curr.data = _dataBuf.toString().substring((int) (localCellSize
																			 * (idx - 1)),
																		  (int) (localCellSize
																				 * (idx - 1)) + (int) localCellSize);

						}
					}

					_nullBuf.setCharAt(idx - 1, (char) 0);
					curr.isNull = false;
				} else {
					curr.data = null;
					if (_cellsAttr == StorageAttribute.BLOB_VECTOR)
						curr.blobFieldPrefix = BlobType.getEmptyBlobPrefix((char) 1);
					else
						curr.blobFieldPrefix = BlobType.getEmptyBlobPrefix((char)0);
					curr.isNull = true;

					_nullBuf.setCharAt(idx - 1, (char) 1);
					// A null cell's slot in the data buffer is filled with NUL chars.
					for (int i = 0; i < localCellSize; i++) {
						_dataBuf.setCharAt((int) (localCellSize * (idx - 1)) + i, (char) 0);
					}
					_nullBuf.setCharAt(idx - 1, (char) 1);
				}
				res = true;
			} else { // set a new cell
				if ((_cellsAttr == StorageAttribute.BLOB) || (_cellsAttr == StorageAttribute.BLOB_VECTOR)) {
					if (_cellsAttr == StorageAttribute.BLOB_VECTOR)
						insertVal = BlobType.getEmptyBlobPrefix((char) 1);
					else
						insertVal = BlobType.getEmptyBlobPrefix((char)0);
					if (!_cellsIsNullDefault) {
						insertVal += _cellsDefaultVal;
					}

				} else if (_cellsIsNullDefault) {
					insertVal = null;
				} else {
					insertVal = _cellsDefaultVal;
				}

				if ((insertVal != null) && StorageAttributeCheck.isTypeLogical(_cellsAttr)) {
					if (DisplayConvertor.toBoolean(insertVal))
						insertVal = "" + (char)1;
					else
						insertVal = "" + (char)0;
				}

				dataBufVal = insertVal;

				// Grows the vector with default cells until it holds idx cells; the recursive call
				// below then sets the requested cell through the existing-cell branch, so the
				// recursion always ends.
				while (_cells.size() < idx) {
					if ((_cellsAttr == StorageAttribute.BLOB) || (_cellsAttr == StorageAttribute.BLOB_VECTOR)) {
						// The first EMPTY_BLOB_PREFIX_LEN (9) chars of insertVal are the empty
						// blob prefix; the rest is the default value, if any.
						_cells.add(new CellElement(insertVal.substring(EMPTY_BLOB_PREFIX_LEN), _cellsIsNullDefault,
													   insertVal.substring(0, EMPTY_BLOB_PREFIX_LEN)));
						// Each blob cell takes BLOB_TYPE_STRUCT_SIZE (28) NUL chars in the data
						// buffer.
						_dataBuf.append(getNullString(BLOB_TYPE_STRUCT_SIZE));
					} else {
						_cells.add(new CellElement(insertVal, _cellsIsNullDefault));

						if (insertVal != null) {
							if ((_cellsAttr == StorageAttribute.NUMERIC)
								|| (_cellsAttr == StorageAttribute.DATE)
								|| (_cellsAttr == StorageAttribute.TIME)) {
								if (createBufferValForNumType) {
									// insertVal is the same for every appended cell, so it is
									// converted once and the result reused.
									createBufferValForNumType = false;
									dataBufVal = Record.byteStreamToString(insertVal);
								}

								_dataBuf.append(dataBufVal);
								for (int i = dataBufVal.length(); i < localCellSize; i++) { // need to adjust the length
									_dataBuf.append((_cellsAttr == StorageAttribute.ALPHA)
														|| (_cellsAttr == StorageAttribute.UNICODE)
														? ' '
														: '\0');
								}
							} else {
								_dataBuf.append(dataBufVal);
								for (int i = dataBufVal.length(); i < localCellSize; i++) { // need to adjust the length
									_dataBuf.append((_cellsAttr == StorageAttribute.ALPHA)
														|| (_cellsAttr == StorageAttribute.UNICODE)
														? ' '
														: '\0');
								}
							}
						} else {
							_dataBuf.append(getNullString(localCellSize));
						}
					}

					// The new cell's null flag goes at the end of the null buffer, keeping one
					// flag per cell.
					_nullBuf.insert(_cells.size() - 1,
									new char[] { _cellsIsNullDefault ? (char) 1 : (char) 0 });
				}
				res = setVecCell(idx, newValue, isNull);
			}
		}
		return res;
	}

	/**
	 * 
	 * @param field	a field definition
	 */
	public void adjustToFit(FieldDef field) throws Exception {

		// validate the destination field is a vector

		if (field.getType() != StorageAttribute.BLOB_VECTOR)
			throw (new Exception("in  VectorType.adjustToFit " + field.getName() + " is not of type vector"));

		// Reading the attribute does not need a parsed vector, so the type checks run before
		// init().
		StorageAttribute srcAttr = getCellsAttr();
		StorageAttribute dstAttr = field.getCellsType();

		if (!StorageAttributeCheck.isTheSameType(srcAttr, dstAttr)) {
			throw (new Exception("in VectorType.adjustToFit vector basic types does not agree"));
		}
		init();

		// cell size has to be adjusted

		if (StorageAttributeCheck.IsTypeAlphaOrUnicode(srcAttr) && StorageAttributeCheck.IsTypeAlphaOrUnicode(dstAttr)) {
			int dstSizeInChars = field.getVecCellsSize(); // in chars
			int srcSizeInChars = (int) ((_cellsAttr == StorageAttribute.UNICODE
												? _cellSize / 2
												: _cellSize)); // in chars
			if (srcSizeInChars != dstSizeInChars) {
				StringBuilder adjData = new StringBuilder();
				for (int i = 0; i < getVecSize(); i++) {
					CellElement curr = _cells.get(i);
					if (!curr.isNull) {
						// cell size has to be reduced in destination
						// e.g. src cell size = 100 dstcell size = 10
						if (srcSizeInChars > dstSizeInChars) {
							// Cells longer than the destination are cut, e.g. a 100-char cell
							// keeps its first 10 chars.
							curr.data = curr.data.substring(0, dstSizeInChars);
							adjData.append(curr.data);
						}
						// padding is required
						else {
							adjData.append(curr.data);
							for (int j = curr.data.length(); j < dstSizeInChars; j++) {
								adjData.append(' ');
							}
							// The padded cell value is taken from the rebuilt buffer, at offset i
							// * dstSizeInChars.
							curr.data = adjData.toString().substring(i * dstSizeInChars,
																	 i * dstSizeInChars + dstSizeInChars);
						}
					} else {
						// Null cells get NUL chars for the full destination size.
						for (int j = 0; j < dstSizeInChars; j++) {
							adjData.append('\0');
						}
						curr.data = adjData.toString().substring(i * dstSizeInChars,
																 i * dstSizeInChars + dstSizeInChars);
					}
				}
				_dataBuf = adjData;
			}
		}
		int newSize = field.getVecCellsSize();
		_cellsAttr = field.getCellsType();

		// The field size is in chars; unicode cells are stored with twice that size in bytes.
		if (_cellsAttr == StorageAttribute.UNICODE)
			newSize *= 2;

		_cellSize = newSize;
		_cellsDefaultVal = field.getCellDefualtValue();
		_cellsIsNullDefault = field.isNullDefault();
		_allowNull = field.NullAllowed();
		// Keeps the flat data in line with the adjusted vector.
		_originalflatData = toString();
	}

	/*
	 * Create the "header" of the string that represent the blob vector.
	 */
	private String buildHeadersString() {
		String res = "";
		res = BLOB_TABLE_STR + VECTOR_STR + "," + VERSION + "," + "1" + "," + (char) _cellsAttr.getValue()
			  + ",";
		res += _cellSize + ",";
		// the default value is padded to the cell size but never trimmed
		String def = "";
		if (_cellsDefaultVal != null) {
			if ((_cellsAttr == StorageAttribute.NUMERIC)
				|| (_cellsAttr == StorageAttribute.DATE)
				|| (_cellsAttr == StorageAttribute.TIME)) {
				def = Record.byteStreamToString(_cellsDefaultVal);
			} else {
				def = _cellsDefaultVal;
			}
		}
		// Pads the default with spaces to _cellSize so init can read it by that fixed width.
		def += getEmptyString(_cellSize - def.length());
		res += def + "," + (_cellsIsNullDefault
								? "1"
								: "0") + ",";
		res += (_allowNull
					? "1"
					: "0") + "," + _cellSize + "," + _cells.size() + ",";
		res += ((_cellsAttr == StorageAttribute.BLOB)
					|| (_cellsAttr == StorageAttribute.BLOB_VECTOR)
						? "1"
						: "0") + ",";
		if ((_cellsAttr == StorageAttribute.BLOB) || (_cellsAttr == StorageAttribute.BLOB_VECTOR))
			res += "0" + ",";
		return res;
	}

	private String getNullString(long size) {
		StringBuilder res = new StringBuilder();
		for (long i = 0; i < size; i++)
			res.append((char) 0);
		return res.toString();
	}

	private String getEmptyString(long size) {
		StringBuilder res = new StringBuilder();
		for (long i = 0; i < size; i++)
			res.append(' ');
		return res.toString();
	}

	private String getBlobsBuf() {
		StringBuilder res = new StringBuilder();
		for (int i = 0; i < _cells.size(); i++) {
			String data = "";
			int blobSize = 0;

			CellElement curr = _cells.get(i);
			if (curr.data != null) {
				data = curr.data;
				blobSize = data.length();
			}

			// Each cell is written as "size,prefix,data;", where the size is the data length in
			// chars; null cells get size 0 and no data.
			res.append(blobSize);
			res.append("," + curr.blobFieldPrefix + "," + data + ";");
		}
		return res + ",";
	}

	/**
	 * @param blob
	 * @return whether the blob structure adheres to that of a vector
	 */
	public static boolean validateBlobContents(String blob) {
		boolean res = false;
		try {
			int start = BlobType.blobPrefixLength(blob);
			// The table and vector strings must follow the prefix; case is ignored, and any
			// exception gives false.
			res = blob.regionMatches(true, start, BLOB_TABLE_STR + VECTOR_STR, 0,
									 (int) (BLOB_TABLE_STR_LEN + VECTOR_STR_LEN));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}

	/**
	 * @param blob
	 * @return the type of the cell of the vector
	 */
	public static StorageAttribute getCellsAttr(String blob) throws Exception {
		StorageAttribute res = null;
		try {
			if (!validateBlobContents(blob))
				throw (new Exception("in static getCellsAttr the blob is in the wrong format"));
			int pos = BlobType.blobPrefixLength(blob);
			StringTokenizer tokens = new StringTokenizer(blob.substring(pos), ",");
			tokens.nextToken(); // vector name
			tokens.nextToken(); // version
			tokens.nextToken(); // not used
			// The cell attribute is the first char of the fourth token; any failure is reported as
			// a wrong format.
			res = StorageAttribute.forValue(tokens.nextToken().charAt(0));
		} catch (Exception e) {
			throw (new Exception("in static getCellsAttr the blob is in the wrong format"));
		}
		return res;
	}

	/**
	 * @param blob
	 * @return blob cell size
	 */
	public static long getCellSize(String blob) {
		// Blob cells have no fixed size, so Integer.MAX_VALUE is returned for them, and also when
		// parsing fails.
		long size = Integer.MAX_VALUE;

		try {
			StorageAttribute cellsType = VectorType.getCellsAttr(blob);

			/* if the cell type is blob, the vector contains a struct of type blobType,
			   which is being serialized, and therefore has variable size
			   -  we return Integer.MAX_VALUE */
			if ((cellsType == StorageAttribute.BLOB) || (cellsType == StorageAttribute.BLOB_VECTOR))
				size = Integer.MAX_VALUE;
			else {
				String[] tokens = StrUtil.tokenize(blob.substring(BlobType.blobPrefixLength(blob)),
												   ",");
				// This is the size as stored, so unlike the instance getCellSize it is not halved
				// for unicode cells.
				size = Long.parseLong(tokens[4]);
			}

		} catch (Exception e) {
		}
		return size;
	}

	/**
	 * @param blob
	 * @return vector size
	 */
	public static long getVecSize(String blob) throws Exception {
		long size;

		try {
			if (!validateBlobContents(blob))
				throw (new Exception("in static getVecSize the blob is in the wrong format"));
			int pos = BlobType.blobPrefixLength(blob);
			String[] tokens = StrUtil.tokenize(blob.substring(pos),
											   ",");
			pos += tokens[0].length() + 1; // vector name
			pos += tokens[1].length() + 1; // version
			pos += tokens[2].length() + 1; // not used
			pos += tokens[3].length() + 1; // base type

			String cellsSize = tokens[4];
			pos += cellsSize.length() + 1; // size
			// Skips the default value by its fixed width, since it may contain commas.
			pos += Integer.parseInt(cellsSize) + 1; // cell defualt value
			tokens = StrUtil.tokenize(blob.substring(pos), ","); // 3 to skip null default, allow null and cell size
			// After the default come null default, allow null and cell size, so token 3 is the
			// vector size.
			size = Long.parseLong(tokens[3]);

		} catch (Exception e) {
			throw (new Exception("in static getVecSize the blob is in the wrong format"));
		}
		return size;
	}

	/**
	 * Creates a new blob similar to its parameter except the "fixed" string cells
	 * and defaults. the original cell size is kept but the actual data is trimmed.
	 * @param srcBlob
	 * @return The blob with ajusted string data
	 */
	public static String adjustAlphaStringsInFlatData(String srcBlob) {
		try {
			if (VectorType.validateBlobContents(srcBlob)) {
				StringBuffer destBuf = new StringBuffer();
				int pos = BlobType.blobPrefixLength(srcBlob);
				// write the prefix
				String strToken = srcBlob.substring(0, pos);
				destBuf.append(strToken);
				StringTokenizer tokens = new StringTokenizer(srcBlob.substring(pos), ",");
				// write vector name
				strToken = tokens.nextToken();
				destBuf.append(strToken + ",");
				pos += strToken.length() + 1; // vector name

				strToken = tokens.nextToken();
				destBuf.append(strToken + ",");
				pos += strToken.length() + 1; // version

				strToken = tokens.nextToken();
				destBuf.append(strToken + ",");
				pos += strToken.length() + 1; // not used

				// storage type of the cells
				strToken = tokens.nextToken();
				// Only alpha and memo cells are rewritten; for other types, or on any failure, the
				// blob is returned unchanged.
				if ((strToken.charAt(0) == (char) StorageAttribute.ALPHA.getValue())
					|| (strToken.charAt(0) == (char) StorageAttribute.MEMO.getValue())) {
					destBuf.append(strToken + ",");
					pos += strToken.length() + 1;

					strToken = tokens.nextToken();
					int cellSize = Integer.parseInt(strToken);
					destBuf.append(strToken + ","); // cell size
					pos += strToken.length() + 1;

					// write vector default value as byteset
					strToken = srcBlob.substring(pos, pos + cellSize);

					// may need to strip unnecessary nul chars from end of string
					// to avoid exceeding max designated size
					destBuf.append(UtilStrByteMode.leftB(strToken, cellSize) + ",");
					pos += cellSize + 1;

					// write the next tokens
					StringTokenizer tokens1 = new StringTokenizer(srcBlob.substring(pos), ",");
					strToken = tokens1.nextToken();
					destBuf.append(strToken + ",");
					pos += strToken.length() + 1;

					strToken = tokens1.nextToken();
					destBuf.append(strToken + ",");
					pos += strToken.length() + 1;

					strToken = tokens1.nextToken();
					destBuf.append(strToken + ",");
					pos += strToken.length() + 1;

					strToken = tokens1.nextToken();
					int vecSize = Integer.parseInt(strToken);
					destBuf.append(strToken + ","); // vector size
					pos += strToken.length() + 1;

					strToken = tokens1.nextToken();
					destBuf.append(strToken + ",");
					pos += strToken.length() + 1; // blob exists

					// The cells are copied one after another with no separators, each cellSize
					// chars long.
					for (int i = 0; i < vecSize; i++)
					{
						destBuf.append(UtilStrByteMode.leftB(srcBlob.substring(pos, pos + cellSize), cellSize));
						pos += cellSize;
					}

					// Everything after the cell data, starting with the null buffer, is copied
					// unchanged.
					strToken = srcBlob.substring(pos);
					destBuf.append(strToken);

					// return the translated string
					String destBlob = destBuf.toString();
					srcBlob = destBlob;
				}
			}
		} catch (Exception e) {
		}
		return srcBlob;
	}

	/*
	 * checks whether the flat data starts with the blob table string right after its prefix
	 */
	protected boolean isUnicode(String flatData) {
		boolean result = false;

		try {
			int start = BlobType.blobPrefixLength(flatData);
			// Unlike validateBlobContents, this check is case-sensitive; a short or malformed
			// string gives false.
			if (flatData.substring(start, start + 4).compareTo("mgbt") == 0) {
				result = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

}
