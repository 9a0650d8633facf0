/*
 * getAround widens a center point by a radius into a {minLng, minLat, maxLng, maxLat} box, and
 * getDistance returns the haversine distance in meters on a sphere of radius 6378137.
 */
package com.dortefen.peilian.util;

public class LonLatUtil {
	private static final double EARTH_RADIUS = 6378137.0;
	private static final double RAD = Math.PI / 180.0f;
	private static final double PI = 3.14159265;
	public static double[] getAround(double longitude,double latitude,int mile){

		// 24901*1609/360.0 is about 111293.6 radius units per degree. For example, mile 1000 gives
		// radiusLat of about 0.008985 degrees, and at latitude 60 the cosine halves the divisor,
		// so radiusLng is about 0.01797.
		Double degree = (24901*1609)/360.0; //获取每度
		double raidusMile = mile;

		Double dpmLat = 1/degree;
		Double radiusLat = dpmLat*raidusMile;
		Double minLat = latitude - radiusLat;
		Double maxLat = latitude + radiusLat;

		Double mpdLng = degree*Math.cos(latitude * (PI/180));
		Double dpmLng = 1 /mpdLng;
		Double radiusLng = dpmLng*raidusMile;
		Double minLng = longitude -radiusLng;
		Double maxLng = longitude + radiusLng;
		return new double[]{minLng,minLat,maxLng,maxLat};
	}

	public static int getDistance(double lat0, double lng0, double lat1, double lng1) {
		double radLat0 = lat0 * RAD;
		double radLat1 = lat1 * RAD;
		double a =  radLat0 - radLat1;
		double b= (lng0 - lng1) * RAD;
		double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a/2),2) + Math.cos(radLat0)*Math.cos(radLat1)*Math.pow(Math.sin(b/2),2)));
		s = s * EARTH_RADIUS;
		// Math.round yields a long and dividing by 10000 is integer division, so the result is
		// truncated to whole meters.
		s = Math.round(s * 10000) / 10000;
		return (int)s;
	}
}
