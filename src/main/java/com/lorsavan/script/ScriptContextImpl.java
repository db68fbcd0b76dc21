/*
 * Compiles every java file under a root directory and hands the resulting classes to the class
 * listener. Shutdown hands the same classes back for unloading and drops them. The compilation
 * result doubles as the initialized flag: initialize sets it, and shutdown clears it or logs and
 * returns when it is absent. A listener must be set before either call, because both use it
 * directly.
 */
package com.lorsavan.script;

import java.io.File;
import java.util.Collection;

import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**脚本上下文，设置脚本路径，并加载相应的脚本
 * 
 * */
public class ScriptContextImpl implements ScriptContext {
	private static final Logger logger = LoggerFactory
			.getLogger(ScriptContextImpl.class);
	private CompilationResult compilationResult;

	private ClassListener classListener;
	private final File root;

	public ScriptContextImpl(File root) {
		this.root = root;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void initialize() {
		// The search is recursive, and only files with the extension java are picked up.
		Collection<File> files = FileUtils.listFiles(root, new String[]{"java"}, true);

		ScriptCompiler scriptCompiler = ScriptCompilerFactory.getScriptCompile();
		compilationResult = scriptCompiler.compile(files);

		getClassListener().postLoad(compilationResult.getCompiledClasses());
	}

	@Override
	public void shutdown() {
		if (compilationResult == null) {
			logger.error("Shutdown of not initialized stript context",new Exception());
			return;
		}

		getClassListener().preUnload(compilationResult.getCompiledClasses());
		compilationResult = null;
	}

	@Override
	public void reload() {
		// The old classes are announced for unloading before the new compile runs and its classes
		// are announced.
		shutdown();
		initialize();
	}

	@Override
	public ClassListener getClassListener() {
		return classListener;
	}

	@Override
	public void setClassListener(ClassListener cl) {
		this.classListener = cl;
	}
}
