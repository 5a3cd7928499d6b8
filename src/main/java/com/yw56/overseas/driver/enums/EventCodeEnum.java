/*
 * Names app events as string codes with descriptions: EBL codes refresh task lists, counts and
 * location state, EEP codes change or finish waybill delivery and refresh lists, and DDR01
 * refreshes the distance on the delivery preview.
 */
package com.yw56.overseas.driver.enums;

public enum EventCodeEnum {

	/**
	 * 刷新任务列表数据
	 */
	EVENT_CODE_EBL01("EBL01", "刷新任务列表数据"),
	/**
	 * 刷新司机首页定位权限
	 */
	EVENT_CODE_EBL02("EBL02", "刷新司机首页定位权限"),
	/**
	 * 刷新待签到列表
	 */
	EVENT_CODE_EBL03("EBL03", "刷新待签到列表"),
	/**
	 * 获取司机首页定位权限成功
	 */
	EVENT_CODE_EBL04("EBL04", "获取司机首页定位权限成功"),
	/**
	 * 刷新司机签到时候的定位位置
	 */
	EVENT_CODE_EBL05("EBL05", "刷新司机签到时候的定位位置"),
	/**
	 * 刷新司机首页待签到和待派送数量
	 */
	EVENT_CODE_EBL06("EBL06", "刷新司机首页待签到和待派送数量"),
	/**
	 * 刷新司机首页待派送数量
	 */
	EVENT_CODE_EBL07("EBL07", "刷新司机首页待派送数量"),
	/**
	 * 刷新司机异常待返仓数量
	 */
	EVENT_CODE_EBL08("EBL08", "刷新司机异常待返仓数量"),
	/**
	 * 刷新车队长首页待接单数量
	 */
	EVENT_CODE_EBL09("EBL09", "刷新车队长首页待接单数量"),
	/**
	 * 刷新车队长history
	 */
	EVENT_CODE_EBL10("EBL10", "刷新车队长历史接单列表"),

	/**
	 * 刷新派送列表数据
	 */
	EVENT_CODE_EBL11("EBL11", "刷新派送列表数据"),
	/**
	 * 刷新派送地点选中状态
	 */
	EVENT_CODE_EBL12("EBL12", "刷新派送地点选中状态"),
	/**
	 * 变更运单状态为派送成功
	 */
	EVENT_CODE_EEP06("EEP06", "变更运单状态为派送成功"),
	/**
	 * 变更运单状态为异常待处理
	 */
	EVENT_CODE_EEP07("EEP07", "变更运单状态为异常待处理"),
	/**
	 * 整个运单派送完成
	 */
	EVENT_CODE_EEP08("EEP08", "整个运单派送完成"),
	/**
	 * 关闭重新派送页面
	 */
	EVENT_CODE_EEP09("EEP09", "关闭重新派送页面"),
	/**
	 * 变更运单状态为待派送
	 */
	EVENT_CODE_EEP10("EEP10", "变更运单状态为待派送"),
	/**
	 * 刷新列表数据
	 */
	EVENT_CODE_EEP11("EEP11", "刷新列表数据"),
	/**
	 * 刷新派送预览页面的距离
	 */
	EVENT_CODE_DDR01("DDR01","刷新派送预览页面的距离"),
	/**
	 * 后门
	 */
	DELIVERY_TYPE_3("3","后门"),
	/**
	 * 其它安全地点
	 */
	DELIVERY_TYPE_4("4","其它安全地点"),
	/**
	 * 客户自提
	 */
	DELIVERY_TYPE_5("5","客户自提（仓库）");



	/**
	 * The last three constants reuse DeliveryTypeEnum's codes "3" to "5" and texts, so a bare code
	 * like "3" does not show which enum produced it.
	 */
	private String value;
	private String desc;

	EventCodeEnum(String value, String desc) {
		this.value = value;
		this.desc = desc;
	}

	/**
	 * Codes are strings, so compare results with equals rather than ==.
	 */
	public String value() {
		return this.value;
	}

	public String desc() {
		return this.desc;
	}


}
