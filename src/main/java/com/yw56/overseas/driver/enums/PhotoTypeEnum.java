/*
 * Tells where a photo came from, 0 for the camera and 1 for the album, with 99 as a catch-all,
 * plus a code-to-text lookup.
 */
package com.yw56.overseas.driver.enums;

public enum PhotoTypeEnum {

	/**
	 * 拍照
	 */
	PHOTO_CAMERA(0, "拍照"),
	/**
	 *相册
	 */
	PHOTO_ALBUM(1,"相册"),
	/**
	 * 其他
	 */
	ORDER_DELIVERY(99,"待定");

	private int value;
	private String desc;

	PhotoTypeEnum(int value,String desc) {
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
	 * Returns an empty string for codes without a constant, e.g. 2.
	 */
	public static String getDescValue(int value) {
		for (PhotoTypeEnum pte : PhotoTypeEnum.values()) {
			if (pte.value == value) {
				return pte.desc;
			}
		}
		return "";
	}

}
