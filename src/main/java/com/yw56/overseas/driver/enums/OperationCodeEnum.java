/*
 * Lists operation codes with descriptions, BL codes for block actions such as accepting, driver
 * change or sign-in and EP codes for waybill scanning, delivery and exceptions.
 */
package com.yw56.overseas.driver.enums;

/**
 * 描述：平台执行的操作
 */
public enum OperationCodeEnum {
	
	/**
	 * 确认接单
	 */
	
	BUSINESS_BL01("BL01", "确认接单"),
	/**
	 * 变更司机
	 */
	BUSINESS_BL02("BL02", "变更司机"),
	/**
	 * 司机签到
	 */
	BUSINESS_BL03("BL03", "司机签到"),
	/**
	 * 结束扫描
	 */
	BUSINESS_BL04("BL04", "结束扫描"),
	
	/**
	 * 移除小件
	 */
	BUSINESS_BL06("BL06", "移除小件"),
	/**
	 * 变更分箱状态
	 */
	BUSINESS_BL09("BL09", "变更分箱状态"),
	
	/**
	 * 运单已扫描
	 */
	BUSINESS_EP03("EP03", "运单已扫描"),
	/**
	 * 运单派送中
	 */
	BUSINESS_EP04("EP04", "运单派送中"),
	/**
	 * 工单系统提供解决方案
	 */
	BUSINESS_EP05("EP05", "工单系统提供解决方案"),
	/**
	 * 本人签收
	 */
	BUSINESS_EP06("EP06", "本人签收"),
	/**
	 * 投递成功
	 */
	BUSINESS_EP07("EP07", "投递成功"),
	/**
	 * 投递失败
	 */
	BUSINESS_EP08("EP08", "投递失败"),
	/**
	 * 异常返仓
	 */
	BUSINESS_EP09("EP09", "异常返仓"),
	/**
	 * 扫描到不是自己包裹
	 */
	BUSINESS_EP10("EP10", "扫描到不是自己包裹"),
	/**
	 * 移除小件
	 */
	BUSINESS_EP12("EP12", "移除小件"),
	/**
	 * 派送成功重新开启
	 */
	BUSINESS_EP13("EP13", "派送成功重新开启"),
	/**
	 * 派送成功变更照片
	 */
	BUSINESS_EP14("EP14", "派送成功变更照片"),
	/**
	 * 校验图片
	 */
	BUSINESS_EP16("EP16", "校验图片"),
	
	/**
	 * 待定
	 */
	BUSINESS_EP75("EP175", "待定");


	
	/**
	 * Code text, which need not echo the constant name: BUSINESS_EP75 holds "EP175", so take codes
	 * from value(), not name().
	 */
	private String value;
	/**
	 * Descriptions are not unique; BL06 and EP12 share 移除小件, so only the code separates the two.
	 */
	private String desc;

	OperationCodeEnum(String value, String desc) {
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
