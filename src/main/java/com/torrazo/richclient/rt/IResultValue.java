package com.torrazo.richclient.rt;

/**
 * Holds the result of an engine operation: it is handed from the request through the response to the commands,
 * and the server's result command puts the value into it.
 */
public interface IResultValue {
	/**
	 * The value in the engine's internal form (as a field holds it) and its type.
	 */
	void SetResultValue(String result, com.torrazo.util.StorageAttribute_Class.StorageAttribute type);
}
