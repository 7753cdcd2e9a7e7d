package com.melreza.acs.scheduling.res;

import com.melreza.asb.util.format.ResourceAccessor;

/**
 * Keys of the task schedule and task execution statuses, loaded from the resource bundle named
 * ConstantData.
 */
public class Constants extends ResourceAccessor
{
	// BUNDLE must stay above the fields that read it.
	private static final Constants BUNDLE = new Constants("ConstantData");

	public static final String TASK_EXECUTION_STATUS_RUNNING_KEY = BUNDLE.getValue("task.execution.status.running.key");
	public static final String TASK_EXECUTION_STATUS_FINISHED_KEY = BUNDLE.getValue("task.execution.status.finished.key");
	public static final String TASK_EXECUTION_STATUS_ABORTED_KEY = BUNDLE.getValue("task.execution.status.aborted.key");
	public static final String TASK_EXECUTION_STATUS_CANCELLED_KEY = BUNDLE.getValue("task.execution.status.cancelled.key");

	public static final String TASK_SCHEDULE_STATUS_STARTED_KEY = BUNDLE.getValue("task.schedule.status.started.key");
	public static final String TASK_SCHEDULE_STATUS_STOPPED_KEY = BUNDLE.getValue("task.schedule.status.stopped.key");
	public static final String TASK_SCHEDULE_STATUS_FINISHED_KEY = BUNDLE.getValue("task.schedule.status.finished.key");

	/**
	 * Constructs the <code>Constants</code>.
	 *
	 * @param bundleName The name of the resource bundle
	 */
	public Constants(String bundleName)
	{
		super(bundleName);
	}
}
