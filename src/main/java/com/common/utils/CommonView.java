/*
 * Static helpers for Android widgets: reading EditText and Spinner values through CommonTools, and
 * replacing a view's layout size or weight.
 */
package com.common.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

public class CommonView {
	// 获取输入框的值(去掉首尾空格)
	public static String getEditTextData(EditText editText) {
		return CommonTools.getEditTextData(editText);
	}

	// 获取下拉框选中项的文字
	public static String getSpinnerData(Spinner spinner) {
		return CommonTools.ObjectToString(spinner.getSelectedItem());
	}

	// 设置控件的宽高
	public static void setViewSize(View view, int width, int height) {
		// This reuses the view's current LayoutParams, so the view must already have them before
		// this is called.
		ViewGroup.LayoutParams params = view.getLayoutParams();
		params.width = width;
		params.height = height;
		view.setLayoutParams(params);
	}

	// 设置横向LinearLayout中控件的高度和宽度比重
	public static void setViewSizeWeight(View view, int height, float weight) {
		// Width 0 with a weight lets a horizontal LinearLayout share its free width by weight. The
		// new params replace any margins the view had.
		view.setLayoutParams(new LinearLayout.LayoutParams(0, height, weight));
	}
}
