/*
 * Holds the single operation reason code as the string "1", with its Chinese label, read through
 * value() and desc().
 */
package com.yw56.overseas.driver.enums;

/**
 * 描述：操作原因。揽件时扫到不属于自己的包裹，以 reasonCode "1" 记录
 */
public enum ReasonCodeEnum {

	/**
	 * 非本人包裹
	 */
	REASON_1("1", "非本人包裹");

	private String value;
	private String desc;

	ReasonCodeEnum(String value, String desc) {
		this.value = value;
		this.desc = desc;
	}

	public String value() {
		return this.value;
	}

	public String desc() {
		return this.desc;
	}

}
