/*
 * Collects device details for the SDK: a phone id, the network operator code and the first
 * non-loopback IP address. The phone id comes from the telephony device id and falls back to the
 * Wi-Fi MAC address. When a value cannot be found, it is reported as null, or as "-1" for the
 * operator.
 */
package com.solvemex.gamesdk.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class PhoneIdUtils {
	
	/**
	 * 取得设备号。找不到返回null。
	 * 先取DeviceId，如果取不到，再取Wifi的MAC地址
	 * @param context
	 * @return
	 */
	public static String getPhoneId(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		if(tm==null)
			return null;
		String phoneId=null;
		try {
			phoneId=tm.getDeviceId();
		} catch (SecurityException e) {
			// From Android 10 an ordinary app may not read the device id.
		}
		// Reached both when the device id was null and when reading it threw. In either case the
		// MAC address is tried, and if that is also unavailable the result is null.
		if(phoneId==null)
			phoneId=getMacByWifi(context);
		Print.out("phoneId: "+phoneId);
		return phoneId;
	}

	/**
	 * 取得MAC地址，通过Wifi系统获取。找不到返回null。
	 * @param context
	 * @return
	 */
	static String getMacByWifi(Context context)
	{
		String mac=null;
		WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		if(wifi==null)
			return null;
		WifiInfo info = wifi.getConnectionInfo();
		if(info!=null)
			mac=info.getMacAddress();
		// Newer platforms hide the real address behind this fixed placeholder.
		if("02:00:00:00:00:00".equals(mac))
			mac=null;
		return mac;
	}

	/**
	 * 返回当前网络运营商。移动：46000 46002 联通：46001 电信：46003 没有运营商：-1
	 * @return
	 */
	public static String getSIMOperator(Context context){
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// Returns the MCC+MNC code of the registered network. An empty string, as with no service,
		// is replaced by "-1".
		String op=tm.getNetworkOperator();
         if(op==null||"".equals(op))
        	 op = "-1";
         	return op;
	}

	//获取本机IP
	public String getLocalIpAddress()
	  {
	    try
	    {
	      Enumeration en = NetworkInterface.getNetworkInterfaces();
	      while (en.hasMoreElements())
	      {
	        NetworkInterface intf = (NetworkInterface)en.nextElement();
	        Enumeration enumIpAddr = intf.getInetAddresses();
	        while (enumIpAddr.hasMoreElements()){
	          InetAddress inetAddress = (InetAddress)enumIpAddr.nextElement();
	          if (!inetAddress.isLoopbackAddress()){
	            return inetAddress.getHostAddress();
	          }
	        }
	      }
	    }
	    catch (SocketException ex)
	    {
	      Log.e("WifiPreference IpAddress", ex.toString());
	    }
	    return null;
	  }

   
	
	
		
}
