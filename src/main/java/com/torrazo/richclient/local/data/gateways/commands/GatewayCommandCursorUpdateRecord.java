package com.torrazo.richclient.local.data.gateways.commands;

import com.torrazo.richclient.local.data.gateways.GatewayResult;
import com.torrazo.richclient.local.data.gatewaytypes.CursorProperties;
import com.torrazo.richclient.local.data.gatewaytypes.GatewayAdapterCursor;
import com.torrazo.richclient.local.data.gatewaytypes.data.DBField;
import com.torrazo.util.Enums;

import junit.framework.Assert;

/// <summary>
/// Update the loaded record (which should already exist in the database).
/// </summary>
public class GatewayCommandCursorUpdateRecord extends GatewayCommandBase {

	@Override
	public GatewayResult execute() throws Exception {
		int idx;
		DBField fld;
		GatewayAdapterCursor gatewayAdapterCursor;
		int index;
		GatewayResult result = new GatewayResult();
		record();
		// Without the UPDATE property, the gateway is never called and the failing result is
		// returned.
		result = checkIsFlagSet(CursorProperties.UPDATE);
		if (result.getSuccess()) {
			gatewayAdapterCursor = getGatewayAdapter().getCursor(getRuntimeCursor());
			Assert.assertTrue(gatewayAdapterCursor != null);

			// prepare the data to be sent
			convertToGateway(gatewayAdapterCursor);

			// When a time field is updated, set the corresponding date field as updated, don't wait
			// until the date is changed by runtime
			for (idx = 0; idx < gatewayAdapterCursor.getDefinition().getFieldsDefinition().size(); idx++) {
				fld = gatewayAdapterCursor.getDefinition().getFieldsDefinition().get(idx);
				if ((fld.getStorage() == Enums.FldStorage.TIME_STRING) && (fld.getPartOfDateTime() != 0)
						&& gatewayAdapterCursor.getDefinition().getIsFieldUpdated().get(idx)) {
					// find index of the partOfTimeField field
					for (index = 0; index < gatewayAdapterCursor.getDefinition().getFieldsDefinition().size()
							&& getDataSourceDefinition().Fields.get(
									gatewayAdapterCursor.getDefinition().getFieldsDefinition().get(index).getIndexInRecord()).getIsn() != fld.getPartOfDateTime(); index++) {
						// empty
					}

					// Marking the date part updated makes crsrUpdate write date and time together.
					gatewayAdapterCursor.getDefinition().getIsFieldUpdated().set(index, true);
				}
			}

			result.setErrorCode(getGatewayAdapter().getGateway().crsrUpdate(gatewayAdapterCursor));
			setErrorDetails(result);
		}

		return result;
	}
}
