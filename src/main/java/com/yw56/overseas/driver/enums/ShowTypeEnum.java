/*
 * Codes which page is shown, 0 for the delivery page and 1 for the detail page, with 99 as a
 * catch-all and a code-to-text lookup.
 */
package com.yw56.overseas.driver.enums;

public enum ShowTypeEnum {

	/**
	 * 派送页面
	 */
	PHOTO_DELIVERY(0, "派送页面"),
	/**
	 *详情页面
	 */
	PHOTO_DETAIL(1,"详情页面"),
	/**
	 * 其他
	 */
	ORDER_DELIVERY(99,"待定");

	private int value;
	private String desc;

	ShowTypeEnum(int value, String desc) {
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
	 * Matches codes by int equality; an unlisted code such as 5 returns an empty string.
	 */
	public static String getDescValue(int value) {
		for (ShowTypeEnum ste : ShowTypeEnum.values()) {
			if (ste.value == value) {
				return ste.desc;
			}
		}
		return "";
	}

}
