/*
 * Decides which parcel statuses count as pickable: checkExpressPick tests one status code against
 * the set that allowPickDisplay builds.
 */
package com.yw56.overseas.driver.utils;

import com.yw56.overseas.driver.enums.ExpressStatusEnum;

import java.util.HashSet;
import java.util.Set;

/**
 * 揽件规则
 */
public class CheckRuleUtil {

    /**
     * Parcel statuses a pick-up screen can handle: issued or sorted and waiting to be scanned, or
     * already scanned and waiting for delivery.
     */
    public static Set<Integer> allowPickDisplay() {
        // A fresh HashSet is built on every call, so a caller that changes the returned set
        // affects no later check.
        Set<Integer> status = new HashSet<>();
        status.add(ExpressStatusEnum.WAIT_ORDER_PICK_UP.value());
        status.add(ExpressStatusEnum.ORDER_DELIVERY_IN_WAREHOUSE.value());
        status.add(ExpressStatusEnum.WAIT_ORDER_DELIVERY.value());
        return status;
    }

    /**
     * 包裹是否可以揽件
     */
    public static boolean checkExpressPick(int status) {
        return allowPickDisplay().contains(status);
    }
}
