/*
 * Pairs each block status with a numeric code, 3 through 8, and display text, and looks text up
 * from a code.
 */
package com.yw56.overseas.driver.enums;

/**
 * 描述：分箱状态
 */
public enum BlockStatusEnum {

	/**
	 * 待接单
	 */
	WAIT_ORDER_CONFIRM(3, "待接单"),

	/**
	 * 已接单
	 */
	ORDER_SIGN(4, "已接单_待签到"),
	/**
	 * 已签到-待取货
	 */
	ORDER_CONFIRM(5, "已签到-待取货"),

	/**
	 *配送中
	 */
	ORDER_DELIVERYING(6,"派送中"),
	/**
	 * 待确认派送结果
	 */
	ORDER_CONFIRM_RESULT(7, "待确认派送结果"),

	/**
	 * 分箱已完成
	 */
	ORDER_DELIVERY(8, "已完成");

	private int value;
	private String desc;

	BlockStatusEnum(int value, String desc) {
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
	 * Linear scan over values(); an unmatched code such as 2 yields an empty string, not null.
	 */
	public static String getDescValue(int value) {
		for (BlockStatusEnum bse : BlockStatusEnum.values()) {
			if (bse.value == value) {
				return bse.desc;
			}
		}
		return "";
	}


}
