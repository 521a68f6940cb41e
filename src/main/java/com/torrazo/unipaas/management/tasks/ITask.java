package com.torrazo.unipaas.management.tasks;

/**
 * A task as the GUI layer sees it. Results typed ITask are cast to the task class the caller needs.
 */
public interface ITask {
}
