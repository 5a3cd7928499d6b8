package com.yw56.overseas.driver.bean;

/**
 * 通用的事件实体
 */
public class EventBusInfo {

    //业务类型
   public  String type;
    // 业务实体
   public  String value;
    //业务类型附属值 属值 可以根据需求自行添加
    public String ext1, ext2, ext3;


}
