/*
 * Gives each waybill status in a block a numeric code and display text: 1 to 7 are the named
 * states, 99 a catch-all, and getDescValue maps a code back to text.
 */
package com.yw56.overseas.driver.enums;

/**
 * 描述：分箱运单状态
 */
public enum ExpressStatusEnum {

	/**
	 * 已下发
	 */
	WAIT_ORDER_PICK_UP(1,"已下发"),

	/**
	 * 待派送
	 */
	WAIT_ORDER_DELIVERY(2,"待派送"),
	/**
	 * 派送完成
	 */
	ORDER_DELIVERY_SUCCESS(3,"派送完成"),
	/**
	 * 异常待处理
	 */
	ORDER_DELIVERY_FAIL(4,"派送异常-异常待处理与异常已处理"),
	/**
	 * 移除
	 */
	ORDER_DELIVERY_REMOVE(5,"移除-EP11"),
	/**
	 * 派送异常已返仓
	 */
	ORDER_DELIVERY_RETURN(6,"派送异常已返仓"),
	/**
	 * 已分拣
	 */
	ORDER_DELIVERY_IN_WAREHOUSE(7,"已分拣-EP01或者EP02"),
	/**
	 * 其他
	 */
	ORDER_DELIVERY(99,"待定");

	private int value;
	private String desc;

	ExpressStatusEnum(int value,String desc) {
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
	 * First match wins; codes such as 0 or 8 return an empty string.
	 */
	public static String getDescValue(int value) {
		for (ExpressStatusEnum ese : ExpressStatusEnum.values()) {
			if (ese.value == value) {
				return ese.desc;
			}
		}
		return "";
	}

}
