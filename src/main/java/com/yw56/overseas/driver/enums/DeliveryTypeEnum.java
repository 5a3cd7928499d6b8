/*
 * Pairs each parcel hand-over option with a string code "1" to "5" and display text; since codes
 * are strings, compare them with equals, not ==.
 */
package com.yw56.overseas.driver.enums;

public enum DeliveryTypeEnum {

	/**
	 * 本人签收
	 */
	DELIVERY_TYPE_1("1", "本人签收"),

	/**
	 * 前门
	 */
	DELIVERY_TYPE_2("2", "前门"),
	/**
	 * 后门
	 */
	DELIVERY_TYPE_3("3", "后门"),

	/**
	 * 其它安全地点
	 */
	DELIVERY_TYPE_4("4", "其它安全地点"),

	/**
	 * 客户自提（仓库）
	 */
	DELIVERY_TYPE_5("5", "客户自提（仓库）");


	private String value;
	private String desc;

	DeliveryTypeEnum(String value, String desc) {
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
