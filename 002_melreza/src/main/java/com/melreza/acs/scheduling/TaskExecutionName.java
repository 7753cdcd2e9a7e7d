/*
 * Holds the record of one task execution: which schedule it belongs to, the execution and user
 * ids, capability flags, scheduled and actual dates, status, progress, duration, result and error
 * text. The no-argument constructor leaves everything empty, with status FINISHED and -1 in the
 * two numeric fields. The full constructor fills identity, flags, dates and status, and stamps
 * lastStatusUpdate with the current time. Every setter assigns its field directly with no checks.
 * Keeping status, lastStatusUpdate, progress and error fields consistent with each other is up to
 * callers.
 */
package com.melreza.acs.scheduling;

import java.io.Serializable;
import java.util.Date;

public class TaskExecutionName implements Serializable {

	/**
	 * Fixed at 1; changing it makes previously serialized instances fail to deserialize with an
	 * InvalidClassException.
	 */
	static final long serialVersionUID = 1L;

	private String scheduleId;
	private String scheduleDisplayName;
	private String executionId;
	private String executionUserId;
	private boolean isExecutionSystemUser;
	private boolean isCancelable;
	private boolean isProgressMonitorable;
	private Date executionDate;
	private Date scheduledExecutionDate;
	private TaskExecutionStatus status;
	private Date lastStatusUpdate;
	/**
	 * Both constructors start this at -1; no setter or constructor here restricts its range.
	 */
	private int progress;
	/**
	 * Starts at -1 in both constructors, like progress; the unit is not fixed anywhere in this
	 * class.
	 */
	private long executionTime;
	/**
	 * Serializing this object also serializes the result, so a result whose class is not
	 * Serializable makes writeObject throw NotSerializableException.
	 */
	private Object executionResult;
	private String errorMessage;
	private String errorStackTrace;

	public TaskExecutionName() {
		scheduleId = null;
		scheduleDisplayName = null;
		executionId = null;
		executionUserId = null;
		isExecutionSystemUser = false;
		isCancelable = false;
		isProgressMonitorable = false;
		executionDate = null;
		scheduledExecutionDate = null;
		// Status defaults to FINISHED rather than null, so getStatus only returns null after an
		// explicit setStatus(null) or a null constructor argument.
		status = TaskExecutionStatus.FINISHED;
		// Unlike the full constructor, this one leaves lastStatusUpdate null, so callers cannot
		// assume a timestamp is present.
		lastStatusUpdate = null;
		progress = -1;
		executionTime = -1;
		executionResult = null;
		errorMessage = null;
		errorStackTrace = null;
	}

	public TaskExecutionName(String scheduleId, String scheduleDisplayName,
			String executionId, String executionUserId,
			boolean isExecutionSystemUser, boolean isCancelable,
			boolean isProgressMonitorable, Date executionDate,
			Date scheduledExecutionDate, TaskExecutionStatus status) {
		this.scheduleId = scheduleId;
		this.scheduleDisplayName = scheduleDisplayName;
		this.executionId = executionId;
		this.executionUserId = executionUserId;
		this.isExecutionSystemUser = isExecutionSystemUser;
		this.isCancelable = isCancelable;
		this.isProgressMonitorable = isProgressMonitorable;
		this.executionDate = executionDate;
		this.scheduledExecutionDate = scheduledExecutionDate;
		this.status = status;
		// Stamped with the construction time rather than taken as a parameter. The Date arguments
		// above are stored by reference, so later changes to them show through the getters.
		lastStatusUpdate = new Date();
		progress = -1;
		executionTime = -1;
		executionResult = null;
		errorMessage = null;
		errorStackTrace = null;
	}

	public String getScheduleId() {
		return scheduleId;
	}

	public String getScheduleDisplayName() {
		return scheduleDisplayName;
	}

	public String getExecutionId() {
		return executionId;
	}

	public String getExecutionUserId() {
		return executionUserId;
	}

	public boolean isExecutionSystemUser() {
		return isExecutionSystemUser;
	}

	public boolean isCancelable() {
		return isCancelable;
	}

	public boolean isProgressMonitorable() {
		return isProgressMonitorable;
	}

	public Date getExecutionDate() {
		return executionDate;
	}

	public Date getScheduledExecutionDate() {
		return scheduledExecutionDate;
	}

	public TaskExecutionStatus getStatus() {
		return status;
	}

	public Date getLastStatusUpdate() {
		return lastStatusUpdate;
	}

	public int getProgress() {
		return progress;
	}

	public long getExecutionTime() {
		return executionTime;
	}

	public Object getExecutionResult() {
		return executionResult;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public String getErrorStackTrace() {
		return errorStackTrace;
	}

	public void setScheduleDisplayName(String scheduleDisplayName) {
		this.scheduleDisplayName = scheduleDisplayName;
	}

	public void setScheduleId(String scheduleId) {
		this.scheduleId = scheduleId;
	}

	public void setExecutionId(String executionId) {
		this.executionId = executionId;
	}

	public void setExecutionUserId(String executionUserId) {
		this.executionUserId = executionUserId;
	}

	public void setIsExecutionSystemUser(boolean isExecutionSystemUser) {
		this.isExecutionSystemUser = isExecutionSystemUser;
	}

	public void setIsCancelable(boolean isCancelable) {
		this.isCancelable = isCancelable;
	}

	public void setIsProgressMonitorable(boolean isProgressMonitorable) {
		this.isProgressMonitorable = isProgressMonitorable;
	}

	public void setExecutionDate(Date executionDate) {
		this.executionDate = executionDate;
	}

	public void setScheduledExecutionDate(Date scheduledExecutionDate) {
		this.scheduledExecutionDate = scheduledExecutionDate;
	}

	/**
	 * Does not touch lastStatusUpdate; a caller that changes the status must call
	 * setLastStatusUpdate itself for the two to agree.
	 */
	public void setStatus(TaskExecutionStatus status) {
		this.status = status;
	}

	public void setLastStatusUpdate(Date lastStatusUpdate) {
		this.lastStatusUpdate = lastStatusUpdate;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public void setExecutionTime(long executionTime) {
		this.executionTime = executionTime;
	}

	public void setExecutionResult(Object executionResult) {
		this.executionResult = executionResult;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public void setErrorStackTrace(String errorStackTrace) {
		this.errorStackTrace = errorStackTrace;
	}

}
