/*
 * Generic response envelope with Lombok-generated accessors, equals and toString; data is typed
 * per ApiService call, and the boxed code can be null.
 */
package com.yw56.overseas.driver.bean;

import java.io.Serializable;

import lombok.Data;

@Data
public class BaseEntity<E> implements Serializable {


    /**
     * 成功或者错误代码
     */
    private Integer code;

    /**
     * 消息描述
     */
    private String message;
    /**
     * 成功与否
     */
    private boolean success;
    /**
     * 数据实体
     */
    private E data;

}
