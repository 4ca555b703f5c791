/*
 * Reads the running app's own package record once, at construction, and exposes its version code
 * and name, plus a plain comparison for deciding whether a newer version exists.
 */
package com.valvanix.sale.utlis;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class PackageUtils
{
	private Context context;
	private PackageManager packageManager;
	private PackageInfo packageInfo;
	
	/**
	 * 初始化参数
	 * @param c
	 */
	public PackageUtils(Context c)
	{
		context=c;
		init();
	}
	/**
	 * 初始化对象
	 */
	public void init()
	{
		packageManager=context.getPackageManager();
		try {
			packageInfo=packageManager.getPackageInfo(context.getPackageName(),PackageManager.GET_ACTIVITIES);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 获取版本号
	 * @return
	 */
	public int getVersionCode()
	{
		return packageInfo.versionCode;
	}
	/**
	 * 获取版本名称
	 * @return
	 */
	public String GetVersionName()
	{
		return packageInfo.versionName;
	}
	public boolean isUpgradeVersion(int oldVersion,int newVersion)
	{
		// The comparison is strictly greater: old 3 and new 4 gives true, while equal versions
		// give false.
		if(newVersion>oldVersion)
			return true;
		else
			return false;
	}
}
