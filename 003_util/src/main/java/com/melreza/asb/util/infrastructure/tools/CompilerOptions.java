package com.melreza.asb.util.infrastructure.tools;

/**
 * The options of a Java compile.
 */
public class CompilerOptions {
	private String encoding;

	private String compiler;

	private boolean debug;

	private boolean optimize;

	private boolean deprecation;

	public String getEncoding() {
		return encoding;
	}

	public void setEncoding(String encoding) {
		this.encoding = encoding;
	}

	/**
	 * The Ant name or adapter class of the compiler; null for Ant's default.
	 */
	public String getCompiler() {
		return compiler;
	}

	public void setCompiler(String compiler) {
		this.compiler = compiler;
	}

	public boolean isDebug() {
		return debug;
	}

	public void setDebug(boolean debug) {
		this.debug = debug;
	}

	public boolean isOptimize() {
		return optimize;
	}

	public void setOptimize(boolean optimize) {
		this.optimize = optimize;
	}

	public boolean isDeprecation() {
		return deprecation;
	}

	public void setDeprecation(boolean deprecation) {
		this.deprecation = deprecation;
	}
}
