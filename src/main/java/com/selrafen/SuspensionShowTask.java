/*
 * Each timer tick posts an empty message to the ad view's handler, moving the work onto the
 * handler's thread.
 */
package com.selrafen;

import android.os.Message;

import java.util.TimerTask;

/**
 * 定时向悬浮广告视图的handler发送消息
 */
final class SuspensionShowTask extends TimerTask {
    
    private SuspensionAdView myView;

    SuspensionShowTask(SuspensionAdView adView) {
        myView = adView;
    }

    @Override
    public final void run() {
        myView.handler.sendMessage(Message.obtain(myView.handler));
    }
}
