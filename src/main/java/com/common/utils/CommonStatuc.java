/*
 * Holds the server base address, read from the sale.url system property with a fixed default, and
 * mutable static session values shared across the app.
 */
package com.common.utils;

public class CommonStatuc {
	public static final String App_Url = System.getProperty("sale.url", "http://203.0.113.10:9000/Apply/");
	public static final String APK_Path = System.getProperty("sale.url", "http://203.0.113.10:9000/Apply/");  	

	/**
	 * These session fields are assigned together by CommonTools.setBaseData.
	 */
	public static String deptno = "";
	public static String deptName = "";
	public static String mobile = "";
	public static String clubid = "";
    public static int pageSize = 20;
    public static Class returnClass = null;
    public static String loginName = "";
    public static String loginId = "";
}
