/*
 * Image banner style that downloads a picture once into the asset cache during configure and
 * decodes it from the cache in createView. The two calls share only fileName, so configure must
 * run first; until it sets a name, createView returns null. Download errors in configure are
 * logged rather than thrown.
 */
package cn.ralvotor.ad.banner;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;

import cn.ralvotor.ad.net.HttpFetcher;
import cn.ralvotor.ad.util.AssetCache;
import cn.ralvotor.ad.util.Logger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

/**
 * <p>Image banner.</p>
 * <p>The image url is given by key 's'. The image is downloaded once and cached under its file name.</p>
 * 
 */
public final class ImageAdStyle extends AdStyle {

	private String fileName;
	
	private void copyStream(InputStream in, OutputStream out) throws IOException
	{
		// Null streams make this a no-op; copying runs in 256-byte chunks and stops when read
		// returns 0 or -1.
		if(out == null || in == null) return;
		int byteCount = 0;
        byte[] bytes = new byte[256];
        while ((byteCount = in.read(bytes)) > 0)
        {
        	out.write(bytes, 0, byteCount);
        }
   }
	
   /*
    * (non-Javadoc)
    * @see cn.ralvotor.ad.banner.AdStyle#createView(android.content.Context)
    */
   @Override
   public View createView(Context context) {
	 if(fileName == null) return null;
	 
	 InputStream in = AssetCache.getInstance().open(context,fileName);
	 Bitmap bitmap = BitmapFactory.decodeStream(in);
	 if(in != null)
		try {
			in.close();
		} catch (IOException e) {
			Logger.warn(e.toString());
		}
	   
	 // An undecodable or missing image yields no view rather than an empty ImageView.
	 if(bitmap == null) return null;
     ImageView imgView = new ImageView(context);
     imgView.setImageBitmap(bitmap);
     imgView.setScaleType(ImageView.ScaleType.FIT_CENTER);
     return imgView;
   }
  
   /*
    * (non-Javadoc)
    * @see cn.ralvotor.ad.banner.AdStyle#configure(android.content.Context, java.util.Map)
    */
   @Override
   public void configure(Context context, Map params) {
 	 AssetCache cache = AssetCache.getInstance();
 	 
 	 String path = (String) params.get("s");
 	 
 	 if(path == null) return;
 	 
 	 // For example, a path ending in /img/top.png gives the cache name top.png, while a path with
 	 // no slash leaves fileName unchanged and skips the download.
 	 int index = path.lastIndexOf("/");
 	 
 	
     if(index == -1) return;
    
   	 fileName = path.substring(index+1);
   	 // A hit means the image was fetched earlier, so no network request is made.
   	 if(cache.exists(context,fileName)) {
   		return;
   	 } 
   	 
   	 ByteArrayOutputStream os = new ByteArrayOutputStream();
   	
   	 try {
		   InputStream in = HttpFetcher.getInstance().fetch(path);
		   try {
			   copyStream(in,os);
		   } finally {
			   in.close();
		   }
		   byte[] content = os.toByteArray();
   		
		   // Empty downloads are not cached, so a later configure tries again.
		   if(content.length > 0)
		     cache.save(context,fileName, new ByteArrayInputStream(content));
		   
   	 } catch(Exception e) {
     	 Logger.warn(e.toString());
       } finally {
    	 if(null != os) 
    		try {
				os.close();
			} catch (IOException e) {
				Logger.warn(e.toString());
			}
       }
     }
}
