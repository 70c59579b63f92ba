/*
 * Builds the home grid from the parallel images and captions arrays and hands the tapped position
 * to the playlist screen. Each index i means the same group in images, captions and urls, so the
 * three must stay in step. The position travels through the static playlist.index, not the intent,
 * and it is written before startActivity so the new screen can read it when created.
 */
package com.raldavex.xiangsheng;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Home screen: a nine-cell grid of clip groups; a tap opens playlist on that group's row of urls.
 */
public class JiuGongGe extends Activity {
    /**
     * One row of clip addresses per grid cell, in cell order.
     */
    public static String[][] urls = {
        {"http://media.example/xiangsheng/1/jingdian01.mp4", "http://media.example/xiangsheng/1/jingdian02.mp4"},
        {"http://media.example/xiangsheng/2/duikou01.mp4", "http://media.example/xiangsheng/2/duikou02.mp4"},
        {"http://media.example/xiangsheng/3/dankou01.mp4", "http://media.example/xiangsheng/3/dankou02.mp4"},
        {"http://media.example/xiangsheng/4/qunkou01.mp4", "http://media.example/xiangsheng/4/qunkou02.mp4"},
        {"http://media.example/xiangsheng/5/xinbian01.mp4", "http://media.example/xiangsheng/5/xinbian02.mp4"},
        {"http://media.example/xiangsheng/6/chuantong01.mp4", "http://media.example/xiangsheng/6/chuantong02.mp4"},
        {"http://media.example/xiangsheng/7/xiaopin01.mp4", "http://media.example/xiangsheng/7/xiaopin02.mp4"},
        {"http://media.example/xiangsheng/8/pingshu01.mp4", "http://media.example/xiangsheng/8/pingshu02.mp4"},
        {"http://media.example/xiangsheng/9/kuaiban01.mp4", "http://media.example/xiangsheng/9/kuaiban02.mp4"},
    };
    private static final String[] captions = {"经典相声", "对口相声", "单口相声", "群口相声", "新编相声", "传统段子", "小品", "评书", "快板"};
    private static final int[] images = {R.drawable.y1, R.drawable.y2, R.drawable.y3, R.drawable.y4, R.drawable.y5,
        R.drawable.y6, R.drawable.y7, R.drawable.y8, R.drawable.y9};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jgg);
        GridView grid = (GridView) findViewById(R.id.gridview);
        ArrayList<HashMap<String, Object>> cells = new ArrayList<HashMap<String, Object>>();
        // Bounded by images.length, so captions needs at least that many entries or captions[i]
        // throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < images.length; i++) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("ItemImage", images[i]);
            map.put("ItemText", captions[i]);
            cells.add(map);
        }
        // The from-keys and to-ids pair up by array position: ItemImage fills the image view and
        // ItemText the text view, so these keys must match the ones put into each map.
        grid.setAdapter(new SimpleAdapter(this, cells, R.layout.meunitem,
                new String[] {"ItemImage", "ItemText"}, new int[] {R.id.ItemImage, R.id.ItemText}));
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position is the zero-based cell, so tapping the fifth cell stores 4 and the
                // playlist then shows urls[4].
                playlist.index = position;
                startActivity(new Intent(JiuGongGe.this, playlist.class));
            }
        });
    }
}
