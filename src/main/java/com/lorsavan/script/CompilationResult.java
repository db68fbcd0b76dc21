/*
 * Holds the class array from one script compile and returns that same array reference.
 */
package com.lorsavan.script;

public class CompilationResult {
	private final Class<?>[] compiledClasses;

	public CompilationResult(Class<?>[] compiledClasses) {
		super();

		this.compiledClasses = compiledClasses;
	}

	public Class<?>[] getCompiledClasses() {
		return compiledClasses;
	}
}
