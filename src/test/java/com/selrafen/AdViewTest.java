/*
 * Robolectric tests that drive the banner AdView end to end against StubAdServer. A fetch sends a
 * form-encoded request, the answering head XML names a body URL, and the body's items are laid out
 * side by side; rotation, clicks and impression reports then go back to the server. setUp resets
 * the server, drains the static AdQueue, clears AdView.cachedAd, fakes a phone on wifi and
 * installs a listener that records accepted ad ids and failures. tearDown waits out the SDK's
 * timers and threads so their work does not leak into the next test. The static helpers are reused
 * by the other test classes, and fetchOnce runs AdRequestThread synchronously so its result
 * messages can be checked directly.
 */
package com.selrafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.apache.commons.codec.binary.Base64;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AdViewTest {
    /**
     * Used as the feeuri of items, and compared verbatim against the extras of the browse intent.
     */
    static final String FEE = "http://ads.example/fee?flag=1&actionflag=0&cid=x&key=x&adid=9";

    StubAdServer server;
    Activity activity;
    /**
     * Filled by the listener that setUp installs; each test instance starts with empty lists.
     */
    final List<Integer> accepted = new ArrayList<Integer>();
    final List<String> failures = new ArrayList<String>();

    @Before
    public void setUp() throws Exception {
        server = StubAdServer.get();
        server.reset();
        while (AdQueue.getLength() > 0) {
            AdQueue.removeFirst();
        }
        // cachedAd is static and would otherwise carry over the ad shown by a previous test.
        AdView.cachedAd = null;
        fakeDevice();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // AdUtils.listener is static, so it is replaced each test to route callbacks into this
        // instance's lists.
        AdUtils.listener = new AdListenerEx() {
            public void OnAcceptAd(int adId) {
                accepted.add(adId);
            }

            public void OnConnectFailed(String msg) {
                failures.add(msg);
            }
        };
    }

    @After
    public void tearDown() throws Exception {
        settle();
    }

    /**
     * Lets a shown popup's pending 1.5 s timer fire and waits for the SDK's own threads, so that
     * nothing they post or report lands in the next test.
     */
    static void settle() throws InterruptedException {
        // First pass: java.util.Timer threads are named Timer-N and sit in a timed wait while a
        // task is pending, so the loop polls until each one stops waiting on a timeout.
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            while (t.getName().startsWith("Timer-") && t.getState() == Thread.State.TIMED_WAITING) {
                Thread.sleep(20);
            }
        }
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            // Second pass joins every live thread whose class is in the SDK package, with a 15 s
            // cap each so a stuck thread cannot hang the suite.
            if (t.getClass().getName().startsWith("com.selrafen.")) {
                t.join(15000);
            }
        }
    }

    /** A phone on wifi, as DeviceInfo reads it. */
    static void fakeDevice() {
        Application app = RuntimeEnvironment.getApplication();
        // The permission is granted so the SDK's device reads do not fail.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true);
        // The shadow leaves the type name unset, so it is set directly to make getTypeName report
        // WIFI.
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf((ConnectivityManager) app.getSystemService(Application.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
    }

    static String head(int adId, int showTime, String uri, int lastPosition) {
        // turns and adtype are fixed at 1; lastposition is the value the SDK later stores in its
        // "lastposition" setting.
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><adhead><adid>" + adId + "</adid><showtime>" + showTime
                + "</showtime><turns>1</turns><adtype>1</adtype><uri>" + uri + "</uri><lastposition>" + lastPosition
                + "</lastposition></adhead>";
    }

    /** A small picture, as PNG bytes. */
    public static byte[] png() {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // An 8x4 ARGB bitmap compressed at quality 100, just enough for the image item to decode.
        Bitmap.createBitmap(8, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        return png.toByteArray();
    }

    static String item(String type, String title, String message, String action, String actData, String feeUri, int width) {
        String content = "";
        if (type.equals("IMG")) {
            // Only IMG items carry content, as Base64 of the PNG; every other type leaves it
            // empty.
            content = new String(Base64.encodeBase64(png()));
        }
        // Ampersands in feeuri are escaped to &amp; so the XML stays well-formed; pkguri is
        // written already escaped.
        return "<aditem><type>" + type + "</type><content>" + content + "</content><title>" + title + "</title><message>"
                + message + "</message><footercaption></footercaption><feeuri>" + feeUri.replace("&", "&amp;")
                + "</feeuri><action>" + action + "</action><actdata>" + actData + "</actdata><width>" + width
                + "</width><pkgname>com.example.game</pkgname><cpmfeeuri></cpmfeeuri><pkguri>http://ads.example/cpa?flag=2&amp;key=x</pkguri></aditem>";
    }

    static String body(String... items) {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?><adbody>");
        for (String i : items) {
            sb.append(i);
        }
        return sb.append("</adbody>").toString();
    }

    /** Runs the main looper until cond holds and the fetch thread has ended. */
    static void waitFor(Callable<Boolean> cond) throws Exception {
        // 15 s deadline; each poll idles the main looper so posted handler work runs, then sleeps
        // 20 ms to let background threads progress.
        long end = System.currentTimeMillis() + 15000;
        while (!cond.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // The private static fetchThread is read by reflection and joined, so the fetch behind
        // cond has fully ended before the final idle drains what it posted.
        Field f = AdView.class.getDeclaredField("fetchThread");
        f.setAccessible(true);
        Thread t = (Thread) f.get(null);
        if (t != null) {
            t.join(15000);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Map<String, String> form(String body) throws Exception {
        Map<String, String> m = new HashMap<String, String>();
        for (String pair : body.split("&")) {
            // The split limit of 2 keeps values that contain '=' whole, and a pair with no '='
            // maps to "".
            String[] kv = pair.split("=", 2);
            m.put(kv[0], kv.length > 1 ? java.net.URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        return m;
    }

    AdView startBanner() {
        // Uses the left-push transition, which the test later checks through the in-animation.
        AdView adView = new AdView(activity, 7, 0xFFFFFFFF, 0xFFCCCCCC, 0xFF000000, 230, AdView.TRANSITION_LEFT_PUSH, false);
        activity.setContentView(adView);
        return adView;
    }

    private int getAdCount() {
        return server.received(StubAdServer.GET_AD).size();
    }

    @Test
    public void bannerFetchesShowsRotatesAndReportsImpressions() throws Exception {
        server.answerGetAd(head(11, 30, "http://ads.example/body/b11.xml", 5));
        server.serve("/body/b11.xml", 200, body(item("IMG", "Pic", "", "http", "ads.example/p", FEE, 40),
                item("TEXT", "Title", "Message", "http", "ads.example/t", FEE, 60)));
        final AdView adView = startBanner();
        waitFor(() -> adView.getChildCount() == 1);

        // The first GET_AD request body is decoded to check the fields the SDK sends.
        Map<String, String> sent = form(server.received(StubAdServer.GET_AD).get(0).body);
        assertEquals(48, sent.get("key").length());
        assertEquals("2.0.0.0", sent.get("cver"));
        assertEquals("1", sent.get("adtype"));
        assertEquals("0", sent.get("os"));
        assertEquals(android.os.Build.MODEL, sent.get("model"));
        // The head's lastposition of 5 is stored as the setting.
        assertEquals("5", AdUtils.getSetting(activity, "lastposition"));
        // The listener is told exactly once, with the head's ad id.
        assertEquals(1, accepted.size());
        assertEquals(11, (int) accepted.get(0));
        assertTrue(((AnimationSet) adView.getInAnimation()).getAnimations().get(0) instanceof TranslateAnimation);

        // Body widths of 40 and 60 become 0.4 and 0.6 of AdConfig.adWidth, so width is read as a
        // percentage; the first item gets view id 256.
        AdContainer shown = (AdContainer) adView.getChildAt(0);
        assertEquals(2, shown.getChildCount());
        image pic = (image) shown.getChildAt(0);
        text words = (text) shown.getChildAt(1);
        assertEquals(256, pic.getId());
        assertEquals((int) (0.4f * AdConfig.adWidth), pic.getLayoutParams().width);
        assertEquals((int) (0.6f * AdConfig.adWidth), words.getLayoutParams().width);
        // The image item shows its title in its second child, and the text item shows its message.
        assertEquals("Pic", ((TextView) pic.getChildAt(1)).getText().toString());
        assertEquals("Message", ((TextView) words.getChildAt(1)).getText().toString());

        // after the head's showtime the next ad is fetched, shown, and its impression reported
        server.answerGetAd(head(12, 30, "http://ads.example/body/b12.xml", 6));
        server.serve("/body/b12.xml", 200, body(item("TEXT", "Second", "", "http", "ads.example/s", FEE, 100)));
        server.serve("/fee", 200, "ok");
        // 29 s of looper time still leaves one GET_AD request; the 30th second, matching showtime
        // 30, starts the next fetch.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(29));
        assertEquals(1, getAdCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor(() -> AdView.cachedAd != null && AdView.cachedAd.head.getAdId() == 12);
        // Showing the new ad reports an impression to its feeuri with actionflag 2.
        waitFor(() -> server.received("/fee").size() == 1);
        assertEquals(12, ((AdContainer) adView.getCurrentView()).getHead().getAdId());
        Map<String, String> impression = form(server.received("/fee").get(0).body);
        assertEquals("2", impression.get("actionflag"));
        // Both fetched ads stay in the queue after rotation.
        assertEquals(2, AdQueue.getLength());
    }

    @Test
    public void clickActsByTheBodysActionAndLeavesTheQueueOnce() throws Exception {
        server.serve("/fee", 200, "ok");
        server.answerGetAd(head(21, 30, "http://ads.example/body/b21.xml", 1));
        // Five items get ids 256 to 260 in order, one for each click action being checked.
        server.serve("/body/b21.xml", 200, body(item("TEXT", "Web", "", "http", "ads.example/page", FEE, 20),
                item("TEXT", "Call", "", "tel", "10086", "", 20),
                item("TEXT", "Sms", "", "sms", "", "", 20),
                item("TEXT", "App", "", "app", "ads.example/game.apk", "http://ads.example/fee?flag=2&actionflag=0", 20),
                item("TEXT", "Else", "", "other", "ads.example/else", "", 20)));
        final AdView adView = startBanner();
        waitFor(() -> adView.getChildCount() == 1);
        assertEquals(1, AdQueue.getLength());

        // Clicking the http item opens AdBrowseActivity with url, feeuri and adid extras, removes
        // the ad from the queue and reports the fee with actionflag 1.
        adView.OnClickAd(256);
        Intent web = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(AdBrowseActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("ads.example/page", web.getStringExtra("url"));
        assertEquals(FEE, web.getStringExtra("feeuri"));
        assertEquals(21, web.getIntExtra("adid", -1));
        assertEquals(0, AdQueue.getLength());
        waitFor(() -> server.received("/fee").size() == 1);
        assertEquals("1", form(server.received("/fee").get(0).body).get("actionflag"));

        // A tel action starts ACTION_CALL with a tel: URI built from actdata.
        adView.OnClickAd(257);
        Intent call = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:10086", call.getDataString());

        // An sms action starts an activity typed vnd.android-dir/mms-sms.
        adView.OnClickAd(258);
        assertEquals("vnd.android-dir/mms-sms", shadowOf(activity.getApplication()).getNextStartedActivity().getType());

        // An app action opens the browser with no feeuri and saves a record keyed by package, ad
        // id and download address.
        adView.OnClickAd(259);
        Intent app = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(AdBrowseActivity.class.getName(), app.getComponent().getClassName());
        assertNull(app.getStringExtra("feeuri"));
        assertTrue(new AdManager(activity).checkCordExistByAdid("com.example.game", "21", "ads.example/game.apk"));

        adView.OnClickAd(260);
        assertEquals("http://ads.example/else", shadowOf(activity.getApplication()).getNextStartedActivity().getDataString());
        // Later clicks leave the queue empty, so only the first click removed anything.
        assertEquals(0, AdQueue.getLength());
    }

    @Test
    public void failedFetchRetriesInTwentySecondsAndStatusTwoWaitsItsSeconds() throws Exception {
        // No GET_AD answer is set, so the first fetch fails and the listener receives a failure.
        startBanner();
        waitFor(() -> getAdCount() == 1);
        assertFalse(failures.isEmpty());
        // The next answer has ad id -2 with showtime 9.
        server.answerGetAd(head(-2, 9, "", 0));
        // After a failure the retry comes at 20 s: 19 s gives no request and the 20th second sends
        // the second one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(19));
        assertEquals(1, getAdCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor(() -> getAdCount() == 2);
        // The -2 head still reaches OnAcceptAd, with -2 as the id.
        assertEquals(-2, (int) accepted.get(0));
        // A -2 head delays the next request by its showtime of 9 s: 8 s sends nothing and the 9th
        // second sends the third request.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        assertEquals(2, getAdCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor(() -> getAdCount() == 3);
    }

    /** Runs one fetch on this thread and returns the message it sent. */
    Message fetchOnce() throws Exception {
        final List<Message> got = new ArrayList<Message>();
        // These statics are set by hand, since no AdView is created here to set them.
        AdRequestThread.context = activity;
        AdRequestThread.locationTracker = new LocationTracker(activity);
        DeviceInfo.locationTracker = AdRequestThread.locationTracker;
        DeviceInfo.init(activity);
        AdRequestThread.handler = new Handler(Looper.getMainLooper()) {
            public void handleMessage(Message msg) {
                // Each message is copied because the original may be recycled after dispatch.
                got.add(Message.obtain(msg));
            }
        };
        // Rescanning lets the fetch find bodies that earlier fetches saved to disk.
        AdFileCache.refreshFiles();
        // Calling run() directly keeps the whole fetch on the test thread.
        new AdRequestThread().run();
        shadowOf(Looper.getMainLooper()).idle();
        // Each fetch sends exactly one result message.
        assertEquals(1, got.size());
        return got.get(0);
    }

    @Test
    public void fetchReusesCachedBodiesDropsStatusHeadsAndStopsAtThree() throws Exception {
        AdConfig.adFilePath = activity.getFilesDir().getPath();
        // nanoTime makes the body URI unique, so a body cached by an earlier run cannot satisfy
        // the first fetch.
        String uri = "http://ads.example/body/shared" + System.nanoTime() + ".xml";
        server.serve(uri.substring("http://ads.example".length()), 200, body(item("TEXT", "T", "", "http", "x", "", 100)));
        server.answerGetAd(head(31, 30, uri, 1));
        // what 200 means the ad was fetched and queued.
        assertEquals(200, fetchOnce().what);
        server.answerGetAd(head(32, 30, uri, 2));
        assertEquals(200, fetchOnce().what);
        // The second head names the same body URI, so its cached body is reused and the body is
        // requested only once.
        assertEquals(1, server.received(uri.substring("http://ads.example".length())).size());
        assertEquals(2, AdQueue.getLength());

        server.answerGetAd(head(-1, 30, uri, 3));
        // A -1 head yields what 300, reaches the listener as -1 and adds nothing to the queue.
        assertEquals(300, fetchOnce().what);
        assertEquals(-1, (int) accepted.get(accepted.size() - 1));
        server.answerGetAd(head(-2, 12, uri, 3));
        Message wait = fetchOnce();
        // A -2 head yields what 400 carrying its showtime of 12 in obj, and the queue is
        // unchanged.
        assertEquals(400, wait.what);
        assertEquals(12, wait.obj);
        assertEquals(2, AdQueue.getLength());

        server.answerGetAd(head(33, 30, uri, 4));
        assertEquals(200, fetchOnce().what);
        // Once three ads are queued, another fetch sends no request yet still reports 200, and the
        // queue stays at three.
        int asked = getAdCount();
        assertEquals(200, fetchOnce().what);
        assertEquals(asked, getAdCount());
        assertEquals(3, AdQueue.getLength());
    }
}
