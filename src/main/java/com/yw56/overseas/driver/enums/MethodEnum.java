/*
 * Names service methods as dotted strings such as "block.order.get", grouped by prefix (block,
 * express, profile, rule, app, task), each paired with a description.
 */
package com.yw56.overseas.driver.enums;

public enum MethodEnum {

	/**
	 * Constants are packed several per line; each pair is (method string, description), and a
	 * constant ends at its closing parenthesis and comma, not at a line break.
	 */
	BLOCK_LIST("block.order.list", "查询分箱列表数据"), BLOCK_GET("block.order.get",
			"查询分箱信息"), WAREHOUSE_GET("profile.warehouse.get", "查询仓库信息"), BLOCK_OPERATE_ORDER(
			"block.timeline.create", "分箱操作记录"), EXPRESS_OPERATE_ORDER(
			"express.timeline.create", "运单操作记录"), DRIVER_LIST(
			"profile.driver.list", "获取司机列表"), PRIORITY_DRIVER_GET(
			"profile.priorDriver.get", "获取优派司机账号信息"), WAREHOUSE_LIST(
			"profile.warehouse.list", "获取多个仓库信息"), EXCEPTION_LIST(
			"express.exception.list", "获取当前司机下所有的待返仓列表数据"), BLOCK_PATH_GET(
			"block.path.get", "查询分箱下线路的路径和经纬度"), EXPRESS_OPERATE_LIST(
			"express.timeline.list", "运单操作记录列表"), BLOCK_STATISTICS(
					"block.arrangeStatistics.list", "分箱下面数据统计"), BLOCK_POINT_SAVE(
							"rule.address.savePoint", "分箱坐标点保存"),EXPRESS_ORDER_GET("express.order.get", "运单数据查询"),PROFILE_FLEET_CONFIGURE_SAVE("profile.fleetConfigure.save", "供应商司机配置"),PROFILE_FLEET_CONFIGURE_LIST("profile.fleetConfigure.list", "供应商司机配置查询"),WAREHOUSE_GROUP_NAME("profile.groupName.list", "分组列表"),
	/**
	 * The semicolon after TASK_LIST closes the constant list, so new methods go before it.
	 */
	APP_LOG("app.log","APP日志"),TASK_LIST("task.order.list","查询所有分箱任务列表");

	private String value;
	private String desc;

	MethodEnum(String value, String desc) {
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
