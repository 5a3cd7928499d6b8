/*
 * Gives the two kinds of local pending upload task fixed int codes, each with a Chinese label.
 */
package com.yw56.overseas.driver.enums;

/**
 * 描述：本地待上传任务类型。0 留给缺省值，所以从 1 开始
 */
public enum LocalTaskTypeEnum {

	/**
	 * 照片
	 */
	TASK_POD(1, "照片"),
	/**
	 * 操作记录
	 */
	TASK_TIMELINE(2, "操作记录");

	private int value;
	private String desc;

	LocalTaskTypeEnum(int value, String desc) {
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
