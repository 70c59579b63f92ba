/*
 * Robolectric tests for the floating SuspensionAdView and the full-screen AdViewFull. setUp fakes
 * the device, turns autoFit off and sets a 640x96 banner in the static AdConfig, then hosts a
 * FrameLayout in a visible activity. popup builds a SuspensionAdView at 10,20 over that parent and
 * calls show. The size tests trace how width and height follow the screen's short side, the
 * banner's aspect ratio and the fit flag. The full-screen tests drive the fetch, gallery fill,
 * impression report and dialog dismissal through the stub server.
 */
package com.selrafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.FrameLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SuspensionAndFullTest {
    StubAdServer server;
    Activity activity;
    FrameLayout parent;

    @Before
    public void setUp() throws Exception {
        server = StubAdServer.get();
        server.reset();
        AdViewTest.fakeDevice();
        // AdConfig is static and setBannerSize changes it, so it is reset for each test.
        AdConfig.autoFit = false;
        AdConfig.bannerWidth = 640;
        AdConfig.bannerHeight = 96;
        // Made visible so the popup has a window to attach to.
        activity = Robolectric.buildActivity(Activity.class).setup().visible().get();
        parent = new FrameLayout(activity);
        activity.setContentView(parent);
    }

    SuspensionAdView popup() {
        SuspensionAdView view = new SuspensionAdView(activity, parent, 10, 20);
        view.show();
        return view;
    }

    @After
    public void tearDown() throws Exception {
        AdViewTest.settle();
    }

    @Test
    public void floatingBannerShowsAfterADelayOverItsParentAndCloses() throws Exception {
        SuspensionAdView view = popup();
        // show only schedules the popup, so it is not showing yet, and its content is an AdView.
        assertFalse(view.isShowing());
        assertTrue(view.getContentView() instanceof AdView);
        // waitFor idles the looper until the delay passes and the popup shows.
        AdViewTest.waitFor(view::isShowing);
        view.close();
        assertFalse(view.isShowing());
    }

    @Test
    public void popupSizeFollowsTheShortSideTheBannerSizeAndFit() {
        SuspensionAdView view = popup();
        // The default screen is 320 wide in portrait, so width is the short side 320 and height is
        // (int)(96/640*320+2) = 50.
        assertEquals(320, view.getWidth());
        assertEquals(50, view.getHeight());
        // A requested 500x200 is not stored as given: AdConfig ends up at 600x96.
        view.setBannerSize(500, 200);
        assertEquals(600f, AdConfig.bannerWidth, 0);
        assertEquals(96f, AdConfig.bannerHeight, 0);
        view.setBannerSize(620, 80);
        view.show();
        // With 620x80 the width drops by 20 to 300 and the height is (int)(80/620*320+2) = 43.
        assertEquals(320 - 20, view.getWidth());
        assertEquals((int) (80f / 620 * 320 + 2), view.getHeight());
    }

    @Test
    @Config(qualifiers = "w640dp-h360dp-land-mdpi")
    public void landscapeUsesTheHeightAndFitUsesTheWholeWidth() {
        SuspensionAdView view = popup();
        // In a 640x360 landscape screen the width is the short side 360, and the height is
        // (int)(96/640*360+2) = 56.
        assertEquals(360, view.getWidth());
        assertEquals((int) (96f / 640 * 360 + 2), view.getHeight());
        // With fit on, the popup takes the whole 640 width.
        view.setAutoFit(true);
        view.show();
        assertEquals(640, view.getWidth());
    }

    @Test
    @Config(qualifiers = "w800dp-h1280dp-port-mdpi")
    public void popupHeightStopsAtOneHundred() {
        // The short side of 800 would give (int)(96/640*800+2) = 122, so the height is capped at
        // 100.
        assertEquals(100, popup().getHeight());
    }

    @Test
    public void fullScreenAdFillsTheGalleryReportsAndDismissesTheDialog() throws Exception {
        String uri = "http://ads.example/body/full41.xml";
        // Head 41 with lastposition 9, whose body holds two image items.
        server.answerGetAd(AdViewTest.head(41, 10, uri, 9));
        server.serve("/body/full41.xml", 200, AdViewTest.body(AdViewTest.item("IMG", "", "", "http", "x", AdViewTest.FEE, 100),
                AdViewTest.item("IMG", "", "", "http", "y", AdViewTest.FEE, 100)));
        server.serve("/fee", 200, "ok");
        AdViewFull full = new AdViewFull(activity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The loading dialog is dismissed once the fetch ends; the gallery holds both items, the
        // request sent adtype 2 and lastpositionfull became 9.
        AdViewTest.waitFor(() -> !dialog.isShowing());
        assertEquals(2, full.gallery.getAdapter().getCount());
        assertEquals("2", AdViewTest.form(server.received(StubAdServer.GET_AD).get(0).body).get("adtype"));
        assertEquals("9", AdUtils.getSetting(activity, "lastpositionfull"));
        AdViewTest.waitFor(() -> server.received("/fee").size() == 1);
        // The full-screen impression is reported with actionflag 2.
        assertEquals("2", AdViewTest.form(server.received("/fee").get(0).body).get("actionflag"));

        // This body URI is not served, so the fetch fails with a toast and lastpositionfull stays
        // 9.
        server.answerGetAd(AdViewTest.head(42, 10, "http://ads.example/body/gone.xml", 12));
        new AdViewFull(activity);
        Dialog second = ShadowDialog.getLatestDialog();
        AdViewTest.waitFor(() -> !second.isShowing());
        assertEquals("请求失败,请稍后再试", ShadowToast.getTextOfLatestToast());
        assertEquals("9", AdUtils.getSetting(activity, "lastpositionfull"));
    }

    @Test
    public void failedFullScreenFetchToastsAndDismissesTheDialog() throws Exception {
        // With no GET_AD answer, the fetch fails, a toast is shown and the dialog is dismissed.
        new AdViewFull(activity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        AdViewTest.waitFor(() -> !dialog.isShowing());
        assertEquals("请求失败,请稍后再试", ShadowToast.getTextOfLatestToast());
    }
}
