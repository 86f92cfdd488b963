/*
 * Wraps one Apache HttpClient that uses a thread-safe connection pool, registers only plain http
 * on port 80, and routes through the JVM's default ProxySelector. sharedInstance lazily creates
 * one instance and returns it on later calls. getSync, postSync and postSyncForNews block the
 * calling thread. On status 200 they return the body; otherwise they release the entity and return
 * the literal string "error". Exceptions from execution propagate to the caller.
 */
package com.zenvono.net;

import java.net.ProxySelector;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.ProxySelectorRoutePlanner;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class NetworkService {
	private DefaultHttpClient httpClient = null;
	private static NetworkService instance;
	public NetworkService(){
		HttpParams httpParameters = new BasicHttpParams();
		// Connections wait up to 30 seconds to open and reads up to 60 seconds for data.
		HttpConnectionParams.setConnectionTimeout(httpParameters,
				30000);
		HttpConnectionParams.setSoTimeout(httpParameters, 60000);
		SchemeRegistry schemeRegistry = new SchemeRegistry();
		PlainSocketFactory pfactory = PlainSocketFactory
				.getSocketFactory();
		// Only "http" is registered, so a request to an https URL finds no scheme and fails.
		Scheme scheme = new Scheme("http", pfactory, 80);
		schemeRegistry.register(scheme);
		// The pooled manager lets concurrent calls share the single client.
		ThreadSafeClientConnManager cm = new ThreadSafeClientConnManager(
				httpParameters, schemeRegistry);
		httpClient= new DefaultHttpClient(cm,httpParameters);
		httpClient.setRoutePlanner(new ProxySelectorRoutePlanner(schemeRegistry, ProxySelector.getDefault()));
	}
	/**
	 * Returns the same instance after the first call, or null if the constructor throws.
	 */
	public static NetworkService sharedInstance(){
		try{
			if(instance == null)
				instance = new NetworkService();
			return instance;
		}catch(Exception e){
			return null;
		}
	}
	
	/**
	 * Values must be Strings, because each is cast and then URL-encoded. {a:"1", b:"x y"} yields
	 * "?a=1&b=x+y&", and the substring drops the trailing "&". An empty map yields "?", which the
	 * substring strips, so the URL is unchanged. Parameter order follows the map's iteration
	 * order.
	 */
	public String getSync(String Url,Map<String, Object> params ) throws Exception{		
		
		StringBuffer stringBuffer = new StringBuffer("");
		if (params != null) {
			stringBuffer.append("?");
			Iterator iteratorOptional = params.keySet()
					.iterator();
			while (iteratorOptional.hasNext()) {
				String key = (String) iteratorOptional.next();
				String pv = (String) params.get(key);
				String value = URLEncoder.encode(pv, "UTF-8");				
				stringBuffer.append(key + "=" + value + "&");				
			}
		}			
		String mParams=stringBuffer.toString();
		Url=params==null?Url:Url+(mParams.substring(0, mParams.length()-1));
		HttpGet getMethod=new HttpGet(Url);   		
		HttpResponse response=httpClient.execute(getMethod);
		                
        // Any non-200 status consumes the body so the pooled connection is released, then returns
        // "error". Callers must check for that string.
        if(response!=null && response.getStatusLine().getStatusCode()==HttpStatus.SC_OK){   	
			return EntityUtils.toString(response.getEntity());
        }
        else {
        	if(response!=null && response.getEntity()!=null)
        		response.getEntity().consumeContent();
        	return "error";
        }
	}
	
	/**
	 * Sends the map as a UTF-8 form body, so {k:"a b"} becomes k=a+b. A null map sends an empty
	 * form. Values are cast to String just as in getSync.
	 */
	public String postSync(String Url,Map<String, Object> map ) throws Exception
	  {									
		HttpPost post = new HttpPost(Url);
		post.addHeader("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		if (map != null) {
			Iterator iteratorOptional = map.keySet().iterator();
			while (iteratorOptional.hasNext()) {
				String key = (String) iteratorOptional.next();
				String value = (String) map.get(key);
				NameValuePair pair = new BasicNameValuePair(key, value);
				params.add(pair);				
			}
		}		
		UrlEncodedFormEntity et = new UrlEncodedFormEntity(params,
				"UTF-8");
		post.setEntity(et);		
		HttpResponse response = httpClient.execute(post);
		if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
			return EntityUtils.toString(response.getEntity());
		} else {
			if (response.getEntity() != null)
				response.getEntity().consumeContent();
			return "error";
		}		
	}
	
	/**
	 * Sends the page only in the query string, with no body; page 2 becomes Url + "?pageNumber=2".
	 * The code assumes Url has no query of its own.
	 */
	public String postSyncForNews(String Url,int pageNumber) throws Exception
	  {										
		String newsParam = new String("?pageNumber=");
		HttpPost post = new HttpPost(Url+newsParam+pageNumber);
		HttpResponse response = httpClient.execute(post);
		if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
			return EntityUtils.toString(response.getEntity());
		} else {
			if (response.getEntity() != null)
				response.getEntity().consumeContent();
			return "error";
		}		
	}
}
