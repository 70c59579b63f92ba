/*
 * Fetches one full-screen ad on its own thread: it posts the request parameters, parses the
 * returned head, then fetches and parses the body the head points to. Both results go into
 * AdViewFull's static fields. The outcome reaches the static handler as message 200 when the body
 * list is non-empty and 300 otherwise. run() turns any exception into 300 as well.
 */
package com.selrafen;

import android.content.Context;
import android.os.Handler;

import java.io.InputStream;
import java.util.ArrayList;

/**
 * Loads one full-screen ad into the static AdViewFull fields. Static context, handler and
 * locationTracker must be set beforehand.
 */
public final class AdPreloadThread extends Thread {
    public static Context context = null;
    public static Handler handler = null;
    public static LocationTracker locationTracker = null;

    /**
     * The saved "lastpositionfull" setting must parse as an int, or parseInt throws and the run
     * ends with 300. On success the new head's position is written back under the same key, so
     * each request carries the position of the last accepted full ad.
     */
    private void requestFullAd() {
        AdHead hd = null;
        AdUtils.logEvent("requestHead...");
        double[] dev = locationTracker.getLocationData();
        AdRequestParams param = new AdRequestParams();
        param.deviceModel = DeviceInfo.deviceId;
        param.pageSize = AdConfig.appKey;
        param.userId = DeviceInfo.deviceHash;
        param.flag = 0;
        param.appKey = DeviceInfo.deviceModel;
        param.imei = DeviceInfo.osVersion;
        param.adSource = DeviceInfo.networkCarrier;
        param.netType = DeviceInfo.networkType;
        param.sizeType = (byte) dev[0];
        param.latitude = dev[1];
        param.longitude = dev[2];
        param.lastPosition = Integer.parseInt(AdUtils.getSetting(context, "lastpositionfull"));
        // pageType 2 replaces the default of 1 from AdRequestParams; AdRequestThread keeps 1.
        param.pageType = 2;
        InputStream is = NetUtil.postForm("http://ads.example/AdShowService.asmx/GetAd2", AdUtils.buildRequestParams(param));
        if (is == null) {
            AdUtils.logEvent("Enqueue requestHeadfull...null");
        } else {
            // If parseHead returns null, hd.toString() below throws and run() sends 300.
            hd = AdXmlParser.parseHead(AdUtils.readStream(is));
            AdViewFull.adHead = hd;
            AdUtils.logEvent("Enqueue adHead:" + hd.toString());
            InputStream bodyStream = NetUtil.getStream(hd.getBodyUrl().trim());
            if (bodyStream != null) {
                String adBodyStrfull = AdUtils.readStream(bodyStream);
                AdViewFull.adBodyList = AdXmlParser.parseBody(adBodyStrfull);
            } else {
                AdUtils.logEvent("requestBody...null");
                // An empty list makes the size check below send 300 rather than 200.
                AdViewFull.adBodyList = new ArrayList();
            }
        }
        // adBodyList may still hold the previous ad's body when the head fetch failed. Then hd is
        // null and the null dereference goes to run()'s catch, which sends 300.
        if (AdViewFull.adBodyList.size() > 0) {
            AdUtils.notifyAcceptAd(hd.getAdId());
            AdUtils.putSetting(context, "lastpositionfull", String.valueOf(hd.getPosition()));
            sendMessage(200);
            return;
        }
        sendMessage(300);
    }

    @Override
    public final void run() {
        try {
            requestFullAd();
        } catch (Exception e) {
            sendMessage(300);
        }
    }

    /**
     * The message is posted first and logged after; handler must already be set.
     */
    private static void sendMessage(int what) {
        handler.sendMessage(handler.obtainMessage(what));
        AdUtils.logEvent("sendMessage..." + String.valueOf(what));
    }
}
