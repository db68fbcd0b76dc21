/*
 * Callback contract: implementers are given an HttpProcessResult through Handle.
 */
package com.lorsavan.util;

public interface HttpProcessListener {
	/// 处理结果
	
	void Handle(HttpProcessResult result) ;
}
