/*
 * Holds the endpoint strings used in the Retrofit annotations of ApiService and
 * FileUploadService-style calls, plus the base URL; annotation values must be compile-time
 * constants like these.
 */
package com.yw56.overseas.driver.api;

public class AppConfig {

    /**
     * Starts with a slash, so Retrofit resolves it against the root of the base URL's host rather
     * than under its path.
     */
    public static final String API_ATTACHMENT = "/api/attachment";
    /**
     * Same value as API_ATTACHMENT.
     */
    public static final String API_ATTACHMENT_GET = "/api/attachment";

    /**
     * Ends in a slash, as Retrofit requires of a base URL.
     */
    public final static String BASE_URL = "https://driver-gateway.example/";

    public final static String ACCOUNT_SWITCH = "https://driver-gateway.example//api/auth/accountSwitch";
    public final static String LOGIN = "https://driver-gateway.example/api/auth/login";
    public final static String LOGOUT = "https://driver-gateway.example/api/auth/logout";
    public final static String CHANGE_PWD = "https://driver-gateway.example/api/auth/changePassword";
    public final static String API_GATEWAY = "https://driver-gateway.example/api/gateway";
    /**
     * Same URL as API_GATEWAY; ApiService pairs it with a different response type.
     */
    public final static String API_GATEWAY_PATH = "https://driver-gateway.example/api/gateway";//规划路径专用


    public final static String SEND_CAPTCHA = "https://driver-gateway.example//api/auth/sendCaptcha";
    public final static String VERIFY_CAPTCHA = "https://driver-gateway.example//api/auth/verifyCaptcha";
    public final static String REGISTER = "https://driver-gateway.example//api/auth/register";



}
