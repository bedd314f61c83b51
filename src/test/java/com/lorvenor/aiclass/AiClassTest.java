/*
 * Runs the lesson list and the lesson player against the backend server. It checks navigation,
 * unpacking, scene changes, progress reporting, video playback, teardown and transitions. The
 * player's calls to UnityPlayer are recorded in UnityPlayer.messages, and the helpers scan those
 * records: element 1 holds the method name and element 2 its argument. The tests drive the player
 * with JSON commands through doOperate. They wait on the main looper with StandIns.idleUntil.
 */
package com.lorvenor.aiclass;

import android.content.Intent;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvenor.beidou_android.R;
import com.lorvenor.beidou_android.StandIns;
import com.unity3d.player.UnityPlayer;

import tv.danmaku.ijk.media.example.widget.media.IjkVideoView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AiClassTest {

    /**
     * The backend has to be running and named to the app before any activity starts.
     */
    @BeforeClass
    public static void standIns() throws Exception {
        StandIns.backend();
    }

    @Test
    public void tapInTheListOpensThePlayerWithThatLesson() throws Exception {
        AiMainActivity list = Robolectric.buildActivity(AiMainActivity.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.rv_ai_class);
        // Clicks the name in the third row, which is expected to start the player on lesson 3's
        // courseware file.
        rows.getChildAt(2).findViewById(R.id.tv_name).performClick();

        Intent started = shadowOf(list).getNextStartedActivity();
        assertEquals(AiClassActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(StandIns.backend().baseUrl() + "ai_courseware/lesson3/3_houhouhua.json", started.getStringExtra("classUrl"));
    }

    /**
     * Scans from the end so that the latest EnterSceneByStr wins. It returns an empty string if no
     * scene was entered, so contains() checks then fail rather than throw.
     */
    private static String lastScene() {
        for (int i = UnityPlayer.messages.size() - 1; i >= 0; i--) {
            if (UnityPlayer.messages.get(i)[1].equals("EnterSceneByStr")) {
                return UnityPlayer.messages.get(i)[2];
            }
        }
        return "";
    }

    /**
     * True if any recorded message, in any position, called the given method.
     */
    private static boolean sent(String method) {
        for (String[] message : UnityPlayer.messages) {
            if (message[1].equals(method)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void playerUnpacksTheLessonAndPlaysItThroughToTheEnd() throws Exception {
        // the device can decode the background music
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // The message list is static and shared by all tests, so it is cleared first to keep
        // earlier messages from satisfying the waits below.
        UnityPlayer.messages.clear();
        Intent intent = new Intent().putExtra("classUrl", StandIns.backend().baseUrl() + "ai_courseware/lesson1/1_houhouhua.json")
                .putExtra("videoid", "ai-1");
        AiClassActivity player = Robolectric.buildActivity(AiClassActivity.class, intent).setup().get();
        // Waits up to ten seconds for InitResources. Only after that are the unpacked file and the
        // first scene checked.
        StandIns.idleUntil(() -> sent("InitResources"), 10000);

        File unpacked = new File(player.getFilesDir(), "HOHODRAW/aiclass/ai_courseware/lesson1/scene1.png");
        assertTrue(unpacked.exists());
        assertTrue(lastScene().contains("scene1"));

        // The first doNext must enter scene2, and the backend must record progress 50 for the
        // video id "ai-1". The second doNext must finish the activity.
        player.doOperate("{\"operate\":\"doNext\",\"data\":{\"transitions\":\"\",\"sound\":\"\"}}");
        assertTrue(lastScene().contains("scene2"));
        BackendServer backend = StandIns.backend();
        // Progress reaches the backend asynchronously, so the looper keeps running until the
        // backend reports 50.
        StandIns.idleUntil(() -> Integer.valueOf(50).equals(backend.aiProgress("ai-1")), 10000);
        assertEquals(Integer.valueOf(50), backend.aiProgress("ai-1"));

        player.doOperate("{\"operate\":\"doNext\",\"data\":{\"transitions\":\"\",\"sound\":\"\"}}");
        assertTrue(player.isFinishing());
    }

    /** A lesson without resources: a scene, then a video item. */
    private static ActivityController<AiClassActivity> startSceneThenVideo(String videoUrl) throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        UnityPlayer.messages.clear();
        // Writes the lesson to a temporary file and passes its file URI as classUrl. The player
        // then reads the lesson from disk, not from the backend.
        File lesson = File.createTempFile("lesson", ".json");
        Files.write(lesson.toPath(), ("{\"id\":9,\"data\":[{\"name\":\"lesson9\",\"resources\":\"\",\"data\":["
                + "{\"videoid\":\"901\",\"name\":\"scene1\",\"videourl\":\"\",\"element\":[{\"name\":\"scene1\"}]},"
                + "{\"videoid\":\"902\",\"name\":\"video2\",\"videourl\":\"" + videoUrl + "\",\"element\":[]}]}]}")
                .getBytes(StandardCharsets.UTF_8));
        Intent intent = new Intent().putExtra("classUrl", lesson.toURI().toString()).putExtra("videoid", "ai-9");
        // Returns the controller rather than the activity so a test can drive the lifecycle
        // afterwards.
        return Robolectric.buildActivity(AiClassActivity.class, intent).setup();
    }

    @Test
    public void videoItemReachedByNextPlaysItsOwnVideo() throws Exception {
        String video = StandIns.backend().baseUrl() + "video/2.mp4";
        AiClassActivity player = startSceneThenVideo(video).get();
        StandIns.idleUntil(() -> lastScene().contains("scene1"), 10000);

        player.doOperate("{\"operate\":\"doNext\",\"data\":{\"transitions\":\"\",\"sound\":\"\"}}");
        IjkVideoView ijk = player.findViewById(R.id.ai_ijk_video);
        // The IjkVideoView's first child is expected to be a plain VideoView, whose shadow records
        // the path it was given to play.
        assertEquals(video, shadowOf((VideoView) ijk.getChildAt(0)).getVideoPath());
    }

    @Test
    public void leavingWhileLoadingClosesThePopupAndStartsNothing() throws Exception {
        ActivityController<AiClassActivity> controller = startSceneThenVideo("");
        // Runs the looper for a full second, with nothing to wait for, so loading is under way and
        // its popup is showing.
        StandIns.idleUntil(() -> false, 1000);
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());

        controller.pause().stop().destroy();
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        // Four more seconds let any delayed scene entry run. None may reach UnityPlayer once the
        // activity is destroyed.
        StandIns.idleUntil(() -> false, 4000);
        assertFalse(sent("EnterSceneByStr"));
    }

    @Test
    public void transitionOutsideTheCoursewareStillLeadsOn() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        UnityPlayer.messages.clear();
        Intent intent = new Intent().putExtra("classUrl", StandIns.backend().baseUrl() + "ai_courseware/lesson2/2_houhouhua.json");
        AiClassActivity player = Robolectric.buildActivity(AiClassActivity.class, intent).setup().get();
        StandIns.idleUntil(() -> sent("InitResources"), 10000);

        // The transition image is served outside the lesson's courseware and lasts 1500 ms. scene2
        // must still follow within five seconds.
        player.doOperate("{\"operate\":\"doRight\",\"data\":{\"transitions\":\"" + StandIns.backend().baseUrl()
                + "transitions/right.png\",\"transitionsduration\":\"1500\",\"sound\":\"\"}}");
        StandIns.idleUntil(() -> lastScene().contains("scene2"), 5000);
        assertTrue(lastScene().contains("scene2"));
    }
}
