/*
 * Process-wide holder for the last known location: latitude and longitude, address parts,
 * direction and accuracy, kept as public static fields, each with a static setter. No instance is
 * needed, and every reader sees the same values. Until a setter runs, the numbers are zero and the
 * strings are null, and all values return to these defaults when the process restarts. The fields
 * are public, so assigning them directly has the same effect as calling the setters.
 */
package com.brivivik.weimao.util;

public class LocationToken
{
	// 纬度
	public static double data_Latitude = 0.00;
	// 经度
	public static double data_Longitude = 0.00;
	// 省
	public static String data_Province = null;
	// 城市
	public static String data_City = null;
	// 详细地址
	public static String data_AddrStr = null;
	// 地区
	public static String data_District = null;
	// 方向
	public static float data_Direction = 0;
	// 是否有精度
	public static boolean data_HasRadius = false;
	// 精度
	public static float data_Radius = 0;
	// 街道信息
	public static String data_Street = null;
	// 城市code
	public static String data_CityCode = null;
	// 门牌号
	public static String data_StreetNumber = null;

	/**
	 * 纬度
	 */
	public static void setLatitude(double data_Latitude) {
		LocationToken.data_Latitude = data_Latitude;
	}

	/**
	 * 门牌号
	 */
	public static void setStreetNumber(String data_StreetNumber) {
		LocationToken.data_StreetNumber = data_StreetNumber;
	}

	/**
	 * 经度
	 */
	public static void setLongitude(double data_Longitude) {
		LocationToken.data_Longitude = data_Longitude;
	}

	/**
	 * 省
	 */
	public static void setProvince(String data_Province) {
		LocationToken.data_Province = data_Province;
	}

	/**
	 * 城市
	 */
	public static void setCity(String data_City) {
		LocationToken.data_City = data_City;
	}

	/**
	 * 详细地址
	 */
	public static void setAddrStr(String data_AddrStr) {
		LocationToken.data_AddrStr = data_AddrStr;
	}

	/**
	 * 地区
	 */
	public static void setDistrict(String data_District) {
		LocationToken.data_District = data_District;
	}

	/**
	 * 方向
	 */
	public static void setDirection(float data_Direction) {
		LocationToken.data_Direction = data_Direction;
	}

	/**
	 * 是否有精度
	 */
	public static void setHasRadius(boolean data_HasRadius) {
		LocationToken.data_HasRadius = data_HasRadius;
	}

	/**
	 * 精度
	 */
	public static void setRadius(float data_Radius) {
		LocationToken.data_Radius = data_Radius;
	}

	/**
	 * 街道信息
	 */
	public static void setStreet(String data_Street) {
		LocationToken.data_Street = data_Street;
	}

	/**
	 * 设置城市编码
	 */
	public static void setCityCode(String data_CityCode) {
		LocationToken.data_CityCode = data_CityCode;
	}
}
