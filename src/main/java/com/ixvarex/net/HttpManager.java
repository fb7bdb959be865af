/*
 * Fetches a URL with HttpURLConnection and returns the whole response body decoded as UTF-8. When
 * the URL is malformed or an I/O error occurs, it returns an empty string.
 */
package com.ixvarex.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class HttpManager {
	/**
	 * Timeouts in milliseconds: 5 seconds to connect, 20 seconds between reads.
	 */
	private static final int SET_CONNECTION_TIMEOUT = 5000;
	private static final int SET_SOCKET_TIMEOUT = 20000;
	private static final String HTTPMETHOD_GET = "GET";
	private static final String HTTPMETHOD_POST = "POST";
	
	public static String openUrl(String url,Parameters params,String httpMethod,String file){
			String ret="";
			try {
				URL u=new URL(url);
				HttpURLConnection hc=(HttpURLConnection)u.openConnection();
				hc.setConnectTimeout(SET_CONNECTION_TIMEOUT);
				hc.setReadTimeout(SET_SOCKET_TIMEOUT);
				hc.connect();
				InputStream is=hc.getInputStream();
				ByteArrayOutputStream bo=new ByteArrayOutputStream();
				// Reads 512-byte chunks into memory until end of stream and decodes once at the
				// end, so a multi-byte character split across chunks still decodes correctly.
				byte[] b=new byte[512];
				int len=-1;
				while((len=is.read(b))!=-1){
					bo.write(b, 0, len);
				}
				ret=new String(bo.toByteArray(),"UTF-8");
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return ret;
	}
}
