package com.lorvenor.live;

import android.content.Intent;
import android.net.Uri;
import android.widget.VideoView;

import com.lorvenor.beidou_android.BusEvents;
import com.lorvenor.beidou_android.R;
import com.lorvenor.beidou_android.StandIns;
import com.lorvenor.beidou_android.base.SP;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Locale;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class VideoActivityTest {

    @BeforeClass
    public static void standIns() throws Exception {
        StandIns.backend();
    }

    private static ActivityController<VideoActivity> play(String videoid, int videorate) throws Exception {
        SP.INSTANCE.setToken("member-token");
        File video = new File(System.getProperty("java.io.tmpdir"), "lesson.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[1024]);
        }
        Intent intent = new Intent().putExtra("videoUrl", Uri.fromFile(video).toString())
                .putExtra("videoid", videoid).putExtra("videorate", videorate);
        return Robolectric.buildActivity(VideoActivity.class, intent).setup();
    }

    @Test
    public void playsFromTheGivenPercentAndItsStopSavesTheProgress() throws Exception {
        ActivityController<VideoActivity> controller = play("12", 25);
        VideoView video = controller.get().findViewById(R.id.vv_video);
        ShadowVideoView shadow = shadowOf(video);
        assertTrue(shadow.getVideoURIString().endsWith("lesson.mp4"));
        shadow.setDuration(600000);
        shadow.getOnPreparedListener().onPrepared(null);
        assertEquals(150000, video.getCurrentPosition());
        assertEquals(ShadowVideoView.START, shadow.getCurrentVideoState());

        try (BusEvents bus = new BusEvents()) {
            Thread.sleep(2500); // the player's progress poll comes round every 2 s
            controller.pause().stop();
            StandIns.idleUntil(() -> bus.heard(10017), 10000);
            assertTrue(bus.heard(10017));
        }
        assertEquals(Integer.valueOf(25), StandIns.backend().progress("member-token", "12"));
        controller.destroy();
    }

    @Test
    public void progressIsKeptWhereTheLocaleWritesADecimalComma() throws Exception {
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            ActivityController<VideoActivity> controller = play("13", 40);
            ShadowVideoView shadow = shadowOf((VideoView) controller.get().findViewById(R.id.vv_video));
            shadow.setDuration(600000);
            shadow.getOnPreparedListener().onPrepared(null);
            Thread.sleep(2500);
            controller.pause().stop();
            BackendServer backend = StandIns.backend();
            StandIns.idleUntil(() -> backend.progress("member-token", "13") != null, 10000);
            assertEquals(Integer.valueOf(40), backend.progress("member-token", "13"));
            controller.destroy();
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void lessonZeroSavesNothing() throws Exception {
        ActivityController<VideoActivity> controller = play("0", 0);
        controller.pause().stop();
        StandIns.idleUntil(() -> false, 1500);
        assertNull(StandIns.backend().progress("member-token", "0"));
        controller.destroy();
    }
}
