/*
 * Static helpers for an ad client: forwarding events to one shared listener, building drawables
 * and bitmaps, hashing strings, storing settings in the private "ad" preferences, reading and
 * writing private files, and building request parameters and URLs. Request keys come from
 * buildKey, which packs the given ids, a device hash, the current time and a random word,
 * scrambles them with a bit rotation and XOR, and prints the result as hex. buildRequestUrl
 * rewrites an existing query string with current values from AdConfig and DeviceInfo.
 */
package com.selrafen;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.GradientDrawable;
import android.widget.RelativeLayout;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.apache.commons.codec.binary.Base64;

public final class AdUtils
{
	private static String logTag = "util";
	/**
	 * One listener shared by the whole process; the notify methods skip the call while it is null.
	 */
	public static AdListenerEx listener = null;
	
	public static void logEvent(String event){
	}
	public static void logTrace(String tag,String msg){
	}
	public static void logDebug(String tag,String msg){
	}
	
	public static void logInfo(String tag,String msg){
	}
	
	public static void logWarn(String tag,String msg){
	}
	
	public static void notifyAcceptAd(int isShow)
	{
		if (AdUtils.listener != null)
			AdUtils.listener.OnAcceptAd(isShow);
	}
	public static void notifyConnectFailed(String msg)
	{
		if (AdUtils.listener != null)
			AdUtils.listener.OnConnectFailed(msg);
	}
	
	public static GradientDrawable createGradientDrawable(int[] gradient)
	{
		// 创建GradientDrawable
		GradientDrawable gradientd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, gradient);
		// 设置透明度
		gradientd.setAlpha(AdConfig.alpha);
		return gradientd;
	}
	
	public static RelativeLayout.LayoutParams createLayoutParams(int width,int height)
	{
		return new RelativeLayout.LayoutParams(width, height);
	}
	
	public static Bitmap decodeBitmap(String bitmapBuffer)
	{
		// The string holds a Base64-encoded image file; the decoded bytes go straight to
		// BitmapFactory, which returns null when they are not a decodable image.
		byte[] base64Buffer = Base64.decodeBase64(bitmapBuffer.getBytes());
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// RGB_565 stores two bytes per pixel and has no alpha channel, so transparent areas of the
		// source come out opaque.
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		Bitmap bm = BitmapFactory.decodeByteArray(base64Buffer, 0,
				base64Buffer.length, opt);
		return bm;
	}

	/**
	 * Hashes at most 50 characters; charkey also holds their padding and the extra block read past
	 * them. A key over 55 characters throws ArrayIndexOutOfBoundsException. A null key yields 0.
	 */
	public  static long hashString(String key)
	{
		char[] charkey=new char[56];
		char[] tmpkey = null;
		long hashkey = 0;
		int len = 0;
		int modkey = 0, cycles;
		if (key != null)
		{
			tmpkey = key.toCharArray();
			for (int i = 0; i < key.length(); i++)
				charkey[i] = tmpkey[i];
			len = tmpkey.length;
			// Pads to a whole number of 8-char blocks with '0'; e.g. key "ab" (len 2) gets 6 pad
			// chars, giving ab000000.
			modkey = ( 8 - len % 8) % 8;
			for (int i = 0; i < modkey; i++)
				charkey[len + i] = '0';
			char[] tmpdest = new char[8];
			// Each block is read back to front, so "ab000000" becomes "000000ba", which hexToLong
			// turns into 0x3030303030306261.
			int i = 7;
			int j = 0;
			for (; i >= 0; i--, j++)
				tmpdest[j] = charkey[i];
			hashkey = hexToLong(new String(tmpdest));
			// There are len / 8 + 1 blocks in all; when len is a multiple of 8 the last block is
			// unset NUL chars (code 0), which hexToLong maps to 0, leaving the XOR unchanged.
			cycles = len / 8 + 1;
			for (i = 1; i < cycles; i++)
			{
				int index = i * 8 + 7;
				int k = 0;
				for (; k < 8; k++, index--) tmpdest[k] = charkey[index];
				hashkey ^= hexToLong(new String(tmpdest));
			}
		}

		return hashkey;
	}
	
	/**
	 * Concatenates each char's code in hex without padding, so '0' gives "30" but a NUL char gives
	 * "0". Long.parseLong then reads the whole string and throws NumberFormatException if it
	 * exceeds 16 digits or Long.MAX_VALUE, as non-ASCII chars can cause.
	 */
	private static long hexToLong(String s)
	{
		char[] chars = s.toCharArray();
	    StringBuilder builder=new StringBuilder();
	    for(int i=0;i<chars.length;i++)
	    {
	    	String hexString=Integer.toHexString(chars[i]);
	        builder.append(hexString);
	    }
	    return Long.parseLong(builder.toString(), 16);
	}
	
	 public static String getSetting(Context context,String key)
	{
		SharedPreferences sharedPrefs = context.getSharedPreferences("ad",
				Context.MODE_PRIVATE);
		// The two position keys default to "-1" when unset and every other key defaults to ""; key
		// must be non-null.
		if (key.equalsIgnoreCase("lastposition") || key.equalsIgnoreCase("lastpositionfull"))
		{
			return sharedPrefs.getString(key, "-1");
		}
		else
			return sharedPrefs.getString(key, "");
	}
	
	public static void putSetting(Context context,String key,String value)
	{
		logTrace(logTag, "setSettingsparams(Context context,String key,String value) -- the key is:"+key);
		logTrace(logTag, "setSettingsparams(Context context,String key,String value) -- the value is:"+value);
		SharedPreferences sp = context.getSharedPreferences("ad", Context.MODE_PRIVATE);
		SharedPreferences.Editor	editor=sp.edit();
		editor.putString(key, value);
		// commit writes synchronously and returns only after the value is stored.
		editor.commit();
	}
	
	public static String readStream(InputStream inputStream)
	{

		if ( inputStream == null) {
			return "";
		}

		BufferedReader buffReader = new BufferedReader(new InputStreamReader(
				inputStream, Charset.forName("utf-8")), 8192);
		String line = null;
		StringBuilder strBuilder = new StringBuilder();

		try {
			while ((line = buffReader.readLine()) != null) {
				// Lines are trimmed and joined with no separator, so "<a>" followed by a line "
				// <b/>" comes back as "<a><b/>"; a read error keeps whatever was read so far.
				strBuilder.append(line.trim());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {

			// The caller's stream is closed here even on error, so it cannot be reused after this
			// call.
			if (inputStream != null) {

				try {
					inputStream.close();
				} catch (Exception ee) {
					ee.printStackTrace();
				}
			}
		}

		return strBuilder.toString();
	}
	
	public static String readFile(Context context, String fileName)
	{
		FileInputStream filis = null;
		byte[] buffer = null;
		String res = "";
		try
		{
			filis = context.openFileInput(fileName);
			// The buffer is sized from available() and filled by one read call, and the bytes are
			// decoded with the platform default charset; any failure leaves res as "".
			buffer = new byte[filis.available()];
			filis.read(buffer);
			res = new String(buffer);
		} catch (FileNotFoundException e)
		{
			e.printStackTrace();
		} catch (IOException e)
		{
			e.printStackTrace();
		} catch (Exception e)
		{
			e.printStackTrace();
		} finally
		{
			if (filis != null)
			{
				try
				{
					filis.close();
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
		
		return res;
	}
	public static void writeFile(Context context,String fileName,String msg){
	
		FileOutputStream fos = null;
		OutputStreamWriter os = null;

		try
		{	//采用覆盖的方式写文件
			// The writer encodes with the platform default charset; failures are only printed, so
			// callers cannot tell whether the write happened.
			fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);
			os = new OutputStreamWriter(fos);
			os.write(msg);
			os.flush();

		} catch (FileNotFoundException e)
		{
			e.printStackTrace();
		} catch (IOException e)
		{
			e.printStackTrace();
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			try
			{
				if (fos != null)
					fos.close();
				if(os != null)
					os.close();
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}
	
    public static Map buildRequestParams(AdRequestParams params)
    {
		Map<String, String> m = new HashMap<String, String>();

		// buildKey mixes in the current time and a random word, so this value changes on every
		// call even for identical params.
		m.put("key", AdUtils.buildKey(params.lastPosition, params.pageSize, params.userId));
		m.put("cid", params.deviceModel);
		// Byte fields are written as signed decimal; e.g. a byte of -1 becomes "-1".
		m.put("os", Byte.toString(params.flag));
		m.put("model", params.appKey);
		m.put("sdk", params.imei);
		m.put("opid", Byte.toString(params.adSource));
		m.put("cver", params.sdkVersion);
		m.put("contype", Byte.toString(params.netType));
		m.put("loc", Byte.toString(params.sizeType));
		m.put("lat", Double.toString(params.latitude));
		m.put("lng", Double.toString(params.longitude));
		m.put("adtype", Byte.toString(params.pageType));

		return m;
	}
    public static String getResourceName(String url)
	{
		// Takes the text after the last slash, lowercases it, then drops ".xml", so
		// "a/b/Banner.XML" yields "banner"; with no slash the whole string is used.
		return url.substring(url.lastIndexOf("/") + 1).toLowerCase().replace(
				".xml", "");
	}
	/**
	 * Prepends padding_char until the text is 8 units long, and keeps the rightmost 8 if it is
	 * longer; e.g. ("1f", 8, "0") gives "0000001f".
	 */
	private static String padLeft(String for_this, final int padding_length,
			String padding_char)
	{
		StringBuffer pad = new StringBuffer(8);

		// Runs 8 - length times, so nothing is prepended once the text has 8 or more chars.
		for (int i = 8 - for_this.length(); --i >= 0;)
		{
			pad.append(padding_char);
		}
		pad.append(for_this);
		int rightLen = pad.length() - 8;
		return rightLen > 0 ? pad.substring(rightLen) : pad.toString();
	}
	
	private static String buildKey(int adType, int aid, long deviceHash)
	{
		// Seconds since the epoch, truncated to int.
		int now = (int) (System.currentTimeMillis() / 1000);

		Random rn = new Random();
		int rnRot = rn.nextInt();

		int[] keys = new int[7];

		keys[0] = adType;
		keys[1] = aid;
		keys[2] = (int) deviceHash;
		keys[3] = (int) (deviceHash >> 32);
		keys[4] = now;
		keys[5] = rnRot;

		// A copy of word 0 taken before it changes, so the shift loop below carries word 0's top
		// bit into word 5 and the six words rotate left as one 192-bit value.
		keys[6] = keys[0];

		// shift each word left by one bit, carrying in the top bit of the next word
		for (int i = 0; i < keys.length - 1; i++)
		{
			long lastHighBit = keys[i+1];
			// Sign-extends the int, then keeps bit 31 alone; e.g. 0x80000000 gives 1 and
			// 0x7FFFFFFF gives 0.
			lastHighBit = ( lastHighBit >> 31 ) & 0x01 ;
			long dValue = ((keys[i] << 1 ) |  lastHighBit) ;
			keys[i] =(int) dValue;
		}

		// Words 0 to 4 are XORed with word 5 and then with SEED; word 5 itself stays as rotated,
		// so both masks can be undone from the printed words.
		int tempLen = keys.length - 2;
		for (int i = 0; i < tempLen; i++)
		{
			keys[i] = keys[i] ^ keys[5];
		}

		final int SEED = 0x6AC327D3;
		for (int i = 0; i < tempLen; i++)
		{
			keys[i] = keys[i] ^ SEED;
		}

		StringBuilder result = new StringBuilder();
		// Only words 0 to 5 are printed, each as 8 hex digits, giving a 48-character key; word 6
		// is dropped.
		for (int i = 0; i < keys.length - 1; i++)
		{
			String resultPart =Integer.toHexString(keys[i]);
			result.append(padLeft(resultPart, 8,"0"));	
		}

		return result.toString();
	}
    public static int checkPermission(Context context,String permission)
    {        
        PackageManager pm = context.getApplicationContext().getPackageManager();
        String pkgName = context.getApplicationContext().getPackageName();
        // Returns PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED for this app's own
        // package.
        return pm.checkPermission(permission, pkgName);
    }
    
    public static String extractFlagValue(String reqURL){
    	if(reqURL == null || "".equals(reqURL)){
    		return null;
    	}
    	// The URL must contain '?' and the flag pair must contain '=', or indexing throws
    	// ArrayIndexOutOfBoundsException. Any parameter whose name starts with "flag" matches;
    	// e.g. "x?a=1&flag=7" gives "7".
    	String[] parts = reqURL.split("\\?");
		String[] params = parts[1].split("&");
		for(String pair:params){
			if(pair.startsWith("flag")){
				return pair.split("=")[1];
			}
		}
		return null;
    }
    
    public static String buildRequestUrl(String originalURL,int adType,int actionFlag){

		if (originalURL == null || "".equals(originalURL))
			return "";
		// Keeps the base, then walks the query in its own order: flag pairs are copied verbatim,
		// known names get fresh values, and anything else is dropped. Names are matched by prefix
		// after trimming and lowercasing (flag case-sensitively); e.g. "base?flag=2&os=5&foo=1"
		// with actionFlag 3 gives "base?flag=2&os=0".
		StringBuilder sBuilder = new StringBuilder();

		// originalURL must contain '?' followed by text, or parts[1] throws
		// ArrayIndexOutOfBoundsException.
		String[] parts = originalURL.split("\\?");
		sBuilder.append( parts[0] + "?");
		String[] params = parts[1].split("&");
		
		for(String pair:params){
			if(pair.trim().startsWith("flag")){
				sBuilder.append(pair + "&");
			}
			else if(pair.trim().toLowerCase().startsWith("os")){
				sBuilder.append("os=0&");
			}
			else if(pair.trim().toLowerCase().startsWith("cver")){
				sBuilder.append("cver="+AdConfig.version+"&");
			}
			else if(pair.trim().toLowerCase().startsWith("actionflag")){
				sBuilder.append("actionflag="+actionFlag+"&");
			}
			else if(pair.trim().toLowerCase().startsWith("cid")){
				sBuilder.append("cid="+DeviceInfo.deviceId+"&");
			}
			else if(pair.trim().toLowerCase().startsWith("sdk")){
				sBuilder.append("sdk="+DeviceInfo.osVersion+"&");
			}
			else if(pair.trim().toLowerCase().startsWith("model")){
				sBuilder.append("model="+DeviceInfo.deviceModel+"&");
			}
			else if(pair.trim().toLowerCase().startsWith("contype")){
				sBuilder.append("contype="+(int) DeviceInfo.networkType+"&");
			}
			else if(pair.trim().toLowerCase().startsWith("loc")){
				sBuilder.append("loc="+DeviceInfo.locationType+"&");
			}
			else if(pair.trim().toLowerCase().startsWith("lat")){
				sBuilder.append("lat="+DeviceInfo.latitude+"&");
			}
			else if(pair.trim().toLowerCase().startsWith("lng")){
				sBuilder.append("lng="+DeviceInfo.longitude+"&");
			}
			else if(pair.trim().toLowerCase().startsWith("key")){
				// A fresh key is built for each call, since buildKey mixes in the time and a
				// random word.
				sBuilder.append("key="+buildKey(adType, AdConfig.appKey, DeviceInfo.deviceHash)+"&");
			}
		}

		// Removes the final '&' left by the last appended pair; when no pair was kept it removes
		// the '?' instead.
		if (sBuilder.length() > 0)

			return sBuilder.delete(sBuilder.length() - 1, sBuilder.length()).toString();

		return "";
	}
}
