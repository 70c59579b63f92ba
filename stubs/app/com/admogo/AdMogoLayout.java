/*
 * Stand-in for the AdMogo ad mediation SDK's banner (the SDK itself is not rebuilt here): a plain
 * strip with a word on it; a tap calls the listener's onClickAd().
 */
package com.admogo;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdMogoLayout extends FrameLayout {
    private AdMogoListener listener;

    public AdMogoLayout(Activity activity, String appId) {
        super(activity);
        TextView word = new TextView(activity);
        word.setText("AD");
        word.setTextColor(Color.WHITE);
        word.setBackgroundColor(0xFF2060C0);
        word.setGravity(Gravity.CENTER);
        word.setPadding(0, 12, 0, 12);
        addView(word, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClickAd();
                }
            }
        });
    }

    public void setAdMogoListener(AdMogoListener listener) {
        this.listener = listener;
    }
}
