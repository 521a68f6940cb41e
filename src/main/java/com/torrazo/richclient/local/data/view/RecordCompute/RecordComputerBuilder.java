/*
 * Builds a RecordComputer by walking the task view fields in order. At each field position where a
 * link view starts, a ComputeLinkStrategy for that view is inserted. Fields belonging to a link
 * are added to their link's strategy rather than to the top level. setLocalDataviewManager and
 * setTaskViews must be called before build. linkComputers is filled during the walk and read by
 * addComputeFieldStrategy, and a boundary expression check is appended after all fields.
 */
package com.torrazo.richclient.local.data.view.RecordCompute;

import com.magic.java.elemnts.RefObject;
import com.torrazo.richclient.exp.Expression;
import com.torrazo.richclient.gui.Property;
import com.torrazo.richclient.local.data.LocalDataviewManager;
import com.torrazo.richclient.local.data.view.TaskViewsCollection;
import com.torrazo.richclient.local.data.view.fields.IFieldView;
import com.torrazo.richclient.tasks.Task;
import com.torrazo.richclient.util.RecomputeId;
import com.torrazo.richclient.util.RecomputeIdFactory;

import java.util.Hashtable;

public class RecordComputerBuilder {

	private LocalDataviewManager localDataviewManager;
	private TaskViewsCollection taskViews;
	/**
	 * Holds link strategies keyed by the RecomputeId of their link view header, so that link
	 * fields can find their owner.
	 */
	Hashtable<RecomputeId, ComputeLinkStrategy> linkComputers = new Hashtable<RecomputeId, ComputeLinkStrategy>();

	final public LocalDataviewManager getLocalDataviewManager() {
		return localDataviewManager;
	}

	final public void setLocalDataviewManager(LocalDataviewManager value) {
		localDataviewManager = value;
	}

	final public TaskViewsCollection getTaskViews() {
		return taskViews;
	}

	final public void setTaskViews(TaskViewsCollection value) {
		taskViews = value;
	}

	public RecordComputer build() throws Exception

	{
		RecordComputer recordComputer = new RecordComputer();
		
		recordComputer.setDataviewSynchronizer(getLocalDataviewManager().getDataviewSynchronizer());
		
		// find where the first link view starts
		int nextViewDataViewHeaderId = -1;
		// RefObject serves as an out parameter. getNextLinkStartField increments it before the
		// lookup, so starting at -1 probes link view 0 first.
		RefObject<Integer> refNextViewDataViewHeaderId=  new RefObject<Integer>(nextViewDataViewHeaderId);
		Integer nextLinkStartAfterField = getNextLinkStartField(refNextViewDataViewHeaderId);
		nextViewDataViewHeaderId=refNextViewDataViewHeaderId.argvalue;

		for (int i = 0; i < getTaskViews().getFields().size(); i++) {

			// A while is used because several link views may start at the same index. Each is
			// added ahead of field i. Header ids are probed consecutively, so the walk stops at
			// the first id missing from the link views.
			while (nextLinkStartAfterField != null && nextLinkStartAfterField.equals(i)) {
				ComputeLinkStrategy computeStrategy = new ComputeLinkStrategy();
				computeStrategy.setView(getTaskViews().getLinkViews().get(nextViewDataViewHeaderId));

				RecomputeId unitId = RecomputeIdFactory.getRecomputeId(computeStrategy.getView().getDataviewHeader());
				recordComputer.add(unitId, computeStrategy);
				this.linkComputers.put(unitId, computeStrategy);
				
				// move the nextViewDataViewHeaderId by one view
				RefObject<Integer> refNextViewDataViewHeaderId2=  new RefObject<Integer>(nextViewDataViewHeaderId);
				nextLinkStartAfterField = getNextLinkStartField(refNextViewDataViewHeaderId2);
				nextViewDataViewHeaderId=refNextViewDataViewHeaderId2.argvalue;
			}

			// A link field must come at or after its link view's start index, so that its owner
			// strategy is already in linkComputers when it is added.
			addComputeFieldStrategy(recordComputer, getTaskViews().getFields().get(i));
		}

		// add boundary calcs (638 is the boundary expression property)
		addBoundaryExpressionComputeStrategy(recordComputer, 638, UnitComputeErrorCode.RANGE_FAILED);

		return recordComputer;
	}

	private void addComputeFieldStrategy(RecordComputer recordComputer, IFieldView field) {
		boolean checkLocate = shouldCheckLocateOnField(field);
				// add needed calcs on field
		if (field.getIsLink()) {
			// The key built from the field's dataview header id must match the one stored when the
			// link strategy was registered.
			RecomputeId ownerLinkComputeId = RecomputeIdFactory.getDataviewHeaderComputeId(field.getDataviewHeaderId());
			ComputeLinkStrategy ownerLinkComputer = this.linkComputers.get(ownerLinkComputeId);
			ownerLinkComputer.add(createComputeFieldStrategy(field, checkLocate));
		} else {
			recordComputer.add(createComputeFieldStrategy(field, checkLocate));
		}

	}
	
	/**
	 * Return whether the locate should be checked for the given field
	 */
	protected boolean shouldCheckLocateOnField(IFieldView field) {
		// Only virtual link fields with a locate are flagged. Other virtual or link fields are
		// still checked at compute time when user locates are in use.
		return field.getLocate() != null && field.getIsVirtual() && field.getIsLink();
	}
	
	protected ComputeFieldStrategy createComputeFieldStrategy(IFieldView field, boolean checkLocate) {
		ComputeFieldStrategy computeFieldStrategy = new ComputeFieldStrategy();
		computeFieldStrategy.setField(field);
		computeFieldStrategy.setCheckLocate(checkLocate);
		// Computing on fetch applies to virtual fields not marked as real that have an init
		// expression. Other fields take their value from the record.
		computeFieldStrategy.setShouldComputeOnFetch(field.getIsVirtual() && !field.getAsReal() && field.getHasInitExpression());
		return computeFieldStrategy;
	}
	
	/**
	 * Returns the start index of the link view with the incremented id, or null when no such view
	 * exists. A null return ends the loop in build.
	 */
	private Integer getNextLinkStartField(RefObject<Integer> nextViewDataViewHeaderId) {
		Integer nextLinkStartAfterField = null;
		nextViewDataViewHeaderId.argvalue++;
		if (getTaskViews().getLinkViews().containsKey(nextViewDataViewHeaderId.argvalue))
			nextLinkStartAfterField = getTaskViews().getLinkViews().get(nextViewDataViewHeaderId.argvalue).getDataviewHeader().getLinkStartAfterField();
		return nextLinkStartAfterField;
	}

	/**
	 * Nothing is added when the task lacks the property or its expression id resolves to no
	 * expression.
	 */
	protected void addBoundaryExpressionComputeStrategy(RecordComputer recordComputer, int boundaryPropertyId,
			UnitComputeErrorCode computeFailureCode) throws Exception {

		Task task = taskViews.getTask();
		if (task.checkIfExistProp(boundaryPropertyId)) {
			Property prop = task.getProp(boundaryPropertyId);
			int expId = prop.getExpressionId();

			Expression expressionUtil = task.getExpById(expId);
			if (expressionUtil != null) {
				ComputeBoundaryExpressionStrategy computeBoundaryExpressionStrategy=new ComputeBoundaryExpressionStrategy(expressionUtil);
				computeBoundaryExpressionStrategy.setFailureCode(computeFailureCode);
				recordComputer.add(computeBoundaryExpressionStrategy);
			}
		}
	}

}
