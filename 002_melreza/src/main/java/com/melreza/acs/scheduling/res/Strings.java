package com.melreza.acs.scheduling.res;

import com.melreza.asb.util.format.ResourceAccessor;
import com.melreza.asb.util.format.TextResource;

/**
 * Display texts of the task schedule and task execution statuses, loaded from the resource bundle
 * named StringData.
 */
public class Strings extends ResourceAccessor
{
	// BUNDLE must stay above the fields that read it.
	private static final Strings BUNDLE = new Strings("StringData");

	public static final TextResource I_RUNNING = BUNDLE.getText("status.running");
	public static final TextResource I_FINISHED = BUNDLE.getText("status.finished");
	public static final TextResource I_ABORTED = BUNDLE.getText("status.aborted");
	public static final TextResource I_CANCELLED = BUNDLE.getText("status.cancelled");
	public static final TextResource I_STARTED = BUNDLE.getText("status.started");
	public static final TextResource I_STOPPED = BUNDLE.getText("status.stopped");

	/**
	 * Constructs the <code>Strings</code>.
	 *
	 * @param bundleName The name of the resource bundle
	 */
	public Strings(String bundleName)
	{
		super(bundleName);
	}
}
