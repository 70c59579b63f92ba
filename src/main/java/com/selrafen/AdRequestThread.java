/*
 * Requests one ad for the shared AdQueue on its own thread, but only while the queue holds fewer
 * than 3 entries. The head comes from a POST, and its body is read from AdFileCache when a cached
 * file matches the head's file name, or is otherwise downloaded and cached. A parsed body is
 * enqueued as AdData with its head. The outcome reaches the static handler as 200, as 300 on
 * failure or any exception, or as 400 when the server asks for a wait.
 */
package com.selrafen;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.InputStream;
import java.util.List;

/**
 * Static fields context, handler and locationTracker must all be set before start(); run() uses them
 * without null checks.
 */
public final class AdRequestThread extends Thread {
    public static boolean running = false;
    public static Context context = null;
    public static Handler handler = null;
    public static LocationTracker locationTracker = null;
    private static String logTag = "requestfreshad";

    @Override
    public final void run() {
        AdUtils.logTrace(logTag, "run() aqueue.length" + AdQueue.getLength());
        try {
            // With 3 or more ads already queued, no request is made and 200 is sent at once.
            if (AdQueue.getLength() < 3) {
                AdUtils.logTrace(logTag, "run() -- aqueue.getLength() < aqueue.LENGTH");
                AdUtils.logTrace(logTag, "requestAdFromServer() -- ");
                AdHead requestHead = null;
                // adBodyStr stays empty on every failure path (no head, a negative id, no body),
                // and the check below then sends 300. That is why requestHead is only dereferenced
                // there once the body is non-empty.
                String adBodyStr = "";
                AdUtils.logTrace(logTag, "requestAdFromServer() -- requestHead...");
                AdUtils.logTrace(logTag, "getParamters()");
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
                // The "lastposition" setting must parse as an int, or the catch sends 300; it is
                // rewritten below with each accepted head's position.
                param.lastPosition = Integer.parseInt(AdUtils.getSetting(context, "lastposition"));
                InputStream is = NetUtil.postForm("http://ads.example/AdShowService.asmx/GetAd2", AdUtils.buildRequestParams(param));
                if (is == null) {
                    AdUtils.logInfo(logTag, "requestAdFromServer() -- Enqueue requestHead...null");
                } else {
                    AdUtils.logInfo(logTag, "requestAdFromServer() -- Enqueue requestHead success !!");
                    AdHead adHead = AdXmlParser.parseHead(AdUtils.readStream(is));
                    // A negative ad id is a server status: it is acknowledged and the head is
                    // dropped. Only -2 sends message 400 with the seconds to wait, which the head
                    // carries in its showtime, and stops the run.
                    if (adHead != null && adHead.getAdId() < 0) {
                        AdUtils.logWarn(logTag, "requestAdFromServer() -- adHead.getAdId():" + adHead.getAdId());
                        AdUtils.notifyAcceptAd(adHead.getAdId());
                        if (adHead.getAdId() == -2) {
                            Message msg = new Message();
                            msg.what = 400;
                            msg.obj = adHead.getShowTime();
                            sendMessage(msg);
                            return;
                        }
                        adHead = null;
                    }
                    requestHead = adHead;
                    if (requestHead != null) {
                        // The file name comes from the body URL via AdUtils.getResourceName and
                        // serves as the cache key. The head's text is cleared to an empty string.
                        requestHead.setFileName(AdUtils.getResourceName(requestHead.getBodyUrl()));
                        requestHead.setText("");
                        File cachedFile = AdFileCache.findFile(requestHead.getFileName());
                        if (cachedFile != null) {
                            adBodyStr = AdUtils.readFile(context, cachedFile.getName());
                            // On a cache hit the file's modification time is reset to now, so it
                            // reflects the last read rather than the download.
                            cachedFile.setLastModified(System.currentTimeMillis());
                            AdUtils.logTrace(logTag, "requestAdFromServer() --  ad from log file..." + requestHead.getAdId());
                        } else {
                            InputStream bodyStream = NetUtil.getStream(requestHead.getBodyUrl().trim());
                            if (bodyStream != null) {
                                adBodyStr = AdUtils.readStream(bodyStream);
                                String saveFileName = requestHead.getFileName() + ".ad";
                                // The name is registered with AdFileCache before the body is
                                // written to app storage under that same name.
                                AdFileCache.addFile(saveFileName);
                                AdUtils.writeFile(context, saveFileName, adBodyStr);
                                AdUtils.logTrace(logTag, "requestAdFromServer() --  ad from server..." + requestHead.getAdId());
                            } else {
                                AdUtils.logTrace(logTag, "requestAdFromServer() --  requestBody...null");
                            }
                        }
                    }
                }
                if (!adBodyStr.trim().equals("")) {
                    AdUtils.logTrace(logTag, "requestAdFromServer() --  adBodyStr is not null !");
                    AdUtils.putSetting(context, "lastposition", String.valueOf(requestHead.getPosition()));
                    // A head of type "def" (in any case) is not queued when the queue already
                    // holds an ad; it only gets 200 and an acknowledgement. With an empty queue it
                    // takes the branch that parses and enqueues it.
                    if (requestHead.getType().equalsIgnoreCase("def") && AdQueue.getLength() > 0) {
                        sendMessage(handler.obtainMessage(200));
                        AdUtils.notifyAcceptAd(requestHead.getAdId());
                    } else {
                        List bodies = AdXmlParser.parseBody(adBodyStr);
                        // A null list means the body failed to parse. The head's position has
                        // already been saved above even so.
                        if (bodies != null) {
                            AdQueue.enqueue(new AdData(requestHead, bodies));
                            AdUtils.logTrace(logTag, "requestAdFromServer() --  Enqueue..." + String.valueOf(requestHead.getAdId()) + ".." + String.valueOf(AdQueue.getLength()));
                            sendMessage(handler.obtainMessage(200));
                            AdUtils.notifyAcceptAd(requestHead.getAdId());
                        } else {
                            AdUtils.logInfo(logTag, "requestAdFromServer() --  the request is failed!!");
                            sendMessage(handler.obtainMessage(300));
                        }
                    }
                } else {
                    AdUtils.logInfo(logTag, "requestAdFromServer() --  the adBodyStr is null ! the request is failed");
                    sendMessage(handler.obtainMessage(300));
                }
            } else {
                AdUtils.logTrace(logTag, "run() -- this will send success message");
                sendMessage(handler.obtainMessage(200));
            }
        } catch (Exception e) {
            sendMessage(handler.obtainMessage(300));
        }
    }

    /**
     * Logs, then posts a prepared Message. The 400 message is built with new Message(), while the
     * others come from handler.obtainMessage.
     */
    private static void sendMessage(Message msg) {
        AdUtils.logTrace(logTag, "sendMessage(int what) -- the what is:" + msg.what);
        handler.sendMessage(msg);
    }
}
