/*
 * Groups static helpers used across the app: input checks, lenient conversion of Object to String,
 * int and Date, date field extraction and zero-padded formatting, toast and red error text,
 * turning JSON text into maps and lists, building request URLs on CommonStatuc.App_Url, and
 * storing session values in CommonStatuc. Most converters catch their own exceptions, print them
 * and return a default such as "", 0 or null instead of throwing, so callers must test for those
 * defaults. Date parsing picks its pattern from the shape of the input text.
 */
package com.common.utils;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.widget.EditText;
import android.widget.Toast;

import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommonTools {
	/**
	 * _data must be non-null; the check uses the length of its toString text.
	 */
	public static final boolean checkLength(Object _data , int len){
		String data = _data.toString();
		if(data.length() <= len){
			return true;
		}
		return false;
	}
	// 0-9的数字验证
	public static final boolean checkNumber(Object _data){
		// Null or empty input fails before the pattern, which needs one or more digits and nothing
		// else.
		if(CommonTools.checkNull(_data)){
			return false;
		}
		return CommonRegexp.RegexpResult("^\\d+$", _data);
	}
	
	public static final boolean checkRegexpResult(String regExp ,Object _data){
		if(CommonTools.checkNull(_data)){
			return false;
		}
		return CommonRegexp.RegexpResult(regExp, _data);
	}	
	
	/**
	 * Only null or a String equal to "" counts as empty; whitespace such as " " does not.
	 */
	public static final boolean checkNull(Object _data){
		if(_data == null || _data.equals("")){
			return true;
		}
		return false;
	}	
	
	public static final String ObjectToString(Object data){
		String result = "";
		if(data == null || data.equals("")){
			return "";
		}
		try{
			result = data.toString().trim();
		}catch(Exception e){
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * The text is not trimmed, so " 12" fails to parse and, like null or "", gives 0.
	 */
	public static int ObjectToInt(Object data) {
		int result = 0;
		if (data != null && !data.equals("")) {
			try {
				result = Integer.parseInt(data.toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	
	/**
	 * Any ref other than the five listed returns seconds, and a null date returns 0. MONTH is
	 * zero-based, hence +1: for 5 March 14:07:09, "MM" gives 3 and "ss" gives 9.
	 */
	public static int getDateYMDHMS(Date _date , String ref){
		int _value = 0;
		if(_date != null){
			Calendar calendar = Calendar.getInstance();
			calendar.clear();
			calendar.setTime(_date);
			if(ref.equals("yyyy")){
				_value = calendar.get(Calendar.YEAR);
			}
			else if(ref.equals("MM")){
				_value = calendar.get(Calendar.MONTH)+1;
			}
			else if(ref.equals("dd")){
				_value = calendar.get(Calendar.DAY_OF_MONTH);
			}	
			else if(ref.equals("HH")){
				_value = calendar.get(Calendar.HOUR_OF_DAY);
			}
			else if(ref.equals("mm")){
				_value = calendar.get(Calendar.MINUTE);
			}		
			else{
				_value = calendar.get(Calendar.SECOND);
			}		
		}
		return _value;
	}	
	
	/**
	 * x is the minimum digit count; x of 0 returns "" instead of a number. Example: month 3 with x
	 * 2 gives "03".
	 */
	public static String getDateYMDHMSByFormat(Date _date , String ref , int x){
		String value = "";
		int _data = CommonTools.getDateYMDHMS(_date, ref);
		if(x != 0){
			value = CommonTools.IntToStringByFormat(_data, x);
		}
		return value;
	}
	
	/**
	 * Builds a pattern of _length zeros, e.g. "000" for 3, so 7 becomes "007"; longer values are
	 * not cut, so 1234 with 2 stays "1234".
	 */
	public static String IntToStringByFormat(int _value , int _length){
		String ref = "";
		for(int i=0 ; i<_length ; i++){
			ref = ref + "0";
		}
		DecimalFormat df = new DecimalFormat(ref);
		return df.format(_value);
	}
	
	public static String getEditTextData(EditText editId){
		return editId.getText().toString().trim();
	}
	
	/**
	 * code must be non-null. Four fixed codes show fixed messages, and any other code shows data
	 * unchanged.
	 */
	public static void showCodeMessage(Context context , String code , CharSequence data){
		if(code.equals("5000")){
			CommonTools.showToast(context, "连接失败!");
		}
		else if(code.equals("5001")){
			CommonTools.showToast(context, "关闭连接失败!");
		}
		else if(code.equals("5002")){
			CommonTools.showToast(context, "该会所不存在(不可使用)!");
		}
		else if(code.equals("5003")){
			CommonTools.showToast(context, "还未登陆本系统,不能操作该系统.(登陆过长)");
		}		
		else{
			CommonTools.showToast(context, data);
		}
	}
	
	public static void showToast(Context context , Object data){
		Toast.makeText(context, data.toString(), Toast.LENGTH_LONG).show();
	}
	
	/**
	 * Colours the whole text red, from index 0 to its length.
	 */
	public static SpannableStringBuilder EditError(String _data){
		ForegroundColorSpan fgcspan = new ForegroundColorSpan(Color.RED);
		SpannableStringBuilder ssbuilder = new SpannableStringBuilder(_data);						
		ssbuilder.setSpan(fgcspan, 0, _data.length(), 0);
		return ssbuilder;
	}
	
	/**
	 * Returns "" for unparseable JSON, an empty object, or a missing name, where map.get gives
	 * null and toString throws inside the try.
	 */
	public static String JsonToValue(String jsonString , String name){
		try{
			Map<String, Object> map = JsonToMap(jsonString);
			if(map != null && map.size() > 0){
				return map.get(name).toString();
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
		return "";
	}	
	
	/**
	 * Copies only the top-level keys; nested values stay JSONObject or JSONArray. Unparseable
	 * input returns null, not an empty map.
	 */
	public static Map<String, Object> JsonToMap(Object jsonString){
		Map<String,Object> data = new HashMap<String, Object>();
		try{
			JSONObject jsonObject = new JSONObject(jsonString.toString());
			for (Iterator<String> iter = jsonObject.keys(); iter.hasNext();) {  
				String key = String.valueOf(iter.next());
			    Object value = jsonObject.get(key);
			    data.put(key, value);
			}			
		}
		catch(Exception e){
			e.printStackTrace();
			try{
				return null;
			}
			catch(Exception e1){
				e1.printStackTrace();
			}
		}
		return data;
	}
	
	/**
	 * Converts each element of the array under name to a map and skips empty objects. A missing
	 * name, a non-object element or bad JSON makes the whole result null.
	 */
	public static List<Object> JsonToList(Object jsonString , String name){
		List<Object>lists = new ArrayList<Object>();
		try{
			JSONObject jsonObject = new JSONObject(jsonString.toString());
			JSONArray jsonArray = jsonObject.getJSONArray(name);
			for(int i = 0;i < jsonArray.length(); i++){
				JSONObject ele = jsonArray.getJSONObject(i);
				Map<String, Object> map = JsonToMap(ele);
				if( (map != null) && (map.size() > 0) ){
					lists.add(map);
				}
			}
		}
		catch(Exception e){
			e.printStackTrace();
			try{
			   return null;
			}
			catch(Exception e1){
				e1.printStackTrace();
			}
		}		
		return lists;
	}
	
	/**
	 * cname is stored as CommonStatuc.loginName.
	 */
	public static void setBaseData(String clubid , String deptno 
								   , String mobile , String cname 
								   , String deptName , String loginId){
		CommonStatuc.clubid = clubid;
		CommonStatuc.deptno = deptno;
		CommonStatuc.mobile = mobile;
		CommonStatuc.loginName = cname;
		CommonStatuc.deptName = deptName;
		CommonStatuc.loginId = loginId;
	}
	
	/**
	 * Every '?' is removed from req before one is appended. Each value goes through
	 * String.valueOf, so null becomes "null", and is then UTF-8 URL-encoded. Example: req
	 * "login?", names {id}, params {"a b"} gives App_Url + "login?id=a+b". Arrays of different
	 * lengths give "".
	 */
	public static String getRequestUrl(String req , String[] names , String[] params){
		String req1 = req.replace("?","");
		if( names.length == params.length){
			String param = "";
			for(int i=0; i< names.length;i++){
					String value = String.valueOf(params[i]);
					try{
						value = URLEncoder.encode(value, "UTF-8");
					}catch(Exception e){
						e.printStackTrace();
					}
					if(i == 0){
						param = names[i] + "=" + value;
					}
					else{
						param = param + "&" + names[i] + "=" + value;
					}
			}
		    return CommonStatuc.App_Url + req1  + "?" + param;
		}
		return "";		
	}
	
	
	//获取系统时间
	public static Date getSystemDate(){
		return new Date(System.currentTimeMillis());
	}
	
	//获取系统时间,格式为: yyyy/MM/dd
	public static String getSystemDateToString(){
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd");      
		Date curDate = new Date(System.currentTimeMillis());
        return formatter.format(curDate);
	}
	
	//获取系统时间,格式为: yyyy/MM/dd HH:mm:ss
	public static String getSystemDateTimeToString(){
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");      
		Date curDate = new Date(System.currentTimeMillis());
        return formatter.format(curDate);
	}	
	
	/**
	 * Parses the text by its shape, then keeps only the parts that format names.
	 */
	public static Date StringToDateByFormat(String _date , String format){
		return DateFromFormat(CommonTools.ObjectToDate(_date), format);
	}
	
	/**
	 * Rebuilds the date as text from its calendar fields and reparses it, dropping what format
	 * leaves out: "yyyy-MM-dd" drops the time, leaving midnight. Date-only branches need format to
	 * be at most 10 characters. A format with neither separator keeps only the time, on
	 * 1900/01/01.
	 */
	public static Date DateFromFormat(Date _date , String format){
		if(_date == null){
			return null;
		}
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.setTime(_date);
		String yy = Integer.toString(calendar.get(Calendar.YEAR));
		String MM = Integer.toString(calendar.get(Calendar.MONTH)+1);
		String dd = Integer.toString(calendar.get(Calendar.DAY_OF_MONTH));
		String HH = Integer.toString(calendar.get(Calendar.HOUR_OF_DAY));
		String mm = Integer.toString(calendar.get(Calendar.MINUTE));
		String ss = Integer.toString(calendar.get(Calendar.SECOND));
		try{
			String newDate = yy + "-" + MM + "-" + dd;
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
			// Branch order matters: a format with a space and both '/' and '-' takes this slash
			// branch.
			if(format.indexOf("/") > -1 && format.indexOf(" ") > -1){
				newDate = yy + "/" + MM + "/" + dd + " " + HH + ":" + mm + ":" + ss;
				formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
			}
			else if(format.indexOf("-") > -1 && format.indexOf(" ") > -1){
				newDate = yy + "-" + MM + "-" + dd + " " + HH + ":" + mm + ":" + ss;
				formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			}
			else if(format.indexOf("-") > -1 && format.indexOf(" ") < 0 && format.length() <= 10){
				newDate = yy + "-" + MM + "-" + dd;
				formatter = new SimpleDateFormat("yyyy-MM-dd");
			}
			else if(format.indexOf("/") > -1 && format.indexOf(" ") < 0 && format.length() <= 10){
				newDate = yy + "/" + MM + "/" + dd;
				formatter = new SimpleDateFormat("yyyy/MM/dd");
			}		
			else{
				newDate = "1900/01/01" + " " + HH + ":" + mm + ":" + ss;
				formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
			}
			ParsePosition pos = new ParsePosition(0);        
			// This parse overload returns null on failure instead of throwing.
			return formatter.parse(newDate, pos); 			
		}
		catch(Exception e){
			e.printStackTrace();
			try{
			    return null;
			}catch(Exception e1){
				e1.printStackTrace();
			}
		}	
		return null;
	}
	public static Date ObjectToDate(Object _data){
		// _data must be non-null, since toString is called before the try.
		String data = _data.toString();
		//有“AD"的话就加入一个 ”公元“
		int tempPos = data.indexOf("AD");
		data = data.trim();
		try{
			if(tempPos > -1){
					data = data.substring(0 , tempPos) + "公元" + 
						   data.substring(tempPos +  "AD".length());
			}
			// Used when no branch below matches; it reads the English text that Date.toString
			// produces when the zone prints as CST.
			SimpleDateFormat formatter = new SimpleDateFormat ("EEE MMM d HH:mm:ss 'CST' yyyy" , Locale.ENGLISH);
			// The first matching shape wins: "2020-03-05" (length 10, '-' at 4) takes yyyy-MM-dd,
			// "14:07:09" takes HH:mm:ss before the 8-character date branches, and "20200305" with
			// no separators takes yyyyMMdd.
			if(data.indexOf("/") > -1 && (data.indexOf("am") > -1 || data.indexOf("pm") > -1)){
				formatter = new SimpleDateFormat ("yyyy/MM/dd KK:mm:ss a");
			}
			else if((data.indexOf("-") > -1 && data.indexOf("am") > -1) || data.indexOf("pm") > -1){
				formatter = new SimpleDateFormat ("yyyy-MM-dd KK:mm:ss a");
			}
			else if(data.indexOf("/") > -1 && data.indexOf(" ") > -1){
				formatter = new SimpleDateFormat ("yyyy/MM/dd HH:mm:ss");
			}
			else if(data.indexOf("-") > -1 && data.indexOf(" ") > -1){
				formatter = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss");
			}
			else if(data.indexOf("-") > 2 && data.indexOf(" ") < 0 &&
					data.length() >= 8 && data.length() <= 10){
				formatter = new SimpleDateFormat ("yyyy-MM-dd");
			}
			else if(data.indexOf("/") > 2 && data.indexOf(" ") < 0 &&
					data.length() >= 8 && data.length() <= 10){
				formatter = new SimpleDateFormat ("yyyy/MM/dd");
			}
			else if(data.length() == 15 && data.indexOf(" ") < 0){
				formatter = new SimpleDateFormat("yyyyMMddHHmmssZ"); 
			}
			else if(data.length() == 14 && data.indexOf(" ") < 0){
				formatter = new SimpleDateFormat("yyyyMMddHHmmss"); 
			}
			else if(data.length() == 8 && data.indexOf(" ") < 0 && data.indexOf(":") > 0){
				formatter = new SimpleDateFormat ("HH:mm:ss");
			}
			else if(data.length() == 5 && data.indexOf(" ") < 0 && data.indexOf(":") > 0){
				formatter = new SimpleDateFormat ("HH:mm");
			}
			else if(data.length() == 5 && data.indexOf(" ") < 0 && data.indexOf("/") > 0){
				formatter = new SimpleDateFormat ("MM/dd");
			}
			else if(data.length() == 5 && data.indexOf(" ") < 0 && data.indexOf("-") > 0){
				formatter = new SimpleDateFormat ("MM-dd");
			}
			else if(data.length() == 8 && data.indexOf(" ") < 0 && data.indexOf("-") > 0){
				formatter = new SimpleDateFormat ("yy-MM-dd");
			}
			else if(data.length() == 8 && data.indexOf(" ") < 0 && data.indexOf("/") > 0){
				formatter = new SimpleDateFormat ("yy/MM/dd");
			}
			else if(data.length() == 8 && data.indexOf(" ") < 0 && data.indexOf(":") < 0 ){
				formatter = new SimpleDateFormat ("yyyyMMdd");
			}				
			else if(data.length() == 6 && data.indexOf(" ") < 0 ){
				formatter = new SimpleDateFormat ("HHmmss");
			}	
			else if(data.indexOf(":") > -1 && data.length() == 8){
				formatter = new SimpleDateFormat ("yyyy/MM/dd HH:mm:ss");
				data = "1900/01/01 " + data;
			}
			ParsePosition pos = new ParsePosition(0);        
			// Parsing stops at the first character the pattern cannot read and returns the date
			// parsed so far; it returns null if nothing parsed.
			return formatter.parse(data, pos); 
			

		}
		catch(Exception e){
			e.printStackTrace();
			try{
			    return null;
			}catch(Exception e1){
				e1.printStackTrace();
			}
		}
		return null;
	}
		

}
