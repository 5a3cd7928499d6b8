/*
 * Lists the three account kinds; value() is the exact string compared with the stored user kind,
 * so spellings must match character for character.
 */
package com.yw56.overseas.driver.enums;

/**
 * 描述：账号类型，value 与服务端登录返回的 userKind 一致
 */
public enum UserKindEnum {

	/**
	 * 车队
	 */
	FLEET("FLEET", "车队"),
	/**
	 * 司机
	 */
	DRIVER("DRIVER", "司机"),
	/**
	 * 优派司机
	 */
	PRIORITY_DRIVER("PRIORITY_DRIVER", "优派司机");

	private String value;
	private String desc;

	UserKindEnum(String value, String desc) {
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
