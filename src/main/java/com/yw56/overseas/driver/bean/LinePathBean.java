/*
 * One entry of PathPointBean.lines, with Lombok accessors; duration and distance are longs whose
 * units are not fixed here.
 */
package com.yw56.overseas.driver.bean;

import lombok.Data;

@Data
public class LinePathBean {
    /**
     * 当前经车间路径
     */

    private String path;
    /**
     * 耗时
     */
    private long duration;
    /**
     * 距离
     */
    private long distance;
}
