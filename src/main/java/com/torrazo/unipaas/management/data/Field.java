package com.torrazo.unipaas.management.data;

/**
 * a variable of a task: its definition and the controls that show it
 */
public abstract class Field extends FieldDef {
	public Field(int id) {
		super(id);
	}

	/**
	 * puts the value into the field's controls, as typed by the user when calledFromEditSet
	 */
	public abstract void updateDisplay(String mgVal, boolean isNull, boolean calledFromEditSet) throws Exception;
}
