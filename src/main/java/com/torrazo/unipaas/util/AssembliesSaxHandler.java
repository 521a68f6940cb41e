/*
 * A SAX handler that recognizes "assembly" start elements but does nothing with them.
 */
package com.torrazo.unipaas.util;

import com.magic.java.elemnts.NameValueCollection;
import com.torrazo.richclient.util.MgSAXHandler;

public class AssembliesSaxHandler extends MgSAXHandler
{
	
	@Override
    public void startElement(String name, NameValueCollection attributes)
    {
		if (name.equals("assembly"))
		{
			
		}
    }

}
