package com.torrazo.richclient.local.data.gateways.storage;

import com.torrazo.richclient.local.data.gatewaytypes.data.DBField;

/**
 * Converts a runtime Mg value (such as a NUM_TYPE of a range) to gateway form.
 */
public interface IConvertMgValueToGateway {
	Object convertMgValueToGateway(DBField dbField, Object runtimeValue);
}
