/*
 * Performs one-off HTTP calls, each on a new DefaultHttpClient that is shut down in a finally
 * block. The three methods are a GET with a raw query string, a UTF-8 form POST, and a JSON POST.
 * Each returns the body text whatever the status code. On any exception it prints the trace,
 * aborts the request and returns null.
 */
package com.zenvono.net;

import com.zenvono.utils.Logs;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class ZenvoNoHttpClient {
	
	public static final String URL="http://203.0.113.12:8080/ZenvoNo";
	public static final String URL_IOS="http://203.0.113.13/metroserver_mix/collect/MetroServlet";
	private final static int CONNECTION_TIMEOUT = 15000;
	private final static int SOCKET_TIMEOUT = 10000;
	/**
	 * Private and only read in this class, so every method applies the 15-second connect and
	 * 10-second read timeouts.
	 */
	private static boolean useTimeOut = true;
	
	/**
	 * 发送Get请求
	 * @param url
	 * @param data 查询字符串
	 * @param type 响应编码，为null时使用默认编码
	 * @return 响应内容，失败时为null
	 */
	public String httpGet(String url,String data,String type) {
		String result = null;
		// null or empty data leaves the URL untouched. Otherwise data is appended unencoded, so
		// "a=1&b=2" must already be URL-encoded.
		if(data != null && !data.equals("")){
			url = url + "?" + data;
		}
		
		HttpParams httpParameters = new BasicHttpParams();
		if(useTimeOut){
			HttpConnectionParams.setConnectionTimeout(httpParameters, CONNECTION_TIMEOUT);
			HttpConnectionParams.setSoTimeout(httpParameters, SOCKET_TIMEOUT);
		}
		
		DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);
		HttpGet request = new HttpGet(url);
		try {
			HttpResponse httpResponse = httpClient.execute(request);
			// type is a charset name such as "UTF-8". When it is null, EntityUtils falls back to
			// the entity's declared charset or to ISO-8859-1.
			if(type != null)
				result = EntityUtils.toString(httpResponse.getEntity(),type);
			else
				result = EntityUtils.toString(httpResponse.getEntity());
			
		} catch (Exception e) {
			e.printStackTrace();
			// Aborting releases the connection; result stays null.
			request.abort();
		} finally{
			// Shutdown runs on both success and failure, so no connection outlives the call.
			httpClient.getConnectionManager().shutdown();
		}
		return result;
	}
	/**
	 * 发送post请求，返回结果为String
	 * @param url
	 * @param Map<String,String> values
	 * @return String
	 */
	public String httpPostString(String url,Map<String,String> values) {
		String responseData = null;
		
		HttpParams httpParameters = new BasicHttpParams();
		if(useTimeOut){
			HttpConnectionParams.setConnectionTimeout(httpParameters, CONNECTION_TIMEOUT);
			HttpConnectionParams.setSoTimeout(httpParameters, SOCKET_TIMEOUT);
		}
		
		DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);
		HttpPost httpPost = new HttpPost(url);
		
		ArrayList<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
		// A null map sends an empty form body.
		if(values!=null){
			Set<String> keys = values.keySet();
			for(Iterator<String> i = keys.iterator(); i.hasNext();) {
				String key = i.next();
	    		pairs.add(new BasicNameValuePair(key, values.get(key)));
	    	}
		}
    	try {
			UrlEncodedFormEntity p_entity = new UrlEncodedFormEntity(pairs, HTTP.UTF_8);
			httpPost.setEntity(p_entity);
			HttpResponse httpResponse = httpClient.execute(httpPost);
			// No charset is passed here, so decoding follows the response header or the library
			// default.
			responseData = EntityUtils.toString(httpResponse.getEntity());
		} catch (Exception e) {
			e.printStackTrace();
			httpPost.abort();
		} finally{
			httpClient.getConnectionManager().shutdown();
		}
		return responseData;
	}
	
	/**
	 * 发送json格式的post请求，返回结果为String
	 * @param url
	 * @param body 请求的json内容
	 * @return String
	 */
	public String httpPostJson(String url,JSONObject body) {
		// body.toString() runs before the try, so a null body throws out of the method instead of
		// returning null.
		Logs.PRINT("body.toString() = " + body.toString());
		String responseData = null;
		
		HttpParams httpParameters = new BasicHttpParams();
		if(useTimeOut){
			HttpConnectionParams.setConnectionTimeout(httpParameters, CONNECTION_TIMEOUT);
			HttpConnectionParams.setSoTimeout(httpParameters, SOCKET_TIMEOUT);
		}
		
		DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);
		HttpPost httpPost = new HttpPost(url);
		try {
			StringEntity se = new StringEntity(body.toString(), HTTP.UTF_8);
			//发送json数据需要设置contentType  
			se.setContentType(new BasicHeader(HTTP.CONTENT_TYPE,"application/json"));
			httpPost.setEntity(se);
			HttpResponse httpResponse = httpClient.execute(httpPost);
			// Unlike httpPostString, the reply is always decoded as UTF-8.
			responseData = EntityUtils.toString(httpResponse.getEntity(),HTTP.UTF_8);
		} catch (Exception e) {
			e.printStackTrace();
			httpPost.abort();
		} finally{
			httpClient.getConnectionManager().shutdown();
		}
		// On failure this logs and returns null.
		Logs.PRINT("responseData=" + responseData);
		return responseData;
	}
	
	
}
