/*
 * Robolectric tests for the browser opened by ad clicks, the APK download path, the install
 * receiver and the AdManager record store that ties an installed package back to its ad. browse
 * starts AdBrowseActivity with the same url, feeuri and adid extras a click sends. The download
 * test follows listener, then DownloadTask, then notification, then installer intent. The install
 * tests follow saved record, then PACKAGE_ADDED, then launch and CPA report; a later AdView start
 * resends unanswered reports and deletes records once answered. Each test resets the shared
 * StubAdServer, and tearDown waits for the SDK's threads.
 */
package com.selrafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.KeyEvent;
import android.webkit.WebView;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class BrowseDownloadInstallTest {
    static final String PKG = "com.example.game";
    static final String APK = "http://ads.example/dl/game.apk";
    /**
     * Used as the record's pkguri, the address that install reports are posted to.
     */
    static final String CPA = "http://ads.example/cpa?flag=2&actionflag=0&key=x";

    StubAdServer server;
    Application app;

    @Before
    public void setUp() throws Exception {
        server = StubAdServer.get();
        server.reset();
        app = RuntimeEnvironment.getApplication();
    }

    AdBrowseActivity browse(String url, String feeUri) {
        // The adid extra is fixed at 5 for every browse.
        Intent start = new Intent(app, AdBrowseActivity.class).putExtra("url", url).putExtra("feeuri", feeUri).putExtra("adid", 5);
        return Robolectric.buildActivity(AdBrowseActivity.class, start).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        AdViewTest.settle();
    }

    @Test
    public void browserLoadsNavigatesShowsProgressAndReportsTheFeeOnce() throws Exception {
        server.serve("/fee", 200, "ok");
        AdBrowseActivity act = browse("ads.example/a", AdViewTest.FEE);
        WebView web = act.webView;
        ShadowWebView shadow = shadowOf(web);
        assertEquals("http://ads.example/a", shadow.getLastLoadedUrl());
        // With no history, back and forward both start disabled.
        assertFalse(act.backButton.isEnabled());
        assertFalse(act.forwardButton.isEnabled());
        // ShadowWebView history grows only when the test pushes entries, so each page finish is
        // preceded by a push.
        shadow.pushEntryToHistory("http://ads.example/a");
        // The first page finish reports the fee with actionflag 2.
        shadow.getWebViewClient().onPageFinished(web, "http://ads.example/a");
        AdViewTest.waitFor(() -> server.received("/fee").size() == 1);
        assertEquals("2", AdViewTest.form(server.received("/fee").get(0).body).get("actionflag"));

        act.urlEdit.setText("ads.example/b");
        act.urlEdit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals("http://ads.example/b", shadow.getLastLoadedUrl());
        // Progress callbacks are mirrored onto the progress bar.
        shadow.getWebChromeClient().onProgressChanged(web, 40);
        assertEquals(40, act.progressBar.getProgress());
        // A page start copies that page's URL into the field.
        shadow.getWebViewClient().onPageStarted(web, "http://ads.example/b", null);
        assertEquals("http://ads.example/b", act.urlEdit.getText().toString());
        shadow.pushEntryToHistory("http://ads.example/b");
        shadow.getWebViewClient().onPageFinished(web, "http://ads.example/b");
        // With two history entries, back is enabled, forward is disabled and shows the
        // forwardNormal bitmap.
        assertTrue(act.backButton.isEnabled());
        assertFalse(act.forwardButton.isEnabled());
        assertSame(AdBrowseActivity.forwardNormal, ((BitmapDrawable) act.forwardButton.getDrawable()).getBitmap());

        act.backButton.performClick();
        // After going back to the first page the states swap: back is disabled in its normal
        // bitmap and forward is enabled.
        shadow.getWebViewClient().onPageFinished(web, "http://ads.example/a");
        assertFalse(act.backButton.isEnabled());
        assertTrue(act.forwardButton.isEnabled());
        assertSame(AdBrowseActivity.backNormal, ((BitmapDrawable) act.backButton.getDrawable()).getBitmap());
        act.forwardButton.performClick();
        // The forward button calls goForward.
        assertEquals(1, shadow.getGoForwardInvocations());

        act.urlEdit.setText("https://ads.example/c");
        // Clicking this view loads the field's text as typed when it already has a scheme.
        act.findViewById(2131296276).performClick();
        assertEquals("https://ads.example/c", shadow.getLastLoadedUrl());
        // Clicking this view reloads the page.
        act.findViewById(2131296274).performClick();
        assertEquals(1, shadow.getReloadInvocations());
        // The back key is consumed and calls goBack; the count of 2 includes the earlier
        // back-button click.
        assertTrue(act.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(2, shadow.getGoBackInvocations());
        // The pause gives any extra fee report time to arrive; the later page finishes sent none.
        Thread.sleep(200);
        assertEquals(1, server.received("/fee").size());
        // Clicking this view finishes the activity.
        act.findViewById(2131296275).performClick();
        assertTrue(act.isFinishing());
    }

    @Test
    public void downloadSavesNotifiesOpensTheInstallerAndRegistersTheReceiverOnce() throws Exception {
        // External storage must read as mounted before the download can write to adcache.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        server.serve("/dl/game.apk", 200, "APK-BYTES");
        AdBrowseActivity act = browse("ads.example/a", AdViewTest.FEE);
        BrowseDownloadListener listener = new BrowseDownloadListener(act);
        listener.onDownloadStart(APK, "", "", "application/vnd.android.package-archive", 9);
        // A second start for a file already downloading only shows the in-progress toast.
        listener.onDownloadStart(APK, "", "", "application/vnd.android.package-archive", 9);
        assertEquals("game.apk正在下载中...", ShadowToast.getTextOfLatestToast());
        // The file is saved under adcache with the name taken from the URL's last segment.
        File saved = new File(Environment.getExternalStorageDirectory(), "adcache/game.apk");
        AdViewTest.waitFor(() -> !DownloadTask.isDownloading("game.apk"));
        assertEquals(9, saved.length());
        NotificationManager nm = (NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE);
        // On completion a notification is posted and the installer is opened with the APK MIME
        // type and the saved file's URI.
        Notification done = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("下载完成,点击开始安装", shadowOf(done).getContentText().toString());
        Intent install = shadowOf(act).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(Uri.fromFile(saved).getPath(), install.getData().getPath());
        // The browser stays open after a successful download.
        assertFalse(act.isFinishing());

        // A second download, even with an empty MIME type, registers the install receiver only
        // once in total.
        listener.onDownloadStart(APK, "", "", "", 9);
        AdViewTest.waitFor(() -> !DownloadTask.isDownloading("game.apk"));
        int receivers = 0;
        for (org.robolectric.shadows.ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers()) {
            receivers += w.broadcastReceiver instanceof ApkInstallBroadcastreceiver ? 1 : 0;
        }
        assertEquals(1, receivers);

        AdBrowseActivity plain = browse("ads.example/a", null);
        // With storage removed, the listener toasts and finishes the activity instead of
        // downloading.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        new BrowseDownloadListener(plain).onDownloadStart(APK, "", "", "", 9);
        assertEquals("请插入您的储存卡", ShadowToast.getTextOfLatestToast());
        assertTrue(plain.isFinishing());
    }

    @Test
    public void downloadRefusesANameThatLeavesTheCacheAndAnErrorAnswer() {
        // A name containing .. is refused with result -1, and nothing is written outside the
        // cache; doInBackground runs on the test thread.
        DownloadTask task = new DownloadTask(app, "../outside.apk");
        assertEquals(-1, ((int[]) task.doInBackground(APK))[0]);
        assertFalse(new File(Environment.getExternalStorageDirectory(), "outside.apk").exists());
        // A URL the stub has no answer for also gives -1.
        assertEquals(-1, ((int[]) new DownloadTask(app, "missing.apk").doInBackground("http://ads.example/dl/missing.apk"))[0]);
    }

    static AdBody record(String pkg, String dl) {
        AdBody body = new AdBody();
        body.pkgName = pkg;
        body.pkgUri = CPA;
        // actData holds the download address that records are matched by.
        body.actData = dl;
        return body;
    }

    static AdHead head(int adId) {
        AdHead head = new AdHead();
        head.setAdId(adId);
        return head;
    }

    @Test
    public void installedPackageIsLaunchedAndReportedAndAnAnsweredReportDeletesItsRecord() throws Exception {
        Activity act = Robolectric.buildActivity(Activity.class).setup().get();
        AdManager dao = new AdManager(act);
        // Saves a record for ad 21 before the install broadcast arrives.
        dao.saveRecord(record(PKG, APK), head(21));
        ComponentName main = new ComponentName(PKG, PKG + ".Main");
        // A fake launcher activity is registered so the receiver has something to start.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);

        // The receiver is invoked directly with a package: URI, as the system would on install.
        new ApkInstallBroadcastreceiver().onReceive(act, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + PKG)));
        // The install is reported to pkguri with actionflag 2; the pause lets the launch finish
        // before it is checked.
        AdViewTest.waitFor(() -> server.received("/cpa").size() == 1);
        Thread.sleep(200);
        assertEquals(main, shadowOf(act).getNextStartedActivity().getComponent());
        assertEquals("2", AdViewTest.form(server.received("/cpa").get(0).body).get("actionflag"));
        // The record stays after the report and now matches type "1".
        assertNotNull(dao.queryByPkgAdidType(PKG, "21", "1"));

        // Now /cpa answers, so the resend done by a new AdView succeeds and the answered record is
        // deleted.
        server.serve("/cpa", 200, "ok");
        AdViewTest.fakeDevice();
        // This AdView is never attached; it is built only for its startup work.
        new AdView(act, 7, 0, 0, 0, 255, AdView.TRANSITION_FADE, false);
        AdViewTest.waitFor(() -> server.received("/cpa").size() == 2);
        Thread.sleep(200);
        assertNull(dao.queryByPkg(PKG));
    }

    @Test
    public void installedPackageWithNoLauncherIsStillReported() throws Exception {
        new AdManager(app).saveRecord(record("com.example.service", APK), head(22));
        // A package with no launcher activity is still reported.
        new ApkInstallBroadcastreceiver().onReceive(app, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.service")));
        AdViewTest.waitFor(() -> server.received("/cpa").size() == 1);
    }

    @Test
    public void recordQueriesKeepThreeDaysAndMatchKeysAndType() {
        AdManager dao = new AdManager(app);
        dao.saveRecord(record("p.fresh", "d1"), head(1));
        // The same record is saved twice on purpose.
        dao.saveRecord(record("p.fresh", "d1"), head(1));
        // A raw row dated four days back, with the fields in column order.
        dao.addCord(new Object[] {CPA, "p.old", AdManager.daysAgoDate(4), 2, 1, "d2"});
        assertTrue(dao.checkCordExist("p.fresh"));
        // checkCordExist ignores rows older than three days.
        assertFalse(dao.checkCordExist("p.old"));
        // A match needs package, ad id and download address all to agree.
        assertTrue(dao.checkCordExistByAdid("p.fresh", "1", "d1"));
        assertFalse(dao.checkCordExistByAdid("p.fresh", "2", "d1"));
        assertFalse(dao.checkCordExistByAdid("p.fresh", "1", "other"));
        // A fresh record does not match type "1" until updateEntity marks it.
        assertNull(dao.queryByPkgAdidType("p.fresh", "1", "1"));
        // getNotRequestServerSoft finds nothing before updateEntity and the record afterward.
        assertNull(dao.getNotRequestServerSoft());
        dao.updateEntity(dao.queryByPkg("p.fresh"));
        assertEquals("p.fresh", dao.getNotRequestServerSoft().pkgName);
        // clearBefore(7) keeps the four-day-old row, and clearBefore(3) removes it.
        dao.clearBefore(7);
        assertNotNull(dao.queryByPkg("p.old"));
        dao.clearBefore(3);
        assertNull(dao.queryByPkg("p.old"));
        // Afterward no row for the package remains, including the duplicate save.
        dao.deleteInstallsoft("p.fresh", "1", "d1");
        assertNull(dao.queryByPkg("p.fresh"));

        // The database file is replaced with a directory so opening it fails, and clearBefore must
        // still return without throwing.
        File db = app.getDatabasePath("adsdk.db");
        db.delete();
        db.mkdirs();
        dao.clearBefore(3);
        db.delete();
    }
}
