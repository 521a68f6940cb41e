/*
 * Declares one callback that takes an element's name, text value and attributes.
 */
package com.torrazo.util;

import com.magic.java.elemnts.NameValueCollection;

public interface MgSAXHandlerInterface {
	void endElement(String elementName, String elementValue, NameValueCollection attributes);
}
