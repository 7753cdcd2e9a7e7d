/*
 * Configures and runs an Ant javac task for one source directory, with encoding, compiler, debug,
 * optimize and deprecation settings taken from the CompilerOptions held by the instance. compile
 * builds the task from the inherited antProject and adds the running JVM's class path and
 * extension directories. Source and target are fixed at 1.4. A build failure's message goes to
 * err, and the antLogger output goes to out in every case.
 */
package com.melreza.asb.util.infrastructure.tools;

import java.io.File;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.taskdefs.Javac;
import org.apache.tools.ant.types.Path;
import org.apache.tools.ant.types.PatternSet;

/**
 * Java compiler wrapper.
 * 
 * @see		com.melreza.asb.util.infrastructure.tools.AntTaskWrapper
 */
public class JavaCompiler extends AntTaskWrapper {
	public static final String DEFAULT_FILTER	= "**/*.java";

	private CompilerOptions options;

	public JavaCompiler() {
		this(new CompilerOptions());
	}

	public JavaCompiler(CompilerOptions options) {
		setOptions(options);
	}

	public CompilerOptions getOptions() {
		return options;
	}

	public void setOptions(CompilerOptions options) {
		// A null argument falls back to default options, so compile can read options without
		// checking for null.
		this.options = options != null ? options : new CompilerOptions();
	}

	public boolean compile(File srcPath, File destPath, String filter, File[] classPath, boolean fork) {
		Javac javac = (Javac)antProject.createTask("javac");

		Path srcDir = new Path(antProject);
		srcDir.setLocation(srcPath);
		javac.setSrcdir(srcDir);

		if (destPath != null)
			javac.setDestdir(destPath);

		Path cp = new Path(antProject);
		// Entries from classPath are appended after the JVM's own class path.
		cp.setPath(System.getProperty("java.class.path"));
		if (classPath != null) {
			for (int i = 0; i < classPath.length; i++)
				cp.setLocation(classPath[i]);
		}
		javac.setClasspath(cp);

		String exts = System.getProperty("java.ext.dirs");
		if (exts != null) {
			Path p = new Path(antProject);
			p.setPath(exts);
			javac.setExtdirs(p);
		}

		if (options.getEncoding() != null)
			javac.setEncoding(options.getEncoding());

		if (options.getCompiler() != null)
			javac.setCompiler(options.getCompiler());

		javac.setDebug(options.isDebug());
		javac.setOptimize(options.isOptimize());
		javac.setDeprecation(options.isDeprecation());

		javac.setFork(fork);

		javac.setSource("1.4");
		javac.setTarget("1.4");

		PatternSet.NameEntry include = javac.createInclude();
		// A null filter selects every .java file under srcPath.
		if (filter == null)
			filter = DEFAULT_FILTER;
		include.setName(filter);

		boolean success = true;
		try {
		    if (fork)
		        javac.execute();
		    else {
				// Only in-process compilations are serialized on this instance; a forked compile
				// runs in its own JVM.
				synchronized (this) {
				    javac.execute();
				}
			}
		} catch (BuildException eBuild) {
			// A failed build is reported through the return value and err instead of being thrown.
			success = false;
			err.println(eBuild.getMessage());
		}

		out.println(antLogger.getLog());

		return success;
	}
}
