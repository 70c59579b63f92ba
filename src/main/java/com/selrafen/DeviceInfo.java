/*
 * Holds static device facts (model, OS release, device id and its hash, carrier code, network type
 * and location), all filled by init(). AdView.init() sets locationTracker before calling init(),
 * because init() reads location from it.
 */
package com.selrafen;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

public final class DeviceInfo {

	public static String deviceId;
	public static long deviceHash;
	public static LocationTracker locationTracker;
	public static byte networkType;//Perceive is wifi or gprs
	public static byte networkCarrier;//Perceive is cmcc,unicom,telecom
	public static String osVersion;
	public static String deviceModel;
	public static double locationType;//-1 is none ;1 is location fix;2 is cell tower
	public static double latitude;
	public static double longitude;
	
	private static String logTag = "device";

	public static void init(Context context) {

		AdUtils.logTrace(logTag, "Init(Context context)");
		deviceModel = Build.MODEL;
		osVersion = Build.VERSION.RELEASE;
		// tmpId starts empty, so the check always passes. The telephony device id is tried first,
		// and ANDROID_ID is the fallback when that is empty.
		String tmpId = "";
		if (TextUtils.isEmpty(tmpId)) {
			TelephonyManager tm = (TelephonyManager) context.getSystemService( Context.TELEPHONY_SERVICE);
			tmpId = tm.getDeviceId();
			if (TextUtils.isEmpty(tmpId)) {
				tmpId = Settings.System.getString(context.getContentResolver(),Settings.System.ANDROID_ID);
			}
		}

		deviceId = tmpId;

		TelephonyManager tm = (TelephonyManager) context.getSystemService( Context.TELEPHONY_SERVICE);
		// The hash is taken from whichever id was chosen above.
		deviceHash = AdUtils.hashString(deviceId);
		
		//Perceive network carrier
		String carrierString = tm.getNetworkOperatorName();
		// The operator name is matched against three fixed substrings, giving 0, 1 or 2; anything
		// else gives -1.
		if(carrierString.contains("移动") )
		{
			networkCarrier = 0;
		}
		else if( carrierString.contains("联通") )
		{
			networkCarrier = 1;
		}
		else if( carrierString.contains("电信") )
		{
			networkCarrier = 2;
		}
		else
		{
			
			networkCarrier = -1;
		}
		//Perceive network type
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE); 
		// Wifi gives 1 and mobile gives 2. Any other type, or no active network, gives -1.
		if( connectivityManager.getActiveNetworkInfo() != null )
		{
			String nettype = connectivityManager.getActiveNetworkInfo().getTypeName();
			if ( nettype.equalsIgnoreCase("wifi") )
			{
				networkType = 1;
				
			}
			else if( nettype.equalsIgnoreCase("mobile"))
			{
				networkType = 2;
			}
			else
			{
				networkType = -1;
			}
		}
		else
		{
			networkType = -1;
		}
		//Perceive location style and get location 
	    double[] locationData = locationTracker.getLocationData();
	    locationType = locationData[0];
	    latitude = locationData[1];
	    longitude = locationData[2];
		
		
	}

}
