/*
 * Static HTTP helpers: getStream does a GET through HttpURLConnection, and the three post methods
 * each POST through a fresh DefaultHttpClient. All of them use a 30 s connect and 60 s read
 * timeout and return a stream only for status 200, null otherwise. Any other status or any
 * exception is reported through AdUtils.notifyConnectFailed. The post methods buffer the whole
 * body into a ByteArrayInputStream before shutting the client down, while getStream returns the
 * connection's own input stream.
 */
package com.selrafen;

import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

public final class NetUtil {
    private static String logTag = "net";

    public static InputStream getStream(String url) {
        InputStream is = null;
        AdUtils.logEvent("requestBody..." + url);
        try {
            int endIndex = url.lastIndexOf("/");
            URL urlObj = new URL(url.substring(0, endIndex) + "/" + URLEncoder.encode(url.substring(endIndex + 1)));
            URLConnection urlConn = urlObj.openConnection();
            urlConn.setConnectTimeout(30000);
            urlConn.setReadTimeout(60000);
            // The cast needs an http or https URL; any other scheme throws ClassCastException,
            // which is caught below.
            HttpURLConnection urlHttp = (HttpURLConnection) urlConn;
            final int code = urlHttp.getResponseCode();
            // Only 200 counts as success. The returned stream stays tied to the open connection,
            // which is not disconnected here.
            if (code == 200) {
                is = urlHttp.getInputStream();
            } else {
                // The status code is reported as its decimal string.
                AdUtils.notifyConnectFailed(code + "");
            }
        } catch (Exception e) {
            e.printStackTrace();
            AdUtils.notifyConnectFailed(String.valueOf(e.getMessage()));
        }
        return is;
    }

    /**
     * Sends vars as a raw UTF-8 body labelled as form data, so the caller must pass an already
     * encoded string such as "a=1&b=2". With null vars the POST has no body and no Content-Type
     * header.
     */
    public static InputStream postRaw(String url, String vars) {
        InputStream is = null;
        AdUtils.logTrace(logTag, "PostData(String url,String vars) ");
        AdUtils.logTrace(logTag, "PostData(String url,String vars) -- the url is:" + url);
        BasicHttpParams params = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(params, 30000);
        HttpConnectionParams.setSoTimeout(params, 60000);
        try {
            HttpClient hc = new DefaultHttpClient(params);
            HttpPost hp = new HttpPost(url);
            if (vars != null) {
                hp.setEntity(new StringEntity(vars, "UTF-8"));
                hp.setHeader("Content-Type", "application/x-www-form-urlencoded");
            }
            HttpResponse res = hc.execute(hp);
            final int statusCode = res.getStatusLine().getStatusCode();
            AdUtils.logTrace(logTag, "PostData(String url,String vars) " + " StatusCode :" + statusCode);
            if (res.getStatusLine().getStatusCode() == 200) {
                // The body is read in full before the connection manager is shut down.
                is = new ByteArrayInputStream(EntityUtils.toByteArray(res.getEntity()));
                hc.getConnectionManager().shutdown();
                AdUtils.logTrace(logTag, "PostData(String url,String vars) " + " -- request success !!!!");
            } else {
                hc.getConnectionManager().shutdown();
                AdUtils.notifyConnectFailed(String.valueOf(res.getStatusLine().getStatusCode()));
            }
        } catch (Exception e) {
            AdUtils.logDebug(logTag, "PostData(String url,String vars) " + "-- request is error !!!!!");
            e.printStackTrace();
            AdUtils.notifyConnectFailed(String.valueOf(e.getMessage()));
        }
        return is;
    }

    /**
     * Each map value is cast to String, so a non-String value throws ClassCastException and the
     * catch makes the method return null. Every key and value is logged with Log.i under "adsdk",
     * together with the request time. The pairs are form-encoded in UTF-8 by UrlEncodedFormEntity;
     * with null vars the POST has no body.
     */
    public static InputStream postForm(String url, Map vars) {
        AdUtils.logTrace(logTag, "PostData(String url,Map vars) ");
        AdUtils.logTrace(logTag, "PostData(String url,Map vars)  -- the url is:" + url);
        BasicHttpParams params = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(params, 30000);
        HttpConnectionParams.setSoTimeout(params, 60000);
        InputStream resStream = null;
        try {
            HttpClient hc = new DefaultHttpClient(params);
            HttpPost hp = new HttpPost(url);
            List<BasicNameValuePair> pairs = new ArrayList<>();
            if (vars != null) {
                Set<String> set = vars.keySet();
                for (String key : set) {
                    pairs.add(new BasicNameValuePair(key, (String) vars.get(key)));
                    Log.i("adsdk", key + " | " + ((String) vars.get(key)));
                }
                long t = System.currentTimeMillis();
                Date dt = new Date(t);
                // "hh" is the 12-hour clock with no AM/PM marker, so 1 pm and 1 am log as the same
                // "01".
                Log.i("adsdk", "rq:" + new SimpleDateFormat("yyyy-MM-dd hh:mm:ss").format(dt));
                hp.setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));
            }
            HttpResponse res = hc.execute(hp);
            if (res.getStatusLine().getStatusCode() == 200) {
                AdUtils.logInfo(logTag, "PostData(String url,Map vars) " + " -- request success !!!!");
                resStream = new ByteArrayInputStream(EntityUtils.toByteArray(res.getEntity()));
                hc.getConnectionManager().shutdown();
            } else {
                hc.getConnectionManager().shutdown();
                AdUtils.notifyConnectFailed(String.valueOf(res.getStatusLine().getStatusCode()));
            }
        } catch (Exception e) {
            AdUtils.logDebug(logTag, "request error !!!!!");
            e.printStackTrace();
            AdUtils.notifyConnectFailed(String.valueOf(e.getMessage()));
        }
        return resStream;
    }

    /**
     * Posts vars the same way as postRaw, then reports the outcome to the listener: on status 200
     * it calls deleteInstallsoft with the map's "pkgName", "adid" and "downloaduri" values, and on
     * an exception it calls reset(). map is only read when listener is non-null, and must then
     * hold String values under those keys, or the cast throws into the catch.
     */
    public static InputStream postWithListener(String url, String vars, Map map, PostDataListener listener) {
        AdUtils.logTrace(logTag, "PostData(String url,Map vars,PostDataListener listener) ");
        AdUtils.logTrace(logTag, "PostData(String url,Map vars,PostDataListener listener)  -- the url is:" + url);
        InputStream is = null;
        BasicHttpParams params = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(params, 30000);
        HttpConnectionParams.setSoTimeout(params, 60000);
        try {
            HttpClient hc = new DefaultHttpClient(params);
            HttpPost hp = new HttpPost(url);
            if (vars != null) {
                hp.setEntity(new StringEntity(vars, "UTF-8"));
                hp.setHeader("Content-Type", "application/x-www-form-urlencoded");
            }
            HttpResponse res = hc.execute(hp);
            if (res.getStatusLine().getStatusCode() == 200) {
                AdUtils.logTrace(logTag, "PostData(String url,Map vars,PostDataListener listener) " + " -- request success !!!!");
                is = new ByteArrayInputStream(EntityUtils.toByteArray(res.getEntity()));
                hc.getConnectionManager().shutdown();
                if (listener != null) {
                    // This runs inside the try, so an exception thrown by the listener or by
                    // map.get also reaches reset() after deleteInstallsoft() has already been called.
                    listener.deleteInstallsoft((String) map.get("pkgName"), (String) map.get("adid"), (String) map.get("downloaduri"));
                }
            } else {
                // A non-200 status does not call reset(); only a thrown exception does.
                hc.getConnectionManager().shutdown();
                AdUtils.notifyConnectFailed(String.valueOf(res.getStatusLine().getStatusCode()));
                if (listener != null) {
                    is = null;
                }
            }
        } catch (Exception e) {
            AdUtils.logDebug(logTag, "request error !!!!!");
            e.printStackTrace();
            AdUtils.notifyConnectFailed(String.valueOf(e.getMessage()));
            if (listener != null) {
                listener.reset();
            }
        }
        return is;
    }
}
