/*
 * Abstract callback with one method, onDel, that subclasses implement.
 */
package com.lorsavan.util;

public abstract class OnDel
{
	public abstract void onDel();
}
