/*
 * Key and value pair, which is the form in which NameValueCollection.KeySet returns its entries.
 */
package com.magic.java.elemnts;

public class NameValue {
	private final String _key;
	private final String _value;

	public NameValue(String key, String value) {
		_key = key;
		_value = value;
	}

	public String get_Key() {
		return _key;
	}

	public String get_Value() {
		return _value;
	}
}
