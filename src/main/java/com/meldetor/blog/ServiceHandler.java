package com.meldetor.blog;

import android.util.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.conn.ssl.X509HostnameVerifier;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.util.EntityUtils;

public class ServiceHandler {
	public final static int GET = 1;
	public final static int POST = 2;
	
	
	public ServiceHandler() {
		
	}
	
	/*
	 * Making service call
	 * url - url to make request
	 * method - http request method
	 * */
	public String makeServiceCall(String url, int method) {
		Log.e("RecentListing", "makeServiceCall - " + url + " - "+ method);
		return this.makeServiceCall(url, method,null);
	}
	
	/*
	 * Making service call
	 * url - url to make request
	 * method - http request method
	 * params - http request params
	 * */
	public String makeServiceCall(String url, int method,
			List<NameValuePair> params) {
		// Each call has its own answer, so a failed call returns null and never another call's body.
		String response = null;
		try {
			// http client
			DefaultHttpClient httpClient = new DefaultHttpClient();
			HttpEntity httpEntity = null;
			HttpResponse httpResponse = null;
			
			// Checking http request method type
			if (method == POST) {
				HttpPost httpPost = new HttpPost(url);
				// adding post params
				if (params != null) {
					httpPost.setEntity(new UrlEncodedFormEntity(params));
				}
				httpResponse = httpClient.execute(httpPost);
			} else if (method == GET) {
				// appending params to url
				if (params != null) {
					String paramString = URLEncodedUtils
							.format(params, "utf-8");
					url += "?" + paramString;
				}
				Log.e("RecentListing", "makeServiceCall inner - " + url );
				try {
					// GET requests go through a separate client whose registry holds only https on
					// port 443, with the browser-compatible hostname verifier.
					SchemeRegistry registry = new SchemeRegistry();

					X509HostnameVerifier hostnameVerifier = SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER;

					SSLSocketFactory factory = SSLSocketFactory.getSocketFactory();

					factory.setHostnameVerifier(hostnameVerifier);
					registry.register(new Scheme("https", factory, 443));
					
					SingleClientConnManager ccm = new SingleClientConnManager(httpClient.getParams(), registry);

					DefaultHttpClient client = new DefaultHttpClient(ccm, httpClient.getParams());
					httpResponse = client.execute(new HttpGet(url));

				} catch (Exception e) {
					Log.e("RecentListing", "makeServiceCall Exception - " + e.toString());
				}
				
			}

			// A GET that failed above has no response, and the call answers null.
			if (httpResponse != null) {
				httpEntity = httpResponse.getEntity();
				response = EntityUtils.toString(httpEntity);
				Log.e("RecentListing", "response - " + response);
			}
			
		} catch (UnsupportedEncodingException e) {
			Log.e("RecentListing", "makeServiceCall UnsupportedEncodingException - " + e.toString());
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			Log.e("RecentListing", "makeServiceCall ClientProtocolException - " + e.toString());
			e.printStackTrace();
		} catch (IOException e) {
			Log.e("RecentListing", "makeServiceCall IOException - " + e.toString());
			e.printStackTrace();
		}
		return response;

	}
}
