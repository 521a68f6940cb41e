package com.torrazo.richclient.local.application.DataSources.Converter.convertValueStrategies;

import com.torrazo.richclient.local.data.gatewaytypes.FieldValue;
import com.torrazo.richclient.local.data.gatewaytypes.data.DBField;

/**
 * Converts a value of a source field (of one attribute) to the type of a destination field.
 */
public interface IConvertValueStrategy {
	void convert(DBField sourceField, DBField destinationField, FieldValue sourceFieldValue,
			FieldValue destinationFieldValue);
}
