/*
 * Robolectric unit tests for the SDK's static helpers: the block hash, request URL rebuilding and
 * flag lookup, head and body XML parsing, stream reading, the on-disk ad file cache, the rotating
 * ad queue and stored settings. Each test calls a helper directly and checks what it returns.
 * Several helpers keep static state (DeviceInfo.deviceId, AdConfig.adFilePath, the AdQueue
 * contents), so tests set that state themselves or empty the queue before relying on it.
 */
package com.selrafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdRulesTest {

    @Test
    public void hashStringReversesEachBlockOfEightAndPadsWithZeros() {
        // A string of exactly eight characters is one block, so the hash is that block's 64-bit
        // value.
        assertEquals(0x3837363534333231L, AdUtils.hashString("12345678"));
        // A three-character string is padded out to a full block before it is packed, so the
        // padding fills the high bytes.
        assertEquals(0x3030303030636261L, AdUtils.hashString("abc"));
        // Nine characters make one full block and a one-character padded block; the expected value
        // is the two block values XORed.
        assertEquals(0x3837363534333231L ^ 0x3030303030303039L, AdUtils.hashString("123456789"));
        // null hashes to 0 instead of throwing.
        assertEquals(0L, AdUtils.hashString(null));
    }

    @Test
    public void buildRequestUrlKeepsRefillsAndDropsParameters() {
        // buildRequestUrl takes the cid value from this static field, so it must be set before the
        // call.
        DeviceInfo.deviceId = "dev1";
        // The input has known keys with stale values, an unknown key zzz and an old key, which
        // shows what is kept, replaced and dropped.
        String url = AdUtils.buildRequestUrl("http://ads.example/fee?flag=2&os=9&cver=1&actionflag=0&cid=a&zzz=1&key=old", 5, 1);
        String[] parts = url.split("\\?");
        assertEquals("http://ads.example/fee", parts[0]);
        String[] pairs = parts[1].split("&");
        // Six of the seven pairs remain: zzz is dropped and the kept keys stay in their original
        // order.
        assertEquals(6, pairs.length);
        assertEquals("flag=2", pairs[0]);
        // flag=2 passes through unchanged, but os is forced to 0, cver comes from
        // AdConfig.version, actionflag becomes 1 and cid becomes the device id.
        assertEquals("os=0", pairs[1]);
        assertEquals("cver=" + AdConfig.version, pairs[2]);
        assertEquals("actionflag=1", pairs[3]);
        assertEquals("cid=dev1", pairs[4]);
        // key is regenerated as 48 lowercase hex digits and does not keep the "old" value.
        assertTrue(pairs[5].matches("key=[0-9a-f]{48}"));
        // An empty URL comes back empty rather than as a bare rebuilt query.
        assertEquals("", AdUtils.buildRequestUrl("", 5, 1));
    }

    @Test
    public void extractFlagValueReadsTheFlagPair() {
        // The flag pair is found even when it is not the first pair in the query.
        assertEquals("2", AdUtils.extractFlagValue("http://ads.example/fee?adid=3&flag=2"));
        assertNull(AdUtils.extractFlagValue("http://ads.example/fee?adid=3"));
        // Both empty and null input return null instead of throwing.
        assertNull(AdUtils.extractFlagValue(""));
        assertNull(AdUtils.extractFlagValue(null));
    }

    @Test
    public void headParserReadsEveryElement() {
        // AdViewTest.head produces the same head XML that the stub server answers with.
        AdHead head = AdXmlParser.parseHead(AdViewTest.head(42, 15, "http://ads.example/body/b42.xml", 8));
        assertEquals(42, head.getAdId());
        assertEquals(15, head.getShowTime());
        // turns and type are always 1 here because the helper hardcodes them.
        assertEquals(1, head.getTurns());
        assertEquals("1", head.getType());
        assertEquals("http://ads.example/body/b42.xml", head.getBodyUrl());
        assertEquals(8, head.getPosition());
        // With no adhead element the parser returns null, not an empty head.
        assertNull(AdXmlParser.parseHead("<other/>"));
        // The adhead can be nested inside other elements and padded with whitespace, and missing
        // elements do not stop the fields that are present from being read.
        head = AdXmlParser.parseHead("<r><status>ok</status>\n<adhead>\n  <adid>7</adid>\n  <showtime>3</showtime>\n</adhead></r>");
        assertEquals(7, head.getAdId());
        assertEquals(3, head.getShowTime());
    }

    @Test
    public void bodyParserReadsEveryElementAndFailsOnABadWidth() {
        // One text item and one image item, whose content the helper fills with Base64 PNG data.
        List bodies = AdXmlParser.parseBody(AdViewTest.body(
                AdViewTest.item("TEXT", "T", "M", "tel", "123", "http://ads.example/fee?flag=1", 30),
                AdViewTest.item("IMG", "", "", "http", "x", "", 70)));
        assertEquals(2, bodies.size());
        AdBody b = (AdBody) bodies.get(0);
        assertEquals("TEXT", b.type);
        // A TEXT item has empty content but every other element is still read.
        assertEquals("", b.content);
        assertEquals("T", b.title);
        assertEquals("M", b.message);
        assertEquals("", b.footerCaption);
        assertEquals("http://ads.example/fee?flag=1", b.feeUri);
        assertEquals("tel", b.action);
        assertEquals("123", b.actData);
        assertEquals(30, b.width);
        assertEquals("com.example.game", b.pkgName);
        assertEquals("", b.cpmFeeUri);
        // The escaped &amp; in pkguri comes back as a plain &.
        assertEquals("http://ads.example/cpa?flag=2&key=x", b.pkgUri);
        assertFalse(((AdBody) bodies.get(1)).content.isEmpty());
        // An adbody with no aditem gives an empty list rather than null.
        assertEquals(0, AdXmlParser.parseBody("<adbody></adbody>").size());
        // An item with only type and width still parses; the count element and the whitespace
        // between elements are ignored.
        b = (AdBody) AdXmlParser.parseBody("<adbody><count>1</count>\n<aditem>\n  <type>TEXT</type>\n  <width>30</width>\n</aditem></adbody>").get(0);
        assertEquals("TEXT", b.type);
        assertEquals(30, b.width);
        // A non-numeric width makes the whole parse return null, not just drop that item.
        assertNull(AdXmlParser.parseBody("<adbody><aditem><width>wide</width></aditem></adbody>"));
    }

    @Test
    public void readStreamTrimsAndJoinsLines() {
        // Every line is trimmed and the lines are joined with nothing between them.
        assertEquals("<a>b</a>", AdUtils.readStream(new ByteArrayInputStream("  <a>\n b \n</a>  ".getBytes())));
        // A null stream reads as an empty string.
        assertEquals("", AdUtils.readStream(null));
    }

    @Test
    public void fileCacheDropsTheOldestFilePastTen() throws Exception {
        File dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "adfiles");
        dir.mkdirs();
        // Points the cache at a fresh directory inside the app's cache dir.
        AdConfig.adFilePath = dir.getPath();
        for (int i = 0; i < 10; i++) {
            File f = new File(dir, "f" + i + ".ad");
            new FileOutputStream(f).close();
            // Each timestamp is (i+10)*1000000 except f3, which gets 1000000, so f3 is the oldest
            // file even though f0 comes first by name.
            f.setLastModified(1000000L * (i == 3 ? 1 : i + 10));
        }
        // A non-.ad file is ignored, so the cache counts exactly ten entries.
        new FileOutputStream(new File(dir, "other.txt")).close();
        // refreshFiles rescans the directory, and findFile looks entries up by name without the
        // extension.
        AdFileCache.refreshFiles();
        assertNotNull(AdFileCache.findFile("f3"));
        // The eleventh entry pushes out the oldest file by modification time and deletes it from
        // disk.
        AdFileCache.addFile("new.ad");
        assertNull(AdFileCache.findFile("f3"));
        assertFalse(new File(dir, "f3.ad").exists());
        assertNotNull(AdFileCache.findFile("new"));
        // f0 survives, which shows eviction goes by time rather than by name.
        assertNotNull(AdFileCache.findFile("f0"));
    }

    @Test
    public void queueTakesTurnsAndAClickRemovesTheShownAd() {
        // AdQueue is static and shared with other tests, so it is drained first.
        while (AdQueue.getLength() > 0) {
            AdQueue.removeFirst();
        }
        assertNull(AdQueue.nextAd());
        // Empty heads and null bodies are enough because the checks below only compare identity.
        AdData a = new AdData(new AdHead(), null);
        AdData b = new AdData(new AdHead(), null);
        AdData c = new AdData(new AdHead(), null);
        AdQueue.enqueue(a);
        AdQueue.enqueue(b);
        AdQueue.enqueue(c);
        assertSame(a, AdQueue.nextAd());
        assertSame(b, AdQueue.nextAd());
        assertSame(c, AdQueue.nextAd());
        // After c, nextAd wraps back to a.
        assertSame(a, AdQueue.nextAd());
        // With a just shown, removeFirst takes it out and the rotation continues with b, then c.
        AdQueue.removeFirst();
        assertEquals(2, AdQueue.getLength());
        assertSame(b, AdQueue.nextAd());
        assertSame(c, AdQueue.nextAd());
    }

    @Test
    public void settingsDefaultPositionsToMinusOne() {
        Context ctx = RuntimeEnvironment.getApplication();
        // Unset position keys default to "-1", while any other unset key reads as "".
        assertEquals("-1", AdUtils.getSetting(ctx, "lastposition"));
        assertEquals("-1", AdUtils.getSetting(ctx, "lastpositionfull"));
        assertEquals("", AdUtils.getSetting(ctx, "other"));
        // A value written with putSetting is read back through the same context.
        AdUtils.putSetting(ctx, "lastposition", "4");
        assertEquals("4", AdUtils.getSetting(ctx, "lastposition"));
    }
}
