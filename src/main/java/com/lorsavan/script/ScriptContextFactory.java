/*
 * Builds a new ScriptContextImpl for the given script root directory on every call.
 */
package com.lorsavan.script;

import java.io.File;

public final class ScriptContextFactory {

	public static ScriptContext getScriptContext(File root) throws InstantiationException {
		return new ScriptContextImpl(root);
	}
}
