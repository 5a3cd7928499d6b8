/*
 * Maps each kind of uploaded local data log to its string code and a Chinese label, read through
 * value() and desc().
 */
package com.yw56.overseas.driver.enums;

/**
 * 描述：上传的本地数据日志类型
 */
public enum LogTypeEnum {

	/**
	 * 本地运单数据
	 */
	EXPRESS_LOCAL("express_local", "本地运单数据"),
	/**
	 * 本地操作记录
	 */
	TIMELINE_LOCAL("timeline_local", "本地操作记录"),
	/**
	 * 本地签收照片
	 */
	POD_LOCAL("pod_local", "本地签收照片");

	private String value;
	private String desc;

	LogTypeEnum(String value, String desc) {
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
