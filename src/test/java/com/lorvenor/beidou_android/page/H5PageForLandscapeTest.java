/*
 * Drives the landscape H5 page under Robolectric against the test backend. It checks how the
 * page's WebView, the JsBridge it exposes to scripts, and its native dialogs respond to bridge
 * messages. Each activity test builds the page with the "from-key" and "url" extras, posts
 * messages through the bridge the page registered, and reads the WebView shadow for the last
 * loaded URL and last evaluated script. Two tests post to a fresh JsBridge and inspect what
 * BusEvents captured. Work that finishes later is awaited with StandIns.idleUntil, and each
 * activity test destroys its controller at its end.
 */
package com.lorvenor.beidou_android.page;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;

import com.lorvenor.beidou_android.BusEvents;
import com.lorvenor.beidou_android.R;
import com.lorvenor.beidou_android.StandIns;
import com.lorvenor.beidou_android.event.js2native.JsBridge;
import com.lorvenor.beidou_android.event.js2native.ObtainRtmEventNew;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class H5PageForLandscapeTest {

    /**
     * Calls StandIns.backend() once before any test in the class runs; the tests then reach the
     * backend through the same call for its base URL, port and stored objects.
     */
    @BeforeClass
    public static void standIns() throws Exception {
        StandIns.backend();
    }

    /**
     * setup() takes the activity through create, start and resume, so the page has loaded its URL
     * before the test looks at it. The controller is returned rather than the activity so the test
     * can destroy it.
     */
    private static ActivityController<H5PageForLandscape> open(int fromKey, String url) {
        Intent intent = new Intent().putExtra("from-key", fromKey).putExtra("url", url);
        return Robolectric.buildActivity(H5PageForLandscape.class, intent).setup();
    }

    /**
     * The shadow remembers the last URL the page loaded and the last JavaScript it evaluated,
     * which is how every activity test here reads what the page did.
     */
    private static ShadowWebView web(H5PageForLandscape page) {
        return shadowOf((WebView) page.findViewById(R.id.wv_h5));
    }

    /**
     * Returns whatever the page registered under JsBridge.NAME, or null if nothing was registered
     * there; posting to it is the same call the page's script would make.
     */
    private static JsBridge bridge(H5PageForLandscape page) {
        return (JsBridge) web(page).getJavascriptInterface(JsBridge.NAME);
    }

    /**
     * By the time setup() returns, the page must already have evaluated onNativeEvent(10040) with
     * no help from the test. With from-key 103 the title view must be GONE. Message 1001 must
     * finish the activity; the wait allows up to 2000 ms because the finish can come after queued
     * work.
     */
    @Test
    public void fullscreenPageOpensItsUrlWithTheBridgeAndClosesOn1001() throws Exception {
        String url = StandIns.backend().baseUrl() + "h5/policy";
        ActivityController<H5PageForLandscape> controller = open(103, url);
        H5PageForLandscape page = controller.get();
        assertEquals(url, web(page).getLastLoadedUrl());
        assertNotNull(bridge(page));
        assertEquals(View.GONE, page.findViewById(R.id.tv_h5_title).getVisibility());
        assertEquals("onNativeEvent(10040)", web(page).getLastEvaluatedJavascript());

        bridge(page).postMessage(1001, "");
        StandIns.idleUntil(page::isFinishing, 2000);
        assertTrue(page.isFinishing());
        controller.destroy();
    }

    /**
     * The JSON fields end up on the event's join-class model, and the message number becomes the
     * event's tag. For example, clazzId "7" is read back as "7" and lessonName "L" as "L". The
     * event must be the first one captured.
     */
    @Test
    public void bridgeReadsThePayloadIntoTheEventItsHandlerExpects() throws Exception {
        try (BusEvents bus = new BusEvents()) {
            new JsBridge().postMessage(10026, "{\"clazzId\":\"7\",\"lessonId\":\"8\",\"lessonName\":\"L\"}");
            ObtainRtmEventNew event = (ObtainRtmEventNew) bus.events.get(0);
            assertEquals(10026, event.getTag());
            assertEquals("7", event.getJoinClassModel().getClazzId());
            assertEquals("L", event.getJoinClassModel().getLessonName());
        }
    }

    /**
     * Covers three bad payloads: an empty string, JSON cut off after a key, and an array where an
     * object is expected. None may reach the bus, and postMessage must not throw, or the test
     * fails before its assertion.
     */
    @Test
    public void bridgePostsNothingForAnEmptyOrBrokenPayload() {
        try (BusEvents bus = new BusEvents()) {
            new JsBridge().postMessage(10016, "");
            new JsBridge().postMessage(10026, "{\"clazzId\":");
            new JsBridge().postMessage(10020, "[1,2]");
            assertTrue(bus.events.isEmpty());
        }
    }

    /**
     * Counts only a showing dialog that holds the album button, so a dismissed dialog or some
     * other dialog reads as none.
     */
    private static Dialog bottomDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.btn_album) != null ? dialog : null;
    }

    /**
     * Message 10041 must open the bottom sheet, and its album button must start an ACTION_PICK for
     * a result. The test writes a 60×40 PNG into the cache directory and returns its file URI as
     * the pick. The page is then expected to evaluate UploadOpus with the stored object's URL.
     */
    @Test
    public void workFromTheAlbumIsStoredAndItsUrlHandedToThePage() throws Exception {
        ActivityController<H5PageForLandscape> controller = open(103, StandIns.backend().baseUrl() + "h5/work");
        H5PageForLandscape page = controller.get();
        bridge(page).postMessage(10041, "");
        StandIns.idleUntil(() -> bottomDialog() != null, 10000);
        bottomDialog().findViewById(R.id.btn_album).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());

        File picture = new File(page.getCacheDir(), "album.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(page).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        StandIns.idleUntil(() -> String.valueOf(web(page).getLastEvaluatedJavascript()).startsWith("UploadOpus"), 10000);

        String js = web(page).getLastEvaluatedJavascript();
        String prefix = "UploadOpus(\"http://" + BackendServer.BUCKET + ".localhost:" + StandIns.backend().port() + "/";
        assertTrue(js, js.startsWith(prefix));
        byte[] stored = StandIns.backend().object(js.substring(prefix.length(), js.length() - 2));
        assertNotNull(stored);
        // The picked file was written as PNG, but the stored object must start with 0xFF 0xD8, the
        // JPEG start marker, so the upload is expected to carry JPEG bytes.
        assertEquals((byte) 0xFF, stored[0]);
        assertEquals((byte) 0xD8, stored[1]);
        controller.destroy();
    }

    /**
     * With the STS role switched off, the page's config status code must become 500 and no bottom
     * sheet may open. The wait ends once the status is anything other than 0. The finally block
     * turns the role back on even if the wait times out, so later tests get a working STS answer.
     */
    @Test
    public void failedStsAnswerShowsNoDialog() throws Exception {
        ActivityController<H5PageForLandscape> controller = open(103, StandIns.backend().baseUrl() + "h5/work");
        H5PageForLandscape page = controller.get();
        StandIns.backend().setStsRole(false);
        try {
            bridge(page).postMessage(10041, "");
            StandIns.idleUntil(() -> page.getOssConfigInfo().getStatusCode() != 0, 10000);
        } finally {
            StandIns.backend().setStsRole(true);
        }
        assertEquals(500, page.getOssConfigInfo().getStatusCode());
        assertFalse(bottomDialog() != null);
        controller.destroy();
    }
}
