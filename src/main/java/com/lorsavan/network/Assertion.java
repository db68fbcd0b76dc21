/*
 * Holds a single compile-time constant; because it is final, code that branches on it can be
 * dropped when compiled.
 */
package com.lorsavan.network;

/**
 * 为了避免条件编译的运行时消耗，若想打开断言，将NetworkAssertion改为true，重新编译即可.
 *
 */
public final class Assertion {
	public static final boolean NetworkAssertion = false;
}
