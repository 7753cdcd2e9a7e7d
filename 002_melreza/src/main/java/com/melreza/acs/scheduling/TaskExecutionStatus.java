/*
 * Type-safe enumeration of four execution states (running, finished, aborted, cancelled) built on
 * EnumerationType. Each constant pairs a key from Constants with display text from Strings.
 * fromValue and fromString map text back to a constant through the inherited fromValueOrKey
 * lookup.
 */
package com.melreza.acs.scheduling;

import com.melreza.acs.scheduling.res.Constants;
import com.melreza.acs.scheduling.res.Strings;
import com.melreza.asb.util.service.EnumerationType;

public class TaskExecutionStatus extends EnumerationType {
	
	static final long serialVersionUID = 1L;

	protected TaskExecutionStatus(String key, String localizedValue) {
		super(key, localizedValue);
	}
	
	/**
	 * These texts are fetched by method calls when the class initializes, so they are not
	 * compile-time constants. They must stay above the constants below; static initializers run in
	 * source order, and otherwise each constant would receive null as its value.
	 */
	public static final String RUNNING_VALUE = Strings.I_RUNNING.getText();
	public static final String FINISHED_VALUE = Strings.I_FINISHED.getText();
	public static final String ABORTED_VALUE = Strings.I_ABORTED.getText();
	public static final String CANCELLED_VALUE = Strings.I_CANCELLED.getText();
	
	public static final TaskExecutionStatus RUNNING = 
		new TaskExecutionStatus(Constants.TASK_EXECUTION_STATUS_RUNNING_KEY, RUNNING_VALUE);
	public static final TaskExecutionStatus FINISHED = 
		new TaskExecutionStatus(Constants.TASK_EXECUTION_STATUS_FINISHED_KEY, FINISHED_VALUE);
	public static final TaskExecutionStatus ABORTED = 
		new TaskExecutionStatus(Constants.TASK_EXECUTION_STATUS_ABORTED_KEY, ABORTED_VALUE);
	public static final TaskExecutionStatus CANCELLED = 
		new TaskExecutionStatus(Constants.TASK_EXECUTION_STATUS_CANCELLED_KEY, CANCELLED_VALUE);
	
	/**
	 * The lookup, and what happens when nothing matches, belong to the inherited fromValueOrKey.
	 * The cast assumes it returns an instance registered under this class.
	 */
	public static TaskExecutionStatus fromValue(String value) {
		return (TaskExecutionStatus)fromValueOrKey(TaskExecutionStatus.class, value);
	}
	
	/**
	 * Plain alias of fromValue, so both names resolve text the same way.
	 */
	public static TaskExecutionStatus fromString(String value) {
		return fromValue(value);
	}

}
