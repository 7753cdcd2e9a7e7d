package com.melreza.acs.scheduling;

import java.io.Serializable;

/** Selects the date of a task execution that a filter applies to */
public class DateSelector implements Serializable
{
	/** Stream unique identifier */
	static final long serialVersionUID = 1L;
}
