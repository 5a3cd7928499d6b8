/*
 * Computes the great-circle distance between two points given in degrees, on a sphere with the
 * equatorial radius. distanceToMi only rescales the metre result.
 */
package com.yw56.overseas.driver.utils;

/**
 * 两点间的球面距离。每个点都是经度在前、纬度在后
 */
public class DistanceUtil {

    /**
     * 地球半径(米)
     */
    private static final double EARTH_RADIUS = 6378137.0;

    /**
     * 1 米 = 0.00062137 英里
     */
    private static final double METER_TO_MI = 0.00062137;

    /**
     * 距离(米)，按 haversine 公式计算
     */
    public static double distance(double lng1, double lat1, double lng2, double lat2) {
        double radLat1 = Math.toRadians(lat1);
        double radLat2 = Math.toRadians(lat2);
        double a = radLat1 - radLat2;
        double b = Math.toRadians(lng1) - Math.toRadians(lng2);
        // s is the central angle in radians. For example, two points one degree of latitude apart
        // give s ≈ 0.017453, or about 111319 m.
        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
                + Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
        return s * EARTH_RADIUS;
    }

    /**
     * 距离(英里)
     */
    public static double distanceToMi(double lng1, double lat1, double lng2, double lat2) {
        return distance(lng1, lat1, lng2, lat2) * METER_TO_MI;
    }
}
