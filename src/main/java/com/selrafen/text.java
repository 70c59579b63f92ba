/*
 * Builds a tappable ad layout with an optional bold, scrolling title and an optional smaller
 * message below it, and reports taps to an AdListener. The constructor creates the title first and
 * the message second; that order matters because the message is placed below the title's id. Each
 * part is added only when its string is non-empty after trimming, and when only one part is
 * present it is centred vertically. Touch feedback shows a gradient background on press and clears
 * it on release or cancel.
 */
package com.selrafen;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.text.method.SingleLineTransformationMethod;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class text extends RelativeLayout implements View.OnClickListener {
    private TextView  titleText;

    private TextView  messageText;

    private Context   context;

    private int       idCounter;

    private int       titleId;

    private int       messageId;

    private AdListener clickListener;

    public text(Context context, String title, String message, int textLength, int bg_w, int bg_h, int type) {
        super(context);
        this.context = context;

        // The layout itself is the click target, so onClick receives this layout.
        this.setOnClickListener(this);

        this.setPadding(0, 0, 0, 0);
        // Child ids start above 8192: the title gets 8193, and the message gets 8194, or 8193 when
        // no title was made.
        idCounter = 8 * 1024;

        setTitle(title, message);
        setMessage(title, message);
    }

    public void setOnClickAdListener(AdListener listener) {
        this.clickListener = listener;
    }

    // 广告布局被按下时背景的改变
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            int[] tmpColors = {
                    Color.rgb(155, 225, 35), Color.rgb(75, 120, 15)
            };
            setBackgroundDrawable(AdUtils.createGradientDrawable(tmpColors));
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            setBackgroundColor(Color.TRANSPARENT);
        }
        // Calling super keeps the normal press and click handling, so onClick still fires after
        // the background change.
        return super.onTouchEvent(event);
    }

    /**
     * 显示广告标题
     * 
     * @param title
     * @param message
     */
    public void setTitle(String title, String message) {
        if (!title.trim().equals("")) {
            titleText = new TextView(context);
            titleId = ++idCounter;
            titleText.setId(titleId);
            titleText.setTextColor(AdConfig.textColor);
            titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            titleText.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
            titleText.setTransformationMethod(SingleLineTransformationMethod.getInstance());
            // Marquee scrolling only runs while the view has focus, hence the focus settings,
            // requestFocus and the endless repeat limit of -1.
            titleText.setEllipsize(TextUtils.TruncateAt.MARQUEE); 
            titleText.setHorizontallyScrolling(true); 
            titleText.setFocusable(true); 
            titleText.setFocusableInTouchMode(true); 
            titleText.setMarqueeRepeatLimit(-1); 
            titleText.requestFocus();
           
            RelativeLayout.LayoutParams paramsText = AdUtils.createLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // With no message, the title may wrap and is centred; with a message, it stays on one
            // line above it.
            if (message.trim().equals("")) {
                titleText.setSingleLine(false);
                paramsText.addRule(RelativeLayout.CENTER_VERTICAL);
            } else {
                titleText.setSingleLine(true);
            }
            titleText.setText(title);
            addView(titleText, paramsText);
        }
    }

    /**
     * 显示广告内容
     * 
     * @param title
     * @param message
     */
    public void setMessage(String title, String message) {
        if (!message.trim().equals("")) {
            messageText = new TextView(context);
            messageId = ++idCounter;
            messageText.setId(messageId);
            messageText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            messageText.setTextColor(AdConfig.textColor);
            messageText.setEllipsize(TextUtils.TruncateAt.END); 
            
            
            RelativeLayout.LayoutParams paramsText = AdUtils.createLayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
            // Without a title, titleId is still 0, so the message is centred instead of being
            // placed below.
            if (title.trim().equals("")) {
                paramsText.addRule(RelativeLayout.CENTER_VERTICAL);
            } else {
                paramsText.addRule(RelativeLayout.BELOW, titleId);
            }
            messageText.setText(message);
            addView(messageText, paramsText);
        }
    }

    @Override
    public void onClick(View v) {
        if(clickListener != null){
            // Reports the id of the clicked view; nothing is reported until setOnClickAdListener
            // has been called.
            clickListener.OnClickAd(v.getId());
        }
    }
}
