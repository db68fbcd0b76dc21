/*
 * Returns a fresh ScriptCompilerImpl on every call, with nothing cached.
 */
package com.lorsavan.script;

public final class ScriptCompilerFactory {
	public static ScriptCompilerImpl getScriptCompile(){
		return new ScriptCompilerImpl();
	}
}
