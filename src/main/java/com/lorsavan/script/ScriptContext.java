/*
 * Declares a script context's lifecycle (initialize, shutdown, reload) and its class listener
 * accessors.
 */
package com.lorsavan.script;

public interface ScriptContext {
	public void initialize();

	public void shutdown();

	public void reload();
	
	public void setClassListener(ClassListener classListener);
	
	public ClassListener getClassListener();
}
