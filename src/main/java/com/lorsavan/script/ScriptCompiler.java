/*
 * Declares compiling a collection of script source files into one compilation result.
 */
package com.lorsavan.script;

import java.io.File;

public interface ScriptCompiler {
	CompilationResult compile(final Iterable<File> scripts);
}
