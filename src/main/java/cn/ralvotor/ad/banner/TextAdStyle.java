/*
 * Text banner style: configure reads the text, size and font flags from the parameter map and
 * picks the text color. createView then builds a translucent gradient panel with the text centered
 * and a small italic footer at the bottom right. Both views are built from the fields configure
 * sets, so configure should run first; without it the text is null and the size is 0.
 */
package cn.ralvotor.ad.banner;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ralvotor.ad.core.AdManager;

import java.util.Map;

/**
 * <p>Text banner.</p>
 * <p>Text banner parameters</p>
 * <table>
 * <tr>
 * 	<th>Key</th>
 *  <th>Value</th>
 * </tr>
 * <tr>
 * 	<td>c</td>
 *  <td>text to be shown, trimmed and cut to at most 20 characters</td>
 * </tr>
 * <tr>
 *  <td>fs</td>
 *  <td>font size. 0 or missing will be treated as 14.</td>
 * </tr>
 * <tr>
 *  <td>fa</td>
 *  <td>font appearance. Containing 'b' - bold, containing 'i' - italic</td>
 * </tr>
 * </table>

 */

public final class TextAdStyle extends AdStyle {
  
  /**
   * The field is static, so one color is shared by every text banner, and each configure
   * overwrites it.
   */
  public static int textColor = Color.WHITE;
  private String text;
  private int textSize;
  private boolean bold;
  private boolean italic;
  
  private TextView buildTextView(Context context) {
    TextView tv = new TextView(context);
    // Maps the flags to Typeface style numbers: 0 normal, 1 bold, 2 italic, 3 both, so bold
    // together with italic gives 3.
    int n = (bold && italic) ? 3 : (bold ? 1 : (italic ? 2 : 0));
    tv.setTypeface(tv.getTypeface(), n);
    tv.setTextColor(textColor);
    tv.setTextSize(textSize);
    tv.setText(text);
    tv.setPadding(10, 0, 10, 0 );
    return tv;
  }
  
  private TextView buildFooterView(Context context) {
    TextView tv = new TextView(context);
    tv.setTextColor(textColor);
    tv.setTextSize(10);
    // Style 2 makes the footer italic.
    tv.setTypeface(tv.getTypeface(), 2);
    tv.setText("Ads by AppMedia");
   
    tv.setPadding( 0, 0, 3, 3 ) ;
    return tv;
  }
 

  /*
   * (non-Javadoc)
   * @see cn.ralvotor.ad.banner.AdStyle#createView(android.content.Context)
   */
  @Override
  public View createView(Context context) {
    RelativeLayout container = new RelativeLayout(context);
    RelativeLayout.LayoutParams  params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    TextView tv = buildTextView(context);
    params.addRule(RelativeLayout.CENTER_IN_PARENT);
    tv.setGravity(Gravity.LEFT);
    tv.setLayoutParams(params);
    container.addView(tv);
    
    params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    tv = buildFooterView(context);
    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    tv.setLayoutParams(params);
    container.addView(tv);
    
    GradientDrawable shape=new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,new int[] {Color.WHITE,Color.GRAY});
    shape.setBounds(0, 0, 320, 50);
    shape.setGradientType(GradientDrawable.LINEAR_GRADIENT);
	container.setBackgroundDrawable(shape);
    // An alpha of 80 out of 255 leaves the gradient about one third opaque.
    container.getBackground().setAlpha(80);
    
    return container;
  }

  /*
   * (non-Javadoc)
   * @see cn.ralvotor.ad.banner.AdStyle#configure(android.content.Context, java.util.Map)
   */
  @Override
  public void configure(Context context, Map params) {
    String t;
    int int1;
    
    // text
    if(params.get("c")== null) {
      this.text = "";
    } else {
      // The text is trimmed first and then cut: '  Hi  ' becomes 'Hi', and a 25-character string
      // keeps its first 20.
      this.text = ((String) params.get("c")).trim().length() <= 20 ? ((String) params.get("c")).trim() : ((String) params.get("c")).trim().substring(0, 20);
    }
    
    t = (String) params.get("fs");
    // font size, 14 by default
    if(t != null) {
      // A non-numeric value throws NumberFormatException out of configure; 0 means the default of
      // 14, and other values pass through.
      int1 = Integer.parseInt(t);
      this.textSize = int1 == 0 ? 14 : int1;
    } else  this.textSize = 14;
    
    // use default color if color is transparent
    if(AdManager.textColor == Color.TRANSPARENT)
      this.textColor = Color.WHITE;
    else
      this.textColor = AdManager.textColor;
    
    // font appearance.
    t = (String) params.get("fa");
    // A missing or empty value leaves bold and italic as they were, which is false on a new
    // instance; 'bi' sets both.
    if(t != null && t.length() > 0) {
      this.bold = t.indexOf("b") > -1;
      this.italic = t.indexOf("i") > -1;
    }
  }
}
