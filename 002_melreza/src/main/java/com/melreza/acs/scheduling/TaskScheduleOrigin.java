package com.melreza.acs.scheduling;

import java.io.Serializable;

/** Tells where a task schedule comes from */
public class TaskScheduleOrigin implements Serializable
{
	/** Stream unique identifier */
	static final long serialVersionUID = 1L;
}
