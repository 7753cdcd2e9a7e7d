/*
 * Holds the summary of one task schedule: id, display name, description, creator, creation and
 * modification dates, origin, status and three task counters. The no-argument constructor
 * delegates to the full one, so both share a single initialization path. Getters return fields as
 * stored, and setters assign them without validation. Nothing here keeps the counters non-negative
 * or related to each other, and nothing ties status changes to lastModificationDate.
 */
package com.melreza.acs.scheduling;

import java.io.Serializable;
import java.util.Date;

public class TaskScheduleName implements Serializable {

	/**
	 * Fixed at 1; changing it breaks reading instances serialized earlier.
	 */
	static final long serialVersionUID = 1L;

	private String id;
	private String displayName;
	private String description;
	private String creator;
	private boolean isCreatorSystemUser;
	private Date creationDate;
	private Date lastModificationDate;
	private TaskScheduleOrigin origin;
	private TaskScheduleStatus status;
	/**
	 * The three counters are set only through the constructor or their setters; this class never
	 * increments them itself.
	 */
	private int executedTaskCount;
	private int runningTaskCount;
	private int currentTaskExecutionCount;

	/**
	 * Defaults: all strings, dates and origin null, creator flag false, status STOPPED rather than
	 * null, and all three counters 0.
	 */
	public TaskScheduleName() {
		this(null, null, null, null, 
				false, null, null, null, 
				TaskScheduleStatus.STOPPED, 0, 0, 0);
	}

	/**
	 * Arguments are stored as given. Dates are kept by reference, so a caller that later mutates a
	 * passed Date also changes what getCreationDate or getLastModificationDate returns.
	 */
	public TaskScheduleName(String id, String displayName, String description, 
			String creator, boolean isCreatorSystemUser, Date creationDate,
			Date lastModificationDate, TaskScheduleOrigin origin,
			TaskScheduleStatus status, int executedTaskCount, int runningTaskCount,
            int currentTaskExecutionCount) {
		this.id = id;
		this.displayName = displayName;
		this.description = description;
		this.creator = creator;
		this.isCreatorSystemUser = isCreatorSystemUser;
		this.creationDate = creationDate;
		this.lastModificationDate = lastModificationDate;
		this.origin = origin;
		this.status = status;
		this.executedTaskCount = executedTaskCount;
		this.runningTaskCount = runningTaskCount;
        this.currentTaskExecutionCount = currentTaskExecutionCount;
	}

	public String getId() {
		return id;
	}

	public String getDisplayName() {
		return displayName;
	}

	public String getDescription() {
		return description;
	}

	public String getCreator() {
		return creator;
	}

	public boolean isCreatorSystemUser() {
		return isCreatorSystemUser;
	}

	public Date getCreationDate() {
		return creationDate;
	}

	public Date getLastModificationDate() {
		return lastModificationDate;
	}

	public TaskScheduleOrigin getOrigin() {
		return origin;
	}

	public TaskScheduleStatus getStatus() {
		return status;
	}

	public int getExecutedTaskCount() {
		return executedTaskCount;
	}

	public int getRunningTaskCount() {
		return runningTaskCount;
	}

    public int getCurrentTaskExecutionCount() {
        return currentTaskExecutionCount;
    }

	public void setId(String id) {
		this.id = id;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setCreator(String creator) {
		this.creator = creator;
	}

	public void setIsCreatorSystemUser(boolean isCreatorSystemUser) {
		this.isCreatorSystemUser = isCreatorSystemUser;
	}

	public void setCreationDate(Date creationDate) {
		this.creationDate = creationDate;
	}

	public void setLastModificationDate(Date lastModificationDate) {
		this.lastModificationDate = lastModificationDate;
	}

	public void setOrigin(TaskScheduleOrigin origin) {
		this.origin = origin;
	}

	/**
	 * Does not update lastModificationDate; callers that want the two in step must set both.
	 */
	public void setStatus(TaskScheduleStatus status) {
		this.status = status;
	}

	public void setExecutedTaskCount(int executedTaskCount) {
		this.executedTaskCount = executedTaskCount;
	}

	public void setRunningTaskCount(int runningTaskCount) {
		this.runningTaskCount = runningTaskCount;
	}

    public void setCurrentTaskExecutionCount(int currentTaskExecutionCount) {
        this.currentTaskExecutionCount = currentTaskExecutionCount;
    }
}
