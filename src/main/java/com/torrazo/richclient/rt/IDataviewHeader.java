package com.torrazo.richclient.rt;

/**
 * The header of a dataview part: the main data source or a link. Link headers start after a field of the record.
 */
public interface IDataviewHeader {
	int getId();

	/**
	 * @return the index of the record's field after which the link's fields start; null for the main source
	 */
	Integer getLinkStartAfterField();
}
