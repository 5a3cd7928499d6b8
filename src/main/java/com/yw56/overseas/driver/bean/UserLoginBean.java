/*
 * The data that login and accountSwitch return, with Lombok accessors; androidVersion stays an
 * untyped fastjson JSONObject.
 */
package com.yw56.overseas.driver.bean;

import com.alibaba.fastjson.JSONObject;

import lombok.Data;

@Data
public class UserLoginBean {


    private String userKind;
    private String username;
    private String token;
    private String fdc;
    private String timeZone;
    private JSONObject androidVersion;

}
