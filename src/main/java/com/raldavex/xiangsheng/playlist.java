/*
 * Shows the entries of one row of JiuGongGe.urls, chosen by the static index field. Each entry is
 * listed by the file name after the last slash, and every entry shares the same icon. Tapping an
 * entry puts its address into mp4player.url and opens that player. An AdMogo banner is added over
 * the content.
 */
package com.raldavex.xiangsheng;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.admogo.AdMogoLayout;

import java.util.ArrayList;
import java.util.HashMap;

public class playlist extends Activity {
    private ListView list;
    /**
     * Selects the row of JiuGongGe.urls to show; it is static, so set it before starting this
     * activity. Both genList and the click handler read it.
     */
    public static int index=0;
    private String[] names;
    private ArrayList<HashMap<String, Object>> nameList;
    private AdMogoLayout adMogoLayoutCode;
    private final String mogoID = "YOUR_ADMOGO_APP_ID";
    /**
     * Returns the text after the last '/'; "a/b/clip.mp4" gives "clip.mp4". With no slash,
     * lastIndexOf returns -1, so the whole string comes back.
     */
    private String getNameFromUrl(String url){
    	int idx=url.lastIndexOf('/');
		return url.substring(idx+1);
	}
    /**
     * Builds names and nameList in the same order as the url row, so list position i matches
     * JiuGongGe.urls[index][i]. The map keys "img" and "title" must match the adapter's from
     * array.
     */
    private void genList(){
    	names= new String[JiuGongGe.urls[index].length];
    	nameList = new ArrayList<HashMap<String, Object>>();
    	for (int i=0;i<JiuGongGe.urls[index].length;i++){
    		names[i]=getNameFromUrl(JiuGongGe.urls[index][i]);
    		HashMap<String, Object> map = new HashMap<String, Object>();
	           map.put("title", names[i]);
	           map.put("img", R.raw.z1);        
	           nameList.add(map);
    	}
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        list = (ListView)findViewById(R.id.MyList);
        
        genList();
        SimpleAdapter adapter = new SimpleAdapter(this, nameList,
           R.layout.play_listitem, new String[] {"img", "title" },
           new int[] { R.id.img, R.id.title });
        // 添加并且显示
        list.setAdapter(adapter);
        // 添加选择条目事件
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The clicked position indexes straight into the url row, because genList
				// preserved its order.
				mp4player.url=JiuGongGe.urls[playlist.index][position];
				Intent intent=new Intent();
				intent.setClass(playlist.this, mp4player.class);
				startActivity(intent);
			}
        });
        // The 50 px top padding leaves room for the banner. It is added below with no gravity, so
        // the FrameLayout places it at the top.
        list.setPadding(0, 50, 0, 0);
        adMogoLayoutCode = new AdMogoLayout(this, mogoID);

		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		addContentView(adMogoLayoutCode, params);
    }
}
