/*
 * Holds route path strings built from one shared prefix, for activities, fragments and a general
 * web page.
 */
package com.yw56.overseas.driver.route;

public class RouteMap {
    /**
     * activity前缀
     */
    private static final String PREFIX = "/ywzp";

    /**
     * Fragment前缀
     */
    private static final String PREFIX_FRAGMENT = PREFIX + "/fragment";

    /**
     * 通用web页面
     */
    public static final String ACTIVITY_WEB_IFNO = PREFIX + "/webinfo";
}
