/*
 * The checked exception a property transformer throws when a string can't be converted; the
 * two-argument form keeps the underlying failure as its cause.
 */
package com.lorsavan.configuration;

/**
 * Thrown when a property value cannot be turned into the field's type.
 */
public class TransformationException extends Exception {

	public TransformationException(String message) {
		super(message);
	}

	public TransformationException(String message, Throwable cause) {
		super(message, cause);
	}
}
