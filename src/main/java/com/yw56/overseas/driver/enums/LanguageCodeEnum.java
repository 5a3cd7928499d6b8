/*
 * Pairs each supported app language's code with its display name, read through value() and desc().
 */
package com.yw56.overseas.driver.enums;

/**
 * 描述：APP语言，value 是存在 app_language 里的语言代码，也是 Locale 的语言
 */
public enum LanguageCodeEnum {

	/**
	 * 中文
	 */
	LANGUAGE_CHINESE("zh", "中文"),
	/**
	 * 英文
	 */
	LANGUAGE_ENGLISH("en", "English"),
	/**
	 * 西班牙文
	 */
	LANGUAGE_SPANISH("es", "Español");

	private String value;
	/**
	 * Each name is written in its own language, not translated.
	 */
	private String desc;

	LanguageCodeEnum(String value, String desc) {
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
