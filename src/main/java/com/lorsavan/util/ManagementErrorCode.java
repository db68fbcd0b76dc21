/*
 * Outcome codes: success, failure, and three not-found or invoke errors.
 */
package com.lorsavan.util;

public enum ManagementErrorCode
{
	SUCCEED,
	FAIL,
	CODE_MANAGEMENT_OBJECT_NOT_FOUND,
	CODE_MANAGEMENT_METHOD_NOT_FOUND,
	CODE_MANAGEMENT_INVOKE_ERROR,
}
