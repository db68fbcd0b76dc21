/*
 * Callback given the compiled classes after loading, and again before unloading.
 */
package com.lorsavan.script;

public interface ClassListener {
	void postLoad(Class<?>[] classes);

	void preUnload(Class<?>[] classes);
}
