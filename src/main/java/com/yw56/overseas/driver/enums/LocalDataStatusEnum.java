/*
 * Tracks whether local data has been sent: 0 for initialized, 1 for uploaded, 99 as a catch-all,
 * with a code-to-text lookup.
 */
package com.yw56.overseas.driver.enums;

/**
 * 描述：本地数据同步状态
 */
public enum LocalDataStatusEnum {
	/**
	 * 初始化
	 */
	LOCAL_STATUS_INIT(0,"初始化"),
	/**
	 *已上传
	 */
	LOCAL_STATUS_UPLOAD(1,"已上传"),
	/**
	 * 其他
	 */
	ORDER_DELIVERY(99,"待定");

	private int value;
	private String desc;

	LocalDataStatusEnum(int  value,String desc) {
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
	 * An unmatched code such as 2 returns an empty string.
	 */
	public static String getDescValue(int value) {
		for (LocalDataStatusEnum ldse : LocalDataStatusEnum.values()) {
			if (ldse.value == value) {
				return ldse.desc;
			}
		}
		return "";
	}

}
