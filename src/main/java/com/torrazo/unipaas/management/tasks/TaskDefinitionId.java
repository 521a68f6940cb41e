/*
 * Value key naming a program or a task by control index, program ISN and task ISN, with a flag
 * telling which kind it is. Equality and hashing both go through one dotted string built from all
 * four fields, so two ids match exactly when every field matches.
 */
package com.torrazo.unipaas.management.tasks;

public class TaskDefinitionId
{
	public final int PRIME_NUMBER = 37;
	public final int SEED = 23;
	public int ctlIndex;
	public int programIsn;
	public int taskIsn;
	public boolean isProgram;        // is this object contain program or Task

	public TaskDefinitionId()
	{
	}

	/**
	 * For a program, the taskIsn argument is dropped and 0 is stored, so program ids that differ
	 * only in that argument are equal; setTaskIsn does no such zeroing.
	 */
	public TaskDefinitionId(int ctlIndex, int programIsn, int taskIsn, boolean isProgram) {
		setCtlIndex(ctlIndex);
		setProgramIsn(programIsn);
		setIsProgram(isProgram);
		setTaskIsn(isProgram ? 0 : taskIsn); // if calling with program nullify the Task Isn parameter
	}

	public int getCtlIndex() {
		return ctlIndex;
	}

	public void setCtlIndex(int ctlIndex) {
		this.ctlIndex = ctlIndex;
	}

	public int getProgramIsn() {
		return programIsn;
	}

	public void setProgramIsn(int programIsn) {
		this.programIsn = programIsn;
	}

	public int getTaskIsn() {
		return taskIsn;
	}

	public void setTaskIsn(int taskIsn) {
		this.taskIsn = taskIsn;
	}

	public boolean getIsProgram() {
		return isProgram;
	}

	public void setIsProgram(boolean isProgram) {
		this.isProgram = isProgram;
	}

	public boolean IsMainProgram() {
		return getIsProgram() && getProgramIsn() == 1;
	}

	@Override
	public boolean equals(Object obj) {
		// Equality is decided by comparing the dotted key strings, not the
		// fields one by one.
		return obj != null && obj instanceof TaskDefinitionId && this.hashCodeString().equals(((TaskDefinitionId) obj).hashCodeString());
	}

	@Override
	public int hashCode()
	{
		String strHashCode = hashCodeString();

		return strHashCode.hashCode();
	}

	/**
	 * Example: control 2, a program, ISN 5 gives "2.true.5.0"; hashCode hashes this same string,
	 * which keeps it consistent with equals.
	 */
	private String hashCodeString() {
		return ctlIndex + "." + isProgram + "." + programIsn + "." + taskIsn;
	}

	@Override
	public String toString() {
		return String.format("{{Task ID: %s ctl %d/prg %d%s (hash: %s)}}", getIsProgram() ? "Program" : "Task", getCtlIndex(), getProgramIsn(), 
				getIsProgram() ? "" : String.format(" Task %d", getTaskIsn()), hashCodeString());
	}
}
