package com.common.utils;

import java.util.regex.Pattern;

public class CommonRegexp {
	// 正则验证: data 中找到 regExp 的匹配时返回 true
	public static boolean RegexpResult(String regExp, Object data) {
		// The match need not cover the whole string, so "\d+" matches "a1". A null data throws
		// NullPointerException.
		return Pattern.compile(regExp).matcher(data.toString()).find();
	}
}
