/*
 * Codes a photo's verification state: 0 default, 1 awaiting check, 2 passed, 3 failed, 99
 * catch-all, with a code-to-text lookup.
 */
package com.yw56.overseas.driver.enums;

public enum PhotoCheckStatusEnum {

	/**
	 * 默认值
	 */
	CHECK(0, "默认值"),
	/**
	 * 待核验
	 */
	WAIT_CHECK(1, "待核验"),
	/**
	 * 核验成功
	 */
	CHECK_SUCCESS(2, "核验成功"),
	/**
	 * 核验失败
	 */
	CHECK_FAIL(3, "核验失败"),
	/**
	 * 其他
	 */
	ORDER_DELIVERY(99, "待定");

	private int value;
	private String desc;

	PhotoCheckStatusEnum(int value, String desc) {
		this.value = value;
		this.desc = desc;
	}

	public int value() {
		return this.value;
	}

	public String desc() {
		return this.desc;
	}

	/**
	 * Any other code, such as 4, returns an empty string.
	 */
	public static String getDescValue(int value) {
		for (PhotoCheckStatusEnum pcse : PhotoCheckStatusEnum.values()) {
			if (pcse.value == value) {
				return pcse.desc;
			}
		}
		return "";
	}

}
