/*
 * Covers the launcher and the main screen: routing by stored login, tab switching, and the work
 * the page asks for through JsBridge messages, such as logout, avatar upload, joining a class,
 * saving an image, opening files, exiting and offering an update. main() waits for the app config,
 * stores a login in SP and builds FuxiMainActivity. Its controller is kept in a field so @After
 * can destroy it and reset the backend's latest version. Messages are posted on a fresh JsBridge,
 * and results are read from the current fragment's WebView shadow, started intents, dialogs,
 * toasts, MediaStore and SP.
 */
package com.lorvenor.fuxi;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lorvenor.beidou_android.Launcher;
import com.lorvenor.beidou_android.R;
import com.lorvenor.beidou_android.StandIns;
import com.lorvenor.beidou_android.base.BaseApplication;
import com.lorvenor.beidou_android.base.SP;
import com.lorvenor.beidou_android.bean.login.User;
import com.lorvenor.beidou_android.camera.CropActivity;
import com.lorvenor.beidou_android.event.js2native.JsBridge;
import com.lorvenor.beidou_android.page.fragment.SmallClassFragment;
import com.lorvenor.live.ChannelActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.Permission;

import backend.BackendServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainScreenTest {
    /**
     * Set once in the class setup and shared with the static helpers, such as the launcher check
     * and the upload helper.
     */
    private static BackendServer backend;
    private ActivityController<FuxiMainActivity> controller;

    @BeforeClass
    public static void standIns() throws Exception {
        backend = StandIns.backend();
    }

    /**
     * Puts the backend's latest version back to 3 / "1.5.0" after each test, so a version raised
     * by the update test does not carry into the next test.
     */
    @After
    public void close() {
        if (controller != null) {
            controller.destroy();
        }
        backend.setLatestVersion(3, "1.5.0");
    }

    /**
     * Stores user id 4001 with an access token and a refresh token. This is enough for the
     * launcher to pick the main screen.
     */
    private static void loggedIn() {
        User user = new User();
        user.setId("4001");
        SP.INSTANCE.setUser(user);
        SP.INSTANCE.setToken("token-4001");
        SP.INSTANCE.setRefreshToken("refresh-4001");
    }

    /** The main screen once the app's config has come, as after a start. */
    private FuxiMainActivity main() throws InterruptedException {
        // The wait for config comes first because the tab pages load URLs taken from it. The 300
        // ms idle after setup lets the first fragment load its page.
        StandIns.idleUntil(() -> SP.INSTANCE.getConfigInfo() != null, 10000);
        loggedIn();
        controller = Robolectric.buildActivity(FuxiMainActivity.class).setup();
        StandIns.idleUntil(() -> false, 300);
        return controller.get();
    }

    /**
     * Reads the WebView of whichever fragment is current, so after a tab switch it sees the new
     * page.
     */
    private static ShadowWebView page(FuxiMainActivity main) {
        return shadowOf(main.getCurrentFragment().getWebView());
    }

    /**
     * Builds the launcher, optionally after storing a login, waits up to 5 s for it to finish, and
     * returns the class name of the activity it started.
     */
    private static String launched(boolean loggedIn) throws InterruptedException {
        if (loggedIn) {
            loggedIn();
        }
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        StandIns.idleUntil(launcher::isFinishing, 5000);
        return shadowOf(launcher).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * The order matters: launched(true) stores a login that nothing here clears, so the logged-out
     * case has to run first.
     */
    @Test
    public void launcherOpensTheLoginScreenUntilALoginIsStored() throws Exception {
        assertEquals(FXLoginActivity.class.getName(), launched(false));
        assertEquals(FuxiMainActivity.class.getName(), launched(true));
    }

    /**
     * The user preference is overwritten with headimgurl set to null after loggedIn(). commit()
     * writes it synchronously, so it is in place before the activity is built. The screen must
     * open with it and not finish.
     */
    @Test
    public void mainScreenOpensForAStoredUserWithoutAnAvatar() throws Exception {
        StandIns.idleUntil(() -> SP.INSTANCE.getConfigInfo() != null, 10000);
        loggedIn();
        BaseApplication.Companion.sharedPreference().edit().putString("user", "{\"id\":\"4001\",\"headimgurl\":null}").commit();
        controller = Robolectric.buildActivity(FuxiMainActivity.class).setup();
        assertFalse(controller.get().isFinishing());
    }

    /**
     * The first tab must show the config's curriculum-list URL. Clicking ll_my_evaluation must
     * make SmallClassFragment current, load the small-class URL, and move the selected state from
     * iv_my_class to iv_my_evaluation.
     */
    @Test
    public void tabsShowTheirPages() throws Exception {
        FuxiMainActivity main = main();
        assertEquals(SP.INSTANCE.getConfigInfo().getCurriculumList(), page(main).getLastLoadedUrl());
        main.findViewById(R.id.ll_my_evaluation).performClick();
        StandIns.idleUntil(() -> false, 300);
        assertTrue(main.getCurrentFragment() instanceof SmallClassFragment);
        assertEquals(SP.INSTANCE.getConfigInfo().getSmallClass(), page(main).getLastLoadedUrl());
        assertTrue(main.findViewById(R.id.iv_my_evaluation).isSelected());
        assertFalse(main.findViewById(R.id.iv_my_class).isSelected());
    }

    /**
     * Message 1006 with type 2 must finish the screen, leave an empty token and no user in SP, and
     * start the login screen.
     */
    @Test
    public void pageLogoutClearsTheLoginAndOpensTheLoginScreen() throws Exception {
        FuxiMainActivity main = main();
        new JsBridge().postMessage(1006, "{\"type\":2}");
        StandIns.idleUntil(main::isFinishing, 5000);
        assertTrue(main.isFinishing());
        assertEquals("", SP.INSTANCE.getToken());
        assertNull(SP.INSTANCE.getUser());
        assertEquals(FXLoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Returns the latest dialog only if it is still showing, so a dismissed one reads as null.
     */
    private static Dialog latestShowing() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /**
     * Message 10009 must open the dialog with the album button. Picking an 80×60 PNG must then
     * start CropActivity, and that activity's result code and intent are fed back to the main
     * screen. The wait ends once the page has evaluated UploadImage and the stored user's
     * headimgurl is an http URL.
     */
    @Test
    public void avatarFromTheAlbumIsCroppedStoredAndHandedToThePage() throws Exception {
        FuxiMainActivity main = main();
        new JsBridge().postMessage(10009, "");
        StandIns.idleUntil(() -> latestShowing() != null && latestShowing().findViewById(R.id.btn_album) != null, 10000);
        latestShowing().findViewById(R.id.btn_album).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();

        File picture = new File(main.getCacheDir(), "album.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        new File(android.os.Environment.getExternalStorageDirectory().getPath()).mkdirs();
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        ShadowActivity.IntentForResult crop = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(CropActivity.class.getName(), crop.intent.getComponent().getClassName());
        CropActivity cropper = Robolectric.buildActivity(CropActivity.class, crop.intent).setup().get();
        cropper.findViewById(R.id.crop).performClick();
        shadowOf(main).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());

        StandIns.idleUntil(() -> String.valueOf(page(main).getLastEvaluatedJavascript()).startsWith("UploadImage")
                && String.valueOf(SP.INSTANCE.getUser().getHeadimgurl()).startsWith("http://"), 10000);
        String avatar = SP.INSTANCE.getUser().getHeadimgurl();
        String key = avatar.substring(avatar.indexOf('/', "http://".length()) + 1);
        assertTrue(page(main).getLastEvaluatedJavascript().contains(key));
        assertNotNull(backend.object(key));
        assertTrue(key.startsWith("app/avatar/"));
    }

    /**
     * Intents started on the application are polled, and any that are not ChannelActivity are
     * skipped until one arrives. clazzId "7" and lessonId "8" must come through as the long extras
     * 7 and 8. The stored RTM port must then be the one StandIns.classPort() reports.
     */
    @Test
    public void joinClassOpensTheClassRoomAtTheServersAddress() throws Exception {
        main();
        new JsBridge().postMessage(10026, "{\"classId\":\"7\",\"clazzId\":\"7\",\"lessonId\":\"8\",\"lessonName\":\"数学\"}");
        Intent[] started = new Intent[1];
        StandIns.idleUntil(() -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null && next.getComponent().getClassName().equals(ChannelActivity.class.getName())) {
                started[0] = next;
            }
            return started[0] != null;
        }, 10000);
        assertEquals(ChannelActivity.class.getName(), started[0].getComponent().getClassName());
        assertEquals(7L, started[0].getLongExtra("extra_subject_id", 0));
        assertEquals(8L, started[0].getLongExtra("extra_lesson_id", 0));
        assertEquals(StandIns.classPort(), SP.INSTANCE.getRtm().getPort());
    }

    @Test
    public void updateIsOfferedOnlyWhenTheServersVersionIsNewer() throws Exception {
        main();
        assertNull(latestShowing());
        controller.destroy();
        controller = null;

        backend.setLatestVersion(4, "1.6.0");
        main();
        StandIns.idleUntil(() -> latestShowing() != null, 5000);
        Dialog offer = latestShowing();
        assertNotNull(offer.findViewById(R.id.sureButton));
    }

    /**
     * The first 10023 message must not finish the screen, and the second must. A temporary
     * SecurityManager turns System.exit into a SecurityException so the test JVM keeps running.
     * Its empty checkPermission allows everything else, including restoring the previous manager
     * in the finally block.
     */
    @Test
    public void secondBackWithinASecondExits() throws Exception {
        FuxiMainActivity main = main();
        SecurityManager system = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(Permission perm) {
            }
        });
        try {
            new JsBridge().postMessage(10023, "");
            assertFalse(main.isFinishing());
            new JsBridge().postMessage(10023, "");
            StandIns.idleUntil(main::isFinishing, 5000);
        } finally {
            System.setSecurityManager(system);
        }
        assertTrue(main.isFinishing());
    }

    /** A PNG that the backend's object store serves: the URL of its bytes, stored as an upload would. */
    private static String served(byte[] png) throws Exception {
        // Reads a SecurityToken from the backend's STS endpoint, then PUTs the bytes to
        // app/picture.png with that token in the x-oss-security-token header. The 200 answer is
        // asserted before the URL is returned.
        HttpURLConnection sts = (HttpURLConnection) new URL(backend.baseUrl() + "api/oss/sts").openConnection();
        String token;
        try (InputStream in = sts.getInputStream()) {
            token = new Gson().fromJson(new String(in.readAllBytes(), StandardCharsets.UTF_8), JsonObject.class).get("SecurityToken").getAsString();
        }
        String url = backend.baseUrl() + "app/picture.png";
        HttpURLConnection put = (HttpURLConnection) new URL(url).openConnection();
        put.setRequestMethod("PUT");
        put.setDoOutput(true);
        put.setRequestProperty("x-oss-security-token", token);
        try (OutputStream out = put.getOutputStream()) {
            out.write(png);
        }
        assertEquals(200, put.getResponseCode());
        return url;
    }

    /**
     * Message 10020 carries the URL of a served 40×30 PNG. After the saved toast appears, the last
     * MediaStore image row must hold exactly the same bytes.
     */
    @Test
    public void savedImageBecomesAPictureOfTheDevice() throws Exception {
        FuxiMainActivity main = main();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        new JsBridge().postMessage(10020, "{\"image\":\"" + served(png.toByteArray()) + "\"}");
        StandIns.idleUntil(() -> "图片已保存".equals(String.valueOf(ShadowToast.getTextOfLatestToast())), 10000);
        assertEquals("图片已保存", ShadowToast.getTextOfLatestToast());
        try (Cursor rows = main.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID}, null, null, null)) {
            assertTrue(rows.moveToLast());
            Uri picture = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, rows.getLong(0));
            try (InputStream in = main.getContentResolver().openInputStream(picture)) {
                assertArrayEquals(png.toByteArray(), in.readAllBytes());
            }
        }
    }

    /**
     * A pdf link must start ACTION_VIEW on the same URL. Started activities are then cleared so
     * that intent cannot be mistaken for a second one. An empty url must start nothing and show
     * the no-data toast.
     */
    @Test
    public void fileLinkOpensInAViewerAndAnEmptyOneIsNoData() throws Exception {
        FuxiMainActivity main = main();
        String url = backend.baseUrl() + "app/lesson.pdf";
        new JsBridge().postMessage(10037, "{\"type\":\"pdf\",\"name\":\"lesson\",\"url\":\"" + url + "\"}");
        StandIns.idleUntil(() -> false, 300);
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(url, view.getDataString());

        shadowOf(main).clearNextStartedActivities();
        new JsBridge().postMessage(10037, "{\"url\":\"\"}");
        StandIns.idleUntil(() -> false, 300);
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals("暂无数据", ShadowToast.getTextOfLatestToast());
    }
}
