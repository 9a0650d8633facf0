// Stand-in for the Baidu map SDK's DistanceUtil: the distance between two points in metres, as
// the platform computes it on the WGS84 ellipsoid.
package com.baidu.mapapi.utils;

import android.location.Location;

import com.baidu.mapapi.model.LatLng;

public class DistanceUtil {

    public static double getDistance(LatLng from, LatLng to) {
        float[] results = new float[1];
        Location.distanceBetween(from.latitude, from.longitude, to.latitude, to.longitude, results);
        return results[0];
    }
}
