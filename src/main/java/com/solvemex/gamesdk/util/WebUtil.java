/*
 * Groups stream reading, assets properties loading, device info and URL building for the SDK's
 * network calls. read and readToByte drain a stream in 1 KB chunks and close it. The two
 * properties methods load files from the app's assets. connectUrl appends map entries as query
 * pairs. getAPISystemTime returns the stored server time offset. getProperties,
 * getPropertiesbyAssets and connectUrl need an instance, and getPropertiesbyAssets keeps loading
 * into that instance's prop field.
 */
package com.solvemex.gamesdk.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public class WebUtil {
	
	/**
	 * Reused by getPropertiesbyAssets. Each load adds to it, so keys from earlier files remain and
	 * same-named keys take the latest value.
	 */
	Properties prop = new Properties();

	/**
	 * 将输入流转换成String
	 */
	public static String read(InputStream is) throws Exception {
		try {
			if (is != null) {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				byte[] buffer = new byte[1024];
				int len = -1;
				// read returns -1 only at end of stream, so this loop blocks until the whole body
				// has arrived.
				while ((len = is.read(buffer)) != -1) {
					baos.write(buffer, 0, len);
				}
				is.close();
				baos.close();
				// ByteArrayOutputStream.toString() decodes with the platform default charset,
				// which is UTF-8 on Android.
				return baos.toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
			is.close();
		}
		return null;
	}
	
	/**
	 * 将输入流转换成byte[]
	 */
	public static byte[] readToByte(InputStream is) throws Exception {
			if (is != null) {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				byte[] buffer = new byte[1024];
				int len = -1;
				while ((len = is.read(buffer)) != -1) {
					baos.write(buffer, 0, len);
				}
				is.close();
				baos.close();
				return baos.toByteArray();
			}
		
		return null;
	}
	

	/**
	 * 获取Properties
	 */
	public Properties getProperties(Context context) throws Exception {
		Properties properties = new Properties();
		try {
			// Unlike getPropertiesbyAssets, this fills a fresh Properties from one fixed asset
			// name. Any failure is printed and then rethrown to the caller.
			InputStream in = context.getAssets().open("p7725sdk_conf.properties");
			properties.load(in);
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
		
		
		return properties;
	}
	/**
	 * 获取Properties
	 */
	public Properties getPropertiesbyAssets(Context context,String propertiesName) throws Exception {
		if (prop == null) {
			prop = new Properties();
		}
		InputStream in = context.getResources().getAssets()
				.open(propertiesName);
		prop.load(in);
		in.close();
		return prop;
	}
	
	/**
	 * 手机唯一的设备号
	 * 
	 * @param context
	 * @return
	 */
	public static String getPhoneId(Context context) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		try {
			return tm == null ? null : tm.getDeviceId();
		} catch (SecurityException e) {
			// From Android 10 an ordinary app may not read the device id.
			return null;
		}
	}
	
	/**
	 * 返回通过Wifi获取的MAC地址。找不到返回null
	 * @param context
	 * @return
	 */
	public static String getMacByWifi(Context context){
		WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		if(wifi==null)
			return null;
		WifiInfo info = wifi.getConnectionInfo();
		return info.getMacAddress();
	}

	/**
	 * 返回手机型号
	 * 
	 * @return
	 */
	public static String getPhoneType() {
		return Build.MODEL;
	}

	/**
	 * 返回系统版本号
	 * 
	 * @return
	 */
	public static String getSystemNum() {
		return Build.VERSION.RELEASE;
	}


	/**
	 * Appends "&key=value" for each entry in HashMap iteration order, with keys and values written
	 * as they are. The url is therefore expected to already hold a "?" and a first parameter. For
	 * example, "base?x=1" with {a=2} gives "base?x=1&a=2". A null map returns url unchanged.
	 */
	public String connectUrl(String url, HashMap<String, Object> map) {
		if (map != null) {
			Set<Map.Entry<String, Object>> set = map.entrySet();
			Iterator<Map.Entry<String, Object>> it = set.iterator();
			StringBuffer sb = new StringBuffer(url);
			while (it.hasNext()) {
				Map.Entry<String, Object> entry = it.next();
				sb.append("&");
				String key = entry.getKey();
				sb.append(key + "=");
				// Any value type is written as text; null as "", as SignUtils signs it.
				String value = entry.getValue() == null ? "" : String.valueOf(entry.getValue());
				sb.append(value);
			}
			url = sb.toString();
		}
		return url;
	}

	/**
	 * 从本地sharepreference获取与服务器的时差
	 *
	 * @param context
	 * @return
	 */
	public static long getAPISystemTime(Context context) {
		SharedPreferences sp = context.getSharedPreferences("cof",
				Context.MODE_PRIVATE);
		// Returns 0 until some writer has stored a value under key "lag" in the "cof" preferences
		// file.
		long lag = sp.getLong("lag", 0);// 获取时差值，默认是0
		Print.out("获取时差：" + lag);

		return lag;
	}

}
