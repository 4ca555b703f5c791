/*
 * Sends HTTP POST requests with no body through the Apache client and returns the response text,
 * and builds query strings from parallel name and value arrays.
 */
package com.common.utils;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class CommonRequest {
	
	public static String sendPostMethod(String url){
		return sendPostMethod(url , "UTF-8");
	}
	
	/**
	 * Returns the body decoded with encoder only for status 200; any other status or any exception
	 * gives an empty string. A new client is created for each call, and its connection manager is
	 * shut down afterwards.
	 */
	public static String sendPostMethod(String url , String encoder){
		String Result = "";
		HttpClient httpClient = new DefaultHttpClient();
		try{
			HttpPost httpPost = new HttpPost(url);
		
			HttpResponse response = httpClient.execute(httpPost);
			if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK){
				Result = EntityUtils.toString(response.getEntity(), encoder);
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
		finally{
			httpClient.getConnectionManager().shutdown();
		}
		return Result;
	}
	
	/**
	 * Values are appended as given, and null or empty ones become a bare name=. For names {a,b}
	 * and values {"1",null} the result is "?a=1&b=". Arrays of different lengths give an empty
	 * string.
	 */
	public static String setParamByEncode(String[] paramName , String[] paramValue){
		if(paramName.length == paramValue.length){
			StringBuffer buffer = new StringBuffer();
			for(int x = 0 ; x < paramName.length ; x++){
				if(x == 0 ){
					buffer.append("?");
				}
				else{
					buffer.append("&");
				}
				if(paramValue[x] != null && !paramValue[x].equals("")){
					try {
						buffer.append(paramName[x] + "=" + paramValue[x]);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				else{
					buffer.append(paramName[x] + "=");
				}
			}
			return buffer.toString();
		}
		return "";
	}
}
