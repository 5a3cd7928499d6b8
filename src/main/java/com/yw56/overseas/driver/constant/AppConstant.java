/*
 * Shared compile-time constants: a preferences file name, location timing values, distance limits,
 * list request modes, paging starts and sizes, activity request codes and two Chinese status
 * strings.
 */
package com.yw56.overseas.driver.constant;

public class AppConstant {

    public static final String SHARE_FILE_NAME = "overseas_driver";

    /**
     * 30 * 1000 is computed as an int and widened to long, giving 30000.
     */
    public static final long LOC_INTERVAL_TIME = 30 * 1000;

    public static final long LOC_DELAY_TIME = 30 * 1000;

    /**
     * Two thresholds with no unit stated here: 0.7 for delivery, 2.0 for sign.
     */
    public static final double DELIVERY_DISTANCE_LIMIT = 0.7;

    public static final double SIGN_DISTANCE_LIMIT = 2.0;

    /**
     * The mode values 0, 1 and 2 are distinct, so callers can switch on them.
     */
    public final static int REQUEST_MODE_REFRESH = 0;
    public final static int REQUEST_MODE_MORE = 1;
    public final static int REQUEST_MODE_NORMAL = 2;

    public final static int EMPTY_VIEW = 1001;

    /**
     * Every PAGE_* start value is 1; only the matching *_SIZE constants below differ per list
     * kind.
     */
    public static final int PAGE_DRIVER = 1;
    public static final int PAGE_BLOCK = 1;
    public static final int PAGE_COMMON = 1;
    public static final int PAGE_EXPRESS = 1;
    public static final int PAGE_EXPRESS_OPERATION = 1;
    public static final int PAGE_TIMELINE = 1;
    public static final int PAGE_DRIVER_CONFIG = 1;
    public static final int PAGE_EXPRESS_EXCEPTION = 1;

    public static final int PAGE_DRIVER_SIZE = 100;
    public static final int PAGE_BLOCK_SIZE = 300;
    public static final int PAGE_COMMON_SIZE = 300;
    public static final int PAGE_EXPRESS_SIZE = 300;
    public static final int PAGE_EXPRESS_OPERATION_SIZE = 300;
    public static final int PAGE_TIMELINE_SIZE = 3000;
    public static final int PAGE_DRIVER_CONFIG_SIZE = 31;
    public static final int PAGE_EXPRESS_EXCEPTION_SIZE = 100;

    /**
     * Request codes 2001 to 2006 are consecutive and unique; REQUEST_CODE_CHOOSE (23) and
     * EMPTY_VIEW (1001) fall outside that range.
     */
    public static final int REQUEST_DELIVERY_SUCCESS = 2001;
    public static final int REQUEST_DELIVERY_SUCCESS_PHOTO = 2002;
    public static final int REQUEST_DELIVERY_FAIL = 2003;
    public static final int REQUEST_DELIVERY_FAIL_PHOTO = 2004;
    public static final int REQUEST_DELIVERY_VERIFY = 2005;
    public static final int REQUEST_FILL_GROUP = 2006;
    public static final int REQUEST_CODE_CHOOSE = 23;


    public static final String DATA_HANDLERING = "数据处理中......";
    public static final String NET_ERROR = "无法连接服务器";
}
