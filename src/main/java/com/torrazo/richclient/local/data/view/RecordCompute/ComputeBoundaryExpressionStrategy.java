package com.torrazo.richclient.local.data.view.RecordCompute;

import com.torrazo.richclient.exp.Expression;
import com.torrazo.unipaas.management.data.IRecord;
import com.torrazo.util.StorageAttribute_Class.StorageAttribute;

/**
 * A logical expression that a record must satisfy (e.g. the task's range expression); a record
 * for which it is not true fails with the failure code.
 */
public class ComputeBoundaryExpressionStrategy extends ComputeUnitStrategyBase {
	private final Expression expression;
	private UnitComputeErrorCode failureCode = UnitComputeErrorCode.RANGE_FAILED;

	public ComputeBoundaryExpressionStrategy(Expression expression) {
		this.expression = expression;
	}

	public void setFailureCode(UnitComputeErrorCode failureCode) {
		this.failureCode = failureCode;
	}

	@Override
	public UnitComputeResult compute(IRecord record, boolean checkRange, boolean recompute,
			boolean computeInitExpressions) throws Exception {
		UnitComputeResult result = new UnitComputeResult();
		if (checkRange && !"1".equals(expression.evaluate(StorageAttribute.BOOLEAN, 1)))
			result.setErrorCode(failureCode);
		return result;
	}
}
