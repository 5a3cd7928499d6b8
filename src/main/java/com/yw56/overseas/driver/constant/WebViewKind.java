/*
 * Two string tags, PHOTO and SOP, each equal to its own field name.
 */
package com.yw56.overseas.driver.constant;

public class WebViewKind {

    public static final String PHOTO = "PHOTO";
    public static final String SOP = "SOP";
}
