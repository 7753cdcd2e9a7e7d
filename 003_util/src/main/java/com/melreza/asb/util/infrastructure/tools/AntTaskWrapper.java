package com.melreza.asb.util.infrastructure.tools;

import java.io.PrintStream;

import org.apache.tools.ant.DefaultLogger;
import org.apache.tools.ant.Project;

/**
 * Base of the wrappers that run an Ant task outside of a build file. It
 * sets up the Ant project and a logger that collects the build's log.
 */
public abstract class AntTaskWrapper {
	/**
	 * The Ant project the tasks are created in.
	 */
	protected Project antProject;

	/**
	 * Collects the log of the tasks run in the project.
	 */
	protected AntLogger antLogger;

	/**
	 * Where the wrapper prints its results.
	 */
	protected PrintStream out = System.out;

	/**
	 * Where the wrapper prints its errors.
	 */
	protected PrintStream err = System.err;

	public AntTaskWrapper() {
		antProject = new Project();
		antProject.init();
		antLogger = new AntLogger();
		antLogger.setMessageOutputLevel(Project.MSG_INFO);
		antProject.addBuildListener(antLogger);
	}

	/**
	 * An Ant logger that keeps the log text instead of printing it.
	 */
	protected static class AntLogger extends DefaultLogger {
		private StringBuffer log = new StringBuffer();

		protected void printMessage(String message, PrintStream stream, int priority) {
			log.append(message).append(System.getProperty("line.separator"));
		}

		/**
		 * Returns the log collected so far.
		 */
		public String getLog() {
			return log.toString();
		}
	}
}
