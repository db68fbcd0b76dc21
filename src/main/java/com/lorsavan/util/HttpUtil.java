/*
 * Wraps one shared Apache HttpClient for outgoing GET and POST calls, next to helpers for URL
 * encoding, query strings, reading response bodies and answering a JDK HttpServer exchange.
 * httpGet and both httpPost forms send through execute, which applies the current timeout to each
 * request. They return an HttpProcessResult instead of throwing: on a 2xx status it holds the open
 * response stream, and otherwise it holds an error message. The caller then reads that stream once
 * with toString or toByteArray. The Sync variants run the same calls on a new thread and pass the
 * result to a listener, and most other failures are logged and turned into "", null or an empty
 * map.
 */
package com.lorsavan.util;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.io.IOUtils;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.protocol.HttpClientContext;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HttpUtil 
{
	private static final Logger logger = LoggerFactory.getLogger(HttpUtil.class);
	/**
	 * Timeout in milliseconds, used for both connecting and socket reads. execute reads it at each
	 * request, so a change made through setTimeOutLength applies only to requests started after
	 * it.
	 */
	private static int TIME_OUT_LENGTH = 30000;
	/**
	 * One client for every request, so its connections are reused. Its pool has no limit, as when
	 * each request had a client of its own.
	 */
	private static final CloseableHttpClient httpClient = HttpClients.custom()
			.setMaxConnTotal(Integer.MAX_VALUE).setMaxConnPerRoute(Integer.MAX_VALUE).build();
	
	/**
	 * Pairs each request kind with its name string; GET and POST match the two request types built
	 * below.
	 */
	public enum HTTP_METHOD 
	{
		GET("GET"), POST("POST");
		
		private String name;
		private HTTP_METHOD(String name) { this.name = name; }
		public String getName() { return name; }
	}
	
	public static void setTimeOutLength(int length) {
		TIME_OUT_LENGTH = length;
	}
	public static int getTimeOutLength() { return TIME_OUT_LENGTH; }
	
	/**
	 * Encodes as form data in UTF-8, so a space becomes '+' and "a&b" becomes "a%26b". Any
	 * exception, including the one a null input causes, is logged and gives "".
	 */
	public static String urlencode(String data) 
	{
		try
		{
			return URLEncoder.encode(data, "UTF-8");
		}
		catch(Exception e)
		{
			logger.error("urlencode is error ", e);
			return "";
		}
	}
	
	/**
	 * Reverses urlencode, so "a%26b+c" becomes "a&b c". A malformed escape such as "%zz" throws,
	 * is logged and gives "".
	 */
	public static String urldecode(String data) 
	{
		try
		{
			return URLDecoder.decode(data, "UTF-8");
		}
		catch(Exception e)
		{
			logger.error("urldecode is error ", e);
			return "";
		}
	}
	
	/**
	 * A null result gives "", and so does a failed request, whose result has no stream. Reading
	 * consumes the stream, so each result's body can be read only once, by either toString or
	 * toByteArray.
	 */
	public static String toString(HttpProcessResult result)
	{
		if(result==null) { return ""; }
		return toString(result.stream);
	}
	
	/**
	 * A read error is logged and gives "" rather than a partial text.
	 */
	public static String toString(InputStream stream)
	{
		try
		{
			if(stream==null) { return ""; }
			return IOUtils.toString(stream, "UTF-8");
		}
		catch(Exception e)
		{
			logger.error("HttpUtil.toString is error : ", e);
		}
		
		return "";
	}
	
	/**
	 * Byte counterpart of toString: it gives null rather than "" when there is no result or no
	 * stream.
	 */
	public static byte[] toByteArray(HttpProcessResult result)
	{
		if(result==null) { return null; }
		return toByteArray(result.stream);
	}
	
	public static byte[] toByteArray(InputStream stream)
	{
		try
		{
			if(stream==null) { return null; }
			return IOUtils.toByteArray(stream);
		}
		catch(Exception e)
		{
			logger.error("HttpUtil.toByteArray is error : ", e);
		}
		
		return null;
	}
	
	// 获取URL中带的参数
	public static Map<String,String> getUrlArgs(String url)
	{
		// Example: "x?a=1&b&c=x=y&a=" gives {a:"", b:""}. "c" is dropped because it has two '=',
		// and the later "a" overwrites the earlier one. Keys and values are decoded after the
		// split. Null, failed or rejected input gives an empty map.
		Map<String,String> args = new HashMap<>();
		try
		{
			if(!string.IsNullOrEmpty(url))
			{
				int index = url.indexOf('?');
				// Everything up to and including the first '?' is dropped. A string with no '?' is
				// taken as a bare query such as "a=1&b=2".
				if(index>=0) { url = url.substring(index+1); }
				url = url.trim();
				
				String[] sets = url.split("&");
				for(String set : sets)
				{
					String[] keyValue = set.split("=");
					// "=1" splits into ["", "1"], which has length 2, so it is stored under the
					// empty key.
					if(keyValue.length==1) { args.put(HttpUtil.urldecode(keyValue[0]).trim(), ""); }
					else if(keyValue.length==2) { args.put(HttpUtil.urldecode(keyValue[0]).trim(), HttpUtil.urldecode(keyValue[1]).trim()); }
				}
			}
		}
		catch(Exception e)
		{
			logger.error("HttpUtil.getUrlArgs is error : ", e);
		}
		
		return args;
	}
	
	// 生成URL中带的参数
	public static String getUrlArgs(Map<String, Object> args)
	{
		StringBuffer builder = new StringBuffer();
		try
		{
			if(args!=null)
			{
				// Each pair is written as key=value followed by '&', so {a:1} gives "a=1&", and
				// the order is the map's iteration order. A null value throws on toString; the
				// pairs appended before it are still returned.
				for(String key : args.keySet())
				{
					Object value = args.get(key);
					builder.append(HttpUtil.urlencode(key).trim()+"="+HttpUtil.urlencode(value.toString()).trim()+"&");
				}
			}
		}
		catch(Exception e)
		{
			logger.error("HttpUtil.getUrlArgs is error : ", e);
		}
		
		return builder.toString();
	}
	
	/**
	 * Success sets succeed and hands over the open content stream for the caller to read. Any
	 * error, a non-2xx status included, fills only errorMessage.
	 */
	public static HttpProcessResult httpGet(String uri) 
	{
		HttpProcessResult result = new HttpProcessResult();
		try
		{
			logger.info("httpGet uri : {} ", uri);
			HttpGet httpGet = new HttpGet(uri);
	        HttpResponse response = execute(httpGet);
	        // The status is stored before the check, so a rejected result still carries it, for
	        // example 404.
	        result.statusCode = response.getStatusLine().getStatusCode();
	        if(result.statusCode<200 || result.statusCode>=300) {
	        	// The body of a rejected response is consumed before the throw so its pooled
	        	// connection can be released.
	        	EntityUtils.consumeQuietly(response.getEntity());
	        	throw new Exception("StatusCode : "+result.statusCode); }
	        
	        result.succeed = true;
			result.stream = response.getEntity().getContent();
		}
		catch(Exception e)
		{
			result.errorMessage = string.Format("httpGet is error : {}", e);
			logger.error(result.errorMessage);
		}
		
		return result;
	}
	
	public static HttpProcessResult httpPost(String uri, String body) 
	{
		HttpProcessResult result = new HttpProcessResult();
		try
		{
			// The text is encoded as UTF-8 and also passed on for the log line. A null body throws
			// at getBytes and becomes an error result without any request being sent.
			return httpPost_impl(uri, body.getBytes("UTF-8"), body, false);
		}
		catch(Exception e)
		{
			result.errorMessage = string.Format("httpPost is error : {}", e);
			logger.error(result.errorMessage);
		}
		
		return result;
	}
	
	public static HttpProcessResult httpPost(String uri, byte[] body) 
	{
		return httpPost_impl(uri, body, null, true);
	}
	
	private static HttpProcessResult httpPost_impl(String uri, byte[] body, String bodyString, boolean bytes) 
	{
		HttpProcessResult result = new HttpProcessResult();
		try
		{
			// bytes chooses whether the array or the original text is logged.
			if(bytes) { logger.info("httpPost uri : {}   body : {}   ", uri, body); }
			else { logger.info("httpPost uri : {}   body : {}   ", uri, bodyString); }
			
			HttpPost httpPost = new HttpPost(uri);
			// Every POST is labelled as form data whatever the bytes hold. The status check and
			// result handling that follow match httpGet.
			httpPost.setHeader("Content-Type", "application/x-www-form-urlencoded");
			httpPost.setEntity(new ByteArrayEntity(body));
			HttpResponse response = execute(httpPost);
			result.statusCode = response.getStatusLine().getStatusCode();
	        if(result.statusCode<200 || result.statusCode>=300) {
	        	EntityUtils.consumeQuietly(response.getEntity());
	        	throw new Exception("StatusCode : "+result.statusCode); }
	        
	        result.succeed = true;
			result.stream = response.getEntity().getContent();
		}
		catch(Exception e)
		{
			result.errorMessage = string.Format("httpPost is error : {}", e);
			logger.error(result.errorMessage);
		}
		
		return result;
	}
	
	/**
	 * Returns at once. Each call starts its own thread, and the listener, if any, is called on
	 * that thread with the GET result.
	 */
	public static void httpGetSync(final String uri, final HttpProcessListener listener)
	{
		new Thread(new Runnable() 
        {  
            @Override  
            public void run()  
            {  
                HttpProcessResult result = httpGet(uri);
                if(listener!=null) { listener.Handle(result); }
            }  
        }).start();  
	}
	
	/**
	 * Same threading as httpGetSync, with the text form of httpPost.
	 */
	public static void httpPostSync(final String uri, final String body, final HttpProcessListener listener)
	{
		new Thread(new Runnable() 
        {  
            @Override  
            public void run()  
            {  
                HttpProcessResult result = httpPost(uri, body);
                if(listener!=null) { listener.Handle(result); }
            }  
        }).start();  
	}
	
	/**
	 * Same threading as httpGetSync, with the byte form of httpPost.
	 */
	public static void httpPostSync(final String uri, final byte[] body, final HttpProcessListener listener)
	{
		new Thread(new Runnable() 
        {  
            @Override  
            public void run()  
            {  
                HttpProcessResult result = httpPost(uri, body);
                if(listener!=null) { listener.Handle(result); }
            }  
        }).start();  
	}
	
	private static HttpResponse execute(HttpUriRequest request) throws ClientProtocolException, IOException
	{
		// The config is rebuilt from the timeout on every call. With the default of 30000 this
		// means 30 seconds to connect and 30 seconds for each wait on socket data.
		RequestConfig requestConfig = RequestConfig.custom()  
			    .setSocketTimeout(TIME_OUT_LENGTH)  
			    .setConnectTimeout(TIME_OUT_LENGTH).build();
		
		// The timeouts are applied through the RequestConfig of this request's context.
		HttpClientContext context = HttpClientContext.create();
		context.setRequestConfig(requestConfig);
        return httpClient.execute(request, context);
	}
	
	/**
	 * A null response throws at getBytes and is only logged, so no reply is sent.
	 */
	public static void sendResponse(HttpExchange httpExchange, String response)
    {
		try
		{
			sendResponse(httpExchange, response.getBytes("UTF-8"));
		}
		catch(Exception e)
		{
			logger.error("sendResponse is error : ", e);
		}
    }
	
	public static void sendResponse(HttpExchange httpExchange, byte[] response)
    {
		try
		{
	        // Always answers 200 with the body's exact length. The headers must be sent before the
	        // body is written. In the JDK server a length of 0 means chunked transfer, so an empty
	        // body is sent chunked and ended by the close.
	        httpExchange.sendResponseHeaders(200, response.length);  
	        OutputStream os = httpExchange.getResponseBody();  
	        os.write(response);  
	        // Closing the body stream completes this exchange's response.
	        os.close();  
		}
		catch(Exception e)
		{
			logger.error("sendResponse is error : ", e);
		}
    }
}
