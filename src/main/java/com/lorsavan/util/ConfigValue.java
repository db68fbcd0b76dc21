/*
 * Holds one configuration value and its remark; Set overwrites each field only when the given
 * argument is non-null.
 */
package com.lorsavan.util;

/**
 * 配置信息类
 */
public class ConfigValue {
	/**
	 * 参数值
	 */
	public String value;
	/**
	 * 备注说明
	 */
	public String comment;
	
	public final void Set(String value, String comment) {
		if (value != null) this.value = value;
		if (comment != null) this.comment = comment;
	}
}
