package com.melreza.acs.scheduling;

import java.io.Serializable;

/** Defines the filter to apply for searching task executions */
public class TaskExecutionFilter implements Serializable
{
	/** Stream unique identifier */
	static final long serialVersionUID = 1L;
	
	/** Maximum number of records to return or 0 */
	private int _max;
	/** Optional name/type of date on which the execution for which the status
	 * of the schedule got changed */
	private DateSelector _executionDate;
	/** Optional list of execution statuses to apply */
	private TaskExecutionStatus[] _executionStatuses;
	/** Optional id of the user who executed the schedule */
	private String _executionUserId;
	
	/** Returns the property */
	public int getMax()
	{
		return _max;
	}
	/** Sets the property 
	 * @param max new value for the property*/
	public void setMax(int max)
	{
		// Stored as given, with no range check, so negative values are kept too.
		_max = max;
	}
	/** Returns the property */
	public DateSelector getExecutionDate()
	{
		return _executionDate;
	}
	/** Sets the property
	 * @param executionDate new value for the property*/
	public void setExecutionDate(DateSelector executionDate)
	{
		_executionDate = executionDate;
	}
	/** Returns the property */
	public TaskExecutionStatus[] getExecutionStatuses()
	{
		// Returns the held array itself, so changes made by the caller alter this filter.
		return _executionStatuses;
	}
	/** Sets the property 
	 * @param executionStatuses new value for the property */
	public void setExecutionStatuses(TaskExecutionStatus[] executionStatuses)
	{
		// Keeps the caller's array rather than a copy; later changes to it show up in the filter.
		_executionStatuses = executionStatuses;
	}
	/** Returns the property */
	public String getExecutionUserId()
	{
		return _executionUserId;
	}
	/** Sets the property 
	 * @param userId new value for the property */
	public void setExecutionUserId(String userId)
	{
		_executionUserId = userId;
	}
	
}
