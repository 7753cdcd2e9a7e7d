/*
 * Writes small source trees into a temporary folder and compiles them through JavaCompiler set to
 * the Eclipse compiler adapter. First a library is compiled, then a tree that needs both that
 * library and a class from the JVM's class path. Finally a single file with a type error must make
 * compile return false.
 */
package com.melreza.asb.util.infrastructure.tools;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class JavaCompilerTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Creates missing parent folders first, so a package path such as "q/Lib.java" can be written
	 * at once.
	 */
	private static void write(File file, String text) throws IOException {
		file.getParentFile().mkdirs();
		FileWriter w = new FileWriter(file);
		w.write(text);
		w.close();
	}

	/**
	 * Each call builds fresh options naming the Eclipse adapter, so no compile shares settings
	 * with another.
	 */
	private static JavaCompiler ecj() {
		CompilerOptions options = new CompilerOptions();
		options.setCompiler("org.eclipse.jdt.core.JDTCompilerAdapter");
		return new JavaCompiler(options);
	}

	@Test
	public void compilesASourceTreeAt14AndFailsOnAnError() throws IOException {
		// Ant adds no class path of its own, so the JVM's reaches the compile only through JavaCompiler
		System.setProperty("build.sysclasspath", "ignore");
		try {
			File src = tmp.newFolder("src"), dest = tmp.newFolder("classes"), lib = tmp.newFolder("lib");
			// B uses a class of the JVM's own class path and one found only on the class path handed in
			write(new File(lib, "q/Lib.java"), "package q; public class Lib { public static int two() { return 2; } }");
			// The library is compiled into its own folder, leaving q/Lib.class beside its source,
			// so lib can serve as the class path for the next compile.
			assertTrue(ecj().compile(lib, lib, null, null, false));
			write(new File(src, "p/A.java"), "package p; import java.util.*; public class A { List l = new ArrayList(); }");
			write(new File(src, "p/sub/B.java"), "package p.sub; public class B { int i = q.Lib.two(); Object o = new org.junit.runner.JUnitCore(); }");
			// A null third argument compiles the whole tree; both A and the nested p/sub/B come
			// out. lib is passed as an extra class path entry.
			assertTrue(ecj().compile(src, dest, null, new File[] { lib }, false));
			assertTrue(new File(dest, "p/A.class").isFile());
			assertTrue(new File(dest, "p/sub/B.class").isFile());

			write(new File(src, "p/C.java"), "package p; public class C { int i = \"no\"; }");
			// Only C.java, which assigns a String to an int, is named, relative to src. Its
			// compile error is reported as a false return into a fresh folder, not as an
			// exception.
			assertFalse(ecj().compile(src, tmp.newFolder("classes2"), "p/C.java", null, false));
		} finally {
			// Cleared in finally, so the property does not reach later tests in the same JVM.
			System.clearProperty("build.sysclasspath");
		}
	}
}
