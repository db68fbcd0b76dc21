/*
 * Keeps one script context at a time and runs load, shutdown and reload under the manager's lock.
 * Each load shuts down the current context, then builds a new one for the given root, gives it the
 * listener and initializes it.
 */
package com.lorsavan.script;

import java.io.File;

import org.apache.commons.io.FileUtils;

public class ScriptManager {

	private ScriptContext context = null;

	private ClassListener classListener;

	public synchronized void load(String scriptDescriptor) throws Exception {
		load(FileUtils.getFile(scriptDescriptor));
	}

	public synchronized void load(File scriptDescriptor) throws Exception {
		shutdown();

		context = ScriptContextFactory.getScriptContext(scriptDescriptor);
		context.setClassListener(classListener);
		context.initialize();
	}

	/**
	 * Takes effect only at the next load, because an already built context keeps the listener it
	 * was given.
	 */
	public void setClassListener(ClassListener classListener) {
		this.classListener = classListener;
	}

	public synchronized void shutdown() {
		if (context != null) {
			context.shutdown();
		}
	}

	public synchronized void reload() {
		if (context != null) {
			context.reload();
		}
	}

}
