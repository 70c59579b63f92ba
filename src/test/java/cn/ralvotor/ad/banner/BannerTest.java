/*
 * Robolectric tests for the banner code: the text and image ad styles, the slide-in web ad and the
 * flag ad. setUp rebuilds an activity that holds a page, an anchor, a root, a group and a flag
 * image, and it resets the static colour, positions and expanded flag, since statics outlive a
 * single test. Animations are finished by hand through end, and link handling is checked through
 * the clients that each WebView's shadow exposes. Image downloads go to the local StubAdServer on
 * 127.0.0.1.
 */
package cn.ralvotor.ad.banner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ralvotor.ad.config.AdConfig;
import cn.ralvotor.ad.core.AdManager;

import com.selrafen.AdViewTest;
import com.selrafen.StubAdServer;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class BannerTest {
    Activity activity;
    RelativeLayout anchor;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdManager.textColor = Color.TRANSPARENT;
        AdConfig.slidePosition = 1;
        AdConfig.flagPosition = 1;
        SlideWebAdView.expanded = true;
        RelativeLayout page = new RelativeLayout(activity);
        anchor = new RelativeLayout(activity);
        RelativeLayout root = new RelativeLayout(activity);
        // The ids let the pieces be found again through the anchor; the slide-in test checks that
        // image 100001 receives a flag picture.
        root.setId(100000);
        RelativeLayout group = new RelativeLayout(activity);
        group.setId(100002);
        ImageView flag = new ImageView(activity);
        flag.setId(100001);
        root.addView(group);
        root.addView(flag);
        anchor.addView(root);
        page.addView(anchor);
        activity.setContentView(page);
    }

    /**
     * Pairs consecutive arguments as key and value, so params("c", "x", "fa", "bi") gives {c=x,
     * fa=bi}; an odd count throws on the last key, and a repeated key keeps its last value.
     */
    static Map<String, String> params(String... kv) {
        Map<String, String> m = new HashMap<String, String>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put(kv[i], kv[i + 1]);
        }
        return m;
    }

    static void end(Animation animation, boolean start) {
        // The listener is read from Animation's private mListener field, so the test chooses
        // whether the start callback runs before the end one, without waiting for frames.
        Animation.AnimationListener l = ReflectionHelpers.getField(animation, "mListener");
        if (start) {
            l.onAnimationStart(animation);
        }
        l.onAnimationEnd(animation);
    }

    /** A link on the ad's host loads in the ad; any other opens outside it, away from the "appmedia" bridge. */
    void assertOwnLinksStayAndOthersLeave(WebView web) {
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://127.0.0.1/next.html"));
        assertEquals("http://127.0.0.1/next.html", shadowOf(web).getLastLoadedUrl());
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://other.example/page.html"));
        // The outside link becomes a started activity that carries it as data, and the next check
        // shows that the WebView's last url did not change.
        assertEquals("http://other.example/page.html", shadowOf(activity).getNextStartedActivity().getDataString());
        assertEquals("http://127.0.0.1/next.html", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void textStyleMakesACutBoldItalicLineAndItsFooter() {
        AdStyle style = AdStyleFactory.createStyle(1);
        style.configure(activity, params("c", "  Twenty-one chars here!  ", "fa", "bi"));
        ViewGroup view = (ViewGroup) style.createView(activity);
        TextView line = (TextView) view.getChildAt(0);
        // The content is trimmed, then cut to 20 characters: "Twenty-one chars here!" has 22, so
        // the line ends at "her".
        assertEquals("Twenty-one chars her", line.getText().toString());
        // No fs key, so the size falls back to 14.
        assertEquals(14f, line.getTextSize(), 0);
        assertEquals(Typeface.BOLD_ITALIC, line.getTypeface().getStyle());
        // AdManager.textColor is transparent here, so the style keeps its white default.
        assertEquals(Color.WHITE, line.getCurrentTextColor());
        assertEquals("Ads by AppMedia", ((TextView) view.getChildAt(1)).getText().toString());
        assertNotNull(view.getBackground());
        // Type 7 yields a style whose createView returns null.
        assertNull(AdStyleFactory.createStyle(7).createView(activity));
    }

    @Test
    public void textStyleDefaultsAndColour() {
        AdManager.textColor = Color.RED;
        AdStyle style = AdStyleFactory.createStyle(1);
        // fs "0" is treated like a missing size and gives 14; with no c key the line is empty.
        style.configure(activity, params("fs", "0", "fa", "b"));
        TextView line = (TextView) ((ViewGroup) style.createView(activity)).getChildAt(0);
        assertEquals("", line.getText().toString());
        assertEquals(14f, line.getTextSize(), 0);
        assertEquals(Typeface.BOLD, line.getTypeface().getStyle());
        assertEquals(Color.RED, line.getCurrentTextColor());
        // Reconfiguring the same style replaces the old values; "short" is under 20 characters and
        // stays whole.
        style.configure(activity, params("c", "short", "fs", "18"));
        line = (TextView) ((ViewGroup) style.createView(activity)).getChildAt(0);
        assertEquals("short", line.getText().toString());
        assertEquals(18f, line.getTextSize(), 0);
    }

    @Test
    public void imageStyleDownloadsOnceAndShowsTheCachedPicture() throws Exception {
        StubAdServer server = StubAdServer.get();
        server.reset();
        server.serve("/img/banner1.png", 200, AdViewTest.png());
        AdStyle style = AdStyleFactory.createStyle(2);
        style.configure(activity, params("s", "http://127.0.0.1/img/banner1.png"));
        ImageView view = (ImageView) style.createView(activity);
        assertEquals(ImageView.ScaleType.FIT_CENTER, view.getScaleType());
        assertNotNull(view.getDrawable());
        // A second style for the same address must not fetch again, so the server logs only one
        // request.
        AdStyleFactory.createStyle(2).configure(activity, params("s", "http://127.0.0.1/img/banner1.png"));
        assertEquals(1, server.received("/img/banner1.png").size());

        AdStyle missing = AdStyleFactory.createStyle(2);
        missing.configure(activity, params("s", "http://127.0.0.1/img/none.png"));
        // The server has nothing for none.png, so there is no picture and createView returns null.
        assertNull(missing.createView(activity));
    }

    @Test
    public void slideInAdShowsItsPageAndSlidesOutOnTheNextShow() throws Exception {
        SlideWebAdView ad = new SlideWebAdView(activity, "http://127.0.0.1/slide.html", anchor);
        ad.show();
        RelativeLayout container = SlideWebAdView.container;
        assertSame(ad.parentGroup, container.getParent());
        assertEquals(Color.WHITE, ((android.graphics.drawable.ColorDrawable) container.getBackground()).getColor());
        assertEquals("http://127.0.0.1/slide.html", shadowOf(ad.webView).getLastLoadedUrl());
        assertEquals(View.GONE, ad.webView.getVisibility());
        View border = container.getChildAt(1);
        // With slidePosition 1 the ad sits at the bottom, so its border, child 1, is pinned to the
        // container's top.
        assertEquals(RelativeLayout.TRUE, ((RelativeLayout.LayoutParams) border.getLayoutParams()).getRules()[RelativeLayout.ALIGN_PARENT_TOP]);
        assertTrue(ad.progressBar.getIndeterminateDrawable() instanceof android.graphics.drawable.AnimationDrawable);
        assertEquals(8, ((android.graphics.drawable.AnimationDrawable) ad.progressBar.getIndeterminateDrawable()).getNumberOfFrames());
        assertEquals("downflag.png", ReflectionHelpers.getField(ad, "flagImage"));
        assertNotNull(((ImageView) anchor.findViewById(100001)).getDrawable());

        shadowOf(ad.webView).getWebChromeClient().onProgressChanged(ad.webView, 100);
        assertEquals(View.GONE, ad.progressBar.getVisibility());
        assertEquals(View.VISIBLE, ad.webView.getVisibility());
        // An .apk address leaves the WebView even on the ad's own host 127.0.0.1.
        assertTrue(shadowOf(ad.webView).getWebViewClient().shouldOverrideUrlLoading(ad.webView, "http://127.0.0.1/app.apk"));
        // getNextStartedActivity pops the intent, so the link checks that follow see only their
        // own.
        Intent apk = shadowOf(activity).getNextStartedActivity();
        assertEquals("http://127.0.0.1/app.apk", apk.getDataString());
        assertOwnLinksStayAndOthersLeave(ad.webView);

        // Only the end callback runs here, after which the ad counts as not expanded.
        end(anchor.getAnimation(), false);
        assertFalse(SlideWebAdView.expanded);
        ad.show();
        assertEquals("upflag.png", ReflectionHelpers.getField(ad, "flagImage"));
        // With start and end both run, expanded flips back to true and the container is detached.
        end(anchor.getAnimation(), true);
        assertTrue(SlideWebAdView.expanded);
        assertNull(container.getParent());
    }

    @Test
    public void slideInAdAtTheTopPutsItsBorderAtTheBottom() {
        // 0 puts the ad at the top, so the border moves to the container's bottom and the flag
        // starts as upflag.png.
        AdConfig.slidePosition = 0;
        SlideWebAdView ad = new SlideWebAdView(activity, "http://127.0.0.1/slide.html", anchor);
        ad.show();
        View border = SlideWebAdView.container.getChildAt(1);
        assertEquals(RelativeLayout.TRUE, ((RelativeLayout.LayoutParams) border.getLayoutParams()).getRules()[RelativeLayout.ALIGN_PARENT_BOTTOM]);
        assertEquals("upflag.png", ReflectionHelpers.getField(ad, "flagImage"));
    }

    @Test
    public void flagAdShowsOverTheHiddenAnchorAndATapOnTheFlagSlidesItOut() {
        FlagAdView ad = new FlagAdView(activity, "http://127.0.0.1/flag.html", anchor);
        ad.show();
        RelativeLayout container = FlagAdView.container;
        // The flag container is inserted beside the anchor, under the anchor's own parent, while
        // the anchor itself is hidden.
        assertSame(anchor.getParent(), container.getParent());
        assertEquals(View.GONE, anchor.getVisibility());
        assertEquals("downflag.png", ad.flagImage);
        assertSame(ad.flagDrawable, ad.flagView.getDrawable());
        assertEquals("http://127.0.0.1/flag.html", shadowOf(ad.webView).getLastLoadedUrl());
        shadowOf(ad.webView).getWebChromeClient().onProgressChanged(ad.webView, 100);
        assertEquals(View.GONE, ad.progressBar.getVisibility());
        assertEquals(View.VISIBLE, ad.webView.getVisibility());
        assertOwnLinksStayAndOthersLeave(ad.webView);

        ad.flagView.performClick();
        assertEquals("upflag.png", ad.flagImage);
        // Running both callbacks mirrors FlagSlideOutListener: the start reports the hide, and the
        // end detaches the container and restores the anchor.
        end(container.getAnimation(), true);
        assertNull(container.getParent());
        assertEquals(View.VISIBLE, anchor.getVisibility());
    }

    @Test
    public void containerHeightFollowsTheScreenHeight() {
        new SlideWebAdView(activity, "u", anchor).show();
        // The expected values assume a 470-pixel screen: 470 * 3 / 4 is 352 in integer math, so
        // the slide-in container is 282 and the flag container 352.
        assertEquals(470 * 3 / 4 - 70, SlideWebAdView.container.getLayoutParams().height);
        new FlagAdView(activity, "u", anchor).show();
        assertEquals(470 * 3 / 4, FlagAdView.container.getLayoutParams().height);
    }

    @Test
    @Config(qualifiers = "w480dp-h800dp-mdpi")
    public void tallScreensGiveHalfTheHeight() {
        new SlideWebAdView(activity, "u", anchor).show();
        // At 800 pixels the share becomes one half: 400 for the flag container and 330 for the
        // slide-in one, again 70 less.
        assertEquals(800 / 2 - 70, SlideWebAdView.container.getLayoutParams().height);
        new FlagAdView(activity, "u", anchor).show();
        assertEquals(800 / 2, FlagAdView.container.getLayoutParams().height);
    }
}
