/*
 * Holds the one server result code the app names, 200 for success, with its label.
 */
package com.yw56.overseas.driver.enums;

/**
 * 描述：服务端返回的 code
 */
public enum NetworkEnum {

	/**
	 * 成功
	 */
	OK(200, "成功");

	private int value;
	private String desc;

	NetworkEnum(int value, String desc) {
		this.value = value;
		this.desc = desc;
	}

	public int value() {
		return this.value;
	}

	public String desc() {
		return this.desc;
	}

}
