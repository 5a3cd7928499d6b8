/*
 * The data apiGatewayPath deserializes: typed route lines plus points left as an untyped fastjson
 * JSONArray.
 */
package com.yw56.overseas.driver.bean;

import com.alibaba.fastjson.JSONArray;

import java.util.List;

import lombok.Data;

@Data
public class PathPointBean {

    private List<LinePathBean> lines; //当前经车间路径
    private JSONArray points;
}
