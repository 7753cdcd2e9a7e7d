/*
 * Type-safe enumeration of three schedule states (started, stopped, finished) on top of
 * EnumerationType. Each constant pairs a key from Constants with display text from Strings.
 * fromValue and fromString resolve text back to a constant through the inherited lookup.
 */
package com.melreza.acs.scheduling;

import com.melreza.acs.scheduling.res.Constants;
import com.melreza.acs.scheduling.res.Strings;
import com.melreza.asb.util.service.EnumerationType;

public class TaskScheduleStatus extends EnumerationType {

	static final long serialVersionUID = 1L;

	protected TaskScheduleStatus(String key, String localizedValue) {
		super(key, localizedValue);
	}
	
	/**
	 * Computed at class initialization, so they must stay above the constants that use them;
	 * moving them below would pass null as each constant's value.
	 */
	public static final String STARTED_VALUE = Strings.I_STARTED.getText();
	public static final String STOPPED_VALUE = Strings.I_STOPPED.getText();
	public static final String FINISHED_VALUE = Strings.I_FINISHED.getText();
	
	public static final TaskScheduleStatus STARTED = 
		new TaskScheduleStatus(Constants.TASK_SCHEDULE_STATUS_STARTED_KEY, STARTED_VALUE);
	public static final TaskScheduleStatus STOPPED = 
		new TaskScheduleStatus(Constants.TASK_SCHEDULE_STATUS_STOPPED_KEY, STOPPED_VALUE);
	public static final TaskScheduleStatus FINISHED = 
		new TaskScheduleStatus(Constants.TASK_SCHEDULE_STATUS_FINISHED_KEY, FINISHED_VALUE);
	
	/**
	 * Matching, and the result for unknown text, come from the inherited fromValueOrKey; the cast
	 * expects an instance registered for this class.
	 */
	public static TaskScheduleStatus fromValue(String value) {
		return (TaskScheduleStatus)fromValueOrKey(TaskScheduleStatus.class, value);
	}
	
	public static TaskScheduleStatus fromString(String value) {
		return fromValue(value);
	}

}
