/*
 * String tags for sync work types; the first five use hyphens while the two log tags use
 * underscores, so values must be matched exactly.
 */
package com.yw56.overseas.driver.constant;

public class WorkTypeConstant {
    public static final String SYNC_BLOCK = "sync-block";
    public static final String SYNC_TIMELINE = "sync-timeline";
    public static final String SYNC_DELETE = "sync-delete";
    public static final String SYNC_POD = "sync-pod";
    public static final String SYNC_TIMELINE_ORDER = "sync-timeline-order";


    public static final String SYNC_LOG = "sync_log";
    public static final String SYNC_ALL_LOG = "sync_all_log";

}
